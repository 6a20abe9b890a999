/*
 * Holds integer feature codes as static fields that are not final, so other code can read or
 * reassign them at runtime.
 */
package com.evralia.sdk.config;

public class FunctionEnum {
    public static int FRAMERATE60 = 6;
    public static int FRAMERATE144 = 7;
    public static int PRIVACYMODE = 4;
    public static int RESOLUTIONFLUIDITY = 10;
    public static int RESOLUTIONUHD = 11;
    public static int RESOLUTIONHD = 18;
    public static int FRAMERATE30 = 17;

    /**
     * The codes from here down run consecutively from 22 to 29.
     */
    public static int SWITCHSCREEN = 22;
    public static int SWITCHSCREENORIENTATION = 23;
    public static int TOUCHCONTROLMODE = 24;
    public static int POINTERMODE = 25;//指针显示模式
    public static int MOUSESETTINGS = 26;//鼠标设置
    public static int RESOLUTIONCUSTOMBITRATE = 27;
    public static int SHORTCUTOPERATION = 28;//自定义快捷键
    public static int SOUND = 29;//声音
}
