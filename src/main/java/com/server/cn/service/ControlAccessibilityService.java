package com.server.cn.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.rayvision.core.log.L;
import com.server.cn.ControledApi;

/**
 * The controlled side's accessibility service. Android binds it once the user enables it in the
 * accessibility settings; ControledApi's listener is told when it connects and when it is unbound.
 */
public class ControlAccessibilityService extends AccessibilityService {
    private static final String TAG = "ControlAccessibilityService";

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        L.i(TAG, "onServiceConnected");
        ControledApi.serverListener.accessibilityServiceOpen();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        L.i(TAG, "onUnbind");
        ControledApi.serverListener.accessibilityServiceClose();
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
