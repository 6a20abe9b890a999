/*
 * Draws a round on-screen joystick and turns the touch point into presses of four direction keys,
 * shown either as W/A/S/D or as arrows. Touch events only record the finger position and request a
 * redraw. Each redraw in onDraw then computes the angle from the centre, picks one key or a
 * diagonal pair, colours the pressed labels and sends key down and up events through the base
 * class. State shared across redraws is the touch position (mDownX/mDownY, -1 when not touched),
 * the centre in midPoint and the two held key indexes pressSendIndex and pressReleaseIndex.
 * Lifting or cancelling the touch releases whatever is still held.
 */
package com.evralia.sdk.view.key;

import android.annotation.SuppressLint;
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
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.key.BaseKeyView;

public class WheelView extends BaseKeyView {
    /**
     * Labels and key codes share one index order: 0 up, 1 left, 2 down, 3 right. The sector table
     * in drawBall and the label positions rely on it.
     */
    private final String[] keys1 = new String[]{"W", "A", "S", "D"};
    private final String[] keys2 = new String[]{"↑", "←", "↓", "→"};
    private final int[] keyCodes1 = new int[]{
            KeyboardTranslator.translate(KeyEvent.KEYCODE_W),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_A),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_S),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_D)
    };
    private final int[] keyCodes2 = new int[]{
            KeyboardTranslator.translate(KeyEvent.KEYCODE_DPAD_UP),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_DPAD_LEFT),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_DPAD_DOWN),
            KeyboardTranslator.translate(KeyEvent.KEYCODE_DPAD_RIGHT)
    };

    /**
     * Text positions for the labels at indexes 0 to 3, recomputed on every draw; they serve the
     * arrow labels too.
     */
    private int[] wPoint = new int[2];
    private int[] aPoint = new int[2];
    private int[] sPoint = new int[2];
    private int[] dPoint = new int[2];
    /**
     * Centre of the view, written in drawCircle before drawBall reads it, so calDistance and the
     * angle use the centre from the current draw.
     */
    private int[] midPoint = new int[2];
    /**
     * Index of the key last sent down, and the one sendKey acts on; -1 when nothing is held.
     */
    private int pressSendIndex = -1;
    /**
     * During a diagonal, the other held key, pressed before pressSendIndex; -1 when at most one
     * key is held.
     */
    private int pressReleaseIndex = -1;

    private boolean isShowLetter = true;
    private int borderColor;
    private int backgroundColor;

    private PorterDuffXfermode porterDuffXfermode;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setKeyBean(ScreenKeyBean bean) {
        super.setKeyBean(bean);
        // Any showName without the substring WASD selects the arrow labels and arrow key codes.
        if (bean.showName.contains("WASD")) {
            isShowLetter = true;
        } else {
            isShowLetter = false;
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
        // Enabled keys get a border in the background colour, disabled ones the grey; borderColor
        // also fills the ball and draws the idle inner ring.
        if(isEnableKey){
            borderColor = Color.parseColor("#3E4149");
        }else {
            borderColor = Color.parseColor("#7C7C7C");
        }
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
    }

    private void drawCircle(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The outer radius is half the width. Example with a 300 by 300 view: mid and midY are
        // 150, the background circle has radius 150, the ring 147 and the idle inner ring 49.
        int mid = width / 2;
        int midY = height / 2;
        midPoint[0] = mid;
        midPoint[1] = midY;
        canvas.save();
        canvas.translate(mid, midY);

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

        // With no touch, a ring a third of the border radius marks the rest position; while
        // touching, the filled ball from drawBall takes its place.
        if (mDownX == -1 || mDownY == -1) {
            canvas.drawCircle(0, 0, (mid - 3) / 3, paint);

        }
        canvas.restore();

        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        textPaint.setTextSize(mid / 4);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        wPoint[0] = mid;
        // Each label sits halfway between the outer edge and the inner circle of radius mid/3, and
        // subtracting half the top and bottom font metrics centres the text on that point. For 300
        // by 300 this gives W at (150, 50), A at (50, 150), S at (150, 250) and D at (250, 150)
        // before that shift.
        wPoint[1] = (int) ((midY - mid / 3) / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);

        aPoint[0] = (mid - mid / 3) / 2;
        aPoint[1] = (int) (midY - fontMetrics.top / 2 - fontMetrics.bottom / 2);

        sPoint[0] = mid;
        sPoint[1] = (int) (height - (height - (midY + mid / 3)) / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);

        dPoint[0] = width - (width - mid - mid / 3) / 2;
        dPoint[1] = (int) (midY - fontMetrics.top / 2 - fontMetrics.bottom / 2);

        // The ball radius is one less than the idle ring, 48 in the 300 by 300 example.
        drawBall(canvas, (mid - 3) / 3 - 1);

    }

    private void drawBall(Canvas canvas, int r) {
        // -1 matches no sector below, so with no touch no key is chosen and dealClick does
        // nothing.
        double angle = -1;

        if (mDownX != -1 && mDownY != -1) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1);

            //根据邻边与斜边求出夹角（反余弦）
            double distance = calDistance(mDownX, mDownY, midPoint);
            // angle1 lies between 0 and 90 degrees. The quadrant checks below turn it into a full
            // 0 to 360 angle, counted counter-clockwise from the right with up as 90, because
            // screen y grows downwards. At the exact centre the distance is 0, the angle becomes
            // NaN and no sector matches.
            double angle1 = Math.acos(Math.abs(mDownX - midPoint[0]) / distance);
            angle = Math.toDegrees(angle1);

            double ax = 0, ay = 0;

            // ax, ay is the point in the touch direction on the circle of radius midPoint[0] - r,
            // the farthest the ball centre may go.
            if (mDownX >= midPoint[0] && mDownY <= midPoint[1]) {
                //x轴向右，y轴向下开始算
                ax = midPoint[0] + Math.abs(Math.cos(angle1) * (midPoint[0] - r));
                ay = midPoint[1] - Math.abs(Math.sin(angle1) * (midPoint[0] - r));

            } else if (mDownX < midPoint[0] && mDownY <= midPoint[1]) {
                angle = 180 - angle;
                ax = midPoint[0] - Math.abs(Math.cos(angle1) * (midPoint[0] - r));
                ay = midPoint[1] - Math.abs(Math.sin(angle1) * (midPoint[0] - r));

            } else if (mDownX < midPoint[0] && mDownY > midPoint[1]) {
                angle = 180 + angle;
                ax = midPoint[0] - Math.abs(Math.cos(angle1) * (midPoint[0] - r));
                ay = midPoint[1] + Math.abs(Math.sin(angle1) * (midPoint[0] - r));

            } else if (mDownX >= midPoint[0] && mDownY > midPoint[1]) {
                angle = 360 - angle;
                ax = midPoint[0] + Math.abs(Math.cos(angle1) * (midPoint[0] - r));
                ay = midPoint[1] + Math.abs(Math.sin(angle1) * (midPoint[0] - r));
            }

            // Inside that limit the ball follows the finger; beyond it the ball is pinned at ax,
            // ay. Example: centre 150 and r 48, a touch at (300, 150) is 150 away, more than 102,
            // so the ball is drawn at (252, 150).
            if (distance <= midPoint[0] - r) {
                canvas.drawCircle(mDownX, mDownY, r, paint);
            } else {
                canvas.drawCircle((float)ax, (float)ay, r, paint);
            }
        }

        String[] keys = keys1;
        if (!isShowLetter) {
            keys = keys2;
        }

        int firstIndex = -1;
        int secondIndex = -1;
        // Eight 45-degree sectors centred on the axes. An axis sector gives one key and a sector
        // between axes gives a pair, where firstIndex is the up or down key except for left-down,
        // where it is left. Earlier branches take angles up to 247.5, so the straight-down branch
        // covers 247.5 to 292.5.
        if (22.5 < angle && angle <= 67.5) {
            firstIndex = 0;
            secondIndex = 3;
        } else if (67.5 < angle && angle <= 112.5) {
            firstIndex = 0;
        } else if (112.5 < angle && angle <= 157.5) {
            firstIndex = 0;
            secondIndex = 1;
        } else if (157.5 < angle && angle <= 202.5) {
            firstIndex = 1;
        } else if (202.5 < angle && angle <= 247.5) {
            firstIndex = 1;
            secondIndex = 2;
        } else if (202.5 < angle && angle <= 292.5) {
            firstIndex = 2;
        } else if (292.5 < angle && angle <= 337.5) {
            firstIndex = 2;
            secondIndex = 3;
        } else if ((337.5 < angle && angle <= 360) || (0 <= angle && angle < 22.5)) {
            firstIndex = 3;
        }

        checkPressColor(0, firstIndex, secondIndex);
        canvas.drawText(keys[0], wPoint[0], wPoint[1], textPaint);
        checkPressColor(1, firstIndex, secondIndex);
        canvas.drawText(keys[1], aPoint[0], aPoint[1], textPaint);
        checkPressColor(2, firstIndex, secondIndex);
        canvas.drawText(keys[2], sPoint[0], sPoint[1], textPaint);
        checkPressColor(3, firstIndex, secondIndex);
        canvas.drawText(keys[3], dPoint[0], dPoint[1], textPaint);

        // Key events are sent while drawing, so every redraw caused by a move sends events again.
        dealClick(firstIndex, secondIndex);
    }

    private void checkPressColor(int i, int firstIndex, int secondIndex) {
        boolean isPress = false;
        if (i == firstIndex || i == secondIndex) {
            isPress = true;
        }

        // alpha is set after the colour because setColor also replaces the paint's alpha.
        textPaint.setColor(isPress ? pressColor : defaultColor);
        textPaint.setAlpha(alpha);
    }

    /**
     * Moves the keys held after the previous draw to the new selection. sendKey always acts on
     * pressSendIndex, so a key is released by first putting its index there, which is why indexes
     * are shuffled between calls. A null onClick or an empty selection leaves held keys as they
     * are.
     */
    private void dealClick(int firstIndex, int secondIndex) {
        if (firstIndex >= 0 && firstIndex < keys1.length && onClick != null) {
            // For a single key, any other held key is released first, both keys if a diagonal was
            // held, and then firstIndex is pressed. The same key is sent down again on each redraw.
            if (!(secondIndex >= 0 && secondIndex < keys1.length)) {
                if (pressSendIndex != -1 && pressSendIndex != firstIndex && pressReleaseIndex == -1) {
                    sendKey(false);
                } else if (pressSendIndex != -1 && pressReleaseIndex != -1) {
                    sendKey(false);
                    pressSendIndex = pressReleaseIndex;
                    sendKey(false);
                }
                pressSendIndex = firstIndex;
                pressReleaseIndex = -1;
                sendKey(true);

            } else if (pressSendIndex == -1 && pressReleaseIndex == -1) {
                // From rest, the second key goes down first and is kept in pressReleaseIndex, then
                // firstIndex goes down, so both end up held.
                pressSendIndex = secondIndex;
                sendKey(true);
                pressReleaseIndex = pressSendIndex;
                pressSendIndex = firstIndex;
                sendKey(true);

            } else if (pressSendIndex != -1 && pressReleaseIndex == -1) {
                // Moving from a single key into an adjacent diagonal keeps the held key as
                // pressReleaseIndex and only presses the new one. Example: with W (0) held and W+D
                // chosen, pressReleaseIndex becomes 0 and D (3) goes down.
                if (firstIndex == pressSendIndex || secondIndex == pressSendIndex) {
                    pressReleaseIndex = pressSendIndex;
                    if (firstIndex == pressReleaseIndex) {
                        pressSendIndex = secondIndex;
                    } else {
                        pressSendIndex = firstIndex;
                    }
                    sendKey(true);
                } else {
                    // A diagonal that leaves out the held key releases it, then presses both keys
                    // as from rest.
                    sendKey(false);
                    pressSendIndex = secondIndex;
                    pressReleaseIndex = pressSendIndex;
                    sendKey(true);

                    pressSendIndex = firstIndex;
                    sendKey(true);
                }
            } else {
                // The same pair in either order means nothing changed, so no events are sent; any
                // other pair releases both held keys and presses the new pair.
                if ((pressSendIndex == firstIndex || pressSendIndex == secondIndex)
                        && (pressReleaseIndex == firstIndex || pressReleaseIndex == secondIndex)) {
                    return;
                }
                sendKey(false);
                pressSendIndex = pressReleaseIndex;
                sendKey(false);

                pressSendIndex = secondIndex;
                sendKey(true);
                pressReleaseIndex = pressSendIndex;
                pressSendIndex = firstIndex;
                sendKey(true);
            }
        }
    }

    /**
     * Fills keyBean's click name and code for pressSendIndex from the letter or arrow table, then
     * calls down or up. Nothing is sent while pressSendIndex is -1.
     */
    private void sendKey(boolean isDown) {
        if (pressSendIndex != -1) {
            keyBean.clickKeyName = isShowLetter ? keys1[pressSendIndex] : keys2[pressSendIndex];
            keyBean.clickKeyCode = isShowLetter ? keyCodes1[pressSendIndex] : keyCodes2[pressSendIndex];
            if (isDown) {
                down(true, keyBean);
            } else {
                up();
            }
        }
    }

    private double calDistance(float x, float y, int[] midPoint) {
        return Math.sqrt((x - midPoint[0]) * (x - midPoint[0]) + (y - midPoint[1]) * (y - midPoint[1]));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While isEnableKey is clear (preview mode), touches are not consumed by this view.
        if (!isEnableKey) {
            return false;
        }
        // While isClickKey is false the event is not consumed either.
        if (!isClickKey) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down only records the point; the invalidate after the switch triggers the redraw
                // that selects and sends keys.
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 brings back the idle ring and makes the next drawBall choose no
                // key.
                mDownX = -1;
                mDownY = -1;

                // Releases the primary key, then the diagonal partner if any, since sendKey skips
                // an index of -1. Clearing both afterwards lets the next touch start from rest.
                sendKey(false);

                pressSendIndex = pressReleaseIndex;
                sendKey(false);

                pressSendIndex = -1;
                pressReleaseIndex = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger is not consumed.
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
            case MotionEvent.ACTION_MOVE:
                mDownX = event.getX();
                mDownY = event.getY();
                invalidate();
                return true;
        }

        invalidate();
        return true;
    }
}
