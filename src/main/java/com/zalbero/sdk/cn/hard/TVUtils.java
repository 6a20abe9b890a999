/*
 * Tells whether the app runs on a television by asking the UI mode service for the current mode
 * type.
 */
package com.zalbero.sdk.cn.hard;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class TVUtils {

    //是否运行在电视上
    public static boolean isRunOnTV(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UI mode service counts as not a TV.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
