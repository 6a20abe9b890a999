package com.server.cn.media;

import android.graphics.Rect;
import android.os.IBinder;
import android.view.Surface;

import java.lang.reflect.Method;

/**
 * Display operations on a token from SurfaceControl.createDisplay, through the hidden
 * android.view.SurfaceControl.
 */
public class RecordUtil {

    private static Method method(String name, Class<?>... parameterTypes) throws Exception {
        return Class.forName(SurfaceControl.CLASS_NAME).getMethod(name, parameterTypes);
    }

    /**
     * Points the display at surface, mapping deviceRect of the screen onto displayRect of the
     * surface, in one SurfaceControl transaction.
     */
    public static void setDisplaySurface(IBinder display, Surface surface, int orientation, Rect deviceRect, Rect displayRect, int layerStack) {
        try {
            method("openTransaction").invoke(null);
            try {
                method("setDisplaySurface", IBinder.class, Surface.class).invoke(null, display, surface);
                method("setDisplayProjection", IBinder.class, int.class, Rect.class, Rect.class)
                        .invoke(null, display, orientation, deviceRect, displayRect);
                method("setDisplayLayerStack", IBinder.class, int.class).invoke(null, display, layerStack);
            } finally {
                method("closeTransaction").invoke(null);
            }
        } catch (Exception e) {
            throw new RuntimeException("SurfaceControl.setDisplaySurface failed", e);
        }
    }

    public static void destroyDisplay(IBinder display) {
        try {
            method("destroyDisplay", IBinder.class).invoke(null, display);
        } catch (Exception e) {
            throw new RuntimeException("SurfaceControl.destroyDisplay failed", e);
        }
    }
}
