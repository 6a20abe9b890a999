/*
 * Holds string key names for desktop settings and shortcut entries, plus static flags shared
 * across the process. None of the fields is final, so any code can reassign a key or a flag.
 */
package com.evralia.sdk.utils;

public class StaticData {

    //keyboard 软键盘状态 0正常键盘 1 虚拟键盘 2 虚拟功能键盘
    public static String EVRALIA_DESKTOP_KEYBOARD_INDEX = "evralia_desktop_keyboard_index";

    //bit 目前数值
    public static String EVRALIA_DESKTOP_BIT_VALUE = "evralia_desktop_bit_value";
    //isDiy true 自定义分辨率
    public static String EVRALIA_DESKTOP_BIT_VALUE_ISDIY = "evralia_desktop_bit_value_isdiy";

    /**
     * Each key's text is its field name in lowercase, so the keys stay distinct as long as the
     * field names do.
     */
    public static String EVRALIA_DESKTOP_FPS_VALUE = "evralia_desktop_fps_value";

    public static String EVRALIA_DESKTOP_ISTOUCH = "evralia_desktop_istouch";

    public static String EVRALIA_DESKTOP_MOUSE_SCALEVALUE = "evralia_desktop_mouse_scalevalue";

    public static String EVRALIA_DESKTOP_WORKMANAGER = "evralia_desktop_workmanager";
    //快捷键，重启
    public static String EVRALIA_DESKTOP_RESTART = "evralia_desktop_restart";
    //快捷键，断开链接
    public static String EVRALIA_DESKTOP_STOPLINK = "evralia_desktop_stoplink";
    //快捷键，休眠
    public static String EVRALIA_DESKTOP_STOPREMOTE = "evralia_desktop_stopremote";
    //快捷键，关闭屏幕
    public static String EVRALIA_DESKTOP_CLOSESCREEN = "evralia_desktop_closescreen";

    //快捷键，ctrl+alt+del
    public static String EVRALIA_DESKTOP_CAD = "evralia_desktop_cad";

    //手势模式，手势监听是否加载
    public static boolean hasDGC = false;

    /**
     * Starts as true, so privacy mode counts as supported until some code sets it to false.
     */
    public static boolean isPrivacyModeSupported = true;

    //自定义按键组合
    public static String shortCutKeyStr = "";
}
