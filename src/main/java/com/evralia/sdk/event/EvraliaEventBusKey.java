/*
 * Collects int identifiers, all negative and all distinct, as static final fields. Because they
 * are compile-time constants, they can serve as switch case labels, and one value never maps to
 * two names.
 */
package com.evralia.sdk.event;

public class  EvraliaEventBusKey {

    //桌面关闭
    public static final int EVRALIA_DESKACTIVITY_FINISH = -855638065;
    //快捷键，重置鼠标
    public static final int EVRALIA_RESET_MOUSE = -855638097;
    //快捷键，切换远程电脑
    public static final int EVRALIA_SWITCH_SCREEN = -855638081;

    /**
     * This entry sits among the shutdown, restart and disconnect keys above and below it but has
     * its own value, so it must be matched separately.
     */
    public static final int EVRALIA_WORKMANAGER = -855638028;
    //截屏
    public static final int SCREEN_SHOT = -285212711;
    //关机
    public static final int EVRALIA_SHUTDOWN = -855638029;
    //重启
    public static final int EVRALIA_RESTART = -855638017;
    //断开链接
    public static final int EVRALIA_STOPREMOTE = -855638030;
    //休眠
    public static final int EVRALIA_STOP = -855638018;
    //关闭屏幕
    public static final int EVRALIA_CLOSESCREEN = -855638031;
    //切换到低功耗模式
    public static final int EVRALIA_ANDROID_GO_LOW_POWER = -855639279;
    //退出弹窗
    public static final int EVRALIA_ANDROID_EXIT_DIALOG = -855639339;
    //发送ctrl+alt+del
    public static final int EVRALIA_CTRL_ALT_DEL = -855638098;
    //获取历史设置
    public static final int EVRALIA_ANDROID_HISTORY_SETTING = -855639338;
    //上报连接失败连接日志
    public static final int EVRALIA_ANDROID_REPORT_CONNECTION_FAILURE = -855639337;
    //暂停鼠标和键盘操作
    public static final int EVRALIA_STOP_MOUSE = -855638102;

    /**
     * The two customize-key entries below differ in value, -855638833 and -855638785, so a handler
     * must match send and save separately.
     */
    public static final int EVRALIA_LINKLOG_REPORT = -855639377;
    public static final int EVRALIA_LINKLOG_SEND_GET_CUSTOMIZE_KEY_STRS = -855638833;

    public static final int EVRALIA_LINKLOG_SAVE_GET_CUSTOMIZE_KEY_STRS = -855638785;

    /**
     * This key is exactly one less than the response key below, so a request and its reply never
     * collide.
     */
    public static final int EVRALIA_OPEN_PRIVATE_MODE_EVENT = -855639341;

    public static final int EVRALIA_OPEN_PRIVATE_MODE_RESPONSE_EVENT = -855639340;

    public static final int EVRALIA_OPEN_CONTROLLED_INIT = -855639315;

    public static final int EVRALIA_OPEN_AUXILIARY_PERMISSION = -855639313;

    public static final int EVRALIA_OPEN_RECORD_PERMISSION = -855639314;

    public static final int EVRALIA_FUNCTIONREPORT = -855639381;

    /**
     * The three keys below share a name prefix but carry separate values, -855639379, -855639380
     * and -855639382, so each needs its own case.
     */
    public static final int EVRALIA_CLOSE_THREED_MOUSE_RESETLOCATION = -855639379;

    public static final int EVRALIA_CLOSE_THREED_MOUSE_SCROLLBAR = -855639380;

    public static final int EVRALIA_CLOSE_THREED_MOUSE = -855639382;

    public static final int EVRALIA_REPORT_LINK_ERROR_EVENT = -855639342;

    /**
     * This disconnect key has a value apart from EVRALIA_STOPREMOTE and the other link keys.
     */
    public static final int FLUTTER_DISCONNECT = -855638049;
}
