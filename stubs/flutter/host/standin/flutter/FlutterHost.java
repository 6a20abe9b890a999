// Stand-in for the Flutter host and its Dart code (not served here): starts the app under
// Robolectric as Android would (MApp, then MainActivity with its plugin attached, results handed to
// the activity that asked for them, a silent microphone, a video encoder) and plays Dart.
// Run it with: mvn -q test -Dtest=FlutterHost -Dscript=<file>   One command a line:
//   call <method> [json]        sends a Dart call on the plugin's channel and prints the result
//   reply <method> <json>       what Dart answers when the app calls <method> on Dart
//   click <idName> | key <KEYCODE_NAME> | type <text> | wait <ms> | shot <file.png>
//   tap <idName|text> [fx fy]   a finger tap on the view at the fraction fx, fy of it (its centre)
//   accessibility on|off        the user turning the app's accessibility services on or off
// A JSON string "bytes:<text>" is sent as byte[] (Dart's Uint8List). It prints every call the app
// makes on Dart, and names each activity, intent, dialog (by its texts) and toast that appears.
// SystemClock.sleep sleeps for real here (RealSleepClock, named in robolectric.properties) and idle
// moves the looper's clock on.
package standin.flutter;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.evralia_flutter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlutterHost {
    public static final String CHANNEL = "evralia_sdk_flutter";

    /** Every call the app made on Dart, as "method args". */
    public final List<String> dartCalls = new ArrayList<>();
    private final Map<String, Object> replies = new ConcurrentHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<Dialog> dialogsShowing = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    private final List<ServiceController<? extends Service>> accessibilityServices = new ArrayList<>();
    private int toastsSeen;

    @Test
    public void play() throws Exception {
        String script = System.getProperty("script");
        start();
        if (script != null) {
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    run(line.trim());
                }
            }
        }
    }

    private Thread.UncaughtExceptionHandler appCrashHandler;

    public MainActivity start() {
        BinaryMessenger.dart = this::onDartCall;
        // The phone's video encoder: Robolectric's codecs have 512-byte buffers, a device's hold a
        // whole frame (up to 1920x1080 NV12 here). It hands each frame on unchanged.
        int frameBytes = 1920 * 1080 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
        // The phone's microphone: silence, delivered as fast as it is recorded (48 kHz, 16-bit stereo).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                SystemClock.sleep(sizeInBytes / 192);
                return sizeInBytes;
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A crash ends the app (the app's crash handler exits); name it first.
        Thread.UncaughtExceptionHandler app = appCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            say("crash in thread " + thread.getName() + ": " + e);
            e.printStackTrace(System.out);
            if (app != null) app.uncaughtException(thread, e);
        });
        activities.add(main);
        say("activity " + MainActivity.class.getName());
        return main.get();
    }

    /** Closes the app as Android would on leaving it: destroys its activities, top first. */
    public void close() {
        for (boolean top = true; !activities.isEmpty(); top = false) {
            ActivityController<? extends Activity> c = activities.remove(activities.size() - 1);
            (top ? c.pause() : c).stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        BinaryMessenger.dart = null;
        Thread.setDefaultUncaughtExceptionHandler(appCrashHandler);
    }

    public void run(String line) throws Exception {
        String[] p = line.split(" ", 3);
        switch (p[0]) {
            case "call": say("result " + describe(call(p[1], p.length > 2 ? parse(p[2]) : null))); break;
            case "reply": replies.put(p[1], parse(p[2])); break;
            case "click": View v = find(p[1]); if (v != null) v.performClick(); else say("no view " + p[1]); idle(300); break;
            case "key": key(KeyEvent.keyCodeFromString(p[1])); break;
            case "type": ((EditText) topWindow().findFocus()).append(line.substring(5)); idle(100); break;
            case "wait": idle(Long.parseLong(p[1])); break;
            case "shot": shot(p[1]); break;
            case "tap": tap(line.substring(4)); break;
            case "accessibility": accessibility(p[1].equals("on")); break;
            default: say("unknown command " + p[0]);
        }
    }

    /** Sends one Dart call on the plugin's channel and waits (up to 5 s) for its result. */
    public Object call(String method, Object arguments) {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        ((MainActivity) activities.get(0).get()).getBinaryMessenger().send(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; done[0] = true; }
            public void error(String code, String message, Object details) { answer[0] = "error " + code + " " + message; done[0] = true; }
            public void notImplemented() { answer[0] = "notImplemented"; done[0] = true; }
        });
        for (long end = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < end; ) {
            idle(20);
        }
        idle(100);
        return done[0] ? answer[0] : "no answer";
    }

    private void onDartCall(String channel, MethodCall call, MethodChannel.Result result) {
        String text = call.method + " " + describe(call.arguments);
        synchronized (dartCalls) {
            dartCalls.add(text);
        }
        say("dart <- " + text);
        if (result != null) {
            if (replies.containsKey(call.method)) {
                result.success(replies.get(call.method));
            } else {
                result.notImplemented();
            }
        }
    }

    /**
     * Runs the main looper for ms, its clock moving with real time. Starts each activity the app
     * asks for (pausing the one it covers) and destroys each that finishes (resuming the one below).
     */
    public void idle(long ms) {
        long last = System.currentTimeMillis(), end = last + ms;
        do {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                Class<? extends Activity> type;
                try {
                    type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (Exception e) {
                    say("intent out of the app " + next);
                    continue;
                }
                ActivityController<? extends Activity> below = topController();
                ShadowActivity.IntentForResult forResult = shadowOf(below.get()).getNextStartedActivityForResult();
                below.pause();
                activities.add(Robolectric.buildActivity(type, next).setup());
                if (forResult != null) {
                    requestCodes.put(topController(), forResult.requestCode);
                }
                say("activity " + type.getName());
            }
            for (int i = activities.size() - 1; i > 0; i--) {
                ActivityController<? extends Activity> c = activities.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = c == topController();
                    activities.remove(i);
                    (wasTop ? c.pause() : c).stop().destroy();
                    say("activity finished " + c.get().getClass().getName());
                    if (wasTop) {
                        // As Android does, the one below gets the result of an activity it started for one.
                        Integer requestCode = requestCodes.remove(c);
                        if (requestCode != null) {
                            shadowOf(top()).callOnActivityResult(requestCode, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                        }
                        topController().resume();
                    }
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !dialogsShowing.contains(dialog)) {
                    dialogsShowing.add(dialog);
                    say("dialog in " + owner(dialog).getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
                } else if (!dialog.isShowing()) {
                    dialogsShowing.remove(dialog);
                }
            }
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                say("toast " + ShadowToast.getTextOfLatestToast());
            }
            if (System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    private ActivityController<? extends Activity> topController() {
        return activities.get(activities.size() - 1);
    }

    public Activity top() {
        return topController().get();
    }

    /** The top activity's latest showing dialog, else null. */
    private Dialog topDialog() {
        for (int i = dialogsShowing.size() - 1; i >= 0; i--) {
            if (dialogsShowing.get(i).isShowing() && owner(dialogsShowing.get(i)) == top()) {
                return dialogsShowing.get(i);
            }
        }
        return null;
    }

    private static Context owner(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public View find(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) return null;
        // the shown one first: a screen may hold a hidden twin (landscape and portrait)
        View view = firstShown(topWindow(), v -> v.getId() == id);
        view = view != null ? view : topWindow().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    /** The first shown view under view that match accepts, depth first. */
    private static View firstShown(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstShown(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    public void key(int keyCode) {
        Dialog dialog = topDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (dialog != null) {
                dialog.dispatchKeyEvent(new KeyEvent(action, keyCode));
            } else {
                top().dispatchKeyEvent(new KeyEvent(action, keyCode));
            }
        }
        idle(100);
    }

    /**
     * The user turning the app's accessibility services on or off in the system settings: Android
     * records them there and binds each (then tells it it is connected), or unbinds them.
     */
    public void accessibility(boolean on) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent filter = new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        StringBuilder names = new StringBuilder();
        for (ResolveInfo r : app.getPackageManager().queryIntentServices(filter, 0)) {
            names.append(names.length() > 0 ? ":" : "").append(app.getPackageName()).append('/').append(r.serviceInfo.name);
            if (on) {
                ServiceController<? extends Service> c = Robolectric.buildService(Class.forName(r.serviceInfo.name).asSubclass(Service.class)).create();
                c.bind();
                Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
                connected.setAccessible(true);
                connected.invoke(c.get());
                accessibilityServices.add(c);
            }
        }
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, on ? names.toString() : "");
        if (!on) {
            for (ServiceController<? extends Service> c : accessibilityServices) {
                c.unbind().destroy();
            }
            accessibilityServices.clear();
        }
        say("accessibility " + (on ? "on: " + names : "off"));
        idle(100);
    }

    /** A finger tap on the view with this id name or shown text, at the fraction fx, fy of it. */
    public void tap(String what) {
        String[] w = what.split(" ");
        boolean at = w.length > 2 && w[w.length - 1].matches("[0-9.]+") && w[w.length - 2].matches("[0-9.]+");
        String name = at ? what.substring(0, what.lastIndexOf(' ', what.lastIndexOf(' ') - 1)) : what;
        View root = topWindow();
        View v = find(name);
        if (v == null) v = firstShown(root, t -> t instanceof TextView && name.contentEquals(((TextView) t).getText()));
        if (v == null) {
            say("no view " + name);
            return;
        }
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + (at ? Float.parseFloat(w[w.length - 2]) : 0.5f) * v.getWidth();
        float y = xy[1] + (at ? Float.parseFloat(w[w.length - 1]) : 0.5f) * v.getHeight();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    public void shot(String file) throws Exception {
        View view = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("shot " + file);
    }

    /** The texts a window shows, joined by " | ". */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            b.append(b.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
        }
        return b.toString();
    }

    /** JSON to what Flutter's codec hands the app: Integer/Long/Double/String/Boolean, ArrayList, HashMap, byte[]. */
    public static Object parse(String json) {
        return plain(JSON.parse(json));
    }

    private static Object plain(Object value) {
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(plain(item));
            return list;
        }
        if (value instanceof Map) {
            HashMap<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(e.getKey(), plain(e.getValue()));
            return map;
        }
        if (value instanceof BigDecimal) return ((BigDecimal) value).doubleValue();
        if (value instanceof String && ((String) value).startsWith("bytes:")) {
            return ((String) value).substring(6).getBytes(StandardCharsets.UTF_8);
        }
        return value;
    }

    private static String describe(Object value) {
        return value instanceof byte[] ? "bytes[" + ((byte[]) value).length + "]" : JSON.toJSONString(value);
    }

    private static void say(String text) {
        System.out.println(text);
    }
}
