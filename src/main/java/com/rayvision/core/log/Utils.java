package com.rayvision.core.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers for the log files. They run on the crash path too, so they report failures to
 * logcat instead of throwing.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Appends content as one line to the file at path, creating the file and its folders.
     */
    public static synchronized void append(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(content);
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "append " + path + " error=" + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deletes(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deletes(child);
                }
            }
        }
        file.delete();
    }
}
