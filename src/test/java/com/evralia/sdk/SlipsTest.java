package com.evralia.sdk;

import static com.evralia.sdk.DesktopActivityTest.close;
import static com.evralia.sdk.DesktopActivityTest.idle;
import static com.evralia.sdk.DesktopActivityTest.open;
import static com.evralia.sdk.DesktopActivityTest.tap;
import static com.evralia.sdk.DesktopActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evralia.sdk.activity.MacosCustomizeActivity;
import com.evralia.sdk.activity.WindowsCustomizeActivity;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.view.key.GameHandlesWheelView;
import com.evralia.sdk.view.key.KeyView;
import com.evralia.sdk.view.key.WheelView;
import com.evralia.sdk.view.keys.DNFKeys;
import com.evralia.sdk.view.keys.HandlesKeys;
import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.view.event.TouchEventView;
import com.zalbero.sdk.cn.view.key.BaseKeyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.remotehost.RemoteHost;

/** Rules the desktop's screens rest on where the code once slipped, each through the screen that relies on it. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {
    private RemoteHost host;
    private ActivityController<? extends DesktopActivity> controller;

    @Before
    public void setUp() throws Exception {
        host = RemoteHost.start(0);
    }

    @After
    public void tearDown() {
        RayConfig.relativeTouchSpeed = 1.0f;
        StreamConfig.userCustomMouseViewEdgeIsShow = false;
        close(controller, host);
    }

    /** A reconnect that fails leaves the screen disconnected, so 8 s later it offers to close. */
    @Test
    public void failedReconnectCountsAsDisconnected() throws Exception {
        controller = open(host, 0, 1);
        DesktopActivityTest.Events events = DesktopActivityTest.Events.listen();
        host.close();
        // the link drops: reConnection, which reports it 1.2 s later
        until("reconnecting", () -> events.seen.stream().anyMatch(e -> e.flag == -855639337));
        // the new attempt fails
        FlutterPluginHelper.resetPort(host.port());
        until("failure shown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.evralia_desktop_dialog_msg_bottombtn_left_tv) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.evralia_desktop_dialog_imgandmsg_content_tv);
        assertNotNull("no reconnect dialog", message);
        assertEquals(controller.get().getString(R.string.evralia_desktop_net_closed), message.getText().toString());
    }

    /** The Back button of an Android desktop sends the Back key down (0) then up (1). */
    @Test
    public void androidBackButtonSendsBackDownThenUp() throws Exception {
        controller = open(host, 1, 0);
        DesktopActivity activity = controller.get();
        activity.findViewById(R.id.evralia_desktop_android_showbottom_menu_portrait_iv).performClick();
        View back = activity.findViewById(R.id.evralia_desktop_android_controlled_bottommenu_view_back_fra);
        assertTrue(back.isShown());
        back.performClick();
        assertNotNull(host.awaitLine("MOBILEKEY code=4 action=1", 5000));
        List<String> keys = new ArrayList<>();
        for (String line : host.lines()) {
            if (line.startsWith("MOBILEKEY code=4 ")) {
                keys.add(line);
            }
        }
        assertEquals(List.of("MOBILEKEY code=4 action=0 meta=0", "MOBILEKEY code=4 action=1 meta=0"), keys);
    }

    /** After the custom-key tab was opened twice, one tap on Ctrl latches it once. */
    @Test
    public void customKeyTapActsOnceAfterTheTabOpenedTwice() throws Exception {
        controller = open(host, 0, 1);
        DesktopActivity activity = controller.get();
        View panel = keyboardPanel(activity);
        View diyTab = panel.findViewById(R.id.evralia_desktop_diykey_tab_rb);
        diyTab.performClick();
        panel.findViewById(R.id.evralia_desktop_system_softinput_tab_rb).performClick();
        diyTab.performClick();
        RecyclerView keys = panel.findViewById(R.id.evralia_desktop_diykey_rv);
        until("custom keys laid out", () -> keys.findViewHolderForAdapterPosition(1) != null);
        View ctrl = keys.findViewHolderForAdapterPosition(1).itemView;
        TextView label = ctrl.findViewById(R.id.layout_desktop_diykey_item_tv);
        assertEquals("Ctrl", label.getText().toString());
        int before = host.lines().size();

        tapCell(keys, ctrl);
        idle(100);

        assertEquals(activity.getColor(R.color.evralia_desktop_scrollbar_11C871), label.getCurrentTextColor());
        assertNotNull(host.awaitLine("KEY down=true vk=162 ", 5000));
        idle(300);
        List<String> sent = new ArrayList<>();
        List<String> lines = host.lines();
        for (String line : lines.subList(before, lines.size())) {
            if (line.contains(" vk=162 ")) {
                sent.add(line.substring(0, line.indexOf(" shift")));
            }
        }
        assertEquals(List.of("KEY down=true vk=162"), sent);
    }

    /**
     * On a Mac desktop, Space and Enter of the virtual keyboard, tapped in quick succession, both
     * reach the host, and a Command shortcut from the custom keys holds Command on its key.
     */
    @Test
    public void macVirtualKeysAndCommandShortcutReachTheHost() throws Exception {
        controller = open(host, 2, 1);
        DesktopActivity activity = controller.get();
        View panel = keyboardPanel(activity);
        panel.findViewById(R.id.evralia_desktop_virtual_keyboard_tab_rb).performClick();
        RecyclerView letters = panel.findViewById(R.id.evralia_desktop_virtual_left_keyboard_rv);
        tapCell(letters, cell(letters, "Space"));
        idle(100);
        tapCell(letters, cell(letters, "Enter"));
        assertNotNull(host.awaitLine("MACKEY down=false key=49 ", 5000));
        assertNotNull(host.awaitLine("MACKEY down=false key=36 ", 5000));

        panel.findViewById(R.id.evralia_desktop_diykey_tab_rb).performClick();
        RecyclerView custom = panel.findViewById(R.id.evralia_desktop_diykey_rv);
        tapCell(custom, cell(custom, "Command+Z"));
        String z = host.awaitLine("MACKEY down=true key=6 ", 5000);
        assertNotNull(z);
        assertTrue(z, z.contains(" cmdlock=true "));
    }

    /** The keyboard's Done button, which brings no key event, sends Enter down then up. */
    @Test
    public void imeDoneButtonSendsEnter() throws Exception {
        controller = open(host, 0, 1);
        TextView input = keyboardPanel(controller.get()).findViewById(R.id.evralia_desktop_softinput_nouse_et);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(host.awaitLine("KEY down=true vk=13 ", 5000));
        assertNotNull(host.awaitLine("KEY down=false vk=13 ", 5000));
    }

    /** The virtual keyboard's letters keep their size and stay shown when the list binds its cells again. */
    @Test
    public void virtualKeysKeepTheirShapeWhenTheListRebinds() throws Exception {
        controller = open(host, 0, 1);
        View panel = keyboardPanel(controller.get());
        panel.findViewById(R.id.evralia_desktop_virtual_keyboard_tab_rb).performClick();
        RecyclerView letters = panel.findViewById(R.id.evralia_desktop_virtual_left_keyboard_rv);
        int width = cell(letters, "q").getWidth();

        // a list may bind any cell again, with a holder another key used
        letters.getAdapter().notifyDataSetChanged();
        idle(100);

        for (String key : List.of("q", "w", "e", "r", "t")) {
            assertEquals(key, width, cell(letters, key).getWidth());
        }
    }

    /** On either customize screen, a named shortcut of typed text alone holds just that text as its keys. */
    @Test
    public void typedTextAloneIsTheShortcutsKey() {
        for (Class<? extends Activity> screen : List.of(WindowsCustomizeActivity.class, MacosCustomizeActivity.class)) {
            StaticData.shortCutKeyStr = "";
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ((EditText) activity.findViewById(R.id.evralia_desktop_customize_name_et)).setText("Find");
            ((EditText) activity.findViewById(R.id.evralia_desktop_customize_input_et)).setText("f");
            activity.findViewById(R.id.evralia_desktop_customize_sure_tv).performClick();
            assertEquals(screen.getSimpleName(), "Find:::::f", StaticData.shortCutKeyStr);
        }
    }

    /** Opens the desktop's keyboard panel and waits until it shows. */
    private static View keyboardPanel(DesktopActivity activity) throws InterruptedException {
        activity.findViewById(R.id.evralia_desktop_keyboard_portrait_iv).performClick();
        View panel = activity.findViewById(R.id.evralia_desktop_layout_bottommenu_softkeyboard_protrait);
        until("keyboard panel", panel::isShown);
        idle(300);
        return panel;
    }

    /** The laid-out cell of list showing label. */
    private static View cell(RecyclerView list, String label) throws InterruptedException {
        View[] found = new View[1];
        until(label + " laid out", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                for (int id : new int[]{R.id.layout_desktop_diykey_item_tv, R.id.layout_desktop_diykey_long_item_tv}) {
                    TextView text = child.findViewById(id);
                    if (text != null && text.isShown() && label.contentEquals(text.getText())) {
                        found[0] = child;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** A tap on the centre of a cell of list. */
    private static void tapCell(RecyclerView list, View cell) {
        tap(list, cell.getX() + cell.getWidth() / 2f, cell.getY() + cell.getHeight() / 2f);
    }

    /** A relative touch speed below 1 scales a finger move down instead of stopping it. */
    @Test
    public void touchSpeedBelowOneStillMovesTheMouse() throws Exception {
        controller = open(host, 0, 1);
        View stream = controller.get().findViewById(R.id.rayStreamView);
        RayConfig.relativeTouchSpeed = 0.5f;
        int before = host.lines().size();

        long t = SystemClock.uptimeMillis();
        float x = stream.getWidth() / 2f, y = stream.getHeight() / 2f;
        stream.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stream.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 10, y, 0));
        stream.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        stream.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 40, y, 0));
        idle(100);

        List<String> moves = sentSince(before, "MOUSEMOVE_NORM ");
        // the deltas travel in w= and h=
        assertTrue("no move to the right: " + moves, moves.stream().anyMatch(m -> value(m, "w") > 0));
    }

    /**
     * Enabled wheels of a key layout take the finger: the key wheel presses ↑, the stick wheel pushes
     * the stick up, and as far left as right for the same distance from its centre. A key of the
     * layout without a label draws.
     */
    @Test
    public void enabledWheelsTakeATouch() throws Exception {
        controller = open(host, 0, 1);
        TouchEventView board = find(controller.get().getWindow().getDecorView(), TouchEventView.class);
        List<ScreenKeyBean> wheels = new ArrayList<>();
        for (ScreenKeyBean bean : DNFKeys.getKeys()) {
            if (bean.viewClassName.endsWith(".WheelView")) {
                wheels.add(bean);
            }
        }
        for (ScreenKeyBean bean : HandlesKeys.getKeys()) {
            if (bean.viewClassName.endsWith(".GameHandlesWheelView")) {
                wheels.add(bean);
                break;
            }
        }
        ScreenKeyBean unlabeled = DNFKeys.getKeys().get(0);
        unlabeled.showName = null;
        wheels.add(unlabeled);
        board.addKeyView(wheels, true);
        until("wheels added", () -> find(board, GameHandlesWheelView.class) != null);
        idle(400);
        WheelView keyWheel = find(board, WheelView.class);
        GameHandlesWheelView stickWheel = find(board, GameHandlesWheelView.class);

        draw(keyWheel);
        draw(stickWheel);
        draw(find(board, KeyView.class));

        // a finger on the upper part of each wheel, a little right of the centre
        assertTrue(press(keyWheel, keyWheel.getWidth() / 2f + 2, keyWheel.getHeight() / 8f));
        draw(keyWheel);
        assertNotNull(host.awaitLine("KEY down=true vk=38 ", 5000));

        assertTrue(press(stickWheel, stickWheel.getWidth() / 2f + 2, stickWheel.getHeight() / 8f));
        String stick = host.awaitLine("GAMEPAD ", 5000);
        assertNotNull(stick);
        assertTrue(stick, value(stick, "ly") > 0);

        lift(keyWheel);
        lift(stickWheel);

        int before = host.lines().size();
        long t = SystemClock.uptimeMillis();
        // 20 px in from the left edge, then as far right of the centre
        int centreX = stickWheel.getWidth() / 2, centreY = stickWheel.getHeight() / 2;
        stickWheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, centreY, 0));
        stickWheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2 * centreX - 20, centreY, 0));
        List<Integer> sticks = new ArrayList<>();
        until("stick pushed left and right", () -> {
            sticks.clear();
            List<String> lines = host.lines();
            for (String line : lines.subList(before, lines.size())) {
                // level pushes only: the upward press above may still be arriving
                if (line.startsWith("GAMEPAD ") && value(line, "lx") != 0 && value(line, "ly") == 0) {
                    sticks.add(value(line, "lx"));
                }
            }
            return sticks.size() == 2;
        });
        assertEquals(-sticks.get(1), (int) sticks.get(0));
        lift(stickWheel);
    }

    /**
     * Gamepads: a keyboard typed on before the pad takes no pad slot, so the pad sends as user 0;
     * letting go of the on-screen LT keeps RT held; a held key taken off the screen stops repeating.
     */
    @Test
    public void gamepadKeepsItsUserAndHeldTriggerAndAKeyTakenOffStops() throws Exception {
        controller = open(host, 0, 1);
        DesktopActivity activity = controller.get();
        ShadowInputManager inputs = shadowOf(activity.getSystemService(InputManager.class));
        InputDevice keyboard = InputDeviceBuilder.newBuilder().setId(11).setDescriptor("keyboard")
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build();
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(12).setDescriptor("pad").setSources(InputDevice.SOURCE_GAMEPAD).build();
        inputs.addInputDevice(keyboard);
        inputs.addInputDevice(pad);
        activity.dispatchKeyEvent(keyDown(keyboard, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(keyDown(pad, KeyEvent.KEYCODE_BUTTON_A));
        String press = host.awaitLine("GAMEPAD ", 5000);
        assertTrue(press, press.startsWith("GAMEPAD pad=0 buttons=4096 "));

        TouchEventView board = find(activity.getWindow().getDecorView(), TouchEventView.class);
        board.addKeyView(HandlesKeys.getKeys(), true);
        until("pad keys added", () -> key(board, "RT") != null);
        idle(400);
        View lt = key(board, "LT"), rt = key(board, "RT");
        touch(lt, MotionEvent.ACTION_DOWN);
        touch(rt, MotionEvent.ACTION_DOWN);
        idle(100);
        touch(lt, MotionEvent.ACTION_UP);
        String release = host.awaitLine("GAMEPAD pad=0 buttons=0 lt=0 ", 5000);
        assertTrue(release, release.contains(" rt=-1 "));

        board.removeKeyView(rt);
        idle(300);
        long sent = host.lines().stream().filter(l -> l.startsWith("GAMEPAD ")).count();
        idle(600);
        assertEquals(sent, host.lines().stream().filter(l -> l.startsWith("GAMEPAD ")).count());
    }

    /** A two-finger tap that stays still is one right click, and the last finger's lift adds no left click. */
    @Test
    public void twoFingerTapIsOnlyARightClick() throws Exception {
        controller = open(host, 0, 1);
        View stream = controller.get().findViewById(R.id.rayStreamView);
        int before = host.lines().size();
        float x = stream.getWidth() / 2f, y = stream.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        stream.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stream.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y));
        stream.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y));
        stream.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        idle(200);

        List<String> buttons = sentSince(before, "MOUSEBUTTON ");
        assertEquals(List.of("MOUSEBUTTON down=true button=3", "MOUSEBUTTON down=false button=3"), buttons);
    }

    /** The host's lines from index from on that start with prefix. */
    private List<String> sentSince(int from, String prefix) {
        List<String> lines = host.lines();
        List<String> found = new ArrayList<>();
        for (String line : lines.subList(from, lines.size())) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    /** A two-finger event: the first finger at (x, y), the second 200 px to its right. */
    private static MotionEvent fingers(long t, int action, float x, float y) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x + 200 * i;
            at[i].y = y;
        }
        return MotionEvent.obtain(t, t + 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** A key press from device, as the system hands it to the screen. */
    private static KeyEvent keyDown(InputDevice device, int code) {
        long t = SystemClock.uptimeMillis();
        KeyEvent event = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, 0, device.getId(), 0, 0, device.getSources());
        shadowOf(event).setDevice(device);
        return event;
    }

    /** The on-screen key of board named name. */
    private static View key(ViewGroup board, String name) {
        for (int i = 0; i < board.getChildCount(); i++) {
            View child = board.getChildAt(i);
            if (child instanceof BaseKeyView && name.equals(((BaseKeyView) child).getKeyBean().showName)) {
                return child;
            }
        }
        return null;
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /**
     * A portrait reconnect in touch mode with the floating mouse out re-selects touch mode through
     * the portrait menu's item (recorded as interaction mode 0), and does not fail before that
     * menu was ever opened.
     */
    @Test
    public void portraitReconnectReselectsTouchMode() throws Exception {
        controller = open(host, 0, 0);
        DesktopActivity activity = controller.get();
        assertTrue(RayConfig.isTouchType);
        View ball = activity.findViewById(R.id.evralia_desktop_threedmouse_mini_portrait_iv);
        assertTrue(ball.isShown());
        ball.performClick();
        idle(100);

        FlutterPluginHelper.resetPort(host.port());
        // the reconnect lifts the modifier keys before it re-selects the mode
        until("first reconnect", () -> host.lines().stream().filter(l -> l.startsWith("KEY down=false vk=92 ")).count() >= 2);
        idle(400);

        activity.findViewById(R.id.evralia_desktop_menu_portrait_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.evralia_bottommenu_protrait_close_icon_iv).performClick();
        DesktopActivityTest.Events events = DesktopActivityTest.Events.listen();
        FlutterPluginHelper.resetPort(host.port());
        until("second reconnect", () -> events.seen.stream().anyMatch(e -> e.flag == -855639338));

        assertEquals(0, ((List<?>) events.last(-855639338).obj1).get(0));
        assertTrue(RayConfig.isTouchType);
    }

    private static boolean press(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        return taken;
    }

    private static void lift(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The number after " name=" in a line of the remote host. */
    private static int value(String line, String name) {
        Matcher m = Pattern.compile(" " + name + "=(-?\\d+)").matcher(line);
        assertTrue(line, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** A frame of the view: the wheels work out their keys while drawing. */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
