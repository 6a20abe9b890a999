/*
 * Holds state shared by the key boards: the drawn stream's size and offset, the root view size,
 * visibility and mode flags, and the modifier-key state. setViewSize fills the stream values,
 * which graphics-anchored keys scale against. getModifierState packs the modifier flags into one
 * byte.
 */
package com.zalbero.sdk.cn.view.event;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

public abstract class BaseEventView extends ViewGroup {

    /**
     * These stay 0 until setViewSize is called, so graphics-anchored keys added before then get
     * zero size and sit at the offset.
     */
    protected int mStreamWidth, mStreamHeight;//流的大小
    protected int mStreamOffsetX, mStreamOffsetY;//流的偏移量
    protected int mRootViewWidth, mRootViewHeight;

    public BaseEventView(Context context) {
        super(context);
    }

    public BaseEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseEventView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setViewSize(int w, int h, int offsetX, int offsetY) {//视频绘制的宽高和偏移
        Log.i("[按键画板]", "w=" + w + "  h=" + h + " offsetX=" + offsetX + " offsetY=" + offsetY);
        mStreamWidth = w;
        mStreamHeight = h;
        mStreamOffsetX = offsetX;
        mStreamOffsetY = offsetY;
    }

    public int getStreamWidth(){
        return mStreamWidth;
    }

    public int getStreamHeight(){
        return mStreamHeight;
    }

    protected boolean isUseUnifyMouse = false;//是否使用统一模式鼠标
    /**
     * Read by showHideKeys to skip calls that do not change the state, and by addOneChildView to
     * set the visibility of each new key.
     */
    public boolean isVisibleKeys = true;//是否显示按键模拟器按键
    public boolean isDealEvent = false;

    public void setUseUnifyMouse(boolean useUnifyMouse) {
        this.isUseUnifyMouse = useUnifyMouse;
    }

    protected int vedioWidth;

    protected int vedioHeight;

    public void setVedioSize(int width, int height) {
        this.vedioWidth = width;
        this.vedioHeight = height;
    }

    public static class KeyDownEvent {

        public boolean isShiftPressed;//是否按下shift键
        public boolean isCtrlPressed;//是否按下ctrl建
        public boolean isAltPressed;//是否按下alt键
    }

    /**
     * One instance per board that is shared by all of its keys, so modifier presses made through
     * different keys combine.
     */
    protected final KeyDownEvent multKeyEvent = new KeyDownEvent();// 组合键

    /**
     * Shift, Ctrl and Alt set bits 0x01, 0x02 and 0x04. For example, Shift with Alt gives 0x05,
     * and no modifiers gives 0.
     */
    public static byte getModifierState(KeyDownEvent keyDownEvent) {
        byte modifierState = 0;
        if (keyDownEvent.isShiftPressed) modifierState |= 0x01;     //0001
        if (keyDownEvent.isCtrlPressed) modifierState |= 0x02;      //0010
        if (keyDownEvent.isAltPressed) modifierState |= 0x04;       //0100
        return modifierState;
    }

    public int mBottomOffsetY = 0;//底部偏移

    public int getBottomOffsetY() {
        return mBottomOffsetY;
    }

    public void setBottomOffsetY(int offsetY) {
        this.mBottomOffsetY = offsetY;
    }


    public Rect mouseViewEdge = new Rect();
    /**
     * Copied into a key's edit and drag flags when the key is created.
     */
    public boolean isEditableMode = false;
    /**
     * When true, keys are created with setEnableKey(false).
     */
    public boolean isPreviewMode = false;
}
