/*
 * Application subclass that prepares shared state at process start: it publishes itself as
 * MApp.mContext, sets StreamConfig flags, initialises SP, starts the streaming library's logging
 * under the SD path and installs a Bugly crash callback. On a crash the callback builds a JSON
 * record of device data and error details, replaces the file at L.getLastCrashLogDir() with it and
 * hands it to Bugly; FlutterPluginHelper later checks and archives that file. getCurrentDateLogDir
 * gives other code the dated log folder path.
 */
package com.evralia.sdk;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.zalbero.sdk.cn.ZalbeRoStream;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.rayvision.core.cache.SP;
import com.rayvision.core.log.L;
import com.rayvision.core.log.Utils;
import com.rayvision.core.util.SdUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;


public class MApp extends Application {

    /**
     * Keys under which the crash callback stores its own fields in the JSON record.
     */
    private final String CRASHTYPE = "crashType";
    private final String ERRORTYPE = "errorType";
    private final String ERRORMESSAGE = "errorMessage";
    private final String ERRORSTACK = "errorStack";

    private final String CRASHTIME = "crashTime";
    /**
     * Replaced by a new instance on each getCurrentDateLogDir call; it has no explicit time zone,
     * so it uses the device default.
     */
    private static volatile SimpleDateFormat defaultDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    public static boolean isDEBUG;

    /**
     * Static handle to the running Application, read by FlutterPluginHelper to start activities
     * and by the log helpers here; null until onCreate runs.
     */
    public static MApp mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because writeLog and getCurrentDateLogDir read mContext.
        mContext = this;

        isDEBUG = false;
        StreamConfig.doubleScaleView = true; // 双指放大
        StreamConfig.moveIsDragImage = true;

        // Application.onCreate runs before any activity starts, so SP is ready before
        // FlutterPluginHelper calls SP.setBoolean.
        SP.init(this);

        writeLog();

        initBugly(); // 日志上传
    }

    /**
     * Passes the SD path from SdUtil to ZalbeRoStream.initLog; it needs mContext, which onCreate
     * sets before calling it.
     */
    public static void writeLog() {
        String path = SdUtil.getSdPath(mContext);
        ZalbeRoStream.initLog(mContext, true, true, path);
    }

    /**
     * Builds the SD path, a separator if missing, then today's yyyy-MM-dd in the device time zone;
     * e.g. "/logs" and "/logs/" both give "/logs/" followed by the date. Any exception, including
     * a null path failing on endsWith, yields an empty string.
     */
    public static String getCurrentDateLogDir() {
        String defaultDir = "";
        try {
            String path = SdUtil.getSdPath(mContext);
            defaultDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

            String name = defaultDateFormatter.format(new Date());
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            defaultDir = path + name;
        } catch (Exception e) {
        }

        return defaultDir;
    }

    /**
     * Registers the crash callback on the strategy, then initialises CrashReport with that
     * strategy.
     */
    public void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // Crash time uses a fixed UTC+8 zone, unlike getCurrentDateLogDir, which uses
                    // the device zone.
                    SimpleDateFormat crashDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    crashDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    String time = crashDateFormatter.format(new Date(System.currentTimeMillis()));

                    // Settings.Global.DEVICE_NAME exists only from API 25 (N_MR1), so older
                    // devices skip the device name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && MApp.mContext != null) {
                        jsonObject.put("手机信息 手机名称=", Settings.Global.getString(MApp.mContext.getContentResolver(), Settings.Global.DEVICE_NAME));
                    }

                    jsonObject.put("手机信息 手机型号=", Build.MODEL);
                    jsonObject.put("手机信息 手机品牌=", Build.BRAND);
                    jsonObject.put("手机信息 厂商名=", Build.MANUFACTURER);
                    jsonObject.put("手机信息 产品名=", Build.PRODUCT);
                    jsonObject.put("手机信息 主板名=", Build.BOARD);
                    jsonObject.put("手机信息 手机Android 版本=", android.os.Build.VERSION.RELEASE);
                    jsonObject.put("手机信息 SDK版本号=", android.os.Build.VERSION.SDK_INT);


                    jsonObject.put(CRASHTIME, time);
                    jsonObject.put(CRASHTYPE, crashType);
                    jsonObject.put(ERRORTYPE, errorType);
                    jsonObject.put(ERRORMESSAGE, errorMessage);
                    jsonObject.put(ERRORSTACK, errorStack);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("==================", jsonObject.toString());

                // Deleting before appending leaves the file with only this crash's JSON rather
                // than earlier ones as well.
                Utils.deletes(new File(L.getLastCrashLogDir()));


                Utils.append(L.getLastCrashLogDir(), jsonObject.toString());

                // The returned map is given to Bugly as extra data for the report, under the
                // single key "CrashReport".
                LinkedHashMap<String, String> status = new LinkedHashMap<>();
                status.put("CrashReport", jsonObject.toString());
                return status;

            }

        });


        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

}
