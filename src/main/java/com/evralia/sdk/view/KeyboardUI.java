/*
 * Builds the on-screen keyboard for the remote desktop in code, with no layout file. The
 * constructor sizes every key from the screen width and then builds the view tree once: a bar of
 * three buttons, then rows of square keys. The keys come from a list that Utils fills. The bar
 * buttons only call the listener, so the owner decides what hiding or switching means. Each key's
 * click handler checks RayConfig.serverType when it fires and sends the key through the Mac or
 * Windows path of Utils. The two slide methods only play an animation.
 */
package com.evralia.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralia.sdk.R;
import com.evralia.sdk.utils.Utils;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.view.event.BaseEventView;

import java.util.ArrayList;
import java.util.List;

/**
 * On-screen keyboard for the remote desktop. A bar on top hides it, switches to another keyboard
 * or hands over to the system keyboard, each through the keyBoardListener; below it the letter
 * block of the virtual keyboard, ten keys a row, sends each tapped key to the remote.
 */
public class KeyboardUI extends LinearLayout {

    /**
     * Callbacks for the three bar buttons, one method each, in the order the buttons appear.
     */
    public interface keyBoardListener {
        void hide();

        void changeKeyBoard();

        void showKeyboard();
    }

    /**
     * Row length and key size are tied together: a row of ten keys fills the screen width exactly.
     */
    private static final int KEYS_PER_ROW = 10;
    private static final long ANIM_DURATION = 200;

    private final keyBoardListener listener;
    private final int keyWidth;

    public KeyboardUI(Context context, AttributeSet attrs, int screenWidth, keyBoardListener listener) {
        super(context, attrs);
        this.listener = listener;
        // Integer division gives the side of each square key, e.g. 1080 px wide gives 108 px. A
        // width of 1085 also gives 108, leaving 5 px unused at the end of each row.
        this.keyWidth = screenWidth / KEYS_PER_ROW;
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.evralia_desktop_1D2129));
        initView();
    }

    private void initView() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        bar.addView(barButton("Hide", v -> listener.hide()));
        bar.addView(barButton("Switch", v -> listener.changeKeyBoard()));
        bar.addView(barButton("Keyboard", v -> listener.showKeyboard()));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        List<String> keys = new ArrayList<>();
        // The helper fills the list in place, and the list order is the order of the keys on
        // screen.
        Utils.getVirtualKeyboardLeftProtraitList(keys);
        LinearLayout row = null;
        for (int i = 0; i < keys.size(); i++) {
            // A new row starts at indexes 0, 10, 20 and so on, so 25 keys give rows of 10, 10 and
            // 5. Index 0 always starts a row, so row is never null when a key is added. An empty
            // list adds no rows.
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(keyView(keys.get(i)), new LayoutParams(keyWidth, keyWidth));
        }
    }

    private TextView barButton(String text, OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // The padding is a quarter of a key's side, e.g. 27 px for 108 px keys.
        button.setPadding(keyWidth / 4, keyWidth / 4, keyWidth / 4, keyWidth / 4);
        button.setOnClickListener(onClick);
        return button;
    }

    private TextView keyView(final String key) {
        TextView keyView = new TextView(getContext());
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextColor(Color.WHITE);
        // "nulltag" cells are spacers and stay blank.
        if (!"nulltag".equals(key)) {
            keyView.setText(key);
            keyView.setOnClickListener(v -> {
                // The server type is read on each tap, not when the view is built, and a fresh
                // KeyDownEvent is passed each time.
                if (RayConfig.serverType == ServerType.MAC) {
                    Utils.dealMacLeftVKKey(key, new BaseEventView.KeyDownEvent());
                } else {
                    Utils.dealWinLeftVKKey(key);
                }
            });
        }
        return keyView;
    }

    /**
     * Slides the keyboard in from the bottom.
     */
    public void setVirtualKeyboardShow() {
        // The view is drawn starting one full own height below its place (y 1) and ending at its
        // place (y 0). Visibility and layout are left to the caller.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(ANIM_DURATION);
        startAnimation(animation);
    }

    /**
     * Slides the keyboard out to the bottom.
     */
    public void setVirtualKeyboardHide() {
        // Moves the drawing from its place to one own height below. Without fillAfter, the view is
        // drawn at its place again once the 200 ms end, unless the caller changes its visibility.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        animation.setDuration(ANIM_DURATION);
        startAnimation(animation);
    }
}
