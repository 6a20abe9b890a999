/*
 * Locks the desktop screen to portrait by requesting portrait orientation right after the parent
 * activity has done its own setup.
 */
package com.evralia.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evralia.sdk.DesktopActivity;

public class DesktopPortraitActivity extends DesktopActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
