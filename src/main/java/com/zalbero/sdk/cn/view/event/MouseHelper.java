/*
 * Turns Android mouse MotionEvents into click, move and scroll callbacks with small numeric button
 * codes. The three down flags and handleMouseEvent's checks keep press and release callbacks
 * paired per button, so a button already down does not report another press. The last hover
 * position is stored because scroll callbacks use it instead of the scroll event's own
 * coordinates. The instance keeps state across events, so one helper should get a single mouse's
 * whole event stream in order.
 */
package com.zalbero.sdk.cn.view.event;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.rayvision.core.log.L;

/**
 * 对鼠标操作进行转换
 */
public class MouseHelper {

    /**
     * True from the reported press until the reported release, so repeated press events while the
     * button is held do not produce another down callback.
     */
    private boolean leftMouseDown = false;
    private boolean middleMouseDown = false;
    private boolean rightMouseDown = false;

    private MouseListener mouseListener;
    private int lastButtonState;

    private float hoverX;
    private float hoverY;

    public void setMouseListener(MouseListener listener) {
        this.mouseListener = listener;
    }

    public interface MouseListener {

        void onMouseClick(float xPos, float yPos, byte clickType, boolean isDown);

        void onMouseMove(MotionEvent event, float xPos, float yPos);

        void onScroll(float xPos, float yPos, byte scrollValue);
    }


    /**
     * Accepts an event whose source equals SOURCE_MOUSE or SOURCE_MOUSE_RELATIVE, or whose first
     * pointer is a mouse tool. It returns true for every accepted event, even one whose action
     * fires no callback, and false for all others so the caller can handle them elsewhere.
     */
    public boolean handleMouseEvent(MotionEvent event) {
        if (event.getSource() == InputDevice.SOURCE_MOUSE || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE
                || (event.getPointerCount() >= 1 &&
                   ((event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE))) ) {

            if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE){
                hoverX = event.getX();//调用onScroll时使用
                hoverY = event.getY();
            }

            final int currentButtonState = event.getButtonState();
            if (event.getActionMasked() == MotionEvent.ACTION_BUTTON_PRESS) {//当有按键按下时
                final int rightMouseButton = currentButtonState & MotionEvent.BUTTON_SECONDARY;//鼠标右键
                // The back button counts as the right button, so pressing either one gives a
                // right-button down.
                final int rightBackKeyButton = currentButtonState & MotionEvent.BUTTON_BACK;//后退键
                final int middleMouseButton = currentButtonState & MotionEvent.BUTTON_TERTIARY;//鼠标中键

                if (((currentButtonState & MotionEvent.BUTTON_PRIMARY) > 0) && (!leftMouseDown)) {
                    leftMouseDown = true;
                    if (mouseListener != null) {
                        mouseListener.onMouseClick(event.getX(),event.getY(), LINUX_BTN_LEFT, true);
                    }
                }
                if ((!rightMouseDown) && ((rightMouseButton > 0) || (rightBackKeyButton > 0))) {
                    rightMouseDown = true;
                    if (mouseListener != null) {
                        mouseListener.onMouseClick(event.getX(),event.getY(), LINUX_BTN_RIGHT, true);
                    }
                }
                if ((middleMouseButton > 0) & (!middleMouseDown)) {
                    middleMouseDown = true;
                    if (mouseListener != null) {
                        mouseListener.onMouseClick(event.getX(),event.getY(), LINUX_BTN_MIDDLE, true);
                    }
                }
            }
            // Release is also checked on ACTION_UP and ACTION_CANCEL. Any button whose bit is gone
            // from the button state and whose flag is still set gets its up callback there.
            if (event.getActionMasked() == MotionEvent.ACTION_BUTTON_RELEASE//0x0C
                    || event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL
                    ) {
                final int rightMouseButton = currentButtonState & MotionEvent.BUTTON_SECONDARY;
                final int rightBackKeyButton = currentButtonState & MotionEvent.BUTTON_BACK;//后退键
                final int middleMouseButton = currentButtonState & MotionEvent.BUTTON_TERTIARY;

                // The button state at release no longer contains the released button, so a cleared
                // bit together with a set flag marks that button's release.
                if (((currentButtonState & MotionEvent.BUTTON_PRIMARY) <= 0) && leftMouseDown) {
                    leftMouseDown = false;
                    if (mouseListener != null) {
                        mouseListener.onMouseClick(event.getX(),event.getY(), LINUX_BTN_LEFT, false);
                    }
                }
                // Right is released only when neither the secondary nor the back bit remains set.
                if (rightMouseDown && ((rightMouseButton <= 0) && (rightBackKeyButton <= 0))) {
                    rightMouseDown = false;
                    if (mouseListener != null) {
                        mouseListener.onMouseClick(event.getX(),event.getY(), LINUX_BTN_RIGHT, false);
                    }
                }
                if ((middleMouseButton <= 0) & middleMouseDown) {
                    middleMouseDown = false;
                    if (mouseListener != null) {
                        mouseListener.onMouseClick(event.getX(),event.getY(), LINUX_BTN_MIDDLE, false);
                    }
                }
            }

            L.i2("event.getActionMasked()= "+event.getActionMasked());
            L.i2("event.getRawX= "+event.getRawX()+" event.getRawY()="+event.getRawY() +
                    "  x="+event.getX()+"  y="+event.getY());
            // Both hover and drag moves are reported, with coordinates relative to the view that
            // received the event.
            if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE||
                    event.getActionMasked() == MotionEvent.ACTION_MOVE) {//0x07 0x02
                if (mouseListener != null) {
                    mouseListener.onMouseMove(event, event.getX(), event.getY());
                }
            }

            if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
                float scrollUpValue = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                if (mouseListener != null) {
                    // The vertical scroll value is cut to a byte, so its fractional part is
                    // dropped. For example, 1.0 gives 1, -1.0 gives -1 and 0.5 gives 0.
                    mouseListener.onScroll(hoverX, hoverY, Double.valueOf(scrollUpValue).byteValue());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Button codes passed as clickType: left 1, middle 2, right 3.
     */
    private static final byte LINUX_BTN_LEFT = 0x01;
    private static final byte LINUX_BTN_RIGHT = 0x03;
    private static final byte LINUX_BTN_MIDDLE = 0x02;

}
