/*
 * Static bridge methods that turn plain int, boolean and string arguments into actions on the
 * streaming stack. They post event-bus keys for subscribers to handle, write shared static
 * settings in RayConfig, StreamConfig, StaticData and SP, call native-facing helpers, and manage
 * the crash file that MApp's crash callback writes. GatewayAndIPConnect is the main path: it
 * overwrites the shared configuration, builds a StreamSession aimed at loopback ports and starts a
 * streaming activity through MApp.mContext, so MApp.onCreate must have run first or nothing is
 * launched. hasPendingCrashReport and purgePendingCrashReport act as a check-then-archive pair
 * over the file at L.getLastCrashLogDir(). Most methods swallow exceptions and return a neutral
 * value instead of throwing.
 */
package com.evralia.sdk;

import android.util.Log;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.QdpBigger;
import com.zalbero.sdk.cn.ZalbeRoStream;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.config.bean.GameType;
import com.zalbero.sdk.cn.config.bean.GateWayInfo;
import com.zalbero.sdk.cn.config.bean.KeyBoardConf;
import com.zalbero.sdk.cn.config.bean.StreamConf;
import com.zalbero.sdk.cn.config.bean.StreamInfo;
import com.zalbero.sdk.cn.config.bean.StreamSession;
import com.evralia.sdk.activity.DesktopPortraitActivity;
import com.evralia.sdk.event.EvraliaEventBusKey;
import com.evralia.sdk.utils.HarmonyUtils;
import com.evralia.sdk.utils.EvraliaConfig;
import com.evralia.sdk.utils.StaticData;
import com.rayvision.core.cache.SP;
import com.rayvision.core.event.EventBusUtil;
import com.rayvision.core.log.L;
import com.rayvision.core.log.Utils;
import com.rayvision.core.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FlutterPluginHelper {
    private static final String TAG = "FlutterPluginHelper";

    /**
     * True when a file exists at L.getLastCrashLogDir(), the path MApp's crash callback writes
     * each crash's JSON to; any exception is reported as false.
     */
    public static boolean hasPendingCrashReport() {
        try {
            Log.e(TAG, "====hasPendingCrashReport ");
            return FileUtils.isFileExist(L.getLastCrashLogDir());
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns MApp.getCurrentDateLogDir(), the current day's log directory path, or an empty
     * string if that call throws; no crash file is read here.
     */
    public static String getCrashReportInfo() {
        String crashReport = "";
        try {
            Log.e(TAG, "====getCrashReportInfo ");
            crashReport = MApp.getCurrentDateLogDir();
        } catch (Exception ignored) {
        }
        return crashReport;
    }


    /**
     * Posts EVRALIA_OPEN_RECORD_PERMISSION for whichever subscriber handles it and always returns
     * an empty string, also when posting fails.
     */
    public static String openRecordPer() {
        try {
            Log.e(TAG, "====openRecordPer ");
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_OPEN_RECORD_PERMISSION);
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Same pattern as openRecordPer with the auxiliary-permission key; the result is always an
     * empty string.
     */
    public static String openAuxiliaryPer() {
        try {
            Log.e(TAG, "====openAuxiliaryPer ");
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_OPEN_AUXILIARY_PERMISSION);
        } catch (Exception ignored) {
        }
        return "";
    }


    /**
     * With isSafeMode true, the file at L.getLastCrashLogDir() is copied to a sibling path made by
     * replacing "/last_crash.txt" with "/last_crash_copy.txt", a label plus today's yyyy-MM-dd
     * date is appended to the copy, and the original, the file hasPendingCrashReport looks for, is
     * deleted. With isSafeMode false nothing is touched; the result is true in every case, even
     * after an exception.
     */
    public static boolean purgePendingCrashReport(boolean isSafeMode) {

        if(isSafeMode) {
            try {
                Log.e(TAG, "====purgePendingCrashReport ");
                SimpleDateFormat crashDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

                // A fixed UTC+8 offset, so the recorded date does not follow the device's time
                // zone setting.
                crashDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));

                String nowTime = "最后raylink上报的时间" + crashDateFormatter.format(new Date(System.currentTimeMillis()));

                // Any earlier copy is removed before copyFile runs; the same suffix replacement
                // appears in all three calls, so the three must stay identical.
                FileUtils.deleteFile(L.getLastCrashLogDir().replace("/last_crash.txt", "/last_crash_copy.txt"));

                FileUtils.copyFile(L.getLastCrashLogDir(),L.getLastCrashLogDir().replace("/last_crash.txt", "/last_crash_copy.txt"));

                Utils.append(L.getLastCrashLogDir().replace("/last_crash.txt", "/last_crash_copy.txt"),
                        nowTime);

                // The original is deleted last, so if copying or appending throws, the crash file
                // stays in place for the next check.
                FileUtils.deleteFile(L.getLastCrashLogDir());
            } catch (Exception ignored) {
            }
        }

        return true;
    }


    /**
     * Each argument maps the same way: -1 sends a zero-length array, 0 a single byte 0, 1 a single
     * byte 1, and any other value, e.g. 7, leaves the one-byte array at its zero default and so
     * sends the same as 0. The three arrays go together to QdpBigger.setControlDataSwitch in the
     * order voice, mouse/keyboard, clipboard.
     */
    public static void setControlDataSwitch(int voiceInt, int mouse_keyboardInt, int clipboardInt) {

        try {
            Log.e(TAG, "====setControlDataSwitch voiceInt " + voiceInt + " mouse_keyboardInt " + mouse_keyboardInt + " clipboardInt" + clipboardInt);

            byte[] voice = new byte[1];
            byte[] mouse_keyboard = new byte[1];
            byte[] clipboard = new byte[1];
            if (voiceInt == -1) {
                voice = new byte[0];
            } else if (voiceInt == 0) {
                voice[0] = 0;
            } else if (voiceInt == 1) {
                voice[0] = 1;
            }

            if (mouse_keyboardInt == -1) {
                mouse_keyboard = new byte[0];
            } else if (mouse_keyboardInt == 0) {
                // Only mouse/keyboard posts events: 0 posts STOP_MOUSE and 1 posts RESET_MOUSE
                // before the native call, while -1 or a value like 7 posts nothing.
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_STOP_MOUSE);
                mouse_keyboard[0] = 0;
            } else if (mouse_keyboardInt == 1) {

                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_RESET_MOUSE);
                mouse_keyboard[0] = 1;
            }

            if (clipboardInt == -1) {
                clipboard = new byte[0];
            } else if (clipboardInt == 0) {
                clipboard[0] = 0;
            } else if (clipboardInt == 1) {
                clipboard[0] = 1;
            }
            QdpBigger.setControlDataSwitch(voice, mouse_keyboard, clipboard);
        } catch (Exception ignored) {
        }
    }


    /**
     * Only stores the value in the static EvraliaConfig.evraliaLinkType; nothing here checks or
     * acts on it.
     */
    public static void setLinkType(int linkType) {
        Log.e(TAG, "====linkType " + linkType);
        EvraliaConfig.evraliaLinkType = linkType;
    }

    /**
     * Posts FLUTTER_DISCONNECT and returns at once; the disconnect itself is left to whatever
     * subscribes to that key.
     */
    public static void manualDisconnect() {
        Log.e(TAG, "====manualDisconnect ");
        EventBusUtil.post(EvraliaEventBusKey.FLUTTER_DISCONNECT);
    }




    /**
     * Zero or negative ports are ignored; otherwise the gateway is reset to the loopback host with
     * that port, e.g. 5000 gives the loopback address followed by ":5000". Errors from
     * ConnectJniUtil are logged, not rethrown.
     */
    public static void resetPort(int port) {
        Log.e(TAG, "====resetGateway  gatewayAddr port=" + port);

        if (port <= 0) {
            return;
        }
        try {
            ConnectJniUtil.resetGateway("127.0.0.1" + ":" + String.valueOf(port));
        } catch (Exception e) {

            Log.e(TAG, "====resetGateway  gatewayAddr error=" + e.toString());
        }
    }

        /**
         * On HarmonyOS returns "Harmony" directly followed by HarmonyUtils.getHarmonyVersion()
         * with no separator; on other systems, or when either call throws, returns an empty
         * string.
         */
        public static String getHarmonyVersionInfo() {
        String harmonyVersionInfo = "";
        try {
            if (HarmonyUtils.isHarmonyOs()) {
                harmonyVersionInfo = "Harmony" + HarmonyUtils.getHarmonyVersion();
            }
        } catch (Exception e) {
            L.e(TAG, "====getHarmonyVersionInfo error=" + e.toString());
        }
        return harmonyVersionInfo;
    }

    /**
     * Starts a streaming session to the service at loopback port proPort through the local proxy
     * at localProxyPort. A non-positive proPort returns before anything changes; otherwise every
     * call overwrites the static RayConfig, StreamConfig, StaticData and SP settings, so values
     * from an earlier session are replaced, not merged.
     */
    public static void GatewayAndIPConnect(int localProxyPort, int proPort, String internalData, int type, int bitrate, int interactionMode, int frameRate, float mouseScale, int customizedBitrate, boolean isPrivacyModeSupported, boolean hasDGC) {
        L.i(TAG, "====GatewayAndIPConnect   localProxyPort " + localProxyPort + "  proPort " + proPort + "  internalData   type " + type
                + internalData + "  bitrate " + bitrate + " interactionMode " + interactionMode + " frameRate " + frameRate + " mouseScale " + mouseScale + " customizedBitrate " + customizedBitrate + " isPrivacyModeSupported " + isPrivacyModeSupported + " hasDGC" + hasDGC);

        if (proPort <= 0) {
            return;
        }
        // These session defaults are reset on each connect regardless of arguments; only hasDGC
        // and isPrivacyModeSupported come from the caller, and the shortcut key string is cleared.
        RayConfig.reconnectCount = 10;
        RayConfig.reconnectInterval = 3000;
        RayConfig.isHideMouseOnTouchType = false;
        StreamConfig.doubleSlidingToScroll = true;
        RayConfig.showMaxScaleScreen = false;
        RayConfig.isHorScreen = false;
        RayConfig.isHideMouse = true;
        RayConfig.isPlayAudio = true;
        StaticData.hasDGC = hasDGC;
        RayConfig.relativeMouseSpeed = 0.8f;
        StaticData.shortCutKeyStr = "";
        StaticData.isPrivacyModeSupported = isPrivacyModeSupported;

        // type picks the server kind: 1 is ANDROID, 2 is MAC, and every other value, negative or
        // not (e.g. 0 or 3), falls back to WIN.
        if (type < 0) {
            RayConfig.serverType = ServerType.WIN;
        } else if (type == 2) {
            RayConfig.serverType = ServerType.MAC;
        } else if (type == 1) {
            RayConfig.serverType = ServerType.ANDROID;
        } else {
            RayConfig.serverType = ServerType.WIN;
        }
        // Non-Android sessions set showLeftTopRect and Android sessions clear it, so it does not
        // carry over from an earlier session.
        if (RayConfig.serverType == ServerType.ANDROID) {
            RayConfig.showLeftTopRect = false;
        } else {
            // 电脑左上角按钮菜单
            RayConfig.showLeftTopRect = true;
        }
        // Persisted through SP rather than held in a field: interactionMode 0 stores true for the
        // touch flag, any other value stores false.
        if (interactionMode == 0) {
            SP.setBoolean(StaticData.EVRALIA_DESKTOP_ISTOUCH, true);
        } else {
            SP.setBoolean(StaticData.EVRALIA_DESKTOP_ISTOUCH, false);
        }

        // Default 2.0 applies unless mouseScale is exactly 1 to 5, which map to 1.0, 1.5, 2.0, 3.0
        // and 5.0; e.g. 4 gives 3.0, while 2.5, 6 or 0 keep 2.0.
        RayConfig.mouseScaleValue = 2.0f;

        if(mouseScale > 0.1) {

            if(mouseScale == 1) {
                RayConfig.mouseScaleValue = 1.0f;

            } else if(mouseScale == 2) {
                RayConfig.mouseScaleValue = 1.5f;

            } else if(mouseScale == 3) {
                RayConfig.mouseScaleValue = 2.0f;

            } else if(mouseScale == 4) {
                RayConfig.mouseScaleValue = 3.0f;

            } else if(mouseScale == 5) {
                RayConfig.mouseScaleValue = 5.0f;

            }
        }


        StreamConfig.userCustomMouseView = true;
        // The mouse view is named by its fully qualified class name in a string, so renaming or
        // moving that class does not update this value.
        StreamConfig.customMouseViewClassName = "com.evralia.sdk.view.MyMouseView";

        StreamConfig.userCustomMouseViewIsShow = true;
        StreamConfig.isEvraLia = true;
        StreamConfig.isConnectMouseInTouchEnable = false;
        StreamConfig.internalData = internalData;


        // A non-positive bitrate becomes 2000, then any positive customizedBitrate replaces it and
        // sets the DIY flag in SP. E.g. bitrate 0 with customizedBitrate 0 gives 2000 and the flag
        // false; 4000 with 8000 gives 8000 and the flag true.
        if (bitrate <= 0) {
            bitrate = 2000;
        }


        if ( customizedBitrate > 0) {
            bitrate = customizedBitrate;
            SP.setBoolean(StaticData.EVRALIA_DESKTOP_BIT_VALUE_ISDIY, true);
        } else {
            SP.setBoolean(StaticData.EVRALIA_DESKTOP_BIT_VALUE_ISDIY, false);
        }

        // Non-positive frame rates fall back to 30.
        if (frameRate <= 0) {
            frameRate = 30;
        }

        // The session carries the resolved server type, the stream target at loopback:proPort, the
        // gateway at loopback:localProxyPort and the stream settings below.
        StreamSession streamSession = new StreamSession();
        GameType gameType = new GameType();
        gameType.setServerType(RayConfig.serverType);
        gameType.setAndroidIsDesktop(false);
        streamSession.setGameType(gameType);
        StreamInfo streamInfo = new StreamInfo();
        streamInfo.setIp("127.0.0.1");
        streamInfo.setPort(proPort);
        streamInfo.setConnectType(2);
        streamSession.setStreamInfo(streamInfo);
        GateWayInfo gateWayInfo = new GateWayInfo();
        gateWayInfo.setHost("127.0.0.1");
        gateWayInfo.setPort(localProxyPort);
        streamSession.setGateWayInfo(gateWayInfo);
        StreamConf streamConf  = new StreamConf();
        streamConf.setHardDecode(true);
        streamConf.setAutoBitrate(false);
        // The resolved bitrate is passed as is and is not clamped here to the 500 to 20000 range
        // set just below, so e.g. 30000 is sent unchanged.
        streamConf.setBitrate(bitrate);
        streamConf.setFps(frameRate);
        streamConf.setUseH265(false);
        streamConf.setSendAudio(false);
        streamConf.setMinBitValue(500);
        streamConf.setMaxBitValue(20000);
        streamConf.setConnectProtocol(2);
        streamSession.setStreamConf(streamConf);
        KeyBoardConf keyBoardConf = new KeyBoardConf();
        // No keyboard layout is attached to the session.
        keyBoardConf.setKeyBoard(null);
        streamSession.setKeyBoardConf(keyBoardConf);

        // Without MApp.mContext nothing is launched, although the static settings above have
        // already been changed; Android servers open DesktopPortraitActivity, all others
        // DesktopActivity.
        if(MApp.mContext!= null) {
            if (RayConfig.serverType == ServerType.ANDROID) {
                ZalbeRoStream.startGame(MApp.mContext, streamSession, DesktopPortraitActivity.class); // DesktopActivity.class或者自定义Activity
            } else {
                ZalbeRoStream.startGame(MApp.mContext, streamSession, DesktopActivity.class); // DesktopActivity.class或者自定义Activity
            }
        }

    }
}
