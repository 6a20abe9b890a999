/*
 * Tells a tap from a long-press drag by hand in onTouchEvent. ACTION_DOWN records the finger's
 * screen position and the view's position, then schedules startDrag after the long-press timeout.
 * Which flag is set when the finger lifts decides the result. If startDrag ran first, MOVE events
 * move the view, clamped to the parent. If the finger slid past the touch slop first, the pending
 * drag is dropped. The view clicks only when neither happened. UP and CANCEL both remove the
 * pending runnable, so it never fires after the gesture ends.
 */
package com.evralia.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Image button that is clicked by a tap and moved by a long press: after the long-press time the
 * view follows the finger inside its parent until it is lifted, and that touch is no click.
 */
public class LongClickDragView extends ImageView {

    /**
     * Distance in px the finger may wander before a touch counts as a slide.
     */
    private final int touchSlop;
    /**
     * Screen coordinates are used because the view moves under the finger, which would shift
     * view-relative coordinates.
     */
    private float downRawX, downRawY;
    /**
     * The drag offset is always added to this start position, not summed step by step, so rounding
     * does not build up.
     */
    private float startX, startY;
    private boolean isDragging;
    private boolean isMoved;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            isDragging = true;
            setPressed(false);
        }
    };

    public LongClickDragView(Context context) {
        this(context, null);
    }

    public LongClickDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongClickDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                isDragging = false;
                isMoved = false;
                setPressed(true);
                // If the finger lifts or slides before the timeout, removeCallbacks drops this
                // runnable.
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                // Returning true on DOWN is what brings the later MOVE and UP events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (isDragging) {
                    View parent = (View) getParent();
                    // The view is kept inside the parent. For example, with a parent 1000 wide, a
                    // view 100 wide, startX 850 and dx 100, the result is min(950, 900) = 900.
                    setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight())));
                } else if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    // A slide before the long-press time is neither a drag nor a click.
                    isMoved = true;
                    removeCallbacks(startDrag);
                    setPressed(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Removing the runnable here stops a quick tap from turning into a drag after the
                // finger has lifted.
                removeCallbacks(startDrag);
                setPressed(false);
                if (!isDragging && !isMoved) {
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                setPressed(false);
                isDragging = false;
                return true;
        }
        // Only actions not handled above, such as extra pointers, reach ImageView.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
