package com.evralia.sdk.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of a root view and reports the soft keyboard through an
 * OnKeyboardChangedListener: shown or not, its height, and the screen size. A report is made only
 * when the keyboard height changes.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private final OnKeyboardChangedListener listener;
    private int lastKeyboardHeight = -1;

    public GlobalLayoutListener(View rootView, OnKeyboardChangedListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        View screen = rootView.getRootView();
        int screenWidth = screen.getWidth();
        int screenHeight = screen.getHeight();
        // The part of the window below the visible frame is covered by the keyboard.
        int keyboardHeight = Math.max(0, screenHeight - visible.bottom);
        if (keyboardHeight == lastKeyboardHeight) {
            return;
        }
        lastKeyboardHeight = keyboardHeight;
        // Less than 15% of the screen is a navigation bar or a cutout, not a keyboard.
        boolean isShow = keyboardHeight > screenHeight * 0.15;
        listener.onChange(isShow, isShow ? keyboardHeight : 0, screenWidth, screenHeight);
    }
}
