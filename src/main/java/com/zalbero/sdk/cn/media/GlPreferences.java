package com.zalbero.sdk.cn.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The GPU renderer name saved for this device, which decoder choices depend on.
 */
public class GlPreferences {
    private static final String PREF_NAME = "GlPreferences";
    private static final String GL_RENDERER_PREF = "GLRenderer";

    public String glRenderer;

    public static GlPreferences readPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        GlPreferences glPrefs = new GlPreferences();
        glPrefs.glRenderer = prefs.getString(GL_RENDERER_PREF, "");
        return glPrefs;
    }
}
