/*
 * Draws a round on-screen joystick and turns touches on it into gamepad stick values. Each draw
 * works out the centre, the label anchors and the ball position from the measured size.
 * onTouchEvent then measures touches against the midPoint saved by the last draw, so a draw must
 * come before touches give real offsets. Each accepted touch clamps and scales its offset, writes
 * the left or right stick pair of the shared GameHandler.gameHandlesBean (picked by
 * keyBean.gameHandlesType, set in setKeyBean), sends it through sendEvent and redraws. Lifting the
 * finger zeroes that pair, releases any held direction key through sendKey and redraws the idle
 * ring.
 */
package com.evralia.sdk.view.key;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.hard.handle.GameHandler;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.key.BaseKeyView;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes fields kept by BaseKeyView: paint, textPaint, mDownX, mDownY, alpha,
 * pressColor, defaultColor, keyBean, isEnableKey and isClickKey.
 */
public class GameHandlesWheelView extends BaseKeyView {
    /**
     * Label slots share one index order with keyCodes1 and keyCodes2: 0 up, 1 left, 2 down, 3
     * right. drawBall draws them at wPoint, aPoint, sPoint and dPoint in that order.
     */
    private final String[] keys1 = {"", "", "", ""};
    private final String[] keys2 = {"", "", "", ""};
    /**
     * Codes sent by sendKey while isShowLetter is set, translated from W, A, S and D in the same
     * slot order as the labels.
     */
    private final int[] keyCodes1 = {
            KeyboardTranslator.translate(KeyEvent.KEYCODE_W),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_A),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_S),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_D)
    };
    /**
     * Codes used while isShowLetter is clear; they fill the same four slots in the same order.
     */
    private final int[] keyCodes2 = {
            KeyboardTranslator.translate(199),
            KeyboardTranslator.translate(201),
            KeyboardTranslator.translate(200),
            KeyboardTranslator.translate(202)
    };
    private int backgroundColor;
    private int borderColor;
    private PorterDuffXfermode porterDuffXfermode;
    /**
     * Text anchors (x, baseline y) that every drawCircle call works out again. midPoint holds the
     * view centre that drawBall and onTouchEvent measure touches against.
     */
    private int[] wPoint = new int[2];
    private int[] aPoint = new int[2];
    private int[] sPoint = new int[2];
    private int[] dPoint = new int[2];
    private int[] midPoint = new int[2];
    /**
     * Slots of the direction keys held now, with -1 for none. sendKey acts only on pressSendIndex,
     * so releasing the second key means copying pressReleaseIndex into it first, as ACTION_UP
     * does.
     */
    private int pressSendIndex = -1;
    private int pressReleaseIndex = -1;

    private boolean isShowLetter = true;//是否显示字母

    private final Map<Short, Byte> map = new HashMap<Short, Byte>();

    /**
     * Bit set of hat directions rebuilt by sendEvent. It persists across calls, so bits above the
     * low four pass through unchanged.
     */
    short inputMap = 0;
    byte leftTrigger = 0;
    byte rightTrigger = 0;
    short leftStickX = 0;
    short leftStickY = 0;
    short rightStickX = 0;
    short rightStickY = 0;
    /**
     * Static, so every instance of this view shares these values; each holds the last stick value
     * written by whichever left-type or right-type view wrote most recently.
     */
    static short leftCacheStickX = 0;
    static short leftCacheStickY = 0;
    static short rightCacheStickX = 0;
    static short rightCacheStickY = 0;
    private final boolean isMonkey;

    public GameHandlesWheelView(Context context) {
        super(context);
        isMonkey = ActivityManager.isUserAMonkey();
    }

    public GameHandlesWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isMonkey = ActivityManager.isUserAMonkey();
    }

    public GameHandlesWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isMonkey = ActivityManager.isUserAMonkey();
    }

    public GameHandlesWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isMonkey = ActivityManager.isUserAMonkey();
    }

    @Override
    public void setKeyBean(ScreenKeyBean keyBean) {
        super.setKeyBean(keyBean);
        if (keyBean.showName.contains("WASD")) {
            isShowLetter = true;
        } else {
            isShowLetter = false;
        }
        if(keyBean.showName.contains("left")){
            keyBean.gameHandlesType = 0;
        }else if(keyBean.showName.contains("right")){
            keyBean.gameHandlesType = 1;
        }
    }

    @Override
    protected void init() {
        super.init();
        pressColor = Color.parseColor("#1E2024");
        defaultColor = Color.WHITE;
        borderColor = Color.parseColor("#7C7C7C");
        backgroundColor = Color.parseColor("#3E4149");
        alpha = 210;
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    public void setEnableKey(boolean enableKey) {
        super.setEnableKey(enableKey);
        if (isEnableKey) {
            borderColor = Color.parseColor("#3E4149");
        } else {
            borderColor = Color.parseColor("#7C7C7C");
        }
    }

    /**
     * The value stays until the next setEnableKey call replaces it.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
    }

    /**
     * For a 300 x 300 view: mid = 150 and est_wid = 50. The labels sit at x 150 with baseline near
     * y 50 (up), at x 50 (left), near y 250 (down) and at x 250 (right), each halfway between an
     * edge and the inner ring's span.
     */
    private void drawCircle(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int mid = w / 2;
        int est_wid = w / 2 / 3;
        int mid_h = h / 2;
        midPoint[0] = mid;
        midPoint[1] = mid_h;
        canvas.save();
        canvas.translate(mid, mid_h);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, mid, paint);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawCircle(0, 0, mid - 3, paint);
        // The inner ring shows only while no finger is down; during a touch the ball drawn by
        // drawBall takes its place.
        if (mDownX == -1 || mDownY == -1) {
            canvas.drawCircle(0, 0, (mid - 3) / 3, paint);
        }
        canvas.restore();

        // 绘制文字
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        textPaint.setTextSize(w / 2 / 4);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        wPoint[0] = mid;
        // Subtracting half of top plus bottom shifts the baseline so the text's vertical centre
        // lands on the target y. top is negative, so this moves the baseline down.
        wPoint[1] = (int) ((mid_h - est_wid) / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        aPoint[0] = (mid - est_wid) / 2;
        aPoint[1] = (int) (mid_h - fontMetrics.top / 2 - fontMetrics.bottom / 2);

        sPoint[0] = mid;
        sPoint[1] = (int) (h - (h - (mid_h + est_wid)) / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);

        dPoint[0] = w - (w - mid - est_wid) / 2;
        dPoint[1] = (int) (mid_h - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        // With mid 150, (150 - 3) / 3 is 49 in integer division, so the ball radius is 48.
        float radius = (mid - 3) / 3 - 1;
        drawBall(canvas, (int) radius);
    }

    /**
     * The angle is measured with up at 90 degrees, since screen y grows downward. It stays at -1
     * when no finger is down, so neither the ball nor any highlight is drawn.
     */
    private void drawBall(Canvas canvas, int radius) {
        double angle = -1;
        double distance = 0;
        double targetX = 0;
        double targetY = 0;
        if (mDownX != -1 && mDownY != -1) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1);
            distance = calDistance(mDownX, mDownY, midPoint);
            // acos of |dx| / distance gives 0 to 90 degrees, and the quadrant branches below widen
            // it to 0 to 360. A touch exactly on the centre gives distance 0 and a NaN angle, and
            // then no label matches.
            angle = Math.acos(Math.abs(mDownX - midPoint[0]) / distance);
            angle = Math.toDegrees(angle);

            // Quadrants are split at the centre. Ties on the vertical line go right and ties on
            // the horizontal line go upward.
            if (mDownX >= midPoint[0] && mDownY <= midPoint[1]) {
                // offsetY holds the horizontal part and offsetX the vertical part, both scaled to
                // the clamp radius midPoint[0] - radius. With centre (150, 150) and radius 48, a
                // touch at (300, 150) puts the ball at (252, 150).
                double offsetX = (midPoint[0] - radius) * Math.sin(Math.acos(Math.abs(mDownX - midPoint[0]) / distance));
                double offsetY = (midPoint[0] - radius) * Math.cos(Math.acos(Math.abs(mDownX - midPoint[0]) / distance));
                targetX = midPoint[0] + Math.abs(offsetY);
                targetY = midPoint[1] - Math.abs(offsetX);
            } else if (mDownX < midPoint[0] && mDownY <= midPoint[1]) {
                angle = 180 - angle;
                double offsetX = (midPoint[0] - radius) * Math.sin(Math.acos(Math.abs(mDownX - midPoint[0]) / distance));
                double offsetY = (midPoint[0] - radius) * Math.cos(Math.acos(Math.abs(mDownX - midPoint[0]) / distance));
                targetX = midPoint[0] - Math.abs(offsetY);
                targetY = midPoint[1] - Math.abs(offsetX);
            } else if (mDownX < midPoint[0] && mDownY > midPoint[1]) {
                angle = 180 + angle;
                double offsetX = (midPoint[0] - radius) * Math.sin(Math.acos(Math.abs(mDownX - midPoint[0]) / distance));
                double offsetY = (midPoint[0] - radius) * Math.cos(Math.acos(Math.abs(mDownX - midPoint[0]) / distance));
                targetX = midPoint[0] - Math.abs(offsetY);
                targetY = midPoint[1] + Math.abs(offsetX);
            } else if (mDownX >= midPoint[0] && mDownY > midPoint[1]) {
                angle = 360 - angle;
                double offsetX = (midPoint[0] - radius) * Math.sin(Math.acos(Math.abs(mDownX - midPoint[0]) / distance));
                double offsetY = (midPoint[0] - radius) * Math.cos(Math.acos(Math.abs(mDownX - midPoint[0]) / distance));
                targetX = midPoint[0] + Math.abs(offsetY);
                targetY = midPoint[1] + Math.abs(offsetX);
            }

            // keep the ball inside the ring when the touch is outside it
            if (distance <= (midPoint[0] - radius)) {
                canvas.drawCircle(mDownX, mDownY, radius, paint);
            } else {
                canvas.drawCircle((float) targetX, (float) targetY, radius, paint);
            }

        }


        // The same isShowLetter choice governs sendKey, so the labels drawn match the codes sent.
        String[] keys = isShowLetter ? keys1 : keys2;
        double value = angle;
        int firstIndex = -1;
        int secondIndex = -1;

        // map the angle to up to two highlighted direction keys
        if (22.5 < value && value <= 67.5) {
            firstIndex = 0;
            secondIndex = 3;
        } else if (67.5 < value && value <= 112.5) {
            firstIndex = 0;
            secondIndex = -1;
        } else if (112.5 < value && value <= 157.5) {
            firstIndex = 0;
            secondIndex = 1;
        } else if (157.5 < value && value <= 202.5) {
            firstIndex = 1;
            secondIndex = -1;
        } else if (202.5 < value && value <= 247.5) {
            firstIndex = 1;
            secondIndex = 2;
        } else if (202.5 < value && value <= 292.5) {
            firstIndex = 2;
            secondIndex = -1;
        } else if (292.5 < value && value <= 337.5) {
            firstIndex = 2;
            secondIndex = 3;
        } else if ((337.5 < value && value <= 360) || (0 <= value && value < 22.5)) {
            firstIndex = 3;
            secondIndex = -1;
        } else {
            // Reached when no finger is down (angle -1) or the angle is NaN, so no label is
            // highlighted.
            secondIndex = -1;
        }

        // textPaint is shared by all four labels, so its colour must be set again before each
        // drawText.
        checkPressColor(0, firstIndex, secondIndex);
        canvas.drawText(keys[0], wPoint[0], wPoint[1], textPaint);
        checkPressColor(1, firstIndex, secondIndex);
        canvas.drawText(keys[1], aPoint[0], aPoint[1], textPaint);
        checkPressColor(2, firstIndex, secondIndex);
        canvas.drawText(keys[2], sPoint[0], sPoint[1], textPaint);
        checkPressColor(3, firstIndex, secondIndex);
        canvas.drawText(keys[3], dPoint[0], dPoint[1], textPaint);
    }

    //paint press color
    private void checkPressColor(int index, int firstIndex, int secondIndex) {
        // A label is highlighted when its slot is either of the one or two slots picked from the
        // angle; a -1 slot matches none.
        boolean indexFlag = index == firstIndex || index == secondIndex;
        textPaint.setColor(indexFlag ? pressColor : defaultColor);
        textPaint.setAlpha(alpha);
    }

    //deal key is press or release
    private void dealClick(int sendIndex, int releaseIndex) {
        if (sendIndex >= 0 && sendIndex < keys1.length && onClick != null) {
            if (releaseIndex >= 0 && releaseIndex < keys1.length) {
                if (pressSendIndex == -1 && pressReleaseIndex == -1) {
                    pressSendIndex = releaseIndex;
                    sendKey(true);
                    pressReleaseIndex = pressSendIndex;
                    pressSendIndex = sendIndex;
                    sendKey(true);
                } else if (pressSendIndex != -1 && pressReleaseIndex == -1) {
                    if (sendIndex == pressSendIndex || releaseIndex == pressSendIndex) {
                        pressReleaseIndex = pressSendIndex;
                        if (sendIndex == pressSendIndex) {
                            pressSendIndex = releaseIndex;
                        } else {
                            pressSendIndex = sendIndex;
                        }
                        sendKey(true);
                    } else {
                        sendKey(false);
                        pressSendIndex = releaseIndex;
                        pressReleaseIndex = releaseIndex;
                        sendKey(true);
                        pressSendIndex = sendIndex;
                        sendKey(true);
                    }
                } else {
                    if ((pressSendIndex == sendIndex || pressSendIndex == releaseIndex)
                            && (pressReleaseIndex == sendIndex || pressReleaseIndex == releaseIndex)) {
                        return;
                    }
                    sendKey(false);
                    pressSendIndex = pressReleaseIndex;
                    sendKey(false);
                    pressSendIndex = releaseIndex;
                    sendKey(true);
                    pressReleaseIndex = pressSendIndex;
                    pressSendIndex = sendIndex;
                    sendKey(true);
                }
            } else {
                if (pressSendIndex != -1 && pressSendIndex != sendIndex && pressReleaseIndex == -1) {
                    sendKey(false);
                } else if (pressSendIndex != -1 && pressReleaseIndex != -1) {
                    sendKey(false);
                    pressSendIndex = pressReleaseIndex;
                    sendKey(false);
                }
                pressSendIndex = sendIndex;
                pressReleaseIndex = -1;
                sendKey(true);
            }
        }
    }

    /**
     * Copies the label and code at pressSendIndex into keyBean and passes it to the base down or
     * up call. With pressSendIndex at -1 nothing is sent, so callers may call this without a
     * check.
     */
    private void sendKey(boolean isPress) {
        if (pressSendIndex != -1) {
            keyBean.clickKeyName = isShowLetter ? keys1[pressSendIndex] : keys2[pressSendIndex];
            keyBean.clickKeyCode = isShowLetter ? keyCodes1[pressSendIndex] : keyCodes2[pressSendIndex];
            if (isPress) {
                down(true, keyBean);
            } else {
                up();
            }
        }

    }

    /**
     * Plain Euclidean distance; a touch at (200, 100) with centre (150, 150) gives sqrt(2500 +
     * 2500) ≈ 70.71.
     */
    private double calDistance(float mDownX, float mDownY, int[] midPoint) {
        return Math.sqrt((mDownX - midPoint[0]) * (mDownX - midPoint[0]) + (mDownY - midPoint[1]) * (mDownY - midPoint[1]));
    }


    //send game handles event
    private void sendEvent(MotionEvent event) {
        // Publishes inputMap together with whatever stick values were just stored in
        // GameHandler.gameHandlesBean, so the stick writes must come before this call.
        float axisValueX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float axisValueY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        // hat X drives the left/right bits (4/8), hat Y the up/down bits (1/2)
        inputMap = (short) (inputMap & ~0xc);
        // Each axis value must pass ±0.5 to set a bit; anything in between leaves both bits of
        // that axis clear.
        if (axisValueX < -0.5f) {
            inputMap |= 4;
        } else if (axisValueX > 0.5f) {
            inputMap |= 8;
        }
        inputMap = (short) (inputMap & ~3);
        if (axisValueY < -0.5f) {
            inputMap |= 1;
        } else if (axisValueY > 0.5f) {
            inputMap |= 2;
        }
        // The bean is updated before handleGameHandlesMotionEvent runs, so that call sees the new
        // bits.
        GameHandler.gameHandlesBean.setInputMap(inputMap);
        GameHandler.handleGameHandlesMotionEvent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While isEnableKey is clear (preview mode), touches are not consumed by this view.
        if (!isEnableKey) {
            return false;
        }

        // Touches also go unused while isClickKey is clear.
        if (!isClickKey) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // Touches more than 450 from the view origin on either axis are left unused and
                // change no stored position or stick value.
                if (event.getX() > 450 || event.getY() > 450 || event.getX() < -450 || event.getY() < -450) {
                    // ignore touches far outside the joystick
                    return false;
                }

                // Stored before invalidate so drawBall places the ball at this touch.
                mDownX = event.getX();
                mDownY = event.getY();
                double angle;
                double distance;
                // The angle is the raw 0 to 90 degree value from acos, with no quadrant widening;
                // the signs come from the quadrant branches below. At the exact centre the angle
                // is NaN, and NaN cast to short gives 0.
                distance = calDistance(mDownX, mDownY, midPoint);
                angle = Math.acos(Math.abs(mDownX - midPoint[0]) / distance);
                angle = Math.toDegrees(angle);
                float tempX = mDownX - midPoint[0];
                float tempY = mDownY - midPoint[1];

                // Clamps each axis of the offset from midPoint on its own to ±50, so a push the
                // same distance left or right (up or down) gives the same size.
                if(tempX > 50){
                    tempX = 50f;
                }

                if(tempX < -50){
                    tempX = -50f;
                }

                if(tempY > 50){
                    tempY = 50f;
                }

                if(tempY < -50){
                    tempY = -50f;
                }

                // Restores each sign by quadrant, so a positive tempX means right of the centre
                // and a positive tempY means above it. The Y stick is therefore positive for an
                // upward push.
                if (mDownX >= midPoint[0] && mDownY <= midPoint[1]) {
                    tempX = Math.abs(tempX);
                    tempY = Math.abs(tempY);
                } else if (mDownX < midPoint[0] && mDownY <= midPoint[1]) {
                    tempX = -Math.abs(tempX);
                    tempY = Math.abs(tempY);
                } else if (mDownX < midPoint[0] && mDownY > midPoint[1]) {
                    tempX = -Math.abs(tempX);
                    tempY = -Math.abs(tempY);
                } else if (mDownX >= midPoint[0] && mDownY > midPoint[1]) {
                    tempX = Math.abs(tempX);
                    tempY = -Math.abs(tempY);
                }
                // x and y are the clamped offsets scaled by cos and sin of the touch angle.
                // Example: a touch at (200, 100) with centre (150, 150) gives angle 45°, tempX =
                // tempY = +50, x = y ≈ 35.36, so the stick value is 35.36 / 50 * 32766 = 23169.
                angle =  (angle * Math.PI / 180);
                float x = (float) (tempX * Math.cos(angle));
                float y = (float) (tempY * Math.sin(angle));
                // Type 0 writes the left stick and any other type writes the right stick. |x| and
                // |y| never exceed 50, so the scaled value stays within ±32766 and fits a short.
                if (keyBean.gameHandlesType == 0) {
                    leftCacheStickX = (short) (x / 50 * 32766);
                    leftCacheStickY = (short) (y / 50 * 32766);
                    GameHandler.gameHandlesBean.leftStickX = leftCacheStickX;
                    GameHandler.gameHandlesBean.leftStickY = leftCacheStickY;
                } else {
                    rightCacheStickX = (short) (x / 50 * 32766);
                    rightCacheStickY = (short) (y / 50 * 32766);
                    GameHandler.gameHandlesBean.rightStickX = rightCacheStickX;
                    GameHandler.gameHandlesBean.rightStickY = rightCacheStickY;
                }
                // Sends the stick values just written, then redraws so the ball follows the
                // finger.
                sendEvent(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // -1 marks "no touch". drawCircle then draws the inner ring again and drawBall
                // skips the ball and all highlights.
                mDownX = -1;
                mDownY = -1;
                // Releases the key at pressSendIndex, then copies in pressReleaseIndex and
                // releases that too. Both slots then return to -1 so no key stays held.
                sendKey(false);
                pressSendIndex = pressReleaseIndex;
                sendKey(false);
                pressSendIndex = -1;
                pressReleaseIndex = -1;

                // Zeroes only the pair of this view's side, so a view of the other type keeps its
                // stick value.
                if (keyBean.gameHandlesType == 0) {
                    leftCacheStickX = 0;
                    leftCacheStickY = 0;
                    GameHandler.gameHandlesBean.leftStickX = 0;
                    GameHandler.gameHandlesBean.leftStickY = 0;
                    sendEvent(event);
                    invalidate();
                    return true;
                } else {
                    rightCacheStickX = 0;
                    rightCacheStickY = 0;
                    GameHandler.gameHandlesBean.rightStickX = 0;
                    GameHandler.gameHandlesBean.rightStickY = 0;
                    sendEvent(event);
                    invalidate();
                    return true;
                }
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        // Reached only for ACTION_POINTER_UP and actions no case matches; these still use up the
        // event and redraw.
        invalidate();
        return true;
    }

}
