/*
 * Callback with one method, reSetKey, which takes no arguments and returns nothing.
 */
package com.evralia.sdk.utils;

public interface ShortcutkeyResetCallBack {
    void reSetKey();
}
