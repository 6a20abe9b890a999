package com.rayvision.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SdUtil {

    /**
     * The app's log folder: "logs" in the app's external files folder when storage is mounted,
     * otherwise "logs" in its internal files folder. No permission is needed for either.
     */
    public static String getSdPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir("logs");
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "logs");
        }
        return dir.getAbsolutePath();
    }
}
