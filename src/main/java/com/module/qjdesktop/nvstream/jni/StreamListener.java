/*
 * Callbacks for screen state changes and for camera and audio recording requests.
 */
package com.module.qjdesktop.nvstream.jni;

public interface StreamListener {
	void screenChanged(boolean isOpen);//屏幕状态变化通知
	//打开关闭摄像头
	void openCamera(int cameraType, int width, int height);
	void closeCamera();
	//打开关闭录音
	void startRecordAudio();
	void stopRecordAudio();
}
