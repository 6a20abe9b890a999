package com.evralia.sdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * Low-power page, opened when Dart calls goLowPowerPage: a black full screen with the backlight
 * turned down to its lowest, kept on so the session goes on. A tap or Back leaves it, and the
 * brightness returns with the previous screen.
 */
public class LowPowerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 0.01f;
        getWindow().setAttributes(params);

        View content = new View(this);
        content.setBackgroundColor(Color.BLACK);
        content.setOnClickListener(v -> finish());
        setContentView(content);
    }
}
