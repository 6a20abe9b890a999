package com.zalbero.sdk.cn.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.zalbero.sdk.cn.config.RayConfig;

/**
 * Key feedback: a short buzz when an on-screen key goes down, when RayConfig.isBtnShake is on.
 */
public class VibratorUtil {
    private static final long DOWN_MILLIS = 20;

    /**
     * @param isDown true on press (vibrates), false on release (stops a running vibration)
     */
    public static void vibrate(Context context, boolean isDown) {
        if (!RayConfig.isBtnShake) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (!isDown) {
            vibrator.cancel();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DOWN_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DOWN_MILLIS);
        }
    }
}
