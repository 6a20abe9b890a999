package com.evralia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.rayvision.core.event.EventBusBean;
import com.zalbero.sdk.cn.config.RayConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.remotehost.RemoteHost;

@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {
    private RemoteHost host;
    private ActivityController<? extends DesktopActivity> controller;

    @Before
    public void setUp() throws Exception {
        host = RemoteHost.start(0);
    }

    @After
    public void tearDown() {
        RayConfig.autoBitrate = false;
        close(controller, host);
    }

    /**
     * The remote-desktop job: the session FlutterPluginHelper builds goes through
     * ZalbeRoStream.startGame, and the activity started with that intent connects, shows the
     * stream and its menu button; choosing 60 fps in the menu's frame-rate dialog sets the rate
     * the next connection reads, tells the remote host and records it for the app. With automatic
     * bitrate on, a choice leaves the bitrate to the host: 0 and the bitrate range.
     */
    @Test
    public void sessionFromStartGameShowsStreamAndMenuAndAFrameRateChoiceTakesEffect() throws Exception {
        controller = open(host, 0, 1);
        DesktopActivity activity = controller.get();
        assertTrue(host.awaitLine("HELLO", 5000).contains(" fps=30 bitrate=2000 "));
        assertTrue(activity.findViewById(R.id.rayStreamView).isShown());
        View menu = activity.findViewById(R.id.evralia_desktop_menu_portrait_iv);
        assertTrue(menu.isShown());

        Events events = Events.listen();
        menu.performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.evralia_bottommenu_protrait_frame_set_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_desktop_frame_set2_lin).performClick();

        assertEquals(60, RayConfig.fpsValue);
        assertNotNull(host.awaitLine("SETTINGS fps=60 bitrate=2000", 5000));
        assertEquals(60, ((List<?>) events.last(-855639338).obj1).get(1));

        RayConfig.autoBitrate = true;
        menu.performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.evralia_bottommenu_protrait_frame_set_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_desktop_frame_set1_lin).performClick();
        assertNotNull(host.awaitLine("SETTINGS fps=30 bitrate=0", 5000));
        assertNotNull(host.awaitLine("BITRATE ", 5000));
    }

    // ---- shared by SlipsTest ----

    /** Starts a session as the app does (type 0 Windows, 1 Android; interactionMode 0 touch) and waits until it is connected. */
    static ActivityController<? extends DesktopActivity> open(RemoteHost host, int type, int interactionMode) throws Exception {
        FlutterPluginHelper.GatewayAndIPConnect(host.port(), 1, "", type, 2000, interactionMode, 30, 3, 0, false, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends DesktopActivity> screen = (Class<? extends DesktopActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends DesktopActivity> controller = Robolectric.buildActivity(screen, intent).setup();
        View loading = controller.get().findViewById(R.id.flLoadingContainer);
        until("connected", () -> !loading.isShown());
        // the first connection sets up the orientation 500 ms later, then the controls 200 ms after
        idle(1500);
        return controller;
    }

    static void close(ActivityController<? extends DesktopActivity> controller, RemoteHost host) {
        Events.stop();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ConnectJniUtil.stopConnect();
        if (host != null) {
            host.close();
        }
    }

    /** Runs the main looper until done holds; fails after 15 s. */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** A finger tap on view at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        tap(view, 1, 1);
    }

    /** What the screens post on the app's EventBus (the app forwards it to Dart). */
    public static class Events {
        private static Events current;
        final List<EventBusBean> seen = new CopyOnWriteArrayList<>();

        static Events listen() {
            stop();
            current = new Events();
            EventBus.getDefault().register(current);
            return current;
        }

        static void stop() {
            if (current != null) {
                EventBus.getDefault().unregister(current);
                current = null;
            }
        }

        @Subscribe
        public void on(EventBusBean bean) {
            seen.add(bean);
        }

        EventBusBean last(int flag) {
            EventBusBean found = null;
            for (EventBusBean bean : seen) {
                if (bean.flag == flag) {
                    found = bean;
                }
            }
            assertNotNull("no event " + flag, found);
            return found;
        }
    }
}
