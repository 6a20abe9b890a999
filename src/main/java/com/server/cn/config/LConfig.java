package com.server.cn.config;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Settings of the controlled side: the capture and encoder parameters read by CaptureRecord, the
 * screen size filled in by CaptureService, and whether ControledApi has started the server.
 */
public class LConfig {
    /** True between ControledApi.init and ControledApi.stopServices. */
    public static boolean isStart = false;

    /** HEVC when true, AVC otherwise. */
    public static boolean useH265 = false;
    /** Size of the captured picture before encodeScale is applied. */
    public static int vedioWidth = 1280;
    public static int vedioHeight = 720;
    /** Factor on vedioWidth / vedioHeight; CaptureRecord halves it when encoder setup fails. */
    public static float encodeScale = 1.0f;
    /** Bitrate in kbps. */
    public static int bit = 4000;
    public static int fps = 30;
    /** Key frame interval in seconds. */
    public static int iFrameInterval = 300;
    public static int densityDpi = 320;
    /** Real size of the device screen. */
    public static int screenW = 1280;
    public static int screenH = 720;

    /**
     * Whether an accessibility service of this app is enabled in the system settings.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        String prefix = context.getPackageName() + "/";
        while (splitter.hasNext()) {
            if (splitter.next().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
