package com.server.cn.media;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Reaches the hidden android.view.SurfaceControl through reflection.
 */
public class SurfaceControl {
    static final String CLASS_NAME = "android.view.SurfaceControl";

    /**
     * Creates a virtual display and returns its token.
     */
    public static IBinder createDisplay(String name, boolean secure) {
        try {
            Method method = Class.forName(CLASS_NAME).getMethod("createDisplay", String.class, boolean.class);
            return (IBinder) method.invoke(null, name, secure);
        } catch (Exception e) {
            throw new RuntimeException("SurfaceControl.createDisplay failed", e);
        }
    }
}
