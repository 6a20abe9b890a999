/*
 * Base for key boards that adds holders for a raw touch-event listener and a key long-press
 * listener. Subclasses read these fields, and addOneChildView hands the long-press listener to
 * each key it creates.
 */
package com.zalbero.sdk.cn.view.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalbero.sdk.cn.view.key.BaseKeyView;

public abstract class BaseEventListenerView extends BaseEventView {
    public BaseEventListenerView(Context context) {
        super(context);
    }

    public BaseEventListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEventListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseEventListenerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected OnTouchEventListener onTouchEventListener;

    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }

    /**
     * Read when each key is created. Setting it later does not change keys that are already
     * attached.
     */
    protected BaseKeyView.OnKeyLongPressListener onKeyLongPressListener;

    public void setOnKeyLongPressListener(BaseKeyView.OnKeyLongPressListener onKeyLongPressListener) {
        this.onKeyLongPressListener = onKeyLongPressListener;
    }

    /**
     * The boolean return lets the listener report whether it consumed the event.
     */
    public interface OnTouchEventListener {
        boolean onTouchEvent(MotionEvent event);
    }
}
