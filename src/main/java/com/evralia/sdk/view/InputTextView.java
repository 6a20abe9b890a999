/*
 * Every constructor ends in init, which attaches two handlers. A text watcher forwards each
 * non-empty edit as raw bytes and then empties the field. A key listener takes only Delete and
 * Enter and mirrors their down and up events as keyboard packets with no modifier bits.
 */
package com.evralia.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.KeyboardPacket;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

/**
 * Edit field that takes the system keyboard's input for the remote desktop: typed text is sent
 * as text and then cleared, Delete and Enter are sent as key presses.
 */
public class InputTextView extends EditText {

    public InputTextView(Context context) {
        super(context);
        init();
    }

    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field fires this again with empty text, which sends nothing.
                if (s.length() > 0) {
                    // The length passed is the byte count, not the character count. For example,
                    // "ab" gives 2, and a single two-byte UTF-8 character also gives 2.
                    byte[] msg = s.toString().getBytes();
                    ConnectJniUtil.sendTextData(msg.length, msg);
                    // Emptying the field means the next callback holds only newly typed text, so
                    // nothing is sent twice.
                    s.clear();
                }
            }
        });
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Other keys return false, so EditText handles them normally and their text
                // arrives through the watcher above.
                if (keyCode != KeyEvent.KEYCODE_DEL && keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                // Actions other than down and up send nothing, but they are still consumed by the
                // return below.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(keyCode), KeyboardPacket.KEY_DOWN, (byte) 0);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(keyCode), KeyboardPacket.KEY_UP, (byte) 0);
                }
                // Consuming the event keeps the field from deleting or inserting a newline
                // locally.
                return true;
            }
        });
    }
}
