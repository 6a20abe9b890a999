/*
 * Callback carrying keyboard visibility, keyboard height and screen width and height.
 */
package com.evralia.sdk.utils;

public interface OnKeyboardChangedListener {
    void onChange(boolean show, int height, int screenWidth, int screenHeight);
}
