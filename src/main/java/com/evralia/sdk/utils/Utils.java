package com.evralia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.KeyboardPacket;
import com.rayvision.core.util.ThreadPoolUtil;
import com.zalbero.sdk.cn.util.KeyUtil;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.event.BaseEventView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the desktop screens: device checks, the key lists of the custom-key grid, the virtual
 * keyboard and the customize screens, and sending their keys to the remote desktop.
 * <p>
 * Custom shortcuts live in StaticData.shortCutKeyStr as entries "name:::::key1,*,*,key2" joined by
 * "&&&===---" (the format WindowsCustomizeActivity and MacosCustomizeActivity write). "" means
 * nothing was set yet, so the defaults apply; "null" means the user removed them all.
 */
public class Utils {

    /**
     * First cell of the custom-key grid; a tap on it opens ShortcutKeySettingsActivity.
     */
    public static final String SHORTCUT_KEY_SETTINGS = "shortcut key settings";

    private static final String ENTRY_SEPARATOR = "&&&===---";
    private static final String NAME_SEPARATOR = ":::::";
    private static final String KEY_SEPARATOR = ",*,*,";

    /**
     * Key names used by the lists below and by saved shortcuts, mapped to Android key codes. The
     * single letters, digits and F keys are added in the static block.
     */
    private static final Map<String, Integer> KEY_CODES = new HashMap<>();

    static {
        KEY_CODES.put("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT);
        KEY_CODES.put("Control", KeyEvent.KEYCODE_CTRL_LEFT);
        KEY_CODES.put("Shift", KeyEvent.KEYCODE_SHIFT_LEFT);
        KEY_CODES.put("Alt", KeyEvent.KEYCODE_ALT_LEFT);
        KEY_CODES.put("Option", KeyEvent.KEYCODE_ALT_LEFT);
        KEY_CODES.put("Win", KeyEvent.KEYCODE_WINDOW);
        KEY_CODES.put("Command", KeyEvent.KEYCODE_WINDOW);
        KEY_CODES.put("Esc", KeyEvent.KEYCODE_ESCAPE);
        KEY_CODES.put("Tab", KeyEvent.KEYCODE_TAB);
        KEY_CODES.put("Capslock", KeyEvent.KEYCODE_CAPS_LOCK);
        KEY_CODES.put("Enter", KeyEvent.KEYCODE_ENTER);
        KEY_CODES.put("Space", KeyEvent.KEYCODE_SPACE);
        // "Back" (Windows) and "Delete" (Mac) are the key left of Enter; "Del" deletes forward.
        KEY_CODES.put("Back", KeyEvent.KEYCODE_DEL);
        KEY_CODES.put("Delete", KeyEvent.KEYCODE_DEL);
        KEY_CODES.put("Del", KeyEvent.KEYCODE_FORWARD_DEL);
        KEY_CODES.put("Ins", KeyEvent.KEYCODE_INSERT);
        KEY_CODES.put("Home", KeyEvent.KEYCODE_MOVE_HOME);
        KEY_CODES.put("End", KeyEvent.KEYCODE_MOVE_END);
        KEY_CODES.put("PageUp", KeyEvent.KEYCODE_PAGE_UP);
        KEY_CODES.put("PageDown", KeyEvent.KEYCODE_PAGE_DOWN);
        KEY_CODES.put("PrtSc", KeyEvent.KEYCODE_SYSRQ);
        KEY_CODES.put("top", KeyEvent.KEYCODE_DPAD_UP);
        KEY_CODES.put("down", KeyEvent.KEYCODE_DPAD_DOWN);
        KEY_CODES.put("left", KeyEvent.KEYCODE_DPAD_LEFT);
        KEY_CODES.put("right", KeyEvent.KEYCODE_DPAD_RIGHT);
        KEY_CODES.put("`", KeyEvent.KEYCODE_GRAVE);
        KEY_CODES.put("-", KeyEvent.KEYCODE_MINUS);
        KEY_CODES.put("=", KeyEvent.KEYCODE_EQUALS);
        KEY_CODES.put("[", KeyEvent.KEYCODE_LEFT_BRACKET);
        KEY_CODES.put("]", KeyEvent.KEYCODE_RIGHT_BRACKET);
        KEY_CODES.put("\\", KeyEvent.KEYCODE_BACKSLASH);
        KEY_CODES.put(";", KeyEvent.KEYCODE_SEMICOLON);
        KEY_CODES.put("'", KeyEvent.KEYCODE_APOSTROPHE);
        KEY_CODES.put(",", KeyEvent.KEYCODE_COMMA);
        KEY_CODES.put(".", KeyEvent.KEYCODE_PERIOD);
        KEY_CODES.put("/", KeyEvent.KEYCODE_SLASH);
        for (char c = 'a'; c <= 'z'; c++) {
            KEY_CODES.put(String.valueOf(c), KeyEvent.KEYCODE_A + (c - 'a'));
            KEY_CODES.put(String.valueOf(Character.toUpperCase(c)), KeyEvent.KEYCODE_A + (c - 'a'));
        }
        for (char c = '0'; c <= '9'; c++) {
            KEY_CODES.put(String.valueOf(c), KeyEvent.KEYCODE_0 + (c - '0'));
        }
        for (int i = 1; i <= 12; i++) {
            KEY_CODES.put("F" + i, KeyEvent.KEYCODE_F1 + i - 1);
        }
    }

    /**
     * A device whose screen is in the large or xlarge size class counts as a pad.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Honor devices draw the theme's light window background behind the stream while it starts;
     * the window background is set to black there.
     */
    public static void fixHonorBg(Activity activity) {
        if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND)) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    // ======== custom-key grid ========

    /**
     * Windows custom keys: the shortcut settings entry, the latching modifiers, then the names of
     * the saved shortcuts.
     */
    public static void getDiyKeyList(List<String> list) {
        if (StaticData.shortCutKeyStr.isEmpty()) {
            getResetDiyKeyList();
        }
        list.clear();
        list.add(SHORTCUT_KEY_SETTINGS);
        list.addAll(Arrays.asList("Ctrl", "Alt", "Win", "Shift"));
        addShortcutNames(list);
    }

    /**
     * Mac custom keys, built as getDiyKeyList with the Mac modifiers.
     */
    public static void getMacDiyKeyList(List<String> list) {
        if (StaticData.shortCutKeyStr.isEmpty()) {
            getResetMacDiyKeyList();
        }
        list.clear();
        list.add(SHORTCUT_KEY_SETTINGS);
        list.addAll(Arrays.asList("Control", "Option", "Command", "Shift"));
        addShortcutNames(list);
    }

    /**
     * Restores the default Windows shortcuts into StaticData.shortCutKeyStr.
     */
    public static void getResetDiyKeyList() {
        StaticData.shortCutKeyStr = joinShortcuts(
                "Ctrl+C", "Ctrl+V", "Ctrl+X", "Ctrl+Z", "Ctrl+A", "Ctrl+S", "Alt+Tab", "Win+D");
    }

    /**
     * Restores the default Mac shortcuts into StaticData.shortCutKeyStr.
     */
    public static void getResetMacDiyKeyList() {
        StaticData.shortCutKeyStr = joinShortcuts(
                "Command+C", "Command+V", "Command+X", "Command+Z", "Command+A", "Command+S", "Command+Tab", "Command+Space");
    }

    /**
     * A custom key other than a latching modifier on a Windows server: a saved shortcut, sent with
     * the modifiers held in multKeyEvent.
     */
    public static void dealWinDiyKey(String name, BaseEventView.KeyDownEvent multKeyEvent) {
        sendShortcut(name, multKeyEvent, false);
    }

    /**
     * A custom key other than a latching modifier on a Mac server; Command in a shortcut holds the
     * command lock while it is down.
     */
    public static void dealMacDiyKey(String name, BaseEventView.KeyDownEvent multKeyEvent) {
        sendShortcut(name, multKeyEvent, true);
    }

    // ======== virtual keyboard ========

    /**
     * Letter block, 10 keys a row. Space takes one and a half cells and Enter two and a half, so
     * the "nulltag" cells after Enter stay empty.
     */
    public static void getVirtualKeyboardLeftProtraitList(List<String> list) {
        list.clear();
        list.addAll(Arrays.asList(
                "q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
                "a", "s", "d", "f", "g", "h", "j", "k", "l", ";",
                "z", "x", "c", "v", "b", "n", "m", ",", ".", "/",
                "'", "-", "=", "[", "]", "\\", "Space", "Enter", "nulltag", "nulltag"));
    }

    /**
     * Windows landscape right block, 10 keys a row: digits, function keys, editing keys, arrows.
     */
    public static void getVirtualKeyboardRightHoList(List<String> list) {
        list.clear();
        list.addAll(Arrays.asList(
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
                "Esc", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9",
                "F10", "F11", "F12", "Ins", "Home", "PageUp", "Del", "End", "PageDown", "Back",
                "Tab", "Capslock", "PrtSc", "`", "null", "null", "left", "top", "down", "right"));
    }

    /**
     * Mac landscape right block, as the Windows one with the Mac Delete key and without Ins and
     * PrtSc.
     */
    public static void getVirtualKeyboardMacRightList(List<String> list) {
        list.clear();
        list.addAll(Arrays.asList(
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
                "Esc", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9",
                "F10", "F11", "F12", "Home", "End", "PageUp", "PageDown", "null", "null", "Delete",
                "Tab", "Capslock", "`", "null", "null", "null", "left", "top", "down", "right"));
    }

    /**
     * Windows portrait right block, 6 keys a row.
     */
    public static void getVirtualKeyboardRightProtraitList(List<String> list) {
        list.clear();
        list.addAll(Arrays.asList(
                "1", "2", "3", "4", "5", "6",
                "7", "8", "9", "0", "Esc", "Back",
                "F1", "F2", "F3", "F4", "F5", "F6",
                "F7", "F8", "F9", "F10", "F11", "F12",
                "Tab", "Capslock", "Ins", "Home", "PageUp", "Del",
                "`", "PrtSc", "End", "PageDown", "top", "null",
                "null", "null", "null", "left", "down", "right"));
    }

    /**
     * Mac portrait right block, 6 keys a row.
     */
    public static void getVirtualKeyboardMacRightProtraitList(List<String> list) {
        list.clear();
        list.addAll(Arrays.asList(
                "1", "2", "3", "4", "5", "6",
                "7", "8", "9", "0", "Esc", "Delete",
                "F1", "F2", "F3", "F4", "F5", "F6",
                "F7", "F8", "F9", "F10", "F11", "F12",
                "Tab", "Capslock", "Home", "End", "PageUp", "PageDown",
                "`", "null", "null", "null", "top", "null",
                "null", "null", "null", "left", "down", "right"));
    }

    /**
     * A left-block key on a Windows server. Held modifiers are sent around it by the caller.
     */
    public static void dealWinLeftVKKey(String key) {
        sendKey(key, (byte) 0);
    }

    /**
     * A right-block key on a Windows server.
     */
    public static void dealWinRightVKKey(String key) {
        sendKey(key, (byte) 0);
    }

    /**
     * A left-block key on a Mac server, carrying the modifiers held in multKeyEvent.
     */
    public static void dealMacLeftVKKey(String key, BaseEventView.KeyDownEvent multKeyEvent) {
        sendKey(key, KeyUtil.getModifierState(multKeyEvent));
    }

    /**
     * A right-block key on a Mac server, carrying the modifiers held in multKeyEvent.
     */
    public static void dealMacRightVKKey(String key, BaseEventView.KeyDownEvent multKeyEvent) {
        sendKey(key, KeyUtil.getModifierState(multKeyEvent));
    }

    // ======== customize screens ========

    /**
     * Keys offered by WindowsCustomizeActivity's grid (5 a row). Left, down, right and page down
     * have their own buttons on that screen.
     */
    public static void getWindowsCustomizeKeyOneList(List<String> list) {
        list.clear();
        list.addAll(Arrays.asList(
                "Esc", "F1", "F2", "F3", "F4",
                "F5", "F6", "F7", "F8", "F9",
                "F10", "F11", "F12", "Ctrl", "Shift",
                "Alt", "Win", "Tab", "Capslock", "Enter",
                "Back", "Del", "Ins", "Home", "End",
                "Space", "PageUp", "top"));
    }

    /**
     * Keys offered by MacosCustomizeActivity's grid (5 a row).
     */
    public static void getMacCustomizeKeyOneList(List<String> list) {
        list.clear();
        list.addAll(Arrays.asList(
                "Esc", "F1", "F2", "F3", "F4",
                "F5", "F6", "F7", "F8", "F9",
                "F10", "F11", "F12", "Control", "Shift",
                "Option", "Command", "Tab", "Capslock", "Enter",
                "Delete", "Home", "End", "Space", "PageUp",
                "top"));
    }

    // ======== sending ========

    private static String joinShortcuts(String... names) {
        StringBuilder res = new StringBuilder();
        for (String name : names) {
            if (res.length() > 0) {
                res.append(ENTRY_SEPARATOR);
            }
            res.append(name).append(NAME_SEPARATOR).append(name.replace("+", KEY_SEPARATOR));
        }
        return res.toString();
    }

    private static void addShortcutNames(List<String> list) {
        if (StaticData.shortCutKeyStr.isEmpty() || "null".equals(StaticData.shortCutKeyStr)) {
            return;
        }
        for (String entry : StaticData.shortCutKeyStr.split(ENTRY_SEPARATOR)) {
            if (!entry.isEmpty()) {
                list.add(entry.contains(NAME_SEPARATOR) ? entry.substring(0, entry.indexOf(NAME_SEPARATOR)) : entry);
            }
        }
    }

    /**
     * The keys of the saved shortcut with this name; a name that is itself a key stands for that
     * key alone.
     */
    private static String[] findShortcutKeys(String name) {
        if (!"null".equals(StaticData.shortCutKeyStr)) {
            for (String entry : StaticData.shortCutKeyStr.split(ENTRY_SEPARATOR)) {
                if (entry.startsWith(name + NAME_SEPARATOR)) {
                    return entry.substring(name.length() + NAME_SEPARATOR.length()).split(KEY_SEPARATOR.replace("*", "\\*"));
                }
            }
        }
        return new String[]{name};
    }

    /**
     * Presses the shortcut's keys in order and releases them in reverse. Each modifier in the
     * shortcut joins the modifier byte of the keys after it; on a Mac, Command holds the command
     * lock until it is released, and the lock then returns to what it was.
     */
    private static void sendShortcut(String name, BaseEventView.KeyDownEvent held, boolean isMac) {
        String[] keys = findShortcutKeys(name);
        BaseEventView.KeyDownEvent state = new BaseEventView.KeyDownEvent();
        state.isCtrlPressed = held.isCtrlPressed;
        state.isShiftPressed = held.isShiftPressed;
        state.isAltPressed = held.isAltPressed;
        boolean commandLock = ConnectJniUtil.macCommandLock;
        short[] codes = new short[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Integer keyCode = keyCode(keys[i]);
            codes[i] = keyCode == null ? 0 : KeyboardTranslator.translate(keyCode);
            if (codes[i] == 0) {
                continue;
            }
            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
                state.isCtrlPressed = true;
            } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
                state.isShiftPressed = true;
            } else if (keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
                state.isAltPressed = true;
            } else if (keyCode == KeyEvent.KEYCODE_WINDOW && isMac) {
                setCommandLockInTurn(true);
            }
            ConnectJniUtil.sendKeyboard(codes[i], KeyboardPacket.KEY_DOWN, KeyUtil.getModifierState(state));
        }
        for (int i = keys.length - 1; i >= 0; i--) {
            if (codes[i] == 0) {
                continue;
            }
            int keyCode = keyCode(keys[i]);
            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
                state.isCtrlPressed = held.isCtrlPressed;
            } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
                state.isShiftPressed = held.isShiftPressed;
            } else if (keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
                state.isAltPressed = held.isAltPressed;
            }
            ConnectJniUtil.sendKeyboard(codes[i], KeyboardPacket.KEY_UP, KeyUtil.getModifierState(state));
            if (keyCode == KeyEvent.KEYCODE_WINDOW && isMac) {
                setCommandLockInTurn(commandLock);
            }
        }
    }

    /**
     * Sets the command lock on the worker that sends the keys, after the sends queued before it and
     * before those queued after it, since each send reads the lock when it runs.
     */
    private static void setCommandLockInTurn(boolean lock) {
        ThreadPoolUtil.getInstance().newThread(() -> ConnectJniUtil.macCommandLock = lock);
    }

    /**
     * One press and release of a named key. Unknown names (the "null" placeholders) send nothing.
     */
    private static void sendKey(String key, byte modifiers) {
        Integer keyCode = keyCode(key);
        if (keyCode == null) {
            return;
        }
        short code = KeyboardTranslator.translate(keyCode);
        ConnectJniUtil.sendKeyboard(code, KeyboardPacket.KEY_DOWN, modifiers);
        ConnectJniUtil.sendKeyboard(code, KeyboardPacket.KEY_UP, modifiers);
    }

    private static Integer keyCode(String key) {
        return KEY_CODES.get(key.trim());
    }
}
