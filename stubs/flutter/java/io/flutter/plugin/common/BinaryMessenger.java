// Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter engine, not served here): the
// link between the app's channels and the Dart side. There is no Dart VM here, so calls travel as
// MethodCall objects instead of encoded bytes. A test or driver plays Dart: it registers itself
// in the static field dart to receive every call the app invokes on Dart, and uses send to call
// the app's channel handlers.
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {

    /** The Dart side of every channel. */
    public interface DartSide {
        /** result is null when the app does not wait for a reply. */
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    /** Who plays Dart; while null, calls to Dart are answered notImplemented, as with no Dart handler. */
    public static volatile DartSide dart;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Handler platformThread = new Handler(Looper.getMainLooper());

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void invokeOnDart(String channel, MethodCall call, MethodChannel.Result result) {
        DartSide side = dart;
        if (side != null) {
            side.onMethodCall(channel, call, result);
        } else if (result != null) {
            result.notImplemented();
        }
    }

    /**
     * Sends a call from Dart to the app. Like the engine, it is delivered on the platform (main)
     * thread and its reply is taken only on that thread (any other throws, and Dart gets none); a
     * channel without a handler answers notImplemented.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.Result reply = new MethodChannel.Result() {
            public void success(Object answer) { onPlatformThread(); result.success(answer); }
            public void error(String code, String message, Object details) { onPlatformThread(); result.error(code, message, details); }
            public void notImplemented() { onPlatformThread(); result.notImplemented(); }
        };
        platformThread.post(() -> {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.notImplemented();
            } else {
                handler.onMethodCall(call, reply);
            }
        });
    }

    private static void onPlatformThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("a reply to Dart must be sent on the platform thread, not " + Thread.currentThread().getName());
        }
    }
}
