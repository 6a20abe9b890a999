/*
 * Bridges a native streaming library and Java, in both directions. Static native methods push
 * input, sensor, clipboard, media and connection commands into the library. The native side calls
 * the static Java methods to hand back audio, video, cursor images, clipboard data, connection
 * states and device requests. The static initializer loads the library and calls init when the
 * class is first used, so that setup comes before any native call. Most callbacks pass their data
 * on to renderers and listeners held in static fields of ConnectJniUtil, null-checking many of
 * them first, and share screen and video settings through StreamConfig.
 */
package com.module.qjdesktop.nvstream.jni;

import com.alibaba.fastjson.JSON;
import com.zalbero.sdk.cn.R;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.config.bean.VideoParams;
import com.rayvision.core.log.L;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class QdpBigger {
    /**
     * Codec values passed as the first argument of videoRenderer.setup; updateVideoParamses
     * chooses only between the H.264 and HEVC values.
     */
    public final static int VIDEO_FORMAT_H264 = 0x0001;   // H.264 视频格式
    public final static int VIDEO_FORMAT_H265 = 0x0100;   // HEVC 主要配置文件视频格式
    public final static int VIDEO_FORMAT_H265_MAIN10 = 0x0200; // MAIN10 配置文件视频格式是 HEVC

    static {
        // The library must be loaded before init runs, because init is itself native and could not
        // be linked otherwise.
        System.loadLibrary("qjqdp1");
        init();
    }

    public native static void init();
    //移动端传递日志地址过去
    public native static void initLog(String logFilePath);
    //修改设置以去向指定的服务端连接
    public native static void RayStreamResetGateway(String host);
    //初始化用户信息
    public native static void initUserInfo(String user_mark, String phone_number, String device_id, String user_session);
    //获取最近的错误码
    public native static int RayStreamGetLastErr();
    //停止串流
    public native static void RayStreamStop();
    //设置视频流码率范围
    public native static void setVedioBitrateRange(int min_rate, int max_rate);
    //发送视频数据
    public native static void sendVedioData(int stram_type, byte[] stream_list, int length);
    //发送音频数据
    public native static void sendAudioData(int stram_type, byte[] stream_list);
    //发送文本剪切板
    public native static void sendClipText(byte[] stream_list, int length);
    /**
     * Sensor readings go to the native side as raw floats with no conversion in Java.
     */
    public native static void sendLocation(float latitude, float longitude);
    public native static void sendOrientation(float qx, float qy, float qz);
    public native static void sendAccelerometer(float ax, float ay, float az);
    public native static void sendGyroscope(float dvx, float dvy, float dvz);
    public native static void sendTextData(byte[] data, int length);
    public native static void sendUserCustomMessage(byte[] sendData, int length);
    public native static void sendTouchEvent(int eventType, int x, int y, int pressureOrDistance);
    public native static void sendGamePadEvent(int buttonFlags, int type, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY);
    public native static void sendGamePadUpdate(int gamepad_mask);
    public native static void mobileSendKeyboard(int keyCode, byte modifiers, int flags);
    public native static void sendMobileScroll(int scrollX, int scrollY, int delta);
    public native static void setVideoDataSwitch(byte[] onSwitch, int offSwitch);
    public native static void setControlDataSwitch(byte[] controlSwitch, byte[] videoSwitch, byte[] audioSwitch);
    // 屏幕截图
    public native static void screenShot(long currentTime, int screenWidth, int screenHeight);
    //发送视频尺寸
    public native static void setVedioSize(int width, int height);
    //电脑端屏幕尺寸
    public native static void setPcScreenVedioSize(int width, int height);
    //设置帧率
    public native static void setCaptureRate(int frameRate);
    //发送 Setting 值
    public native static void sendVideoSettings(int bitrate, int framerate);
    //开启数据的接收
    public native static void startData() ;
    //关闭数据的接收
    public native static void stopData();
    //启动连接
    public native static void startConnection(String host, String appName, int videoPort, int audioPort, String userMark,
                                              String phoneNumberOfDevice, int width, int height, int channelCount, int streamingRemotely,
                                              boolean packetSize, boolean onscreenControls, int latency, int mouseVelocity, int podId,
                                              boolean localAudioPlay, boolean framePacing, String deviceId, boolean vccPad, boolean audioFx,
                                              boolean callBrowser, int debugMode, int timelineMode);


    //移动端发送实时按键
    public static native boolean RayStreamSendKeyboard(boolean is_lctrl, boolean is_lshift, boolean is_lalt, boolean is_lsuper,
                                                       boolean isKeyDown_caps, short virtual_key, boolean is_repeat, boolean Autorepeat, boolean isKeyTorF);

    //移动端发送实时按键(mac)
    public static native boolean RayStreamSendMacKeyboard(boolean is_lctrl, boolean is_lshift, boolean is_lalt, boolean is_lsuper,
                                                          boolean isKeyDown_caps, boolean is_optionKey, boolean is_repeat, boolean Autorepeat, boolean isKeyTorF, short virtual_key);

    //移动端发送实时鼠标点击事件
    public static native boolean RayStreamSendMouseButton(boolean isPressed, byte button);

    //移动端发送实时鼠标移动事件
    public static native boolean RayStreamSendMouseMove(int x, int y, int dis_index, int screenWidth, int screenHeight, byte flags);
    public static native boolean RayStreamSendNormalizationMouseMove(int x, int y,int dis_index, int screenWidth, int screenHeight, byte flags);

    //移动端发送鼠标滚轮
    public static native boolean RayStreamSendMouseWheel(int scrollAmount);

    // 音频 ： 准备播放
    public static int bridgeArInit(int sample_rate) {
        L.i("--- bridgeArInit ---");
        // Returns the renderer's own setup result, or -1 when no audio renderer is registered, so
        // the native caller can see that audio is not ready.
        if (ConnectJniUtil.audioRenderer != null) {
            return ConnectJniUtil.audioRenderer.setup(sample_rate);
        }
        return -1;
    }

    // JNI     *************************** 开始 ***************************

    //音频 ： 修改 audio 参数（channels：通道数，sampleReate：采样率）
    public static boolean updateAudioParamses(int channels, int sampleReate, boolean isSurround, int samplesPerFrame) {
        L.i("--- updateAudioParamses ---");
        // None of the arguments are read; the method only starts the renderer and asks the
        // listener to init audio, returning true in every case.
        if (ConnectJniUtil.audioRenderer != null) {
            ConnectJniUtil.audioRenderer.start();
        }
        if (ConnectJniUtil.rayStreamMediaListener != null) {
            ConnectJniUtil.rayStreamMediaListener.initAudio();
        }
        return true;
    }

    // 输出音频数据
    public static void writeAudioData(byte[] audioData, int audioDataLength, long receivedDatagramTimestamp, int duration) {
        // The whole array goes to both the renderer and the listener; audioDataLength, the
        // timestamp and the duration are not passed on.
        if (ConnectJniUtil.audioRenderer != null) {
            ConnectJniUtil.audioRenderer.playDecodedAudio(audioData);
        }
        if (ConnectJniUtil.rayStreamMediaListener != null) {
            ConnectJniUtil.rayStreamMediaListener.onAudioData(audioData);
        }
    }

    // 视频
    public static boolean updateVideoParamses(int[] screen_frame_rates
            , int[] bit_rate
            , int[] width
            , int[] height
            , int[] out_width
            , int[] out_height
            , boolean[] use_h265
            , int show_screen_index
            , int count) {
        // The per-screen arrays are serialized with fastjson only so they can be logged.
        L.i("QdpBigger", "************* updateVideoParamses ************"
                + " input_size: " + JSON.toJSONString(width) + "*" +  JSON.toJSONString(height)
                + " output_size " + JSON.toJSONString(out_width) + "*" +  JSON.toJSONString(out_height)
                + " count=" + count
        );
        L.i("QdpBigger", "currentScreenIndex = " + StreamConfig.currentScreenIndex + " showIndex=" + show_screen_index);
        // A value of -1 keeps the screen already selected; any other value replaces
        // StreamConfig.currentScreenIndex before the screen to render is chosen.
        if (show_screen_index != -1) {
        	StreamConfig.currentScreenIndex = show_screen_index;
		}
        L.i("QdpBigger", " frame_rates=" + JSON.toJSONString(screen_frame_rates) + " bit_rate=" + JSON.toJSONString(bit_rate));

        // The list is rebuilt on each call, so entry i always matches element i of the input
        // arrays; each array needs at least count elements.
        StreamConfig.videoParams.clear();
       for (int i = 0; i < count; i++) {
           VideoParams videoParams = new VideoParams();
		   videoParams.frame_rate = screen_frame_rates[i];
		   videoParams.bit_rate = bit_rate[i];
		   videoParams.intput_width = width[i];
		   videoParams.intput_height = height[i];

		   videoParams.out_width = out_width[i];
		   videoParams.out_height = out_height[i];

		   videoParams.use_h265 = use_h265[i];
		   StreamConfig.videoParams.add(videoParams);
	   }

       // Example: count is 2, show_screen_index is -1 and currentScreenIndex is 1, so the second
       // screen's sizes and rate configure the renderer.
       int show_screen_index_temp = StreamConfig.currentScreenIndex;
		int codecValue = VIDEO_FORMAT_H264;
        // The length check keeps the lookup inside the array; HEVC is chosen only when that
        // screen's flag is true, otherwise H.264 stays.
        if (use_h265.length > show_screen_index_temp && use_h265[show_screen_index_temp]) {
			codecValue = VIDEO_FORMAT_H265;
        }
        // Rendering is set up only when the chosen index is below count and both input sizes are
        // nonzero; otherwise false goes back to the native caller and neither renderer nor
        // listener is touched.
        if (show_screen_index_temp < count && width[show_screen_index_temp] != 0 && height[show_screen_index_temp] != 0) {
            if (ConnectJniUtil.videoRenderer != null) {
                ConnectJniUtil.videoRenderer.setup(codecValue, width[show_screen_index_temp], height[show_screen_index_temp],
						out_width[show_screen_index_temp], out_height[show_screen_index_temp],
                         screen_frame_rates[show_screen_index_temp]);
                if (ConnectJniUtil.videoRenderer != null) {
                    ConnectJniUtil.videoRenderer.start();
                }
            }
			if (ConnectJniUtil.rayStreamMediaListener != null) {
				// The listener receives a clone of the stored entry instead of the entry held in
				// StreamConfig.videoParams.
				VideoParams videoParams = StreamConfig.videoParams.get(show_screen_index_temp).clone();
				ConnectJniUtil.rayStreamMediaListener.initVideoParams(videoParams);
			}
            return true;
        } else {
            L.i("QdpBigger", "updateVideoParamses failed ");
            return false;
        }
    }

    //submiting the video data
    public static void writeVideoData(int type, byte[] data, int len, long dataGotTime, int sizeId) {
        if (ConnectJniUtil.videoRenderer != null) {
            // The renderer takes its arguments in a different order (data, len, type, sizeId,
            // time) from the listener call below.
            ConnectJniUtil.videoRenderer.submitDecodeUnit(data, len, type, sizeId, dataGotTime);
        }
		if (ConnectJniUtil.rayStreamMediaListener != null) {
			ConnectJniUtil.rayStreamMediaListener.onVideoData(type, data, len, dataGotTime, sizeId);
		}
    }

    //mouse pic
    public static void writeCursorData(byte[] picData, int hot_x, int hot_y, int x, int y,
                                       int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean follow_mouse_active) {
        // Forwarded directly with no null check here; ConnectJniUtil decides how the cursor is
        // drawn.
        ConnectJniUtil.setShowMouseImage(picData, hot_x, hot_y, x, y, srcWidth,
                srcHeight, dstWidth,dstHeight, follow_mouse_active);
    }

    public static void videoParamsSetting(int width, int height) {
        // Passes a changed video size to the renderer and the listener, each only if it is
        // registered.
        if (ConnectJniUtil.videoRenderer != null) {
            ConnectJniUtil.videoRenderer.vedioParams(width, height);
        }
        if (ConnectJniUtil.rayStreamMediaListener != null) {
            ConnectJniUtil.rayStreamMediaListener.onChangeVideoParams(width, height);
        }
    }

    //收到剪切板文本（streamType 0）或截图数据（streamType 4）
    public static void setClipData(byte[] data, int length, int streamType) {
        // Stream type 0 is decoded as text and type 4 is passed on as screenshot bytes; any other
        // type is dropped.
        if (streamType == 0) {
            String textData = null;
            try {
                // The whole array is decoded, not just length bytes. If the charset lookup throws,
                // the stack trace is printed and no text is passed on.
                textData = new String(data, "utf8");
                ConnectJniUtil.setClipData(textData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if (streamType == 4){
            // Screenshots are handled only on API level 26 (Android O) and above; on older devices
            // the data is dropped.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ConnectJniUtil.getScreenShot(data, length);
            }
        }
    }

    //连接状态
    public static void connectStateCallback(int connectState) {
            L.i("QdpBigger", "************* connectState ************ connectState " + connectState);
        if (ConnectJniUtil.connectionListener != null) {
            String connectionStatus;
            // States 0 and 1 only build a status string. State 2 reports success, state 3 reports
            // failure with the localized text and code 0, and state 4 reports reconnecting.
            // Unknown states, or a missing listener, produce only the log line.
            switch(connectState){
                case 0:
                    connectionStatus = RayConfig.context.getString(R.string.raygamessdk_unjoin);
                    break;
                case 1:
                    connectionStatus = RayConfig.context.getString(R.string.raygamessdk_joining);
                    break;
                case 2:
                    connectionStatus = RayConfig.context.getString(R.string.raygamessdk_joined);
                    ConnectJniUtil.connectionListener.connectionSuccess();
                    break;
                case 3:
                    connectionStatus = RayConfig.context.getString(R.string.raygamessdk_join_fail);
                    ConnectJniUtil.connectionListener.connectionFail(connectionStatus, 0L);
                    break;
                case 4:
                    connectionStatus = RayConfig.context.getString(R.string.raygamessdk_joinclose_rejoin);
                    ConnectJniUtil.connectionListener.reConnectioning();
                    break;
                default:
                    break;
            }
        }
    }
    //屏幕是否有变化
    public static void mobileScreenChanged(boolean isSceenOpen){
        ConnectJniUtil.mobileScreenChanged(isSceenOpen);
    }

    public static void recUserCustomMessage(byte[] data, int len) {
        ConnectJniUtil.recUserCustomMessage(data, len);
    }
    public static void recUrlMessage(byte[] data, int len) {
        ConnectJniUtil.recUrlMessage(data, len);
    }
    //账号在其他设备登录
    public static void loginOtherDevicesMethod() {
        ConnectJniUtil.userLoginOtherDevicesMethod();
    }
    public static void writePrinterData(int job_id, int page_width, int page_height, byte[] rgba_data, int length) {}

    public static boolean onPreempterInfo(byte[] deviceId_array, byte[] app_name_array, byte[] userid_array, byte[] connected_user_info, int cnt) {
        // Returns true whether or not a business listener is registered to receive the preempting
        // user's details.
        if (ConnectJniUtil.qingJiaoBussinessListener != null) {
            ConnectJniUtil.qingJiaoBussinessListener.onPreempterInfo(deviceId_array, app_name_array, userid_array, connected_user_info, cnt);
        }

        return true;
    }
    public static boolean openCamera(int cameraType, int width, int height) {
        // Per the log text, cameraType 0 is the default camera, 1 the front and 2 the back; the
        // value is passed through unchanged.
        L.i("打开摄像头 cameraType="+cameraType + " 0:默认，1：前置，2：后置" + " width=" + width + " height="+ height);
        ConnectJniUtil.openCamera(cameraType, width, height);
        return true;
    }

    public static boolean closeCamera() {
        L.i("关闭摄像头" );
        ConnectJniUtil.closeCamera();
        return true;
    }

    public static boolean startRecordAudio() {
        L.i("音频 ：开始录音" );
        if (ConnectJniUtil.streamListener != null) {
            ConnectJniUtil.streamListener.startRecordAudio();
        }
        // The listener is always notified, but ConnectJniUtil records audio only when
        // RayConfig.isAudoSendAudioData is set.
        if(RayConfig.isAudoSendAudioData){
            ConnectJniUtil.startRecordAudio();
        }

        return true;
    }

    public static boolean stopRecordAudio() {
        L.i("音频 ：停止录音" );
        if (ConnectJniUtil.streamListener != null) {
            ConnectJniUtil.streamListener.stopRecordAudio();
        }
        // Unlike start, stopping calls ConnectJniUtil with no flag check.
        ConnectJniUtil.stopRecordAudio();
        return true;
    }


    public static void onQueryDevices(int deviceNum, int maxnum, int flag) {
        // A count of zero or less leaves the earlier array in place. Otherwise a fresh array marks
        // only the first device as available, so deviceNum 3 gives [1, 0, 0]; maxnum and flag are
        // not read.
        if (deviceNum > 0) {
            StreamConfig.queryDevices = new byte[deviceNum];
            Arrays.fill(StreamConfig.queryDevices, (byte) 0);
            StreamConfig.queryDevices[0] = 1;//默认第一个可用
        }
    }
    /**
     * Current stream statistics, read on demand from the native side.
     */
    public native static int getVideoFramerate();
    public native static int getVideoBitrate();
    public native static int getNetworkSpeed();
    public native static int getNetworkDelay();
}
