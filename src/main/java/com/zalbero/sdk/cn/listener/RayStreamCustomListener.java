package com.zalbero.sdk.cn.listener;

/**
 * Camera and microphone requests from the remote side that the app handles itself.
 */
public interface RayStreamCustomListener {
    //打开摄像头 cameraType 0:默认，1：前置，2：后置
    void openCamera(int cameraType, int width, int height);

    void closeCamera();

    //开始录音
    void startRecordAudio();

    //停止录音
    void stopRecordAudio();
}
