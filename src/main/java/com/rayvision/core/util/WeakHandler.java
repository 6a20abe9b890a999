package com.rayvision.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep an Activity
 * alive. Messages that arrive after the owner is gone are dropped.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> mReference;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<>(owner);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (mReference.get() == null) {
            return;
        }
        super.dispatchMessage(msg);
    }
}
