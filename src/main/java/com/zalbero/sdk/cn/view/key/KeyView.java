/*
 * Draws one on-screen key for a ScreenKeyBean and turns touches on it into press, release and, for
 * one mouse key, scroll events. init decodes the bitmaps and sets the colours once, and setKeyBean
 * adds the per-key state: the slide overlay and the long-press flag. onDraw paints the background
 * circle, icon or label through drawCircle before the base class draws. onTouchEvent lets the base
 * class act first, then keeps isPress, which drawCircle uses to pick the fill colour, and the
 * throttle time used for scrolling.
 */
package com.zalbero.sdk.cn.view.key;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbero.sdk.cn.R;
import com.zalbero.sdk.cn.bean.BaseKeyBean;
import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.rayvision.core.log.L;

import java.util.Calendar;

public class KeyView extends BaseKeyView {
    public static String TAG = "KeyView";
    private Bitmap mouseLeft;
    private Bitmap mouseMiddle;
    private Bitmap mouseRight;
    private Bitmap mouseTop;
    private Bitmap mouseDown;
    private Bitmap keyVirtualHandlesBg;
    private Matrix matrix;
    private PaintFlagsDrawFilter pfd;
    private ImageView imageView;
    /**
     * Smallest vertical drag in pixels from the down point that counts as a scroll: a drag of 12
     * scrolls, one of 8 does not.
     */
    private final float SCROLL_DELTA = 10;
    /**
     * Time in milliseconds of the last move that was checked for scrolling; moves within 100 ms of
     * it are dropped.
     */
    private long time;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; drawCircle uses it to choose
     * pressColor over defaultColor.
     */
    private boolean isPress;//是否按住

    public KeyView(Context context) {
        super(context);
    }

    public KeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // Runs after the base init, so these values replace whatever it put in the shared colour
        // and alpha fields.
        super.init();
        this.pressColor = Color.parseColor("#1E2024");
        this.defaultColor = Color.parseColor("#3E4149");
        this.alpha = 210;
        this.textColor = Color.WHITE;
        // Decoded once and reused on every draw; drawCircle scales them each frame through matrix
        // instead of decoding again.
        mouseLeft = BitmapFactory.decodeResource(getResources(), R.mipmap.m_left);
        mouseMiddle = BitmapFactory.decodeResource(getResources(), R.mipmap.m_midle);
        mouseRight = BitmapFactory.decodeResource(getResources(), R.mipmap.m_right);
        mouseTop = BitmapFactory.decodeResource(getResources(), R.mipmap.m_top);
        mouseDown = BitmapFactory.decodeResource(getResources(), R.mipmap.m_down);
        keyVirtualHandlesBg = BitmapFactory.decodeResource(getResources(), R.mipmap.key_bg);
        matrix = new Matrix();
        // Adds anti-aliasing and bitmap filtering; it is set on the canvas before the scaled mouse
        // bitmaps are drawn.
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void setKeyBean(ScreenKeyBean keyBean) {
        super.setKeyBean(keyBean);
        // Only a mouse key with keyCode 2 gets the slide overlay; it is created here but added to
        // the parent on the first move. Any other key leaves imageView as it was, which is null on
        // a fresh view.
        if (keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_MOUSE) {
            if (keyBean.keyCode == 2) {
                imageView = new ImageView(getContext());
                imageView.setImageResource(R.mipmap.qj_icon_pointer_slide);
            }
        }
        // Codes are compared after translation. For any Alt, Shift or Ctrl key isLongPress becomes
        // false, and that value is later passed to down().
        if (keyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT)
                || keyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_RIGHT)
                || keyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT)
                || keyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_RIGHT)
                || keyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT)
                || keyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_RIGHT)) {
            isLongPress = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //先画圆心和外圆
        drawCircle(canvas);
        // Runs after drawCircle, so whatever the base class draws lands on top of the circle and
        // label.
        super.onDraw(canvas);
    }

    public boolean isPress() {
        return isPress;
    }

    private void drawCircle(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The game-handle type adds 3 to the measured size, which moves the centre by one pixel: a
        // width of 60 gives cx 31 instead of 30.
        if (keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_GAME_SINGLEKEY_HANDLES) {
            width += 3;
            height += 3;
        }

        // Integer halves, so an odd width of 61 gives cx 30.
        int cx = width / 2;
        int cy = height / 2;


        int color;
        if (isPress) {
            color = pressColor;
        } else {
            color = defaultColor;
        }


        // These four codes get a filled circle of radius cx + 10 around the centre: a width of 80
        // gives radius 50 at (40, 40), which reaches 10 px past the edge.
        if (keyBean.keyCode == 102
                || keyBean.keyCode == 104
                || keyBean.keyCode == 103
                || keyBean.keyCode == 105) {
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            canvas.save();
            canvas.translate(cx, cy);
            canvas.drawCircle(0, 0, cx + 10, paint);
        } else if (keyBean.keyCode == -1) {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            canvas.save();
            canvas.translate(cx, cy);
            canvas.drawCircle(0, 0, 0, paint);
        } else {
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.FILL);
            if (keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_GAME_SINGLEKEY_HANDLES) {
                paint.setStrokeWidth(4);
                canvas.save();
            } else {
                paint.setStrokeWidth(6);
                canvas.save();
            }
        }
        // Every branch above calls save exactly once, so this restore is balanced and undoes any
        // translate; the bitmaps and text below use view coordinates.
        canvas.restore();
        mousePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        if (keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_MOUSE) {
            // postScale and postTranslate add to the shared matrix, so it must be reset each frame
            // or the transforms would stack up.
            matrix.reset();
            canvas.setDrawFilter(pfd);
            // The icon box is bw wide and bh = cx tall, centred on the key. For cx 40, bw is 30
            // and bh is 40, so the top-left corner is at (25, 20).
            float bw = cx * 3 / 4f;
            float bh = 4 * bw / 3;
            int code = keyBean.keyCode;
            switch (code) {
                case 1:
                    // keyCode 1 draws mouseTop when the name contains "上", and mouseLeft
                    // otherwise, including for a null or empty name.
                    if (keyBean.showName == null || TextUtils.isEmpty(keyBean.showName)) {
                        float scaleX = (bw / (mouseLeft.getWidth() * 1f));
                        float scaleY = (bh / (mouseLeft.getHeight() * 1f));
                        matrix.postScale(scaleX, scaleY);
                        matrix.postTranslate(cx - bw / 2, cy - bh / 2);
                        canvas.drawBitmap(mouseLeft, matrix, mousePaint);
                    } else if (keyBean.showName.contains("上")) {
                        float scaleX = (bw / (mouseTop.getWidth() * 1f));
                        float scaleY = (bh / (mouseTop.getHeight() * 1f));
                        matrix.postScale(scaleX, scaleY);
                        matrix.postTranslate(cx - bw / 2, cy - bh / 2);
                        canvas.drawBitmap(mouseTop, matrix, mousePaint);
                    } else {
                        float scaleX = (bw / (mouseLeft.getWidth() * 1f));
                        float scaleY = (bh / (mouseLeft.getHeight() * 1f));
                        matrix.postScale(scaleX, scaleY);
                        matrix.postTranslate(cx - bw / 2, cy - bh / 2);
                        canvas.drawBitmap(mouseLeft, matrix, mousePaint);
                    }
                    break;
                case 2:
                    float middleScaleX = (bw / (mouseMiddle.getWidth() * 1f));
                    float middleScaleY = (bh / (mouseMiddle.getHeight() * 1f));
                    matrix.postScale(middleScaleX, middleScaleY);
                    matrix.postTranslate(cx - bw / 2, cy - bh / 2);
                    canvas.drawBitmap(mouseMiddle, matrix, mousePaint);
                    break;
                case 3:
                    float rightScaleX = (bw / (mouseRight.getWidth() * 1f));
                    float rightScaleY = (bh / (mouseRight.getHeight() * 1f));
                    matrix.postScale(rightScaleX, rightScaleY);
                    matrix.postTranslate(cx - bw / 2, cy - bh / 2);
                    canvas.drawBitmap(mouseRight, matrix, mousePaint);
                    break;
                // keyCode -1 draws the mouseDown bitmap.
                case -1:
                    float downScaleX = (bw / (mouseDown.getWidth() * 1f));
                    float downScaleY = (bh / (mouseDown.getHeight() * 1f));
                    matrix.postScale(downScaleX, downScaleY);
                    matrix.postTranslate(cx - bw / 2, cy - bh / 2);
                    canvas.drawBitmap(mouseDown, matrix, mousePaint);
                    break;
                // Any other mouse code draws no icon, only the circle.
                default:
                    break;
            }

        } else if (keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_GAME_SINGLEKEY_HANDLES) {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            if (keyBean.showName == null || TextUtils.isEmpty(keyBean.showName)) {
                textPaint.setTextSize(cx);
            } else {
                // Names of three or more characters get half the text size: with cx 40, "A" draws
                // at 40 and "Tab" at 20.
                if (keyBean.showName.length() >= 3) {
                    textPaint.setTextSize(cx / 2);
                } else {
                    textPaint.setTextSize(cx);
                }
            }

            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(textColor);
            textPaint.setAlpha(alpha);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            // top is negative and bottom positive, so cy − (top + bottom) / 2 centres the glyph
            // box. For top −30, bottom 8 and cy 40 the baseline is at 51.
            int baseLineY = (int) (cy - top / 2 - bottom / 2);
            // A key without a name draws no text.
            if (keyBean.showName != null) {
                canvas.drawText(keyBean.showName, cx, baseLineY, textPaint);
            }
        } else {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            if (keyBean.showName == null || TextUtils.isEmpty(keyBean.showName)) {
                // The size is cx / 1.5, truncated: cx 40 gives 26.
                textPaint.setTextSize((int) (cx / 1.5));
            } else {
                if (keyBean.showName.length() >= 3) {
                    textPaint.setTextSize(cx / 2);
                } else {
                    textPaint.setTextSize((int) (cx / 1.5));
                }
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(textColor);
            textPaint.setAlpha(alpha);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离

            int baseLineY = (int) (cy - top / 2 - bottom / 2);

            // Multi-line names draw each line with its baseline at cy and move down by the current
            // line height. The segment the full name ends with is shrunk to cx / 2.5, and that
            // size remains for any later lines. A key without a name draws no text.
            if (keyBean.showName != null && keyBean.showName.contains("\n")) {
                String s[] = keyBean.showName.split("\n");
                for (String ss : s) {
                    if (keyBean.showName.endsWith(ss)) {
                        textPaint.setTextSize((int) (cx / 2.5));
                        canvas.drawText(ss, cx, cy, textPaint);
                    } else {
                        canvas.drawText(ss, cx, cy, textPaint);
                    }
                    cy = (int) (cy + (textPaint.descent() - textPaint.ascent()));
                }
            } else if (keyBean.showName != null) {
                canvas.drawText(keyBean.showName, cx, baseLineY, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs every touch event with the key name and coordinates.
        L.i2("showName=" + keyBean.showName + " action = " + event.getAction() + "  x0=" + event.getX() + " y0=" + event.getY());
        // The base class gets the event first; if it consumes it, none of the handling below runs.
        if (super.onTouchEvent(event)) {
            return true;
        }

        // A key that is not clickable returns false, so the event is not consumed here.
        if (!isClickKey) {
            return false;
        }
        // keyCode -1 consumes the event but changes no press state and does not redraw.
        if (keyBean.keyCode == -1) {
            return true;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // isPress is set whether or not onClick exists. The click name and code are copied
                // into the bean before down() so the call sees this key's values.
                isPress = true;
                if (onClick != null) {
                    keyBean.clickKeyName = keyBean.showName;
                    keyBean.clickKeyCode = keyBean.keyCode;
                    down(isLongPress, keyBean);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (imageView != null && keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_MOUSE && keyBean.keyCode == 2) {
                    // The overlay is added to the parent only once; later moves just show it again
                    // and raise it.
                    if (imageView.getParent() == null) {
                        if (getParent() != null && getParent() instanceof ViewGroup) {
                            // The overlay is as wide as the key and three key heights tall,
                            // centred vertically on the key. For example, a height of 60 gives an
                            // overlay 180 tall whose top is at y - 60.
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(keyBean.width, 3 * keyBean.height);
                            imageView.setX(keyBean.x);
                            imageView.setY((float) (keyBean.y - keyBean.height));
                            ((ViewGroup) getParent()).addView(imageView, layoutParams);
                        }
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.bringToFront();
                    // The offset is measured from the down point, not from the previous move, so
                    // holding the finger more than 10 px below the start keeps firing on each
                    // throttled move.
                    float scrollY = event.getY() - mDownY;
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // For moves at 0, 50 and 120 ms after the last checked one, the move at 50
                    // returns early without redrawing and the one at 120 is checked. The first
                    // move passes because time starts at 0.
                    if (currentTime - time <= 100) {
                        return true;
                    }
                    time = currentTime;
                    if (scrollY > SCROLL_DELTA) {
                        // stopLongDown runs before each scroll event; scrollY > 10 passes true and
                        // scrollY < −10 passes false.
                        stopLongDown();
                        sendMouseMiddleEvent(true);
                    } else if (scrollY < -SCROLL_DELTA) {
                        stopLongDown();
                        sendMouseMiddleEvent(false);
                    }
                }
                // On other keys a move only redraws and consumes the event.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The overlay is hidden but stays attached to the parent for reuse on the next
                // drag.
                if (imageView != null && imageView.getVisibility() != View.GONE) {
                    imageView.setVisibility(View.GONE);
                }
                if (onClick != null) {
                    keyBean.clickKeyName = keyBean.showName;
                    keyBean.clickKeyCode = keyBean.keyCode;
                    up();
                }
                // Clears the down point so the next gesture starts fresh.
                mDownX = 0;
                mDownY = 0;
                isPress = false;
                break;
            // Extra-pointer events return false without changing isPress or redrawing.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_2_UP:
                return false;
        }
        // ACTION_DOWN, ACTION_UP and ACTION_CANCEL reach here and redraw with the new press
        // colour.
        invalidate();
        return true;
    }

}
