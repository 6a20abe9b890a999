/*
 * Starts an Activity with Serializable extras from any Context.
 */
package com.rayvision.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class GoActivity {

    /**
     * Starts cls with keys[i] -> values[i] as extras. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Context context, Class<?> cls, String[] keys, Serializable[] values) {
        Intent intent = new Intent(context, cls);
        if (keys != null && values != null) {
            // Pairs keys and values only up to the shorter array, so extra entries are ignored.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                intent.putExtra(keys[i], values[i]);
            }
        }
        // Starting an Activity from a non-Activity context without NEW_TASK throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
