package com.rayvision.core.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * Screen width in px for the current orientation.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in px for the current orientation.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
