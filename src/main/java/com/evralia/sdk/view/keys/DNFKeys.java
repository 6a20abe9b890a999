/*
 * Builds a fixed on-screen control layout: each call to getKeys creates a new list of
 * ScreenKeyBean entries, all under the same scheme name, using three private builders. getMainKey
 * turns an Android KeyEvent code into the stored code through KeyboardTranslator. getMouseKey
 * stores its code unchanged. getWheelKey stores 0 and a larger fixed size with a different view
 * class. The calls share no state beyond the two size constants, so the only order that matters is
 * the order of the add calls, which is the order of the returned list.
 */
package com.evralia.sdk.view.keys;

import android.view.KeyEvent;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

import java.util.ArrayList;
import java.util.List;

public class DNFKeys {
    /**
     * Default key size, shared by main and mouse entries; changing it resizes both kinds at once,
     * while the wheel sets its own size.
     */
    private static final double widthPercent = 0.06;
    private static final double heightPercent = 0.1;

    /**
     * This is the only builder here that passes its code through KeyboardTranslator, so callers
     * give Android KeyEvent constants, not codes that are already translated.
     */
    private static ScreenKeyBean getMainKey(String showName, int key, double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 0;//常规键
        keyBean.keyBoardLocation = 0;//主键盘
        keyBean.showName = showName;
        keyBean.keyCode = KeyboardTranslator.translate(key);
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.shapeType = 0;//矩形
        keyBean.widthPercent = widthPercent;
        keyBean.heightPercent = heightPercent;
        // The view class is named by a string literal, so the compiler does not check it against
        // the class it names.
        keyBean.viewClassName = "com.evralia.sdk.view.key.KeyView";//固定参数
        return keyBean;
    }

    /**
     * The code is stored as given, with no translation; getKeys passes 1 and 3 here, not KeyEvent
     * constants.
     */
    private static ScreenKeyBean getMouseKey(String showName, int keyCode, double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 30;//鼠标类型
        keyBean.keyBoardLocation = 0;//无位置
        keyBean.showName = showName;
        keyBean.keyCode = keyCode;
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.shapeType = 0;//矩形
        keyBean.widthPercent = widthPercent;
        keyBean.heightPercent = heightPercent;
        keyBean.viewClassName = "com.evralia.sdk.view.key.KeyView";//固定参数
        return keyBean;
    }

    /**
     * wheelKeyIsShowLetter is copied onto the bean, and getKeys passes false. The wheel ignores
     * the shared size constants: at 0.151 by 0.267 it is about 2.5 and 2.7 times a 0.06 by 0.1
     * key.
     */
    private static ScreenKeyBean getWheelKey(boolean wheelKeyIsShowLetter, double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 10;//轮盘
        keyBean.keyBoardLocation = 0;//无位置
        keyBean.showName = "轮盘";
        keyBean.keyCode = 0;//默认
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.wheelKeyIsShowLetter = wheelKeyIsShowLetter;
        keyBean.shapeType = 0;//矩形
        keyBean.widthPercent = 0.151;
        keyBean.heightPercent = 0.267;
        keyBean.viewClassName = "com.evralia.sdk.view.key.WheelView";//固定参数
        return keyBean;
    }

    /**
     * Returns 34 entries: 31 translated keyboard keys, two mouse entries and one wheel. New beans
     * and a new list are made on each call, so a caller may change them without affecting later
     * calls.
     */
    public static List<ScreenKeyBean> getKeys() {
        List<ScreenKeyBean> keys = new ArrayList<>();
        // Esc and the number keys 1 to 4 share x 0.04 and form one column, with y stepping by
        // about 0.14 per key (0.03, 0.18, 0.32, 0.47, 0.61).
        keys.add(getMainKey("Esc", KeyEvent.KEYCODE_ESCAPE, 0.04, 0.03));
        keys.add(getMainKey("1", KeyEvent.KEYCODE_1, 0.04, 0.18));
        keys.add(getMainKey("2", KeyEvent.KEYCODE_2, 0.04, 0.32));
        keys.add(getMainKey("3", KeyEvent.KEYCODE_3, 0.04, 0.47));
        keys.add(getMainKey("4", KeyEvent.KEYCODE_4, 0.04, 0.61));

        keys.add(getMainKey("Space", KeyEvent.KEYCODE_SPACE, 0.84, 0.32));

        keys.add(getMainKey("F10", KeyEvent.KEYCODE_F10, 0.12, 0.03));
        keys.add(getMainKey("F11", KeyEvent.KEYCODE_F11, 0.21, 0.03));
        keys.add(getMainKey("F12", KeyEvent.KEYCODE_F12, 0.29, 0.03));

        keys.add(getMainKey("N", KeyEvent.KEYCODE_N, 0.37, 0.03));
        keys.add(getMainKey("M", KeyEvent.KEYCODE_M, 0.67, 0.03));
        keys.add(getMainKey("I", KeyEvent.KEYCODE_I, 0.75, 0.03));
        keys.add(getMainKey("K", KeyEvent.KEYCODE_K, 0.84, 0.03));

        // The two mouse entries sit in the top right, the first at x 0.92 on the same row (y 0.03)
        // as K at x 0.84.
        keys.add(getMouseKey("左键", 1, 0.92, 0.03));

        keys.add(getMouseKey("右键", 3, 0.88, 0.18));

        keys.add(getMainKey("=", KeyEvent.KEYCODE_EQUALS, 0.79, 0.18));

        keys.add(getMainKey("C", KeyEvent.KEYCODE_C, 0.89, 0.58));

        keys.add(getMainKey("X", KeyEvent.KEYCODE_X, 0.83, 0.58));

        keys.add(getMainKey("Z", KeyEvent.KEYCODE_Z, 0.76, 0.58));

        // Two rows at y 0.71 and 0.84 follow. The first is added right to left (Ctrl, Y, T, R, E,
        // W, Q) and the second left to right (A to H, then Alt), with x steps of about 0.065 to
        // 0.07.
        keys.add(getMainKey("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT, 0.92, 0.71));

        keys.add(getMainKey("Y", KeyEvent.KEYCODE_Y, 0.86, 0.71));

        keys.add(getMainKey("T", KeyEvent.KEYCODE_T, 0.8, 0.71));

        keys.add(getMainKey("R", KeyEvent.KEYCODE_R, 0.73, 0.71));

        keys.add(getMainKey("E", KeyEvent.KEYCODE_E, 0.67, 0.71));

        keys.add(getMainKey("W", KeyEvent.KEYCODE_W, 0.6, 0.71));

        keys.add(getMainKey("Q", KeyEvent.KEYCODE_Q, 0.53, 0.71));

        keys.add(getMainKey("A", KeyEvent.KEYCODE_A, 0.53, 0.84));

        keys.add(getMainKey("S", KeyEvent.KEYCODE_S, 0.6, 0.84));

        keys.add(getMainKey("D", KeyEvent.KEYCODE_D, 0.67, 0.84));

        keys.add(getMainKey("F", KeyEvent.KEYCODE_F, 0.73, 0.84));

        keys.add(getMainKey("G", KeyEvent.KEYCODE_G, 0.8, 0.84));

        keys.add(getMainKey("H", KeyEvent.KEYCODE_H, 0.86, 0.84));

        keys.add(getMainKey("Alt", KeyEvent.KEYCODE_ALT_LEFT, 0.92, 0.84));

        // The wheel is added last, so it is always the final element of the list.
        keys.add(getWheelKey(false, 0.15, 0.68));
        return keys;
    }
}
