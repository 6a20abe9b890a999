package com.rayvision.core.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rayvision.core.util.SdUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Log front end over android.util.Log. After initWriteLog with isWriteJLog set, the i and e lines
 * are also appended to logDir/yyyy-MM-dd/j.log (next to the C log's c.log) on one writer thread.
 * i2 is for high-frequency trace lines (touch moves, key sends) and only goes to logcat.
 */
public class L {
    private static final String TAG = "L";
    private static final String LAST_CRASH_FILE = "/last_crash.txt";

    private static volatile boolean isWriteJLog;
    private static volatile String logDir;
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "L-writer");
            thread.setDaemon(true);
            return thread;
        }
    });
    // Only used on the writer thread.
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * @param isWriteJLog whether Java log lines are also written to a file
     * @param isWriteCLog the C log is set up by the caller, so L does not use it
     * @param logDir base log directory; when empty, SdUtil.getSdPath(context) is used
     */
    public static void initWriteLog(Context context, boolean isWriteJLog, boolean isWriteCLog, String logDir) {
        if (TextUtils.isEmpty(logDir) && context != null) {
            logDir = SdUtil.getSdPath(context);
        }
        L.logDir = logDir;
        L.isWriteJLog = isWriteJLog && !TextUtils.isEmpty(logDir);
    }

    /**
     * Path of the file that holds the last crash: the base log directory plus "/last_crash.txt".
     * Before initWriteLog the app's temp directory is used, so the result is never null.
     */
    public static String getLastCrashLogDir() {
        String dir = logDir;
        if (TextUtils.isEmpty(dir)) {
            dir = System.getProperty("java.io.tmpdir", "");
        }
        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        return dir + LAST_CRASH_FILE;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void i2(String msg) {
        i2(TAG, msg);
    }

    public static void i2(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static void write(final String level, final String tag, final String msg) {
        if (!isWriteJLog) {
            return;
        }
        final String dir = logDir;
        final long time = System.currentTimeMillis();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Date date = new Date(time);
                String base = dir.endsWith(File.separator) ? dir : dir + File.separator;
                String path = base + dayFormat.format(date) + File.separator + "j.log";
                Utils.append(path, timeFormat.format(date) + " " + level + "/" + tag + ": " + msg);
            }
        });
    }
}
