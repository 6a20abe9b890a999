/*
 * A round on-screen key that draws a filled disc, then either a scaled mouse-button bitmap or a
 * centred text label, and turns touches into press and release calls for its key bean. init sets
 * the colours and decodes the bitmaps, setKeyBean stores the key data and may create a slide
 * indicator, and onDraw and onTouchEvent read the key bean without a null check, so one must be
 * set before the view draws or is touched. The isPress flag is set by touch handling and read by
 * drawing to pick the disc colour. For the key of type 30 with code 2, vertical drags become
 * middle-mouse events, at most one per 100 ms.
 */
package com.evralia.sdk.view.key;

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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.key.BaseKeyView;
import com.evralia.sdk.R;
import com.rayvision.core.log.L;

import java.util.Calendar;

public class KeyView extends BaseKeyView {

    /**
     * Shared by every bitmap draw; it is reset each frame before scale and translate are applied,
     * so transforms never pile up across frames.
     */
    private Matrix matrix;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; drawCircle uses it to choose
     * pressColor over defaultColor.
     */
    private boolean isPress;

    private Bitmap mouseLeft;
    private Bitmap mouseMiddle;
    private Bitmap mouseRight;
    private Bitmap mouseTop;
    private Bitmap mouseDown;
    private Bitmap keyVirtualHandlesBg;

    /**
     * Clears no paint flags and adds anti-aliasing and bitmap filtering, so scaled mouse bitmaps
     * are smoothed; it is set on the canvas only for type 30 keys.
     */
    private PaintFlagsDrawFilter pfd;
    /**
     * Created only for the type 30, code 2 key, and attached to the parent on the first move
     * rather than here.
     */
    private ImageView imageView;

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
        // The base init runs first, so the colour and alpha values written below replace any it
        // assigns.
        super.init();

        pressColor = Color.parseColor("#1E2024");
        defaultColor = Color.parseColor("#3E4149");
        // Out of 255, applied to the disc, the icons' background and the label text.
        alpha = 210;
        textColor = Color.WHITE;

        mouseLeft = BitmapFactory.decodeResource(getResources(), R.mipmap.m_left);
        mouseMiddle = BitmapFactory.decodeResource(getResources(), R.mipmap.m_midle);
        mouseRight = BitmapFactory.decodeResource(getResources(), R.mipmap.m_right);

        mouseTop = BitmapFactory.decodeResource(getResources(), R.mipmap.m_top);
        mouseDown = BitmapFactory.decodeResource(getResources(), R.mipmap.m_down);

        keyVirtualHandlesBg = BitmapFactory.decodeResource(getResources(), R.mipmap.key_bg);

        matrix = new Matrix();

        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Minimum vertical movement in pixels between two accepted move samples before a scroll event
     * is sent; a 12 px drag down sends one, an 8 px drag sends none.
     */
    private final float SCROLL_DELTA = 10;

    /**
     * Time of the last accepted move sample; it starts at 0, so the first move always passes the
     * 100 ms check.
     */
    private long time;

    @Override
    public void setKeyBean(ScreenKeyBean mKeyBean) {
        super.setKeyBean(mKeyBean);

        if (mKeyBean.keyBoardType == 30) {
            if (mKeyBean.keyCode == 2) {

                imageView = new ImageView(getContext());
                imageView.setImageResource(R.mipmap.qj_icon_pointer_slide);

            }
        }

        // modifier keys (Alt, Ctrl, Shift) do not use long press
        if (mKeyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT) || mKeyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_RIGHT)
                || mKeyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT) || mKeyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_RIGHT)
                || mKeyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT) || mKeyBean.keyCode == KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_RIGHT)) {
            // The match is against translated codes, so this holds only when keyCode is stored in
            // the translator's code space; for all other keys isLongPress keeps whatever value it
            // already had.
            isLongPress = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The disc is painted before the base drawing, so anything super.onDraw draws appears on
        // top of it.
        drawCircle(canvas);
        super.onDraw(canvas);
    }

    public boolean isPress() {
        return isPress;
    }

    /**
     * 绘制区域
     */
    private void drawCircle(Canvas canvas) {

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Adding 3 px before halving moves the centre out by one pixel; a width of 80 becomes 83,
        // giving paintX 41 through integer division.
        if (keyBean.keyBoardType == 50) {
            measuredWidth += 3;
            measuredHeight += 3;
        }

        int paintX = measuredWidth / 2;
        int paintY = measuredHeight / 2;

        int color = isPress ? pressColor : defaultColor;
        // These four are compared with raw Android key codes; their disc radius is paintX + 10,
        // reaching 10 px past the half width.
        if (keyBean.keyCode == KeyEvent.KEYCODE_BUTTON_L1 || keyBean.keyCode == KeyEvent.KEYCODE_BUTTON_L2
                || keyBean.keyCode == KeyEvent.KEYCODE_BUTTON_R1 || keyBean.keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            canvas.save();
            canvas.translate(paintX, paintY);
            canvas.drawCircle(0, 0, paintX + 10, paint);

        } else if (keyBean.keyCode == -1) {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4f);
            canvas.save();
            canvas.translate(paintX, paintY);
            canvas.drawCircle(0, 0, 0, paint);
        } else {
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.FILL);
            // Type 50 uses radius paintX - 2 (width 80 gives 41 - 2 = 39); other keys use paintX -
            // 3 (width 100 gives 47).
            if (keyBean.keyBoardType == 50) {
                paint.setStrokeWidth(4);
                canvas.save();
                canvas.translate(paintX, paintY);
                canvas.drawCircle(0, 0, paintX - 2, paint);
            } else {
                paint.setStrokeWidth(6);
                canvas.save();
                canvas.translate(paintX, paintY);
                canvas.drawCircle(0, 0, paintX - 3, paint);
            }

        }
        // Undoes the translate so the icons and labels below use view coordinates.
        canvas.restore();

        mousePaint.setAntiAlias(true);

        textPaint.setAntiAlias(true);

        if (keyBean.keyBoardType == 30) {

            matrix.reset();
            canvas.setDrawFilter(pfd);
            // h works out equal to paintX; with paintX 40, w is 30 and h is 40, and the bitmap is
            // stretched into that box centred on the view.
            float w = (paintX * 3) / 4f;
            float h = (w * 4) / 3f;
            // Codes 1, 2, 3 and -1 each pick a bitmap; any other code draws no icon.
            switch (keyBean.keyCode) {
                case 1:

                    if (keyBean.showName != null && !TextUtils.isEmpty(keyBean.showName)) {
                        // A non-empty label containing 上 selects the top bitmap; every other code
                        // 1 key, labelled or not, shows the left bitmap.
                        if (keyBean.showName.contains("上")) {
                            float width_s = w / (mouseTop.getWidth() * 1.0f);
                            float height_s = h / (mouseTop.getHeight() * 1.0f);
                            // Scale is applied before translate because post operations
                            // concatenate; in the other order the offset would be scaled as well.
                            matrix.postScale(width_s, height_s);
                            matrix.postTranslate(paintX - w / 2f, paintY - h / 2f);

                            canvas.drawBitmap(mouseTop, matrix, mousePaint);
                        } else {
                            float width_s = w / (mouseLeft.getWidth() * 1.0f);
                            float height_s = h / (mouseLeft.getHeight() * 1.0f);
                            matrix.postScale(width_s, height_s);
                            matrix.postTranslate(paintX - w / 2f, paintY - h / 2f);

                            canvas.drawBitmap(mouseLeft, matrix, mousePaint);
                        }
                    } else {
                        float width_s = w / (mouseLeft.getWidth() * 1.0f);
                        float height_s = h / (mouseLeft.getHeight() * 1.0f);
                        matrix.postScale(width_s, height_s);
                        matrix.postTranslate(paintX - w / 2f, paintY - h / 2f);

                        canvas.drawBitmap(mouseLeft, matrix, mousePaint);
                    }

                    break;
                case 2:
                    float width_s2 = w / (mouseMiddle.getWidth() * 1.0f);
                    float height_s2 = h / (mouseMiddle.getHeight() * 1.0f);

                    matrix.postScale(width_s2, height_s2);
                    matrix.postTranslate(paintX - w / 2f, paintY - h / 2f);
                    canvas.drawBitmap(mouseMiddle, matrix, mousePaint);

                    break;
                case 3:
                    float width_s3 = w / (mouseRight.getWidth() * 1.0f);
                    float height_s3 = h / (mouseRight.getHeight() * 1.0f);

                    matrix.postScale(width_s3, height_s3);
                    matrix.postTranslate(paintX - w / 2f, paintY - h / 2f);
                    canvas.drawBitmap(mouseRight, matrix, mousePaint);

                    break;
                case -1:
                    float width_s4 = w / (mouseDown.getWidth() * 1.0f);
                    float height_s4 = h / (mouseDown.getHeight() * 1.0f);

                    matrix.postScale(width_s4, height_s4);
                    matrix.postTranslate(paintX - w / 2f, paintY - h / 2f);
                    canvas.drawBitmap(mouseDown, matrix, mousePaint);

                    break;
            }
        } else if (keyBean.keyBoardType == 50) {


            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            // An empty or one- or two-character label gets size paintX, three or more characters
            // get paintX / 2; with paintX 41 that is 41 or 20.
            if (keyBean.showName == null || TextUtils.isEmpty(keyBean.showName)) {

                textPaint.setTextSize(paintX);

            } else {
                if (keyBean.showName.length() >= 3) {
                    textPaint.setTextSize(paintX / 2);
                } else if (keyBean.showName.length() >= 2) {
                    textPaint.setTextSize(paintX);
                } else {
                    textPaint.setTextSize(paintX);
                }
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(textColor);
            textPaint.setAlpha(alpha);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // top is negative, so subtracting half of top and bottom centres the text box on
            // paintY; top -30 and bottom 8 give paintY + 15 - 4 = paintY + 11.
            int newY = (int) (paintY - fontMetrics.top / 2 - fontMetrics.bottom / 2);

            if (keyBean.showName != null) {
                canvas.drawText(keyBean.showName, paintX, newY, textPaint);
            }

        } else {

            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            // An empty label or one of up to two characters gets paintX / 1.5, longer labels
            // paintX / 2; paintX 48 gives 32 or 24.
            if (keyBean.showName == null || TextUtils.isEmpty(keyBean.showName)) {
                textPaint.setTextSize((int) (paintX / 1.5));
            } else {
                if (keyBean.showName.length() >= 3) {
                    textPaint.setTextSize(paintX / 2);
                } else if (keyBean.showName.length() >= 2) {
                    textPaint.setTextSize((int) (paintX / 1.5f));
                } else {
                    textPaint.setTextSize((int) (paintX / 1.5f));
                }
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(textColor);
            textPaint.setAlpha(alpha);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int newY = (int) (paintY - fontMetrics.top / 2 - fontMetrics.bottom / 2);

            // Multi-line labels start at the centre line rather than at newY. Each line moves down
            // by the current line height. A key without a label draws no text.
            if (keyBean.showName != null && keyBean.showName.contains("\n")) {
                String[] names = keyBean.showName.split("\n");
                for (String n : names) {
                    // A segment that the whole label ends with, which includes the last one, is
                    // drawn at paintX / 2.5; that size is not restored, so it stays set for any
                    // later segment.
                    if (keyBean.showName.endsWith(n)) {
                        textPaint.setTextSize((int) (paintX / 2.5));
                        canvas.drawText(n, paintX, paintY, textPaint);
                    } else {
                        canvas.drawText(n, paintX, paintY, textPaint);
                    }
                    // The step uses the text size in force after drawing the segment, so a shrunk
                    // segment advances by its own smaller line height.
                    int off = (int) (textPaint.descent() - textPaint.ascent());
                    paintY = paintY + off;
                }
            } else if (keyBean.showName != null) {
                canvas.drawText(keyBean.showName, paintX, newY, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        L.i("showName=" + keyBean.showName + " action = " + event.getAction() + "  x0=" + event.getX() + " y0=" + event.getY());
        // Returning false leaves the event unconsumed, so a non-clickable key lets the gesture
        // pass to other views.
        if (!isClickKey) {
            return false;
        }

        // Code -1 consumes touches but never changes isPress or sends down or up.
        if (keyBean.keyCode == -1) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // mDownY is also the reference point for the scroll distance measured on later
                // moves.
                mDownX = event.getX();
                mDownY = event.getY();

                isPress = true;

                // The click fields are filled before down so the callback can read which key
                // fired; with no listener the key still shows as pressed.
                if (onClick != null) {
                    keyBean.clickKeyName = keyBean.showName;
                    keyBean.clickKeyCode = keyBean.keyCode;
                    down(isLongPress, keyBean);
                }

                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:

                if (imageView != null && keyBean.keyBoardType == 30 && keyBean.keyCode == 2) {

                    // Added once, width keyBean.width and three key heights tall, with its top 1.5
                    // heights above keyBean.y so it is centred vertically on keyBean.y; height 60
                    // gives 180 px starting 90 px above.
                    if (imageView.getParent() == null && getParent() != null && getParent() instanceof ViewGroup) {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(keyBean.width, keyBean.height * 3);
                        imageView.setX(keyBean.x);
                        imageView.setY(keyBean.y - keyBean.height * 3 / 2f);
                        ((ViewGroup) getParent()).addView(imageView, params);
                    }

                    imageView.setVisibility(VISIBLE);
                    imageView.bringToFront();

                    float y = event.getY() - mDownY;

                    long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                    // Samples within 100 ms of the last accepted one are consumed without moving
                    // mDownY, so their distance adds to the next accepted sample.
                    if (currentTimeMillis - time <= 100) {
                        return true;
                    }
                    time = currentTimeMillis;
                    if (y > SCROLL_DELTA) {
                        //向下
                        stopLongDown();
                        sendMouseMiddleEvent(true);
                    } else if (y < -SCROLL_DELTA) {
                        //向上
                        stopLongDown();
                        sendMouseMiddleEvent(false);
                    }

                    // The reference is reset after each accepted sample even when no event was
                    // sent, so the 10 px must be covered between two accepted samples.
                    mDownY = event.getY();

                }

                invalidate();

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // The indicator is only hidden, staying attached to the parent for the next drag.
                if (imageView != null && imageView.getVisibility() != GONE) {
                    imageView.setVisibility(GONE);
                }
                if (onClick != null) {
                    keyBean.clickKeyName = keyBean.showName;
                    keyBean.clickKeyCode = keyBean.keyCode;
                    up();
                }
                // Clearing the down point means the next gesture measures only from its own
                // ACTION_DOWN.
                mDownX = 0;
                mDownY = 0;

                isPress = false;

                invalidate();

                break;
            // getAction keeps the pointer index bits, so both the plain and the second-pointer
            // constants are listed; returning false ignores extra fingers, while pointer events
            // with other indexes fall to the default branch.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_2_UP:
                return false;
            default:
                invalidate();
                break;
        }

        // Every handled action, including ignored moves on ordinary keys, is consumed so the key
        // keeps receiving the gesture.
        return true;
    }
}
