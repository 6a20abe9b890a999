package com.evralia.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evralia.sdk.R;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;

/**
 * The ball of the floating mouse's scroll bar. It rests in the middle of the bar and follows the
 * finger up and down; every step it travels turns the remote mouse wheel one notch, up for up
 * (+1) and down for down (-1), as the desktop's scroll buttons do.
 */
public class BallView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int initMeasuredHeight;
    private float ballY = -1;
    private float lastScrollY;

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(context.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
    }

    /**
     * The y of the ball's resting centre, taken from the first measured height (its middle). A
     * touch starting there starts the ball where it rests.
     */
    public int getInitMeasuredHeight() {
        return initMeasuredHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (initMeasuredHeight == 0) {
            initMeasuredHeight = getMeasuredHeight() / 2;
        }
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /**
     * Scroll step: one ball diameter of travel.
     */
    private float step() {
        return Math.max(1f, radius() * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = ballY < 0 ? getHeight() / 2f : ballY;
        canvas.drawCircle(getWidth() / 2f, y, radius(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = Math.max(radius(), Math.min(event.getY(), getHeight() - radius()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ballY = y;
                lastScrollY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                ballY = y;
                while (lastScrollY - ballY >= step()) {
                    ConnectJniUtil.sendMouseScroll((byte) 1);
                    lastScrollY -= step();
                }
                while (ballY - lastScrollY >= step()) {
                    ConnectJniUtil.sendMouseScroll((byte) -1);
                    lastScrollY += step();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Back to rest.
                ballY = -1;
                break;
        }
        invalidate();
        return true;
    }
}
