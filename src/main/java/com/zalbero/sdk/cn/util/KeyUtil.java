/*
 * Builds the modifier byte sent with keyboard packets. It is read either from a hardware
 * KeyEvent's shift, ctrl and alt state or, for on-screen keys, from what BaseEventView recorded.
 */
package com.zalbero.sdk.cn.util;

import android.view.KeyEvent;

import com.module.qjdesktop.nvstream.jni.KeyboardPacket;
import com.zalbero.sdk.cn.view.event.BaseEventView;

/**
 * Modifier bytes for keyboard packets: KeyboardPacket.MODIFIER_SHIFT | _CTRL | _ALT.
 */
public class KeyUtil {

    //实体键盘事件当前按下的修饰键
    public static byte getModifierState(KeyEvent event) {
        // Starts at 0, so no modifier gives 0; each pressed modifier ORs in its own bit, so
        // shift+ctrl sets both bits.
        byte modifier = 0;
        if (event.isShiftPressed()) {
            modifier |= KeyboardPacket.MODIFIER_SHIFT;
        }
        if (event.isCtrlPressed()) {
            modifier |= KeyboardPacket.MODIFIER_CTRL;
        }
        if (event.isAltPressed()) {
            modifier |= KeyboardPacket.MODIFIER_ALT;
        }
        return modifier;
    }

    //虚拟按键记录的修饰键
    public static byte getModifierState(BaseEventView.KeyDownEvent keyDownEvent) {
        return BaseEventView.getModifierState(keyDownEvent);
    }
}
