/*
 * Turns Android key and motion events from game controllers into full controller-state snapshots
 * and passes each one to ConnectJniUtil.sendGamePadEvent. isGameControllerDevice decides whether
 * an InputDevice counts as a controller and, if so, registers a GameHandlesBean for it in
 * gameHandlesBeans. The event handlers look that bean up by the same productId + vendorId +
 * descriptor key. They fall back to the static gameHandlesBean when no bean is registered or when
 * useGlobal is true, then update buttons, sticks or triggers and send the whole state. Presses and
 * releases set and clear bits in inputMap, so a bean remembers held buttons between events. All of
 * this state is static and shared by every caller, and release() empties the registry.
 */
package com.zalbero.sdk.cn.hard.handle;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;

import java.util.HashMap;

public class GameHandler {

    /**
     * Shortest press, in milliseconds, that handleButtonUp lets through before it sends the
     * release.
     */
    private static final int MINIMUM_BUTTON_DOWN_TIME_MS = 25;

    //用户手柄ID=0
    public static GameHandlesBean gameHandlesBean = new GameHandlesBean();

    //当前游戏手柄数量
    public static int gamepadCount = 0;

    //游戏手柄使用列表 - Key : 手柄DeviceID ；Value : 手柄信息实体类
    public static HashMap<String, GameHandlesBean> gameHandlesBeans = new HashMap<>();

    /**
     * Looks up the axis range under SOURCE_JOYSTICK first and falls back to SOURCE_GAMEPAD when
     * the device reports none there; returns null when neither source has the axis.
     */
    private static InputDevice.MotionRange getMotionRangeForJoystickAxis(InputDevice dev,
                                                                         int axis) {
        InputDevice.MotionRange range;

        // First get the axis for SOURCE_JOYSTICK
        range = dev.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        if (range == null) {
            // Now try the axis for SOURCE_GAMEPAD
            range = dev.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
        }

        return range;
    }

    /**
     * True only when dev is non-null, its sources include every bit of SOURCE_JOYSTICK, and it
     * reports ranges for both AXIS_X and AXIS_Y; one axis alone is not enough.
     */
    private static boolean hasJoystickAxes(InputDevice dev) {
        if (dev == null) {
            return false;
        }
        if ((dev.getSources() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
            return false;
        }

        if (getMotionRangeForJoystickAxis(dev, MotionEvent.AXIS_X) != null &&
                getMotionRangeForJoystickAxis(dev, MotionEvent.AXIS_Y) != null) {
            return true;
        }

        return false;
    }

    /**
     * Besides deciding compatibility, this registers each compatible device in gameHandlesBeans;
     * other devices take no controller slot. The map key is productId + vendorId + descriptor, and
     * the two ints are added numerically before the descriptor is appended: product 5 and vendor 7
     * give "12" followed by the descriptor.
     */
    public static boolean isGameControllerDevice(final InputDevice dev) {
        if (dev == null) {
            return false;
        }

        // The device must have control sticks or report itself as a gamepad.
        boolean isCompatible = hasJoystickAxes(dev) ||
                (dev.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;

        // Newer Android versions also accept devices reporting exactly keyboard and D-pad sources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (dev.getSources() == (InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD)) {
                isCompatible = true;
            }
        }

        if (!isCompatible) {
            // Anything that isn't a full alphabetic keyboard, such as a TV remote,
            // is still treated as a game controller.
            isCompatible = dev.getKeyboardType() != InputDevice.KEYBOARD_TYPE_ALPHABETIC;
        }
        // Only a controller takes a slot and a user ID.
        if (!isCompatible) {
            return false;
        }

        // An empty map gives user ID 0, and later devices get the current map size, so IDs count
        // up 0, 1, 2 in the order devices first register; a key that is already present keeps its
        // bean and its ID.
        if (gameHandlesBeans.size() != 0) {
            if (dev != null) {
                if (!gameHandlesBeans.containsKey(dev.getProductId() + dev.getVendorId() + dev.getDescriptor())) {
                    gameHandlesBeans.put(dev.getProductId() + dev.getVendorId() + dev.getDescriptor(), new GameHandlesBean(gameHandlesBeans.size(), dev.getProductId() + dev.getVendorId() + dev.getDescriptor()));
                }
            }
        } else {
            gameHandlesBeans.put(dev.getProductId() + dev.getVendorId() + dev.getDescriptor(), new GameHandlesBean(0, dev.getProductId() + dev.getVendorId() + dev.getDescriptor()));
        }
        // Always true here, because incompatible devices have already returned false above.
        return isCompatible;
    }

    /**
     * Map the key code of a physical button event; BACK is reported as -1.
     *
     * @param event The key event to map
     */
    public static int handleRemapping(KeyEvent event) {

        // Returning -1 sends BACK to the default branch of the button handlers, which return false
        // without changing state or sending anything.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return -1;
        }

        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                !event.hasNoModifiers() &&
                (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
            keyCode = KeyEvent.KEYCODE_BUTTON_B;
        }

        return keyCode;
    }

    /**
     * Clears the released button's bit in inputMap and sends the new state. Returns true for
     * handled keys and for key code 0, which is ignored; returns false for keys outside the
     * switch, BACK included.
     */
    public static boolean handleButtonUp(KeyEvent event, boolean useGlobal) {
        int keyCode = handleRemapping(event);
        if (keyCode == 0) {
            return true;
        }
        // Ensure we have been down for a minimum amount of time before sending
        // the button up event to avoid potentially confusing the app with a very
        // short button press.
        if (SystemClock.uptimeMillis() - event.getDownTime() < MINIMUM_BUTTON_DOWN_TIME_MS) {
            // Sleeps the full 25 ms, not only the remainder, and blocks the calling thread: a
            // release 10 ms after the press is delayed by 25 ms, so at least 35 ms separate press
            // and release.
            SystemClock.sleep(MINIMUM_BUTTON_DOWN_TIME_MS);
        }

        GameHandlesBean gameHandlesBean = null;

        // The lookup key is built the same way as in isGameControllerDevice, so events from a
        // device that was never registered there fall back to the shared bean.
        if (event.getDevice() != null) {
            if (gameHandlesBeans.containsKey(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor())
                    && gameHandlesBeans.get(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor()) != null) {
                gameHandlesBean = gameHandlesBeans.get(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor());
            }
        }
        // useGlobal forces the shared bean even for a registered device, so every device then
        // writes into one state sent under the shared bean's user ID.
        if (gameHandlesBean == null || useGlobal) {
            gameHandlesBean = GameHandler.gameHandlesBean;
        }

        if (gameHandlesBean != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                    // Bit layout shared with handleButtonDown: d-pad up/down/left/right 1/2/4/8,
                    // start 0x10, select 0x20, stick clicks 0x40/0x80, L1/R1 0x100/0x200, mode
                    // 0x400, and A/B/X/Y 0x1000 through 0x8000.
                    gameHandlesBean.inputMap &= ~0x20;
                    break;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BUTTON_START:
                    gameHandlesBean.inputMap &= ~0x10;
                    break;
                // D-pad center acts as the A button
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    gameHandlesBean.inputMap &= ~0x1000;
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                    gameHandlesBean.inputMap &= ~0x2000;
                    break;
                case KeyEvent.KEYCODE_BUTTON_X:
                    gameHandlesBean.inputMap &= ~0x4000;
                    break;
                case KeyEvent.KEYCODE_BUTTON_Y:
                    // Masking with 0x7fff clears the Y bit along with every higher bit, which
                    // undoes the sign-extended value that handleButtonDown ORs in.
                    gameHandlesBean.inputMap &= 0x7fff;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    gameHandlesBean.inputMap &= ~1;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    gameHandlesBean.inputMap &= ~2;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    gameHandlesBean.inputMap &= ~4;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    gameHandlesBean.inputMap &= ~8;
                    break;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    gameHandlesBean.inputMap &= ~0x100;
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    gameHandlesBean.inputMap &= ~0x200;
                    break;
                // Triggers only resend the current state
                case KeyEvent.KEYCODE_BUTTON_L2:
                case KeyEvent.KEYCODE_BUTTON_R2:
                    break;
                case KeyEvent.KEYCODE_BUTTON_THUMBL:
                    gameHandlesBean.inputMap &= ~0x40;
                    break;
                case KeyEvent.KEYCODE_BUTTON_THUMBR:
                    gameHandlesBean.inputMap &= ~0x80;
                    break;
                case KeyEvent.KEYCODE_BUTTON_MODE:
                    gameHandlesBean.inputMap &= ~0x400;
                    break;
                default:
                    // Unmapped keys return false before anything is sent.
                    return false;
            }

            // Registered beans carry their map key as ID, and that key always starts with the
            // digits of the summed IDs, so it is never empty. Only a bean without an ID, such as
            // the no-argument default, is stored back as the shared bean.
            if (gameHandlesBean.getDeviceID() == null || TextUtils.isEmpty(gameHandlesBean.getDeviceID())) {
                GameHandler.gameHandlesBean = gameHandlesBean;
            }

            // Passes the complete state, not only the changed button, so each call carries every
            // held button plus the last stick and trigger values.
            ConnectJniUtil.sendGamePadEvent(gameHandlesBean.getUserID(),
                    gameHandlesBean.inputMap,
                    gameHandlesBean.leftTrigger,
                    gameHandlesBean.rightTrigger,
                    gameHandlesBean.leftStickX,
                    gameHandlesBean.leftStickY,
                    gameHandlesBean.rightStickX,
                    gameHandlesBean.rightStickY);
        }

        return true;
    }

    /**
     * Mirror of handleButtonUp that sets the pressed button's bit and sends at once, with no
     * minimum-time delay; key code 0 returns true unchanged, and unmapped keys, BACK included,
     * return false.
     */
    public static boolean handleButtonDown(KeyEvent event, boolean useGlobal) {
        int keyCode = handleRemapping(event);
        if (keyCode == 0) {
            return true;
        }

        GameHandlesBean gameHandlesBean = null;

        if (event.getDevice() != null) {
            if (gameHandlesBeans.containsKey(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor())
                    && gameHandlesBeans.get(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor()) != null) {
                gameHandlesBean = gameHandlesBeans.get(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor());
            }
        }

        if (gameHandlesBean == null || useGlobal) {
            gameHandlesBean = GameHandler.gameHandlesBean;
        }


        if (gameHandlesBean != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                    gameHandlesBean.inputMap |= 0x20;
                    break;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BUTTON_START:
                    gameHandlesBean.inputMap |= 0x10;
                    break;
                // D-pad center acts as the A button
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    gameHandlesBean.inputMap |= 0x1000;
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                    gameHandlesBean.inputMap |= 0x2000;
                    break;
                case KeyEvent.KEYCODE_BUTTON_X:
                    gameHandlesBean.inputMap |= 0x4000;
                    break;
                case KeyEvent.KEYCODE_BUTTON_Y:
                    // (short) 0x8000 is -32768, which widens to the int 0xFFFF8000, so bit 15 and
                    // every bit above it are set; handleButtonUp's 0x7fff mask clears them again.
                    gameHandlesBean.inputMap |= (short) 0x8000;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    gameHandlesBean.inputMap |= 1;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    gameHandlesBean.inputMap |= 2;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    gameHandlesBean.inputMap |= 4;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    gameHandlesBean.inputMap |= 8;
                    break;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    gameHandlesBean.inputMap |= 0x100;
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    gameHandlesBean.inputMap |= 0x200;
                    break;
                // Triggers only resend the current state
                case KeyEvent.KEYCODE_BUTTON_L2:
                case KeyEvent.KEYCODE_BUTTON_R2:
                    break;
                case KeyEvent.KEYCODE_BUTTON_THUMBL:
                    gameHandlesBean.inputMap |= 0x40;
                    break;
                case KeyEvent.KEYCODE_BUTTON_THUMBR:
                    gameHandlesBean.inputMap |= 0x80;
                    break;
                case KeyEvent.KEYCODE_BUTTON_MODE:
                    gameHandlesBean.inputMap |= 0x400;
                    break;
                default:
                    return false;
            }
            if (gameHandlesBean.getDeviceID() == null || TextUtils.isEmpty(gameHandlesBean.getDeviceID())) {
                GameHandler.gameHandlesBean = gameHandlesBean;
            }
            ConnectJniUtil.sendGamePadEvent(gameHandlesBean.getUserID(),
                    gameHandlesBean.inputMap,
                    gameHandlesBean.leftTrigger,
                    gameHandlesBean.rightTrigger,
                    gameHandlesBean.leftStickX,
                    gameHandlesBean.leftStickY,
                    gameHandlesBean.rightStickX,
                    gameHandlesBean.rightStickY);
        }
        return true;
    }

    /**
     * Rewrites all six analog fields and the d-pad bits from one motion event, then sends the
     * state, and always returns true. getAxisValue reads 0 for axes the device lacks, so an event
     * from a device without trigger axes resets both triggers.
     */
    public static boolean handleMotionEvent(MotionEvent event, boolean useGlobal) {
        GameHandlesBean gameHandlesBean = null;

        if (event.getDevice() != null) {
            if (gameHandlesBeans.containsKey(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor())
                    && gameHandlesBeans.get(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor()) != null) {
                gameHandlesBean = gameHandlesBeans.get(event.getDevice().getProductId() + event.getDevice().getVendorId() + event.getDevice().getDescriptor());
            }
        }

        if (gameHandlesBean == null || useGlobal) {
            gameHandlesBean = GameHandler.gameHandlesBean;
        }

        if (gameHandlesBean != null) {

            // Axis values in -1..1 scale to ±32766 (0x7FFE): an AXIS_X of 0.5 gives 16383.
            gameHandlesBean.leftStickX = (short) (event.getAxisValue(MotionEvent.AXIS_X) * 0x7FFE);
            // Y is negated, so a stick pushed up, which Android reports as -1, gives +32766.
            gameHandlesBean.leftStickY = (short) (-event.getAxisValue(MotionEvent.AXIS_Y) * 0x7FFE);
            gameHandlesBean.rightStickX = (short) (event.getAxisValue(MotionEvent.AXIS_Z) * 0x7FFE);
            gameHandlesBean.rightStickY = (short) (-event.getAxisValue(MotionEvent.AXIS_RZ) * 0x7FFE);
            // The float is converted to int before it narrows to byte: full pressure 1.0 gives
            // 255, which is stored as -1 (bit pattern 0xFF), and 0.5 gives 127.
            gameHandlesBean.leftTrigger = (byte) (event.getAxisValue(MotionEvent.AXIS_BRAKE) * 255);
            gameHandlesBean.rightTrigger = (byte) (event.getAxisValue(MotionEvent.AXIS_GAS) * 255);

            float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
            float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

            // Clear the current hat state
            gameHandlesBean.inputMap &= ~(8 | 4);
            // Hat thresholds are ±0.5: a hatX of -1.0 sets left (4), 1.0 sets right (8), and a
            // centered hat leaves both clear, which also releases d-pad bits that a key event may
            // have set.
            if (hatX < -0.5) {
                gameHandlesBean.inputMap |= 4;
            } else if (hatX > 0.5) {
                gameHandlesBean.inputMap |= 8;
            }

            gameHandlesBean.inputMap &= ~(1 | 2);
            // A negative hatY is up (bit 1) and a positive one is down (bit 2).
            if (hatY < -0.5) {
                gameHandlesBean.inputMap |= 1;
            } else if (hatY > 0.5) {
                gameHandlesBean.inputMap |= 2;
            }

            if (gameHandlesBean.getDeviceID() == null || TextUtils.isEmpty(gameHandlesBean.getDeviceID())) {
                GameHandler.gameHandlesBean = gameHandlesBean;
            }

            ConnectJniUtil.sendGamePadEvent(gameHandlesBean.getUserID(),
                    gameHandlesBean.inputMap,
                    gameHandlesBean.leftTrigger,
                    gameHandlesBean.rightTrigger,
                    gameHandlesBean.leftStickX,
                    gameHandlesBean.leftStickY,
                    gameHandlesBean.rightStickX,
                    gameHandlesBean.rightStickY);
        }
        return true;
    }

    //处理手柄扳机按键
    public static boolean handleGameHandlesMotionEvent(int keyCode, int action) {
        // Works only on the shared gameHandlesBean. L2 sets the left trigger and any other key
        // code the right one: to full on ACTION_DOWN, to 0 on any other action, so releasing one
        // trigger keeps the other held.
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
                // (byte) 255 is -1, the same 0xFF pattern that handleMotionEvent stores for a
                // fully pressed trigger axis.
                gameHandlesBean.leftTrigger = (byte) 255;
            } else {
                gameHandlesBean.rightTrigger = (byte) 255;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            gameHandlesBean.leftTrigger = 0;
        } else {
            gameHandlesBean.rightTrigger = 0;
        }

        ConnectJniUtil.sendGamePadEvent(gameHandlesBean.getUserID(),
                gameHandlesBean.inputMap,
                gameHandlesBean.leftTrigger,
                gameHandlesBean.rightTrigger,
                gameHandlesBean.leftStickX,
                gameHandlesBean.leftStickY,
                gameHandlesBean.rightStickX,
                gameHandlesBean.rightStickY);

        return true;
    }

    /**
     * Resends the shared bean's current state unchanged, reading it through its getters;
     * per-device beans are never sent from here.
     */
    public static boolean handleGameHandlesMotionEvent() {

        ConnectJniUtil.sendGamePadEvent(gameHandlesBean.getUserID(),
                gameHandlesBean.inputMap,
                gameHandlesBean.getLeftTrigger(),
                gameHandlesBean.getRightTrigger(),
                gameHandlesBean.getLeftStickX(),
                gameHandlesBean.getLeftStickY(),
                gameHandlesBean.getRightStickX(),
                gameHandlesBean.getRightStickY());

        return true;
    }

    /**
     * Empties only the device registry. The shared bean keeps its buttons, sticks and triggers,
     * and the next device to register again gets user ID 0.
     */
    public static void release() {
        if (gameHandlesBeans != null){
            gameHandlesBeans.clear();
        }
    }
}
