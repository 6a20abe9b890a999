/*
 * Keeps one static SharedPreferences that every getter and setter uses, so calling them before
 * init throws a NullPointerException.
 */
package com.rayvision.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in SharedPreferences. init must run first (MApp.onCreate does it).
 */
public class SP {
    private static SharedPreferences sp;

    public static void init(Context context) {
        // The application context keeps an Activity from being held. The file is named after the
        // package plus "_sp".
        sp = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_sp", Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value) {
        // apply writes to disk in the background and returns at once.
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void save(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
