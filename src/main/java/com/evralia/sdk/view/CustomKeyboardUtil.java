/*
 * Lazily builds an on-screen KeyboardUI inside the given RelativeLayout and toggles it.
 * setCustomKeyboard creates the view once, hidden and bottom-aligned, then hides it if it is
 * visible or shows it if isShow is true. The keyboard's hide and changeKeyBoard callbacks both go
 * to setAnimHide, while showKeyboard reveals inputTextView and toggles the system soft input.
 * setAnimShow needs setCustomKeyboard to have run first, since virtualKeyboardUI stays null until
 * then.
 */
package com.evralia.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import java.util.Objects;

public class CustomKeyboardUtil {

    private RelativeLayout rootView;
    private InputTextView inputTextView;
    private int mScreenWidth;
    private KeyboardUI virtualKeyboardUI;

    public CustomKeyboardUtil(RelativeLayout rootView, InputTextView inputTextView, int mScreenWidth) {
        this.rootView = rootView;
        this.inputTextView = inputTextView;
        this.mScreenWidth = mScreenWidth;
    }

    public void setCustomKeyboard(boolean isShow) {
        // The view is built once; later calls reuse it, so it is added to rootView only a single
        // time.
        if (virtualKeyboardUI == null) {
            virtualKeyboardUI = new KeyboardUI(rootView.getContext(), null, mScreenWidth, new KeyboardUI.keyBoardListener() {
                @Override
                public void hide() {
                    setAnimHide();
                }

                @Override
                public void changeKeyBoard() {
                    setAnimHide();
                }

                @Override
                public void showKeyboard() {
                    inputTextView.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the system keyboard's current state rather than
                    // forcing it open, and requireNonNull throws if the service lookup returns
                    // null.
                    Objects.requireNonNull(imm).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootView.addView(virtualKeyboardUI, layoutParams);
            // Added hidden, so on the first call the visibility check below takes the show branch
            // when isShow is true.
            virtualKeyboardUI.setVisibility(View.GONE);
            virtualKeyboardUI.bringToFront();
        }
        // A visible keyboard is hidden even when isShow is true, so repeated calls with true
        // toggle it on and off.
        if (virtualKeyboardUI.getVisibility() == View.VISIBLE) {
            setAnimHide();
        } else if (isShow) {
            setAnimShow();
            virtualKeyboardUI.setFocusable(true);
            virtualKeyboardUI.setFocusableInTouchMode(true);
        }
    }

    /**
     * 虚拟键盘显示
     */
    public void setAnimShow() {
        virtualKeyboardUI.setVirtualKeyboardShow();
        virtualKeyboardUI.setVisibility(View.VISIBLE);
        virtualKeyboardUI.setFocusable(true);
        virtualKeyboardUI.setFocusableInTouchMode(true);
        virtualKeyboardUI.bringToFront();
    }

    /**
     * 虚拟键盘隐藏
     */
    public void setAnimHide() {
        // The null and GONE checks let this run before the view exists, or twice, without calling
        // setVirtualKeyboardHide again.
        if (virtualKeyboardUI != null && virtualKeyboardUI.getVisibility() != View.GONE) {
            virtualKeyboardUI.setVirtualKeyboardHide();
            virtualKeyboardUI.setVisibility(View.GONE);
        }
    }
}
