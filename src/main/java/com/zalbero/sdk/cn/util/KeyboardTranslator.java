/*
 * Maps Android key codes to Windows virtual-key codes. Contiguous runs (letters, digits, F1–F12,
 * keypad digits) are converted by offset, and every other key goes through a switch. A key with no
 * mapping gives 0. BaseDeskActivity sends these codes to the remote side, and
 * KeyboardMacTranslator takes them as its input.
 */
package com.zalbero.sdk.cn.util;

import android.view.KeyEvent;

/**
 * Android key codes to Windows virtual-key codes.
 */
public class KeyboardTranslator {

    /**
     * @param keycode Android KeyEvent.KEYCODE_*
     * @return Windows virtual-key code (VK_*), 0 when the key has none
     */
    public static short translate(int keycode) {
        //字母 A-Z -> 0x41-0x5A
        if (keycode >= KeyEvent.KEYCODE_A && keycode <= KeyEvent.KEYCODE_Z) {
            // KEYCODE_A..KEYCODE_Z are consecutive, so the offset works: KEYCODE_C is KEYCODE_A +
            // 2, which gives 0x43.
            return (short) (0x41 + keycode - KeyEvent.KEYCODE_A);
        }
        //数字 0-9 -> 0x30-0x39
        if (keycode >= KeyEvent.KEYCODE_0 && keycode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_0..KEYCODE_9 are consecutive: KEYCODE_5 gives 0x35.
            return (short) (0x30 + keycode - KeyEvent.KEYCODE_0);
        }
        //F1-F12 -> 0x70-0x7B
        if (keycode >= KeyEvent.KEYCODE_F1 && keycode <= KeyEvent.KEYCODE_F12) {
            // F1..F12 are consecutive: KEYCODE_F3 gives 0x72.
            return (short) (0x70 + keycode - KeyEvent.KEYCODE_F1);
        }
        //小键盘 0-9 -> 0x60-0x69
        if (keycode >= KeyEvent.KEYCODE_NUMPAD_0 && keycode <= KeyEvent.KEYCODE_NUMPAD_9) {
            // Keypad digits map to 0x60–0x69: KEYCODE_NUMPAD_7 gives 0x67.
            return (short) (0x60 + keycode - KeyEvent.KEYCODE_NUMPAD_0);
        }
        // None of the range checks above overlaps a case below, so their order does not change any
        // result.
        switch (keycode) {
            //修饰键
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                return 0xA0;//VK_LSHIFT
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                return 0xA1;//VK_RSHIFT
            case KeyEvent.KEYCODE_CTRL_LEFT:
                return 0xA2;//VK_LCONTROL
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                return 0xA3;//VK_RCONTROL
            case KeyEvent.KEYCODE_ALT_LEFT:
                return 0xA4;//VK_LMENU
            case KeyEvent.KEYCODE_ALT_RIGHT:
                return 0xA5;//VK_RMENU
            case KeyEvent.KEYCODE_META_LEFT:
            // The Windows key code maps to the same left Win key as left meta.
            case KeyEvent.KEYCODE_WINDOW:
                return 0x5B;//VK_LWIN
            case KeyEvent.KEYCODE_META_RIGHT:
                return 0x5C;//VK_RWIN
            // The Android menu key becomes the context-menu (applications) key.
            case KeyEvent.KEYCODE_MENU:
                return 0x5D;//VK_APPS
            case KeyEvent.KEYCODE_CAPS_LOCK:
                return 0x14;//VK_CAPITAL
            case KeyEvent.KEYCODE_NUM_LOCK:
                return 0x90;//VK_NUMLOCK
            case KeyEvent.KEYCODE_SCROLL_LOCK:
                return 0x91;//VK_SCROLL

            //方向键
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 0x25;//VK_LEFT
            case KeyEvent.KEYCODE_DPAD_UP:
                return 0x26;//VK_UP
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 0x27;//VK_RIGHT
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 0x28;//VK_DOWN

            //编辑键
            case KeyEvent.KEYCODE_DEL:
                return 0x08;//VK_BACK
            case KeyEvent.KEYCODE_TAB:
                return 0x09;//VK_TAB
            case KeyEvent.KEYCODE_ENTER:
            // Both Enter keys give the same code; KeyboardMacTranslator uses the original Android
            // key code to tell the keypad Enter apart.
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return 0x0D;//VK_RETURN
            // Break is sent as the Pause key.
            case KeyEvent.KEYCODE_BREAK:
                return 0x13;//VK_PAUSE
            case KeyEvent.KEYCODE_ESCAPE:
                return 0x1B;//VK_ESCAPE
            case KeyEvent.KEYCODE_SPACE:
                return 0x20;//VK_SPACE
            case KeyEvent.KEYCODE_PAGE_UP:
                return 0x21;//VK_PRIOR
            case KeyEvent.KEYCODE_PAGE_DOWN:
                return 0x22;//VK_NEXT
            case KeyEvent.KEYCODE_MOVE_END:
                return 0x23;//VK_END
            case KeyEvent.KEYCODE_MOVE_HOME:
                return 0x24;//VK_HOME
            case KeyEvent.KEYCODE_SYSRQ:
                return 0x2C;//VK_SNAPSHOT
            case KeyEvent.KEYCODE_INSERT:
                return 0x2D;//VK_INSERT
            case KeyEvent.KEYCODE_FORWARD_DEL:
                return 0x2E;//VK_DELETE

            //小键盘
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                return 0x6A;//VK_MULTIPLY
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                return 0x6B;//VK_ADD
            // The keypad comma becomes the separator key.
            case KeyEvent.KEYCODE_NUMPAD_COMMA:
                return 0x6C;//VK_SEPARATOR
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                return 0x6D;//VK_SUBTRACT
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                return 0x6E;//VK_DECIMAL
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                return 0x6F;//VK_DIVIDE

            //标点
            case KeyEvent.KEYCODE_SEMICOLON:
                return 0xBA;//VK_OEM_1
            case KeyEvent.KEYCODE_EQUALS:
            // Equals and plus share one key code, because both come from the same physical key.
            case KeyEvent.KEYCODE_PLUS:
                return 0xBB;//VK_OEM_PLUS
            case KeyEvent.KEYCODE_COMMA:
                return 0xBC;//VK_OEM_COMMA
            case KeyEvent.KEYCODE_MINUS:
                return 0xBD;//VK_OEM_MINUS
            case KeyEvent.KEYCODE_PERIOD:
                return 0xBE;//VK_OEM_PERIOD
            case KeyEvent.KEYCODE_SLASH:
                return 0xBF;//VK_OEM_2
            case KeyEvent.KEYCODE_GRAVE:
                return 0xC0;//VK_OEM_3
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                return 0xDB;//VK_OEM_4
            case KeyEvent.KEYCODE_BACKSLASH:
                return 0xDC;//VK_OEM_5
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                return 0xDD;//VK_OEM_6
            case KeyEvent.KEYCODE_APOSTROPHE:
                return 0xDE;//VK_OEM_7
            default:
                // Keys outside the table, such as volume or media keys, give 0, which callers read
                // as no mapping.
                return 0;
        }
    }
}
