/*
 * Process-wide stream settings held as public static fields, with no instances.
 * ZalbeRoStream.startGame writes the server type, gateway, auth, stream and keyboard values from a
 * StreamSession. All other fields keep their initializer values unless other code sets them.
 * Because the fields are static, values from one session carry over to the next session that does
 * not override them.
 */
package com.zalbero.sdk.cn.config;

import android.content.Context;

public class RayConfig {
    /**
     * Null until startGame stores the application context.
     */
    public static Context context ;//用于底层回调

    /**服务端类型，标识是win/mac/android，云端服务器固定*/
    public static ServerType serverType = ServerType.WIN;
    /**
     * 流界面是否为触屏模式
     */
    public static boolean isTouchType = true;

    public static boolean isHideMouseOnTouchType = true;//触屏情况下，触屏不显示鼠标

    /**是否要缩放画布大小*/
    public static boolean isScaleSize =true;


    /**是否为anroid安卓桌面，true代表为安卓桌面，false代表手机模式*/
    public static boolean androidIsDesktop = false;


    /**触摸和鼠标移动速度系数*/
    public static float relativeTouchSpeed = 1.0f;
    /**
     * Default multipliers: 1.0 for touch movement, 0.6 for mouse movement, and 1.0 while the mouse
     * is hidden.
     */
    public static float relativeMouseSpeed = 0.6f;
    public static float mouseSpeedInHideMouse = 1.0f;

    public static boolean movingIsDownMouse = false;
    public static boolean showMaxScaleScreen = false;//是否以最大比例调试窗口，如果为true则窗口宽或高占满
    public static boolean showLeftTopRect = false;//是否显示坐标原点点（0,0）
    public static boolean screenAdapterInPc = false;//是否按照PC机全面屏（或者全屏操作）调整游戏实际分辨率
    public static boolean currentDeviceIsPad = false;//为true代表为pad手机
    public static boolean isHorScreen = true;
    public static boolean isHideMouse = true;//隐藏鼠标光标
    public static boolean isConnectGamePad = false;//是否外接蓝牙手柄,安卓外接鼠标根据这个判断
    public static boolean mouseLongDownIsMiddle = false;

    /**
     * StreamConf defaults isAutoBitrate to true, so passing a default StreamConf to startGame
     * turns this on.
     */
    public static boolean autoBitrate = false;//码率自适应，默认关闭
    /**
     * startGame does not copy StreamConf's minimum and maximum bitrate, so 800 and 5000 stay
     * unless other code sets them.
     */
    public static int minBitValue = 800;
    public static int maxBitValue = 5000;
    public static float mouseScaleValue = 1.0f;

    /**
     * These stay null and 0 until a session that includes GateWayInfo supplies them.
     */
    public static String gatewayIp;//网关ip
    public static int gatewayPort;//网关port
    /**
     * 连接的唯一的token，保持流服务器和网关都是同一个token
     */
    public static String authRandom;

    /**播放音频，true播放，false不播放。*/
    public static boolean isPlayAudio = true;

    /**是否使用sdk解码，如果没有使用则为穿透*/
    public static boolean isUseSdkDecode = true;

    /**重连次数*/
    public static int reconnectCount = 5;
    /**重连间隔*/
    public static int reconnectInterval = 5000;

    /**是否自动发送音频数据。如果为true则当流连接完成并拿到流指针后会自动调用流开启，否则需要手动调用*/
    public static boolean isAudoSendAudioData = true;
    /**是否自动发送视频数据。如果为true则当流连接完成并拿到流指针后会自动调用流开启，否则需要手动调用*/
    public static boolean isAudoSendVideoData = true;

    ///连接协议：0为udp，1为tcp,2为ws协议,3为http协议
    public static int connectType = 2;

    /**启用网关*/
    public static boolean enableGateWay = true;

    /**鉴权方式：0为明文，1为密文,2为ps4鉴权*/
    public static int authenticateMode = 1;
    /**用户连接密码*/
    public static String userPassword = "123456";

    /**连接协议,0是udp、1是tcp*/
    public static int connectProtocol = 0;
    /**是否用H265编码*/
    public static boolean useH265 = false;
    /**
     * 是否使用nginx的方式连接,将猜测端口去掉，添加上nginx前缀，只连接10998端口
     */
    public static boolean isNginxConnect = false;

    /**
     * Overwritten from StreamConf.isTestSpeed when a StreamConf is given; testSpeedDuration below
     * is not set by startGame.
     */
    public static boolean isTestSpeed = false;
    /** 测速时长,单位s*/
    public static int testSpeedDuration = 5;
    /**fps帧率*/
    public static int fpsValue = 60;
    /**码率*/
    public static int bitValue = 3500;
    /**是否开启声音*/
    public static boolean isSendAudio = false;
    /**当前应用键盘
     * 1. 当打开键盘时使用
     * 2. 创建keybeanlist时使用
     * 3. 离开键盘时使用
     * */
    public static String currentAppKeyboard = null;

    /**
     * NormalWidget中键盘是否需要显示震动效果
     */
    public static boolean isBtnShake = false;

    /**
     * 0 by default. startGame copies StreamConf's values, which also default to 0, so these change
     * only when a caller sets them there.
     */
    public static int vedioWidth = 0;
    public static int vedioHeight = 0;
}
