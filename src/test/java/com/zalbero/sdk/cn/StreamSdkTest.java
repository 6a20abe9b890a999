package com.zalbero.sdk.cn;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.zalbero.sdk.cn.util.KeyboardMacTranslator;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
