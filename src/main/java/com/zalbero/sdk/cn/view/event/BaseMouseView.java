/*
 * A draggable mouse-cursor view holding one ImageView for the cursor picture. A drag reports the
 * view's new top-left position to the OnMoveListener. The view follows the finger only when
 * RayConfig.isTouchType is set.
 */
package com.zalbero.sdk.cn.view.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalbero.sdk.cn.config.RayConfig;
import com.rayvision.core.views.custom.BaseView;

public class BaseMouseView extends BaseView {
    public BaseMouseView(Context context) {
        super(context);
    }

    public BaseMouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected ImageView mouseView;
    protected float mX, mY;
    protected float mDownX, mDownY;

    /**
     * Adds the ImageView as this view's child and keeps it in mouseView for setBitmap and
     * getImageView.
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mouseView = new ImageView(context);
        addView(mouseView);
    }

    public ImageView getImageView(){
        return mouseView;
    }

    public void setBitmap(Bitmap bitmap) {
        mouseView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is stored in the view's own coordinates. While the view moves
                // with the finger, later local points stay near this value, so the drag measures
                // offset from the grab point.
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // The new top-left is the current position plus the finger's offset from the grab
                // point. For example, a view at x = 100 grabbed at local x = 20 and moved to local
                // x = 30 gives xx = 110.
                float xx = getX() + x - mDownX;
                float yy = getY() + y - mDownY;
                if (RayConfig.isTouchType) {
                    setX(xx);
                    setY(yy);
                }
                // The listener gets the position on every move, including when the view itself is
                // not moved.
                listener.onMovePoint(xx, yy);
                return true;
        }
        // Actions other than down and move, including up, go to the base class handling.
        return super.onTouchEvent(event);
    }

    /**
     * Only onMovePoint is called in this class. The click and scroll methods are left for other
     * callers.
     */
    public interface OnMoveListener {
        void onMovePoint(float currentX, float currentY);
        void onClickLeft(boolean isDown);
        void onClickRight(boolean isDown);
        void onScroll(boolean isScrollUp);
    }

    private OnMoveListener listener;

    public OnMoveListener getOnMoveListener() {
        return listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }
}
