/*
 * Builds another fixed control layout of keyboard and mouse entries, with no wheel. getKeys calls
 * getMainKey, which translates Android KeyEvent codes through KeyboardTranslator, and getMouseKey,
 * which stores its code unchanged. Both builders use the same size constants, and each call
 * returns a new list in the order the keys are added.
 */
package com.evralia.sdk.view.keys;

import android.view.KeyEvent;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

import java.util.ArrayList;
import java.util.List;

public class DNFKeys2 {

    private static final double widthPercent = 0.06;
    private static final double heightPercent = 0.1;

    private static ScreenKeyBean getMainKey(String showName, int key, double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 0;
        keyBean.keyBoardLocation = 0;
        keyBean.showName = showName;
        keyBean.keyCode = KeyboardTranslator.translate(key);
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.shapeType = 0;
        keyBean.widthPercent = widthPercent;
        keyBean.heightPercent = heightPercent;
        keyBean.viewClassName = "com.evralia.sdk.view.key.KeyView";//固定参数
        return keyBean;
    }


    /**
     * Mouse codes bypass KeyboardTranslator, so the values passed by getKeys (1 and 3) are stored
     * exactly as written.
     */
    private static ScreenKeyBean getMouseKey(String showName, int keyCode, double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 30;//鼠标键
        keyBean.keyBoardLocation = 0;
        keyBean.showName = showName;
        keyBean.keyCode = keyCode;
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.shapeType = 0;
        keyBean.widthPercent = widthPercent;
        keyBean.heightPercent = heightPercent;
        keyBean.viewClassName = "com.evralia.sdk.view.key.KeyView";//固定参数
        return keyBean;
    }

    /**
     * Several labels repeat (Shift, Ctrl and Alt each appear twice), and those entries differ only
     * in key code and position, so showName is not unique within this list.
     */
    public static List<ScreenKeyBean> getKeys() {
        List<ScreenKeyBean> keys = new ArrayList<>();
        keys.add(getMainKey("Esc", KeyEvent.KEYCODE_ESCAPE, 0.04, 0.03));
        keys.add(getMainKey("1", KeyEvent.KEYCODE_1, 0.04, 0.18));
        keys.add(getMainKey("2", KeyEvent.KEYCODE_2, 0.04, 0.32));
        keys.add(getMainKey("3", KeyEvent.KEYCODE_3, 0.04, 0.47));
        keys.add(getMainKey("4", KeyEvent.KEYCODE_4, 0.04, 0.61));

        keys.add(getMouseKey("左键", 1, 0.92, 0.03));
        keys.add(getMouseKey("右键", 3, 0.88, 0.18));

        // Left and right modifiers mirror each other in two columns at x 0.13 and x 0.93, sharing
        // the y values 0.61 for Shift, 0.71 for Ctrl and 0.84 for Alt.
        keys.add(getMainKey("Shift", KeyEvent.KEYCODE_SHIFT_LEFT, 0.13, 0.61));
        keys.add(getMainKey("Shift", KeyEvent.KEYCODE_SHIFT_RIGHT, 0.93, 0.61));

        // Q, W, E and R form a two by two grid at x 0.33 or 0.53: E and R at y 0.3, Q and W at y
        // 0.5.
        keys.add(getMainKey("Q", KeyEvent.KEYCODE_Q, 0.33, 0.5));
        keys.add(getMainKey("W", KeyEvent.KEYCODE_W, 0.53, 0.5));
        keys.add(getMainKey("E", KeyEvent.KEYCODE_E, 0.33, 0.3));
        keys.add(getMainKey("R", KeyEvent.KEYCODE_R, 0.53, 0.3));

        keys.add(getMainKey("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT, 0.13, 0.71));
        keys.add(getMainKey("Ctrl", KeyEvent.KEYCODE_CTRL_RIGHT, 0.93, 0.71));

        // F4 and A extend the left column at x 0.13 above Shift, at y 0.5 and 0.4; the right
        // column's matching 0.4 and 0.5 slots hold the keypad 0 and 1.
        keys.add(getMainKey("F4", KeyEvent.KEYCODE_F4, 0.13, 0.5));

        keys.add(getMainKey("A", KeyEvent.KEYCODE_A, 0.13, 0.4));

        keys.add(getMainKey("Alt", KeyEvent.KEYCODE_ALT_LEFT, 0.13, 0.84));
        keys.add(getMainKey("Alt", KeyEvent.KEYCODE_ALT_RIGHT, 0.93, 0.84));

        // "1" is used again for the keypad's 1, not the 1 of the number row above. The label does
        // not determine the key that is sent.
        keys.add(getMainKey("0", KeyEvent.KEYCODE_NUMPAD_0, 0.93, 0.4));
        keys.add(getMainKey("1", KeyEvent.KEYCODE_NUMPAD_1, 0.93, 0.5));
        return keys;
    }

}
