package com.module.qjdesktop.nvstream.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalbero.sdk.cn.bean.ConnectBean;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.hard.AudioCapture;
import com.zalbero.sdk.cn.listener.QingJiaoBussinessListener;
import com.zalbero.sdk.cn.listener.RayStreamDataListener;
import com.zalbero.sdk.cn.listener.RayStreamMediaListener;
import com.zalbero.sdk.cn.util.KeyboardMacTranslator;
import com.rayvision.core.log.L;
import com.rayvision.core.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Static bridge between the stream calls in QdpBigger and the app listeners. All state is
 * process-wide, so only one stream session is served at a time.
 */
public class ConnectJniUtil {
    public static StreamListener streamListener;
    private static RayStreamDataListener rayStreamDataListener;
    public static RayStreamMediaListener rayStreamMediaListener;
    public static NvConnectionListener connectionListener;
    private static AudioCapture audioCapture;//发送音频的录音模块
    public static boolean macIsVirtualKey;//是否为虚拟键盘
    public static boolean capsIsLock = false;//大写锁定是否打开
    public static boolean numIsLock = false;//数字锁定是否打开
    public static boolean scrollIsLock = false;//scroll锁是否打开
    public static boolean macCommandLock = false;//苹果commmand是否按下
    /**
     * Shared by keyboard, mouse, touch and scroll senders, so input events reach QdpBigger one at
     * a time.
     */
    private static final Object inputLock = new Object();
    /**
     * Holds the modifiers seen at each key's first KEY_DOWN. The entry is removed on KEY_UP.
     */
    private static final Map<Short, Byte> keyDownModifiers = new HashMap<>();
    public static Bitmap lastBitmap;
    //解码
    public static VideoDecoderRenderer videoRenderer;
    public static AudioRenderer audioRenderer;
    public static QingJiaoBussinessListener qingJiaoBussinessListener;

    //初始化设置（渲染器，连接监听）
    public static void setupBridge(VideoDecoderRenderer renderer, NvConnectionListener connectionlistener) {
        videoRenderer = renderer;
        if (audioRenderer == null) {
            audioRenderer = new AndroidAudioRenderer();
        }
        connectionListener = connectionlistener;
    }

    public static void setRayStreamMediaListener(RayStreamMediaListener listener) {
        rayStreamMediaListener = listener;
    }

    public static void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }


    public static void setRayStreamDataListener(RayStreamDataListener listener) {
        rayStreamDataListener = listener;
    }

    public static void setQingJiaoBussinessListener(QingJiaoBussinessListener listener) {
        qingJiaoBussinessListener = listener;
    }

    /**
     * 删除代理，停止解码器和渲染器
     */
    public static void cleanupBridge(boolean releaseAudio) {
        if (videoRenderer != null) {
            videoRenderer.stop();
            videoRenderer.cleanup();
        }
        if (releaseAudio) {
            if (audioRenderer != null) {
                audioRenderer.stop();
                audioRenderer.cleanup();
            }
            // Cleared so the next setupBridge creates a new renderer.
            audioRenderer = null;
        }
        videoRenderer = null;
        connectionListener = null;
        if (rayStreamMediaListener != null) {
            rayStreamMediaListener.stopVideo();
            rayStreamMediaListener.stopAudio();
        }

    }

    public static void sendUserCustomMessage(int len, byte[] str) {
        QdpBigger.sendUserCustomMessage(str, len);
    }

    public static void recUserCustomMessage(byte[] str, int len) {
        if (rayStreamDataListener != null) {
            rayStreamDataListener.receiveUserCustomerMessage(str, len);
        }
    }

    // 手机锁屏状态变化
    public static void mobileScreenChanged(boolean screenStatus) {
        if (streamListener != null) {
            streamListener.screenChanged(screenStatus);
        }
    }

    public static void userLoginOtherDevicesMethod() {
        if (connectionListener != null) {
            connectionListener.loginOtherDevices();
        }
    }

    public static void recUrlMessage(byte[] str, int len) {
        if (rayStreamDataListener != null) {
            rayStreamDataListener.receiveUrlMessage(str, len);
        }
    }

    /**
     * Windows raw images and Mac or PNG images use separate paths. On the Windows path, flag 1 or
     * 2 shows the cursor and flag 0 hides it. Coordinates are scaled only on the Windows path.
     */
    public static void setShowMouseImage(byte[] imageData, int len, int cursorWidth, int cursorHeight, int hotx, int hoty, int x, int y, int cursorShowFlag, boolean isPng) {
        L.i2("TAG", "showCursor=" + cursorShowFlag + " len=" + len + " width=" + cursorWidth + " height=" + cursorHeight + " x=" + x + " y=" + y + " serverType=" + RayConfig.serverType + " isPng=" + isPng);
        if (RayConfig.serverType == ServerType.WIN && !isPng) {
            if (cursorShowFlag == 1 || cursorShowFlag == 2) {
                Bitmap mouseBitmap;
                // In touch mode with the mouse hidden, the flag is forced to 2, so the cursor is
                // sent without a hotspot.
                if (!StreamConfig.isShowSysMouse && RayConfig.isTouchType && RayConfig.isHideMouseOnTouchType) {
                    mouseBitmap = Bmp2BitmapUtil.getBitmap(imageData, len, cursorWidth, cursorHeight, hotx, hoty);
                    cursorShowFlag = 2;
                } else {
                    mouseBitmap = Bmp2BitmapUtil.getBitmap(imageData, len, cursorWidth, cursorHeight, hotx, hoty);
                }
                boolean isChanged = false;
                if (mouseBitmap != null) {
                    lastBitmap = mouseBitmap;
                    isChanged = true;
                } else {
                    mouseBitmap = lastBitmap;
                }
                // Scaling applies only when image data came in. With mouseScaleValue 1.5, x=100
                // becomes 150.
                if (len > 0) {
                    x = (int) (x * RayConfig.mouseScaleValue);
                    y = (int) (y * RayConfig.mouseScaleValue);
                }
                if (connectionListener != null) {
                    connectionListener.getMouseBitmap(mouseBitmap, x, y, true, cursorShowFlag == 1, isChanged);
                }
            } else if (connectionListener != null && cursorShowFlag == 0) {
                connectionListener.getMouseBitmap(null, x, y, false, false, true);
            } else if (connectionListener != null && cursorShowFlag == 2) {
                Bitmap bitmap = Bitmap.createBitmap(new int[]{0, 0, 0, 0}, 0, 1, 1, 1, Bitmap.Config.ARGB_8888);
                connectionListener.getMouseBitmap(bitmap, 0, 0, true, false, true);
            }
        } else if (RayConfig.serverType == ServerType.MAC || isPng) {
            Bitmap mouseBitmap = null;
            // Decodes the whole array, and only when it holds at least len bytes. Otherwise the
            // last image is reused.
            if (imageData != null && imageData.length >= len) {
                mouseBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            }
            boolean isChanged = false;
            if (mouseBitmap != null) {
                lastBitmap = mouseBitmap;
                isChanged = true;
            } else {
                mouseBitmap = lastBitmap;
            }
            if (connectionListener != null) {
                connectionListener.getMouseBitmap(mouseBitmap, x, y, true, cursorShowFlag == 1, isChanged);
            }
        }
    }

    /**
     * Synchronized with stopConnect and release, so start and stop never overlap.
     */
    public static synchronized void startConnect(ConnectBean connectBean) {
        String addr = connectBean.gateway_tcp + ":" + connectBean.gateway_tcp_port;
        if (!connectBean.gateway_tcp.equals(connectBean.server_adress)) {
            addr = connectBean.gateway_tcp + ":" + connectBean.gateway_tcp_port;
        }
        String serverAddr = connectBean.server_adress + ":" + connectBean.server_port;
        // An empty server address is sent as "" rather than ":port".
        if (TextUtils.isEmpty(connectBean.server_adress)) {
            serverAddr = "";
        }
        // This mutates the caller's bean. With autoBitrate on and minBitValue 2000, a bitrate of
        // 1500 is raised to 2000.
        if (RayConfig.autoBitrate && connectBean.bitrate < RayConfig.minBitValue) {
            connectBean.bitrate = RayConfig.minBitValue;
        }
        L.i("startConnect", "startConnect:: " + connectBean.toString());
        QdpBigger.startConnection(addr, serverAddr, RayConfig.connectProtocol, connectBean.authenticate_mode, connectBean.authenticate_data1,
                connectBean.authenticate_data2, connectBean.fps, connectBean.bitrate, connectBean.width, connectBean.height,
                true, RayConfig.useH265, connectBean.fps, connectBean.bitrate, RayConfig.testSpeedDuration, RayConfig.isTestSpeed, connectBean.isEvraLia,
                connectBean.internalData, StreamConfig.tcpisDirect, RayConfig.isNginxConnect, StreamConfig.adaptiveResolution,
                RayConfig.reconnectInterval,
                RayConfig.reconnectCount);
    }

    public static void resetGateway(String authData2) {
        QdpBigger.RayStreamResetGateway(authData2);
    }

    //关闭连接
    public static synchronized void stopConnect() {
        QdpBigger.RayStreamStop();
    }

    //computer 发送键盘相关
    public static void sendKeyboard(short keyCode, byte keyAction, byte modifiers) {
        sendKeyboard(keyCode, keyAction, modifiers, (short) -1);
    }

    /**
     * keyCode 所有按键的KEY
     * keyAction 按下 0x03=KEY_DOWN; 弹起 0x04=KEY_UP
     * modifiers 0x01=MODIFIER_SHIFT;0x02=MODIFIER_CTRL;0x04=MODIFIER_ALT 的组合
     * originKeyCode  原生keyCode
     */
    public static void sendKeyboard(final short keyCode, final byte keyAction, final byte modifiers, final short originKeyCode) {
        ThreadPoolUtil.getInstance().newThread(new Runnable() {
            @Override
            public void run() {
                synchronized (inputLock) {
                    //按下
                    if (keyAction == KeyboardPacket.KEY_DOWN) {
                        // A repeated KEY_DOWN keeps the modifiers from the first press.
                        if (keyDownModifiers.get(keyCode) == null) {
                            keyDownModifiers.put(keyCode, modifiers);
                        }
                        //弹起
                    } else if (keyAction == KeyboardPacket.KEY_UP) {
                        Byte b = keyDownModifiers.get(keyCode);
                        if (b != null) {
                            keyDownModifiers.remove(keyCode);
                        }
                    }
                    boolean isDown = keyAction == KeyboardPacket.KEY_DOWN;
                    // Every KEY_DOWN of a lock key flips the local lock state. KEY_UP leaves it
                    // unchanged.
                    if (isDown) {
                        //num lock
                        if (keyCode == 0x90) {
                            numIsLock = !numIsLock;
                        }

                        //caps lock
                        if (keyCode == 0x14) {
                            capsIsLock = !capsIsLock;
                        }
                        //scroll lock
                        if (keyCode == 0x91) {
                            scrollIsLock = !scrollIsLock;
                        }
                        if (macIsVirtualKey) {
                            //command 是否按下
                            if (keyCode == 0x5b) {
                                macCommandLock = !macCommandLock;
                            }
                        }
                    }
                    // The lock states are snapshotted while still under the lock, so the log and
                    // the send use the same values.
                    boolean nLock = numIsLock;
                    boolean cLock = capsIsLock;
                    boolean sLock = scrollIsLock;
                    boolean mLock = macCommandLock;
                    boolean shift = (modifiers & KeyboardPacket.MODIFIER_SHIFT) > 0;
                    boolean ctrl = (modifiers & KeyboardPacket.MODIFIER_CTRL) > 0;
                    boolean alt = (modifiers & KeyboardPacket.MODIFIER_ALT) > 0;

                    L.i2("sendKeyboard  nlock=" + nLock + "  clock=" + cLock + " slock=" + sLock);
                    if (RayConfig.serverType == ServerType.MAC) {
                        short macKeyCode = KeyboardMacTranslator.translate(keyCode, originKeyCode);
                        L.i2("mac sendKeyboard  keyCode=" + macKeyCode + " modifiers=" + modifiers + " command=" + mLock + " shift=" + shift + " ctrl=" + ctrl + " alt=" + alt);
                        // Keys the translator cannot map (-1) are dropped, and nothing is sent.
                        if (macKeyCode == -1) {
                            return;
                        }
                        boolean cmd2 = false;
                        // The command flag is set unless command lock is on and the key is 0x000c
                        // or 0x0031. Example: 0x000c with the lock on gives false, and with the
                        // lock off gives true.
                        if (macKeyCode != 0x000c || !mLock) {
                            if (mLock && macKeyCode == 0x0031) {
                            } else {
                                cmd2 = true;
                            }
                        }

                        boolean cmd1 = cmd2;
                        // The virtual keyboard never sends the command flags, whatever the result
                        // above.
                        if (macIsVirtualKey) {
                            cmd1 = false;
                        }

                        cmd2 = cmd1;
                        QdpBigger.RayStreamSendMacKeyboard(isDown, cLock, shift, ctrl, alt, mLock, cmd2, false, cmd1, macKeyCode);
                    } else {
                        boolean extended = false;
                        // Marked extended only on EvraLia with origin key 0x00a0.
                        if (StreamConfig.isEvraLia && originKeyCode == 0x00a0) {
                            extended = true;
                        }
                        L.i2("win/android sendKeyboard  keyCode=" + keyCode + "  extended=" + extended + " modifiers=" + modifiers);
                        QdpBigger.RayStreamSendKeyboard(isDown, shift, ctrl, alt, extended, keyCode, nLock, cLock, sLock);
                    }
                }
            }
        });

    }

    /**
     * The move and the press share one lock hold, so no other input can land between them and the
     * press hits the given point. The lock is re-entrant, so the nested senders do not block.
     */
    public static void sendMouseAbsoluteButtonDown(boolean isNormalization, boolean isScreenLandscape, int screenX, int screenY, byte button) {
        synchronized (inputLock) {
            L.i2("sendMouseAbsoluteButtonDown  deltaX=" + screenX + "  deltaY=" + screenY + "  mouseButton=" + button);
            if (isNormalization) {
                sendNormalizationMouseMove(isScreenLandscape, screenX, screenY, 0, 0);
            } else {
                sendMouseMove(isScreenLandscape, screenX, screenY, 0, 0);
            }
            // 7 means down to sendMouseButton.
            sendMouseButton((byte) 7, button);
        }
    }

    public static void sendMouseAbsoluteButtonUp(boolean isNormalization, boolean isScreenLandscape, int screenX, int screenY, byte button) {
        synchronized (inputLock) {
            L.i2("sendMouseAbsoluteButtonUp  deltaX=" + screenX + "  deltaY=" + screenY + "  mouseButton=" + button);
            if (isNormalization) {
                sendNormalizationMouseMove(isScreenLandscape, screenX, screenY, 0, 0);
            } else {
                sendMouseMove(isScreenLandscape, screenX, screenY, 0, 0);
            }
            // Any value other than 7 means up.
            sendMouseButton((byte) 8, button);
        }
    }

    public static void sendNormalizationMouseMove(boolean screenLandscape, int screenX, int screenY, int pcWidth, int pcHeight) {
        QdpBigger.RayStreamSendNormalizationMouseMove(screenX, screenY, pcWidth, pcHeight, StreamConfig.currentScreenIndex, (byte) (screenLandscape ? 1 : 0));
    }

    /**
     * 移动鼠标
     */
    public static void sendMouseMove(boolean screenLandscape, float screenX, float screenY, float pcWidth, float pcHeight) {
        synchronized (inputLock) {
            QdpBigger.RayStreamSendMouseMove((int) screenX, (int) screenY, (int) pcWidth, (int) pcHeight, StreamConfig.currentScreenIndex, (byte) (screenLandscape ? 1 : 0));
        }
    }

    /**
     * 鼠标DOwn/up
     *
     * @param action      7 按下，其他为弹起
     * @param mouseButton 鼠标按键
     */
    public static void sendMouseButton(byte action, byte mouseButton) {
        synchronized (inputLock) {
            QdpBigger.RayStreamSendMouseButton(action == 7, mouseButton);
        }
    }

    /**
     * 鼠标滚动
     *
     * @param scrollClicks
     */
    public static void sendMouseScroll(byte scrollClicks) {
        synchronized (inputLock) {
            QdpBigger.RayStreamSendMouseWheel(scrollClicks);
        }
    }


    /**
     * 鼠标滚动
     *
     * @param x          左右
     * @param y          上下
     * @param direction  方向
     */
    public static void sendMobileScroll(int x, int y, int direction) {
        synchronized (inputLock) {
            QdpBigger.sendMobileScroll(x, y, direction);
        }
    }

    public static void setVideoDataSwitch(byte[] videoEnable, int size) {
        QdpBigger.setVideoDataSwitch(videoEnable, size);
    }

    /**
     * mobile  发送触摸事件
     */
    public static void sendTouchEvent(final int action, final int pointerId, int x, int y) {
        synchronized (inputLock) {
            QdpBigger.sendTouchEvent(action, pointerId, x, y);
        }
    }

    /**
     * mobile send my keyboard
     */
    public static void mobileSendKeyboard(final int mobileKeyCode, final byte currentAction, final int mobileModifiers) {
        synchronized (inputLock) {
            QdpBigger.mobileSendKeyboard(mobileKeyCode, currentAction, mobileModifiers);
        }
    }

    /**
     * 麦克风 音频  pcm  手机摄像头 videoData
     */
    public static void sendAudioData(int cameraIndex, byte[] videoData) {
        QdpBigger.sendAudioData(cameraIndex, videoData);
    }

    public static void sendVedioData(int cameraIndex, byte[] videoData, int len) {
        QdpBigger.sendVedioData(cameraIndex, videoData, len);
    }

    //设置底层推流数据的大小
    public static void setVedioSize(int width, int height) {
        QdpBigger.setVedioSize(width, height);
    }


    /**
     * Stops capture, then the camera, then the connection, and only then recycles the cursor
     * image. connectionListener and the renderers are left for cleanupBridge.
     */
    public static synchronized void release() {
        stopRecordAudio();
        closeCamera();
        stopConnect();
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        setRayStreamMediaListener(null);
        rayStreamDataListener = null;
        streamListener = null;
    }

    public static void setPcScreenVedioSize(int width, int height) {
        QdpBigger.setVedioSize(width, height);
    }

    public static int CAPABILITY_SLICES_PER_FRAME(byte represent) {
        return (represent << 24);
    }


    //手机发送文本给后台
    public static void sendTextData(int length, byte[] bytes) {
        QdpBigger.sendTextData(bytes, length);
    }

    /**
     * 开始发送和接收数据
     */
    public static void startData() {
        QdpBigger.startData();
    }

    /**
     * 连接状态下  暂停发送数据
     */
    public static void stopData() {
        QdpBigger.stopData();
    }

    public static void sendVideoSettings(int width, int height, int bitrate) {
        QdpBigger.sendVideoSettings(width, height);
    }

    public static void setVedioBitrateRange(int min, int max) {
        QdpBigger.setVedioBitrateRange(min, max);
    }

    //获取ping
    public static int getPingTime() {
        return QdpBigger.getNetworkDelay();
    }

    //下发带宽
    public static int getVideoBitrate() {
        return QdpBigger.getVideoBitrate();
    }

    //截屏
    public static void screenshot(int quality, int sync) {
        // The current time in milliseconds is passed along with the request.
        long millis = System.currentTimeMillis();
        QdpBigger.screenShot(millis, quality, sync);
    }

    //获取截屏
    public static void getScreenShot(byte[] bytes, int length) {
        // Without a listener the bytes are not decoded. If decoding fails, the listener receives
        // null.
        if (rayStreamDataListener != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            rayStreamDataListener.receiveScreenShot(bitmap);
        }
    }

    /**
     * 发送手柄事件 透传数据
     */
    public static void sendGamePadEvent(int padIndex, int padTypeFlag, byte buttonFlag, byte buttonAction, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        QdpBigger.sendGamePadEvent(padIndex, padTypeFlag, buttonFlag, buttonAction, leftStickX, leftStickY, rightStickX, rightStickY);
    }

    //复制剪切板发送给后台
    public static void sendClipText(byte[] bytes, int length) {
        QdpBigger.sendClipText(bytes, length);
    }

    public static void sendGamePadUpdate(int bitmap) {
        //透传数据
        QdpBigger.sendGamePadUpdate(bitmap);
    }

    public static void sendGyroscope(float x, float y, float z) {
        //透传数据
        QdpBigger.sendGyroscope(x, y, z);
    }

    public static void sendAccelerometer(float x, float y, float z) {
        //透传数据
        QdpBigger.sendAccelerometer(x, y, z);
    }

    public static void sendOrientation(float x, float y, float z) {
        //透传数据
        QdpBigger.sendOrientation(x, y, z);
    }

    /**
     * 打开摄像头
     */
    public static boolean openCamera(int cameraIndex, int width, int height) {
        // Always returns true, even when there is no listener to open the camera.
        if (streamListener != null) {
            streamListener.openCamera(cameraIndex, width, height);
        }
        return true;
    }

    //摄像头资源释放
    public static boolean closeCamera() {
        if (streamListener != null) {
            streamListener.closeCamera();
        }
        return true;
    }

    //开始录制音频
    public static boolean startRecordAudio() {
        // Only one capture runs at a time. Repeated calls while recording do nothing.
        if (audioCapture == null) {
            audioCapture = new AudioCapture();
            audioCapture.start();
        }
        return true;
    }

    //停止录制音频
    public static boolean stopRecordAudio() {
        // Safe to call when not recording. release relies on that.
        if (audioCapture != null) {
            audioCapture.stop();
            audioCapture = null;
        }
        return true;
    }

    //刷新率
    public static void setCaptureRate(int captureCompressionRatio) {
        QdpBigger.setCaptureRate(captureCompressionRatio);
    }

    public static void setClipData(String data) {
        if (rayStreamDataListener != null) {
            rayStreamDataListener.receiveClipBoard(data);
        }
    }

    public static void initUserInfo(String userToken, String nickName, String avatarUrl, String privateData) {
        QdpBigger.initUserInfo(userToken, nickName, avatarUrl, privateData);
    }

}
