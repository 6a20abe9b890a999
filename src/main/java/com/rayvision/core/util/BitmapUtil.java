package com.rayvision.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Returns a copy of src scaled by scale in both directions. src is recycled only when
     * isRecycle is set and a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale, boolean isRecycle) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (isRecycle && dst != src && !src.isRecycled()) {
            src.recycle();
        }
        return dst;
    }

    /**
     * Writes bitmap to path as JPEG (folders are created) and hands the file to the media
     * scanner. Returns false when there is no bitmap or the write fails.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + path + " error=" + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }
}
