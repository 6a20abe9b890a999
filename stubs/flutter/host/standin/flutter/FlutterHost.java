// Stand-in for the Flutter host and its Dart code (not served here): starts the app under
// Robolectric as Android would (MApp, then MainActivity with its plugin attached) and plays Dart.
// Run it with: mvn -q test -Dtest=FlutterHost -Dscript=<file>   One command a line:
//   call <method> [json]        sends a Dart call on the plugin's channel and prints the result
//   reply <method> <json>       what Dart answers when the app calls <method> on Dart
//   click <idName> | key <KEYCODE_NAME> | type <text> | wait <ms> | shot <file.png>
// A JSON string "bytes:<text>" is sent as byte[] (Dart's Uint8List). It prints every call the app
// makes on Dart, and names each activity, dialog and toast that appears.
package standin.flutter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.evralia_flutter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    private final List<Activity> activities = new ArrayList<>();
    private final List<Dialog> dialogsSeen = new ArrayList<>();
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

    public MainActivity start() {
        BinaryMessenger.dart = this::onDartCall;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activities.add(main);
        say("activity " + main.getClass().getName());
        return main;
    }

    public void run(String line) throws Exception {
        String[] p = line.split(" ", 3);
        switch (p[0]) {
            case "call": say("result " + describe(call(p[1], p.length > 2 ? parse(p[2]) : null))); break;
            case "reply": replies.put(p[1], parse(p[2])); break;
            case "click": find(p[1]).performClick(); idle(300); break;
            case "key": key(KeyEvent.keyCodeFromString(p[1])); break;
            case "type": ((EditText) top().getCurrentFocus()).append(line.substring(5)); idle(100); break;
            case "wait": idle(Long.parseLong(p[1])); break;
            case "shot": shot(p[1]); break;
            default: say("unknown command " + p[0]);
        }
    }

    /** Sends one Dart call on the plugin's channel and waits (up to 10 s) for its result. */
    public Object call(String method, Object arguments) {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        MainActivity main = (MainActivity) activities.get(0);
        main.getBinaryMessenger().send(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; done[0] = true; }
            public void error(String code, String message, Object details) { answer[0] = "error " + code + " " + message; done[0] = true; }
            public void notImplemented() { answer[0] = "notImplemented"; done[0] = true; }
        });
        for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; ) {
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

    /** Runs the main looper for ms, starting each activity the app asks for. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activities.add(Robolectric.buildActivity(type, next).setup().get());
                    say("activity " + type.getName());
                } catch (Exception e) {
                    say("activity not started " + next + ": " + e);
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialogsSeen.contains(dialog) && dialog.isShowing()) {
                    dialogsSeen.add(dialog);
                    say("dialog " + dialog.getWindow().getDecorView().findViewById(android.R.id.content).getClass().getSimpleName()
                            + " in " + dialog.getContext().getClass().getSimpleName());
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

    /** The top activity that is not finishing. */
    public Activity top() {
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return activities.get(0);
    }

    private View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public View find(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = topWindow().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    public void key(int keyCode) {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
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
