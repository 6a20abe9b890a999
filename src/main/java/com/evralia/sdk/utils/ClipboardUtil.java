package com.evralia.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.rayvision.core.log.L;

/**
 * Reads the local clipboard and sends its text to the remote desktop.
 */
public class ClipboardUtil {
    private static final String TAG = "ClipboardUtil";

    private final ClipboardManager clipboard;
    private final Handler handler;

    public ClipboardUtil(Context context, Handler handler) {
        this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.handler = handler;
    }

    /**
     * Sends the current clipboard text again, as after a reconnect the remote side holds none of
     * it. Nothing is sent when the clipboard holds no text.
     */
    public void sendNewClipText() {
        try {
            if (clipboard == null) {
                return;
            }
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            CharSequence text = clip.getItemAt(0).getText();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            final byte[] data = text.toString().getBytes();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    L.i(TAG, "sendNewClipText length=" + data.length);
                    ConnectJniUtil.sendClipText(data, data.length);
                }
            });
        } catch (Exception e) {
            L.e(TAG, "sendNewClipText error " + e);
        }
    }
}
