// Stand-in for io.flutter.Log (Flutter engine, not served here): the engine's log facade, which
// writes to the Android log.
package io.flutter;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
