/*
 * Starts the app in a FlutterHost under Robolectric and checks that the plugin instance exists and
 * that two channel methods answer Dart calls.
 */
package com.example.evralia_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Build;

import com.example.evralia_sdk_flutter.EvraliaSdkFlutterPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.flutter.FlutterHost;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Each test gets a fresh host, and closeApp closes it even when an assertion fails.
     */
    private final FlutterHost host = new FlutterHost();

    @After
    public void closeApp() {
        host.close();
    }

    @Test
    public void appStartsWithThePluginAttachedAndAnswersDart() {
        host.start();
        assertNotNull(EvraliaSdkFlutterPlugin.Companion.getInstance());
        assertEquals("Android " + Build.VERSION.RELEASE, host.call("getPlatformVersion", null));
        assertEquals("official", host.call("channelName", null));
    }
}
