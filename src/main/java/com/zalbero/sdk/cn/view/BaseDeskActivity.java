/*
 * Base activity that keeps a reference to itself and can release every modifier on the remote
 * side. resetKeyboardStatus clears the Mac command lock, then sends a key-up for left and right
 * ctrl, shift, alt and meta in the form the server type needs.
 */
package com.zalbero.sdk.cn.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.KeyboardPacket;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

/**
 * Base of the stream screens and their settings screens.
 */
public class BaseDeskActivity extends Activity {
    //修饰键：ctrl、shift、alt、win（左右）
    private static final int[] MODIFIER_KEYS = {
            KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_CTRL_RIGHT,
            KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT,
            KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_ALT_RIGHT,
            KeyEvent.KEYCODE_META_LEFT, KeyEvent.KEYCODE_META_RIGHT};

    /**当前Activity，子类onCreate中即可使用*/
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The field is set before super.onCreate, so it is already non-null during anything that
        // runs from there on.
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * 重置键盘状态：抬起远端所有修饰键，避免离开键盘后修饰键一直处于按下状态
     */
    protected void resetKeyboardStatus() {
        // The Mac command lock is cleared before the key-ups are sent.
        ConnectJniUtil.macCommandLock = false;
        for (int keyCode : MODIFIER_KEYS) {
            // An Android server takes the raw Android key code through the mobile call.
            if (RayConfig.serverType == ServerType.ANDROID) {
                ConnectJniUtil.mobileSendKeyboard(keyCode, (byte) 1, 0);
            } else {
                // Any other server gets the Windows virtual-key code, marked KEY_UP, with no
                // modifiers.
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(keyCode), KeyboardPacket.KEY_UP, (byte) 0);
            }
        }
    }
}
