/*
 * Robolectric tests of the streaming SDK's client side: key code translation from Android to
 * Windows and macOS codes, camera requests from the native side reaching a view's listener, screen
 * key visibility and drawing in the touch layer, and the lifetime of the decoder's renderer thread
 * across bridge setup and cleanup. Tests that need a view get a RayStreamView shown in a fresh
 * activity from streamView, and they drain the main looper so that posted work has run before they
 * assert.
 */
package com.zalbero.sdk.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.QdpBigger;
import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.listener.RayStreamCustomListener;
import com.zalbero.sdk.cn.media.MediaCodecDecoderRenderer;
import com.zalbero.sdk.cn.util.KeyboardMacTranslator;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.zalbero.sdk.cn.view.event.TouchEventView;
import com.zalbero.sdk.cn.view.key.KeyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamSdkTest {

    /** Android key codes to Windows virtual keys, and those to macOS key codes, as sendKeyboard chains them. */
    @Test
    public void keysTranslateToWindowsAndMacCodesAndUnmappedKeysGiveTheNoKeyValue() {
        // a letter, a modifier, an unmapped key: Android -> Windows VK (0 = none)
        assertEquals(0x51, KeyboardTranslator.translate(KeyEvent.KEYCODE_Q));          // VK 'Q'
        assertEquals(0xA0, KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT)); // VK_LSHIFT
        assertEquals(0, KeyboardTranslator.translate(KeyEvent.KEYCODE_CAMERA));

        // Windows VK (+ the Android origin) -> macOS kVK (-1 = none)
        assertEquals(0x0C, KeyboardMacTranslator.translate((short) 0x51, (short) KeyEvent.KEYCODE_Q));          // kVK_ANSI_Q
        assertEquals(0x38, KeyboardMacTranslator.translate((short) 0xA0, (short) KeyEvent.KEYCODE_SHIFT_LEFT)); // kVK_Shift
        assertEquals(-1, KeyboardMacTranslator.translate((short) 0, (short) KeyEvent.KEYCODE_CAMERA));
    }

    /** The remote asking twice for the same camera opens it once; after it closes the camera, a new request opens it again. */
    @Test
    public void repeatedCameraRequestOpensTheCameraOnce() {
        RayStreamView view = streamView();
        List<String> calls = new ArrayList<>();
        view.setRayStreamCustomListener(new RayStreamCustomListener() {
            @Override
            public void openCamera(int cameraType, int width, int height) {
                calls.add("open");
            }

            @Override
            public void closeCamera() {
                calls.add("close");
            }

            @Override
            public void startRecordAudio() {
            }

            @Override
            public void stopRecordAudio() {
            }
        });
        // QdpBigger's static camera calls reach this view's listener, but the callbacks land only
        // after the main looper is idled.
        QdpBigger.openCamera(0, 640, 480);
        shadowOf(Looper.getMainLooper()).idle();
        QdpBigger.openCamera(0, 640, 480);
        shadowOf(Looper.getMainLooper()).idle();
        // The first request reports a close and then an open; the identical second request adds
        // nothing.
        assertEquals(List.of("close", "open"), calls);

        QdpBigger.closeCamera();
        QdpBigger.openCamera(0, 640, 480);
        shadowOf(Looper.getMainLooper()).idle();
        // QdpBigger.closeCamera adds one close, and the request after it again adds a close and
        // then an open, which gives the five entries.
        assertEquals(List.of("close", "open", "close", "close", "open"), calls);
    }

    /** A key laid out while the keys are hidden stays hidden, and a key without a name draws. */
    @Test
    public void keyAddedWhileHiddenStaysHiddenAndAnUnnamedKeyDraws() {
        TouchEventView board = streamView().findViewById(R.id.touchEventView);
        // Hides the keys before any exist, so the key added next has to take on the hidden state
        // when it is laid out.
        board.showHideKeys(false);
        ScreenKeyBean bean = new ScreenKeyBean();
        bean.keyCode = 0x41;
        bean.xPercent = bean.yPercent = 0.5;
        bean.widthPercent = bean.heightPercent = 0.2;
        board.addKeyView(List.of(bean), false);
        board.requestLayout();
        // 400 ms of main-looper time lets the layout pass and any delayed posts run before the key
        // is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        KeyView key = null;
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof KeyView) {
                key = (KeyView) board.getChildAt(i);
            }
        }
        assertEquals(View.GONE, key.getVisibility());
        // bean.width and bean.height are not set here, so they come from laying the key out, and
        // Bitmap.createBitmap throws on a zero size; the draw passes if it does not throw for a
        // key with no name.
        key.draw(new Canvas(Bitmap.createBitmap(bean.width, bean.height, Bitmap.Config.ARGB_8888)));
    }

    /** Stopping the bridge waits for the decoder's renderer thread to end. */
    @Test
    public void bridgeCleanupStopsTheRendererThread() {
        SurfaceView surface = streamView().findViewById(R.id.surfaceView);
        MediaCodecDecoderRenderer decoder = new MediaCodecDecoderRenderer(0);
        decoder.setRenderTarget(surface.getHolder());
        // Renderer threads already alive before the start are removed from the count, so only the
        // one this decoder starts is counted.
        List<Thread> before = renderers();
        ConnectJniUtil.setupBridge(decoder, null);
        decoder.start();
        List<Thread> started = renderers();
        started.removeAll(before);
        assertEquals(1, started.size());

        ConnectJniUtil.cleanupBridge(false);
        // Checked straight after cleanupBridge returns, with no wait, so cleanup must end the
        // thread before it returns.
        assertFalse(started.get(0).isAlive());
    }

    private static List<Thread> renderers() {
        List<Thread> found = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Video - Renderer (MediaCodec)") && thread.isAlive()) {
                found.add(thread);
            }
        }
        return found;
    }

    /** A stream view shown in an activity, as the desktop screens hold it. */
    private static RayStreamView streamView() {
        // setup() takes the activity through create, start, resume and visible, so the view is
        // attached to a shown window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RayStreamView view = new RayStreamView(activity);
        activity.setContentView(view);
        // Runs the work posted while the view was attached, before the tests look at it.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }
}
