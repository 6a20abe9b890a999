/*
 * Turns raw touch MotionEvents into mouse-style calls on a TouchListener: a short still tap
 * becomes a left click, a still two-finger touch a right click, a 400 ms hold a left or middle
 * press, one-finger drags pointer moves, and two-finger drags scroll or zoom. handleTouchEvent
 * keeps gesture state in fields between events, so events of one gesture must arrive in order. The
 * long-press Handler reads and writes the same fields. cancel releases a button that may still be
 * held.
 */
package com.zalbero.sdk.cn.view.event;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.rayvision.core.log.L;

import java.util.Calendar;

public class TouchHelper {
    /**
     * Where the first finger went down; a down inside the double-tap window keeps the earlier
     * point. Taps, clicks and the 5 px move threshold are measured from here.
     */
    private int mDownX = 0;
    private int mDownY = 0;
    /**
     * Second finger's down point, read from pointer index 1; the midpoint of the two down points
     * becomes the zoom centre.
     */
    private int mDownX2 = 0;
    private int mDownY2 = 0;


    /**
     * Wall-clock time of the last down or lift, set to zero after a right click so the next lift
     * cannot count as a tap.
     */
    private long downTime;

    /**
     * Set when a second finger lands and cleared by any two-finger move that passes the
     * thresholds, so only a still two-finger touch yields a right click.
     */
    private boolean isDoubleDown;
    /**
     * Finger positions at the last processed two-finger step; each step compares against these and
     * then overwrites them, so scroll and zoom thresholds apply per step, not to the whole drag.
     */
    private int lastDownX = 0;
    private int lastDownY = 0;
    private int lastDownX2 = 0;
    private int lastDownY2 = 0;

    private final String TAG = "[触摸操作]";

    private TouchListener mListener;

    /**
     * Wall-clock time of the last two-finger move that got past the 5 ms throttle.
     */
    private long scrollTime = 0;

    /**
     * Also true while movingIsDownMouse holds the button from the down, and passed to onTouchMove
     * as the button state.
     */
    private boolean isDownLong = false;//是否是长按

    /**
     * Once scaling starts, scrolling and one-finger moves stop until the next down or lift; once
     * scrolling locks in, zooming cannot start.
     */
    private boolean isDealDoubleScaling = false;//是否是双指缩放
    private boolean isDealDoubleScrolling = false;//是否是双指滚动

    /**
     * Zoom centre for the current touch; 0,0 means not yet fixed, so the first zoom step sets it.
     * It is cleared when a second finger lands or lifts.
     */
    private int mScaleCenterX = 0;
    private int mScaleCenterY = 0;

    /**
     * Set by a down inside the double-tap window; lets the next lift click even if the finger
     * moved.
     */
    private boolean isDoubleTap = false;


    /**
     * Receives the translated events; each down flag is true for press and false for release, and
     * onTouchScroll gets true to scroll up.
     */
    public interface TouchListener {
        void onTouchRightClick(boolean down);

        void onTouchLeftClick(int x, int y, boolean down);

        void onTouchMiddleClick(int x, int y, boolean down);

        void onTouchMove(MotionEvent event, boolean isDown, int x, int y);

        void onTouchScroll(boolean up);

        void onDoubleScale(int x, int y, float value);
    }

    public void setTouchListener(TouchListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns false, leaving the event unhandled, when three or more fingers are down or no
     * listener is set; every other event is consumed. Clicks sleep the calling thread for 50 ms
     * between press and release.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        if (count >= 3) {
            return false;
        }
        if (mListener == null) {
            return false;
        }
        float moveX;
        float moveY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                L.i2(TAG, "============== ACTION_POINTER_DOWN");
                // Takes pointer index 1 as the new finger and starts its last-position record at
                // its down point.
                mDownX2 = (int) event.getX(1);
                mDownY2 = (int) event.getY(1);
                lastDownX2 = mDownX2;
                lastDownY2 = mDownY2;
                // A second finger rules out a one-finger long press.
                longPressHandler.removeCallbacksAndMessages(null);

                isDoubleDown = true;
                mScaleCenterX = 0;
                mScaleCenterY = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                L.i2(TAG, "============== ACTION_POINTER_UP");
                if (isDoubleDown) {
                    // Still true only if no two-finger move passed its thresholds, so the fingers
                    // stayed put: send a right click.
                    mListener.onTouchRightClick(true);

                    SystemClock.sleep(50);
                    mListener.onTouchRightClick(false);
                    // The gesture was a right click, so the last finger's lift is no tap.
                    downTime = 0;
                }
                isDoubleDown = false;
                mScaleCenterX = 0;
                mScaleCenterY = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with no mode, no scroll counts and no held button.
                isDownLong = false;
                scrollCount = 0;
                inScrollCount = 0;
                isDealDoubleScrolling = false;
                isDealDoubleScaling = false;

                longPressHandler.removeCallbacksAndMessages(null);

                long curTime = System.currentTimeMillis();

                // A new down within 100 ms of the last down or up keeps the earlier down point,
                // and isDoubleTap forces a click on up. downTime is also reset at the up, so the
                // window is measured from the last finger lift.
                if ((curTime - downTime) < 100 && RayConfig.isTouchType) {
                    isDoubleTap = true;

                    lastDownX = mDownX;
                    lastDownY = mDownY;
                } else {
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                    lastDownX = mDownX;
                    lastDownY = mDownY;
                }


                downTime = curTime;

                // In this mode the left button goes down with the finger, so a drag is sent as a
                // held-button move.
                if (RayConfig.movingIsDownMouse) {
                    isDownLong = true;
                    mListener.onTouchLeftClick(mDownX, mDownY, true);
                }

                // Fires after 400 ms at the raw down point unless a move past 5 px, a second
                // finger, a lift or cancel removes it first.
                Message message = Message.obtain(longPressHandler);
                message.what = 0;
                message.arg1 = (int) event.getX();
                message.arg2 = (int) event.getY();
                longPressHandler.sendMessageDelayed(message, 400);//判断为长按
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX2;
                float moveY2;
                // Offset of pointer index 0 from its down point; within 5 px on both axes the move
                // is swallowed, so jitter neither cancels the long press nor moves the pointer.
                float moveDistanceX = event.getX() - mDownX;
                float moveDistanceY = event.getY() - mDownY;

                if (Math.abs(moveDistanceX) > 5 || Math.abs(moveDistanceY) > 5) {
                    longPressHandler.removeCallbacksAndMessages(null);
                }else{
                   return true;
                }

                // Two-finger handling needs the first finger to have moved more than 5 px
                // horizontally; with two fingers and only vertical travel the event falls through
                // and nothing is sent.
                if (count > 1 && Math.abs(moveDistanceX) > 5) {//双指触摸
                    isDoubleDown = false;

                    long curTime2 = Calendar.getInstance().getTimeInMillis();
                    if ((curTime2 - scrollTime) <= 5) { // 5毫秒之内连续触摸滚轮的话当做无效
                        return true;
                    }

                    scrollTime = curTime2;
                    moveX = event.getX();
                    moveY = event.getY();
                    moveX2 = event.getX(1);
                    moveY2 = event.getY(1);

                    // Second finger's travel from its own down point; under 10 px on both axes the
                    // event is dropped without updating the last positions, so travel builds up
                    // until it passes.
                    float moveDistanceX2 = moveX2 - mDownX2;
                    float moveDistanceY2 = moveY2 - mDownY2;


                    if ((Math.abs(moveDistanceX2) < 10 && Math.abs(moveDistanceY2) < 10)) {//当误差很小时，双指差值小，误差就很大
                        return true;
                    }

                    int x1 = lastDownX;
                    int x2 = lastDownX2;
                    int y1 = lastDownY;
                    int y2 = lastDownY2;


                    // distance1 is the finger spacing at the last processed step, distance2 the
                    // spacing now; their difference drives zoom and pinch-scroll.
                    double distance1 = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    float spanX = moveX - moveX2;
                    float spanY = moveY - moveY2;
                    double distance2 = Math.sqrt(spanX * spanX + spanY * spanY);

                    if (StreamConfig.doubleScaleView) {
                        L.i2(TAG, "============== moveX= " + moveX + " moveY=" + moveY + " moveX2= " + moveX2 + " moveY2=" + moveY2);
                        L.i2(TAG, "============== lastDownX= " + lastDownX + " lastDownX2=" + lastDownX2 + " lastDownY= " + lastDownY + " lastDownY2=" + lastDownY2);
                        L.i2(TAG, "============== distance1= " + distance1 + " distance2=" + distance2);
                        // A spacing change over 50 px in one step enters zoom mode; after that any
                        // step changing it by more than 5 px emits a zoom.
                        double distance = Math.abs((distance2 - distance1));
                        if (!isDealDoubleScaling && distance > 50 && !isDealDoubleScrolling) {
                            isDealDoubleScaling = true;
                        }

                        if (!isDealDoubleScrolling && distance > 5 && isDealDoubleScaling) {
                            scrollCount = 0;
                            // Midpoint of the two down points, not of the current finger
                            // positions.
                            int centerX = (mDownX + mDownX2) / 2;
                            int centerY = (mDownY + mDownY2) / 2;

                            if (mScaleCenterX == 0 && mScaleCenterY == 0) {
                                mScaleCenterX = centerX;
                                mScaleCenterY = centerY;
                            }
                            // Equals distance2 * doubleScaleViewScaleValue / distance1, clamped to
                            // 1..5; spacings 200 then 300 with a factor of 2 give 300 / 100 = 3. A
                            // previous spacing of zero with a nonzero current one gives infinity,
                            // clamped to 5.
                            float value = (float) (distance2 / (distance1 / StreamConfig.doubleScaleViewScaleValue));
                            if (value < 1f) {
                                value = 1f;
                            }

                            if (value > 5f) {
                                value = 5f;
                            }

                            L.i2(TAG, "============== onDoubleScale ");
                            mListener.onDoubleScale(mScaleCenterX, mScaleCenterY, value);
                        }

                        // Both fingers must move the same vertical way by more than 10 px since
                        // the last step. Once more than 5 scrolls have been sent, the gesture
                        // locks into scrolling and the threshold drops to 5 px. From the sixth
                        // step with no scroll yet, it switches to zoom mode instead.
                        if (!isDealDoubleScaling && StreamConfig.doubleSlidingToScroll) {//双指同时速度
                            inScrollCount++;
                            int value = 10;
                            if (scrollCount > 5) {
                                isDealDoubleScrolling = true;
                                value = 5;
                            }
                            L.i2(TAG, "============== isDealDoubleScrolling scrollCount=" + scrollCount);
                            if ((moveY - lastDownY) > value && moveY2 - lastDownY2 > value) {
                                scrollCount++;
                                mListener.onTouchScroll(false); // 大于零就是向下滚动
                            } else if ((moveY - lastDownY) < -value && moveY2 - lastDownY2 < -value) {
                                scrollCount++;
                                mListener.onTouchScroll(true);//小于零就是向上滚动
                            } else if (inScrollCount > 5 && scrollCount == 0) {
                                isDealDoubleScaling = true;
                            }
                        }

                    } else {

                        // Without zoom view, a scroll needs both fingers to move more than 30 px
                        // the same way per step, with no lock-in.
                        if (StreamConfig.doubleSlidingToScroll && !isDealDoubleScaling) {
                            if ((moveY - lastDownY) > 30 && moveY2 - lastDownY2 > 30) {

                                mListener.onTouchScroll(false); // 大于零就是向下滚动

                            } else if ((moveY - lastDownY) < -30 && moveY2 - lastDownY2 < -30) {
                                mListener.onTouchScroll(true);//小于零就是向上滚动
                            }
                        } else if (!isDealDoubleScrolling && !isDealDoubleScaling) {
                            // Pinch becomes scroll: spacing that shrank since the last step
                            // scrolls up, equal or grown spacing scrolls down.
                            mListener.onTouchScroll((distance1 - distance2) > 0);
                        }

                    }

                    // Baseline for the next step; the early returns above skip this, so dropped
                    // events keep the older baseline.
                    lastDownX = (int) moveX;
                    lastDownY = (int) moveY;

                    lastDownX2 = (int) moveX2;
                    lastDownY2 = (int) moveY2;
                    return true;

                } else if (!isDealDoubleScaling && count == 1) {
                    // A touch that entered zoom mode stops moving the pointer until all fingers
                    // lift.
                    mListener.onTouchMove(event, isDownLong, (int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // ACTION_CANCEL takes the same path as a lift, so it can also send a click.
                isDealDoubleScaling = false;
                isDealDoubleScrolling = false;

                L.i2(TAG, "============== ACTION_UP");
                moveX = event.getX();
                moveY = event.getY();

                float upMoveX = mDownX - moveX;
                float upMoveY = mDownY - moveY;

                longPressHandler.removeCallbacksAndMessages(null);


                // A lift within 400 ms of the down clicks at the down point if the finger stayed
                // within 5 px or the down was a double tap; down at 100,100 and up at 103,98 after
                // 150 ms clicks at 100,100.
                if ((System.currentTimeMillis() - downTime) < 400 && (Math.abs(upMoveX) <= 5 && Math.abs(upMoveY) <= 5 || isDoubleTap)) {
                    L.i2(TAG, "============== 发送down事件 ");
                    mListener.onTouchLeftClick(mDownX, mDownY, true);
                    SystemClock.sleep(50);
                    mListener.onTouchLeftClick(mDownX, mDownY, false);

                    // The click already ended with a release, so none is sent below.
                    isDownLong = false;
                }

                // A press from the long press or from movingIsDownMouse is still held; release it
                // as middle if mouseLongDownIsMiddle is set, else as left.
                if (isDownLong) {

                    if (RayConfig.movingIsDownMouse && (System.currentTimeMillis() - downTime) < 400 && Math.abs(upMoveX) <= 5 && Math.abs(upMoveY) <= 5) {
                        if (RayConfig.mouseLongDownIsMiddle) {
                            mListener.onTouchMiddleClick(mDownX, mDownY, false);
                        } else {
                            mListener.onTouchLeftClick(mDownX, mDownY, false);
                        }
                    } else {

                        // Released where the finger lifted, since it may have dragged away from
                        // the down point.
                        if (RayConfig.mouseLongDownIsMiddle) {
                            mListener.onTouchMiddleClick((int) moveX, (int) moveY, false);
                        } else {
                            mListener.onTouchLeftClick((int) moveX, (int) moveY, false);
                        }
                    }
                }

                isDownLong = false;
                // The lift time opens the double-tap window for the next down.
                downTime = System.currentTimeMillis();
                isDoubleTap = false;
                break;
        }
        return true;
    }

    /**
     * Clears any pending long press and, when a button may be held, sends a left release at the
     * down point plus a middle release if middle presses are configured.
     */
    public void cancel() {
        longPressHandler.removeCallbacksAndMessages(null);

        if (RayConfig.movingIsDownMouse || isDownLong) {
            isDownLong = false;
            mListener.onTouchLeftClick(mDownX, mDownY, false);

            if (RayConfig.mouseLongDownIsMiddle) {
                mListener.onTouchMiddleClick(mDownX, mDownY, false);
            }
        }
    }

    /**
     * Made with the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that created this helper.
     */
    private final Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Marks the button held so the lift sends a release; the press goes to the down point
            // carried in arg1 and arg2.
            isDownLong = true;
            if (RayConfig.mouseLongDownIsMiddle) {
                mListener.onTouchMiddleClick(msg.arg1, msg.arg2, true);
            } else {
                mListener.onTouchLeftClick(msg.arg1, msg.arg2, true);
            }

            // For an Android server or movingIsDownMouse, a copy is re-queued every 400 ms,
            // repeating the press until a move, second finger, lift or cancel removes it.
            if (RayConfig.serverType == ServerType.ANDROID || RayConfig.movingIsDownMouse) {
                Message message = Message.obtain(msg);
                longPressHandler.sendMessageDelayed(message, 400);
            }
        }
    };

    /**
     * More than 5 scroll steps lock the gesture into scrolling; a zoom step resets it.
     */
    private int scrollCount = 0;//连续滚动计数
    /**
     * Counts two-finger steps checked for scrolling; more than 5 with no scroll switch the gesture
     * to zoom.
     */
    private int inScrollCount = 0;

}
