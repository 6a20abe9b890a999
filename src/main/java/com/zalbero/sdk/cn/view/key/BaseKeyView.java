/*
 * Base on-screen key for a streamed remote session: it turns press and release calls into keyboard
 * packets, mouse scrolls, gamepad input or listener callbacks, and in edit or drag mode it lets
 * the user drag the view inside its parent and tap it. Subclasses call down(isLongPress, bean) and
 * up(). down sends the press and, when repeat is on, posts a delayed message to longPressHandler,
 * which starts a Timer that sends down(false, bean) again every 220 ms until up, stopLongDown or
 * detach stops it. Alt, Ctrl and Shift state is shared through the KeyDownEvent given to
 * setMultKeyEvent. setKeyBean and setParentSize must run before the view is positioned, because
 * setX and setY write into the bean.
 */
package com.zalbero.sdk.cn.view.key;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.KeyboardPacket;
import com.zalbero.sdk.cn.bean.BaseKeyBean;
import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.hard.handle.GameHandler;
import com.zalbero.sdk.cn.util.KeyUtil;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.util.VibratorUtil;
import com.zalbero.sdk.cn.view.event.BaseEventView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The touch handling here acts only in edit or drag mode, so play-mode input must reach down() and
 * up() from elsewhere, such as a subclass.
 */
public abstract class BaseKeyView extends View {
    private final String TAG = "[BaseKeyView]";
    protected Paint paint;
    protected Paint mousePaint;
    protected Paint textPaint;
    protected int defaultColor = Color.RED;
    protected int pressColor = Color.BLUE;
    protected int alpha = 125;
    /**
     * Touch-down point in view-local coordinates; move deltas and the tap test measure from it.
     */
    protected float mDownX = -1;
    protected float mDownY = -1;
    protected Context mContext;
    /**
     * When true, down() schedules auto-repeat and up() cancels it.
     */
    protected boolean isLongPress = true;//是否开启长按支持
    protected boolean isClickKey = true;
    protected boolean isEnableKey = true;
    /**
     * Bounds for the drag clamp and divisors for the percentages stored by setX and setY, so they
     * must be set before the view is moved.
     */
    protected int parentWidth, parentHeight;

    protected int textColor;
    /**
     * Holds the key's codes, type and position; setX and setY write into it, so moving the view
     * updates the stored layout.
     */
    protected volatile ScreenKeyBean keyBean;
    protected OnKeyClickListener onClick;
    public volatile boolean isShowDelete = false;
    public boolean isDrag = false;
    public boolean isEdit = false;

    protected volatile Object customObject;//自定义添加对象
    /**
     * Modifier state shared with other keys; clickKey flips its Alt, Ctrl or Shift flag, so a held
     * modifier key affects the modifier byte of keys pressed later.
     */
    private BaseEventView.KeyDownEvent multKeyEvent;
    public int showDeleteColor;
    protected OnKeyPressListener onKeyPressListener;
    protected OnKeyLongPressListener onKeyLongPressListener;

    public void setClickKey(boolean clickKey) {
        isClickKey = clickKey;
    }

    public void setEnableKey(boolean enableKey) {
        isEnableKey = enableKey;
    }

    public interface OnKeyLongPressListener {
        void onLongPress(BaseKeyView keyView);
    }

    public interface OnKeyPressListener {
        void onPress(BaseKeyView keyView);
    }

    public interface OnKeyClickListener {
        void onClick(BaseKeyView view, ScreenKeyBean keyBean, boolean isDown);
    }

    public BaseKeyView(Context context) {
        super(context);
        init();
    }

    public BaseKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseKeyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        mContext = getContext();
        paint = new Paint();
        textPaint = new Paint();
        mousePaint = new Paint();
    }

    public ScreenKeyBean getKeyBean() {
        return keyBean;
    }

    public void setParentSize(int parentWidth, int parentHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public void setOnClick(OnKeyClickListener onClick) {
        this.onClick = onClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or outside edit and drag mode lets the touch pass on, so
        // in play mode this method consumes nothing.
        if (!isEnableKey) {
            return false;
        }
        if (!isEdit && !isDrag) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The view moves with the finger, so event coordinates stay near the down point
                // and dx is the step since the last move. Example: down at x=20, move event at
                // x=35, dx=15, and the view's x grows by 15.
                final float dx = event.getX() - mDownX;
                final float dy = event.getY() - mDownY;
                // A move of more than 10 px on either axis cancels the pending long-press
                // callback.
                if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {//移动就移除长按事件
                    removeCallbacks(onKeyLongPressRunnable);
                }
                if (isDrag && !isShowDelete) {//设置是否可以拖动并且不选中点击删除
                    float x = getX() + dx;
                    float y = getY() + dy;
                    // Only the far edge is clamped here; setX and setY also clamp to 0 and recheck
                    // against the parent's actual size.
                    if (x > parentWidth - getWidth()) {
                        x = parentWidth - getWidth();
                    }
                    if (y > parentHeight - getHeight()) {
                        y = parentHeight - getHeight();
                    }
                    setX(x);
                    setY(y);
                    forceLayout();//执行布局
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                if (!isShowDelete) {//没选中的时候才触发长按
                    // Without a move past 10 px or an up event within 500 ms,
                    // onKeyLongPressRunnable fires.
                    postDelayed(onKeyLongPressRunnable, 500);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //判断是否点击右上角
                removeCallbacks(onKeyLongPressRunnable);
                final float offsetX = event.getX() - mDownX;
                final float offsetY = event.getY() - mDownY;
                // A release within 10 px of the down point on both axes counts as a tap; a drag of
                // (12, 3) does not.
                if (Math.abs(offsetX) < 10 && Math.abs(offsetY) < 10) {
                    if (!isDrag || isShowDelete) {//没移动或者拖动关闭，显示删除按钮的时候可以点击删除
                        if (onKeyPressListener != null) {
                            onKeyPressListener.onPress(this);
                        }
                        // With the default range of 0.5, a 100x60 view takes a tap at (70, 20) as
                        // a top-right hit: 70 > 50 and 20 < 30.
                        if (event.getX() > getWidth() * getClickRightRange() && event.getY() < getHeight() * getClickRightRange()) {
                            if (onClickRightTopListener != null) {
                                onClickRightTopListener.onPress(this);
                            }
                        }
                    }
                }
                mDownX = 0;
                mDownY = 0;
                break;
        }
        return true;
    }

    public interface OnClickRightTopListener {
        void onPress(BaseKeyView keyView);
    }

    private OnClickRightTopListener onClickRightTopListener;

    public void setOnClickRightTopListener(OnClickRightTopListener onClickRightTopListener) {
        this.onClickRightTopListener = onClickRightTopListener;
    }

    /**
     * Fraction of width and height that marks the top-right zone; subclasses may override it to
     * widen or narrow the zone.
     */
    protected  float getClickRightRange(){
        return 0.5f;
    }
    private final int LONG_PRESS_START = 1;//长按开始
    private Timer timer;//持有引用，方便控制
    private LongPressTimerTask timerTask;

    @Override
    public void setX(float x) {
        // Clamps x to [0, parentWidth − viewWidth] and stores both pixels and a fraction. Example:
        // parent 1000, view 100, x=950 becomes 900, and xPercent = 900/1000 = 0.9.
        if (x <= 0) {
            x = 0;
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                final float newViewParentWidth = parent.getWidth();
                if (x >= newViewParentWidth - getWidth()) {
                    x = newViewParentWidth - getWidth();
                }
            }
        }
        keyBean.x = x;
        keyBean.xPercent = x / (float) parentWidth;
        super.setX(x);
    }

    @Override
    public void setY(float y) {
        // Same clamp and store as setX, applied to height: parent 600, view 60, y=580 becomes 540,
        // and yPercent = 0.9.
        if (y <= 0) {
            y = 0;
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                final float newViewParentHeight = parent.getHeight();
                if (y >= newViewParentHeight - getHeight()) {
                    y = newViewParentHeight - getHeight();
                }
            }
        }
        keyBean.y = y;
        keyBean.yPercent = y / (float) parentHeight;
        super.setY(y);
    }


    /**
     * Cancels the repeating task and its Timer, then nulls both so the handler can start a fresh
     * pair.
     */
    private void longPressStop() {
        if (timerTask != null) {//停止长按事件
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's own thread. It passes false so each repeat sends another press without
     * scheduling a new repeat chain, and it keeps the bean captured when the repeat was scheduled.
     */
    protected class LongPressTimerTask extends TimerTask {
        private final ScreenKeyBean keyBean;

        public LongPressTimerTask(ScreenKeyBean keyBean) {
            this.keyBean = keyBean;
        }

        @Override
        public void run() {
            down(false, keyBean);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Queued repeat-start messages are dropped and a running repeat is stopped, so no key
        // press is sent after detach.
        longPressHandler.removeCallbacksAndMessages(null);
        longPressStop();
    }


    /**
     * Posted on ACTION_DOWN in edit mode; it notifies the long-press listener unless a move or
     * release removed it first.
     */
    protected Runnable onKeyLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (onKeyLongPressListener != null) {
                onKeyLongPressListener.onLongPress(BaseKeyView.this);
            }
        }
    };

    /**
     * On LONG_PRESS_START it stops any running repeat, then starts a Timer with no delay and a 220
     * ms period. A normal key held for 500 ms therefore sends repeated presses at 500, 720, 940 ms
     * and so on.
     */
    private final Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LONG_PRESS_START:
                    longPressStop();
                    timer = new Timer();
                    timerTask = new LongPressTimerTask((ScreenKeyBean) msg.obj);
                    timer.schedule(timerTask, 0, 220);
                    break;
            }
        }
    };

    /**
     * Drops queued repeat-start messages and callbacks on longPressHandler; a repeat timer already
     * running is stopped by up(), stopLongDown or detach.
     */
    public void destroy() {
        longPressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Tests the view's own keyBean against the translated left and right codes of each modifier,
     * and sets the matching flag to the press state.
     */
    private void multKeyEvent(boolean isDown) {//组合键处理
        if (keyBean.clickKeyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT) || keyBean.clickKeyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_RIGHT)) {
            multKeyEvent.isAltPressed = isDown;
        } else if (keyBean.clickKeyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT) || keyBean.clickKeyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_RIGHT)) {
            multKeyEvent.isCtrlPressed = isDown;
        } else if (keyBean.clickKeyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT) || keyBean.clickKeyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_RIGHT)) {
            multKeyEvent.isShiftPressed = isDown;
        }
    }

    /**
     * Chooses the output channel from keyBoardType: keyboard packets, mouse scroll or listener,
     * gamepad handler, or the listener for any other type.
     */
    private void clickKey(boolean isDown, ScreenKeyBean bean) {
        if (bean.keyBoardType == BaseKeyBean.KEY_TYPE_MAIN || bean.keyBoardType == BaseKeyBean.KEY_TYPE_WHEEL || bean.keyBoardType == BaseKeyBean.KEY_TYPE_GAME_HANDLES) {
            multKeyEvent(isDown);
            // The shared state is updated first, so a modifier key's own press already carries its
            // bit.
            byte modifiers = KeyUtil.getModifierState(multKeyEvent);
            if (bean.keyBoardType == BaseKeyBean.KEY_TYPE_WHEEL) {
                // Wheel keys send their code with no modifiers, whatever is held.
                modifiers = 0;
            }
            //3 按下，4 抬起
            sendKeyEvent((short) bean.clickKeyCode, isDown ? KeyboardPacket.KEY_DOWN : KeyboardPacket.KEY_UP, modifiers);
        } else if (bean.keyBoardType == BaseKeyBean.KEY_TYPE_MOUSE) {//鼠标
            // Both scroll cases return before the listener and send a scroll on press and on
            // release alike.
            if (bean.clickKeyCode == -1) {
                sendMouseMiddleEvent(true);
                return;
            }
            if (bean.clickKeyCode == 1 && bean.showName != null && bean.showName.contains("上")) {
                sendMouseMiddleEvent(false);
                return;
            }
            onClick.onClick(this, bean, isDown);
        } else if (bean.keyBoardType == BaseKeyBean.KEY_TYPE_GAME_SINGLEKEY_HANDLES) {//手柄键
            // Reports exactly one gamepad the first time a single gamepad key is used, and again
            // if the count was changed elsewhere.
            if (GameHandler.gamepadCount != 1) {
                GameHandler.gamepadCount = 1;
                ConnectJniUtil.sendGamePadUpdate(GameHandler.gamepadCount);
            }
            if (bean.clickKeyCode == KeyEvent.KEYCODE_BUTTON_L2 || bean.clickKeyCode == KeyEvent.KEYCODE_BUTTON_R2) {
                // L2 and R2 go through the motion path with value 0 on press and 1 on release, as
                // passed here.
                GameHandler.handleGameHandlesMotionEvent(bean.clickKeyCode, isDown ? 0 : 1);//扳机键需要特殊处理
            } else {
                KeyEvent keyEvent = new KeyEvent(isDown ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, bean.clickKeyCode);
                if (isDown) {
                    GameHandler.handleButtonDown(keyEvent, true);
                } else {
                    GameHandler.handleButtonUp(keyEvent, true);
                }
            }
        } else {
            onClick.onClick(this, bean, isDown);
        }
    }

    public void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }

    public Object getCustomObject() {
        return customObject;
    }

    /**
     * Mouse keys with keyCode 2 send nothing here, because up() sends their whole click.
     */
    protected void down(boolean isLongPress, ScreenKeyBean bean) {
        if (bean.keyBoardType == BaseKeyBean.KEY_TYPE_MOUSE && bean.keyCode == 2) {
            return;
        }
        clickKey(true, bean);
        VibratorUtil.vibrate(mContext, true);
        if (isLongPress) {
            // Any pending start message and running timer are cleared first, so only one repeat
            // chain exists at a time.
            longPressHandler.removeMessages(LONG_PRESS_START);
            longPressStop();
            Message message = Message.obtain();
            message.what = LONG_PRESS_START;
            message.obj = bean;
            // Single gamepad keys start repeating after 5 ms; other keys wait 500 ms.
            if (bean.keyBoardType == BaseKeyBean.KEY_TYPE_GAME_SINGLEKEY_HANDLES) {
                longPressHandler.sendMessageDelayed(message, 5);
            } else {
                longPressHandler.sendMessageDelayed(message, 500);
            }
        }
    }

    protected void up() {
        //直接触发一次按下和抬起
        if (keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_MOUSE && keyBean.keyCode == 2) {
            clickKey(true, keyBean);
            clickKey(false, keyBean);
            return;
        }
        if (isLongPress) {
            longPressHandler.removeMessages(LONG_PRESS_START);
            longPressStop();
        }
        clickKey(false, keyBean);
        VibratorUtil.vibrate(mContext, false);
    }

    /**
     * Ends a repeat without sending a release, for callers that must stop repeating without
     * lifting the key.
     */
    protected void stopLongDown() {
        longPressHandler.removeMessages(LONG_PRESS_START);
        longPressStop();
    }

    public void sendMouseMiddleEvent(boolean down) {
        // A press scrolls by −1 and a release by +1.
        ConnectJniUtil.sendMouseScroll(down ? (byte) -1 : (byte) 1);
    }

    /**
     * Forwards the translated key code, direction and modifier byte to the native stream.
     */
    public void sendKeyEvent(short keyCode, byte keyDirection, byte modifier) {
        ConnectJniUtil.sendKeyboard(keyCode, keyDirection, modifier);
    }

    public void setMultKeyEvent(BaseEventView.KeyDownEvent multKeyEvent) {
        this.multKeyEvent = multKeyEvent;
    }

    public void setLongPress(boolean longPress) {
        isLongPress = longPress;
    }

    public void setKeyBean(ScreenKeyBean keyBean) {
        this.keyBean = keyBean;
    }

    public void setOnKeyLongPressListener(OnKeyLongPressListener onKeyLongPressListener) {
        this.onKeyLongPressListener = onKeyLongPressListener;
    }

    public void setOnKeyPressListener(OnKeyPressListener onKeyPressListener) {
        this.onKeyPressListener = onKeyPressListener;
    }
}
