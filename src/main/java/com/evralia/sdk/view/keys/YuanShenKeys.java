/*
 * Builds a fixed control layout of keyboard, mouse and wheel entries. getMainKey translates
 * Android KeyEvent codes through KeyboardTranslator, getMouseKey keeps its code as given, and
 * getWheelKey adds one larger wheel entry with its own view class. Main and mouse entries share
 * the default size constants. Each call to getKeys creates new beans and a new list in the order
 * of the add calls.
 */
package com.evralia.sdk.view.keys;

import android.view.KeyEvent;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * 原神
 */
public class YuanShenKeys {


    /**
     * Default size for main and mouse entries; the wheel uses 0.15 by 0.27 instead.
     */
    private static final double widthPercent = 0.06;
    private static final double heightPercent = 0.1;

    /**
     * The key argument is an Android KeyEvent code, and only its translated value is kept on the
     * bean.
     */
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
     * Mouse codes are kept as passed; getKeys uses 1, 3 and 2 here.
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
        keyBean.shapeType = 0;
        keyBean.widthPercent = widthPercent;
        keyBean.heightPercent = heightPercent;
        keyBean.viewClassName = "com.evralia.sdk.view.key.KeyView";//固定参数
        return keyBean;
    }

    /**
     * Unlike the DNFKeys wheel builder, this one leaves wheelKeyIsShowLetter unset, so the field
     * keeps its initial value. At 0.15 by 0.27, the wheel is 2.5 by 2.7 times a default key.
     */
    private static ScreenKeyBean getWheelKey(double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 10;//轮盘类型
        keyBean.keyBoardLocation = 0;//无位置
        keyBean.showName = "WASD轮盘";
        keyBean.keyCode = 0;//默认
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.shapeType = 0;
        keyBean.widthPercent = 0.15;
        keyBean.heightPercent = 0.27;
        keyBean.viewClassName = "com.evralia.sdk.view.key.WheelView";//固定参数
        return keyBean;
    }

    /**
     * Returns 31 entries: 27 keyboard keys, three mouse entries and one wheel, which is added
     * last.
     */
    public static List<ScreenKeyBean> getKeys() {
        List<ScreenKeyBean> keys = new ArrayList<>();
        // A left column at x 0.024 holds Esc, U, Alt, G and the first mouse entry, with y stepping
        // by about 0.113 from 0.209 to 0.663.
        keys.add(getMainKey("Esc", KeyEvent.KEYCODE_ESCAPE, 0.024, 0.209));
        keys.add(getMainKey("U", KeyEvent.KEYCODE_U, 0.024, 0.323));

        keys.add(getMainKey("Alt", KeyEvent.KEYCODE_ALT_LEFT, 0.024, 0.436));
        keys.add(getMainKey("G", KeyEvent.KEYCODE_G, 0.024, 0.549));

        keys.add(getMouseKey("鼠标左键", 1, 0.024, 0.663));
        keys.add(getMouseKey("鼠标右键", 3, 0.846, 0.755));
        keys.add(getMouseKey("鼠标中键", 2, 0.931, 0.663));

        keys.add(getMainKey("V", KeyEvent.KEYCODE_V, 0.106, 0.448));

        // F1 to F5 run along the top at y 0.04, about 0.1 apart in x, from 0.278 to 0.677.
        keys.add(getMainKey("F1", KeyEvent.KEYCODE_F1, 0.278, 0.04));
        keys.add(getMainKey("F2", KeyEvent.KEYCODE_F2, 0.378, 0.04));
        keys.add(getMainKey("F3", KeyEvent.KEYCODE_F3, 0.478, 0.04));
        keys.add(getMainKey("F4", KeyEvent.KEYCODE_F4, 0.577, 0.04));
        keys.add(getMainKey("F5", KeyEvent.KEYCODE_F5, 0.677, 0.04));

        keys.add(getMainKey("R", KeyEvent.KEYCODE_R, 0.277, 0.501));
        // C, M, J, B and Enter form a bottom row at y 0.861, also spaced about 0.1 in x.
        keys.add(getMainKey("C", KeyEvent.KEYCODE_C, 0.228, 0.861));
        keys.add(getMainKey("M", KeyEvent.KEYCODE_M, 0.328, 0.861));
        keys.add(getMainKey("J", KeyEvent.KEYCODE_J, 0.427, 0.861));
        keys.add(getMainKey("B", KeyEvent.KEYCODE_B, 0.527, 0.861));
        keys.add(getMainKey("Enter", KeyEvent.KEYCODE_ENTER, 0.627, 0.861));
        keys.add(getMainKey("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT, 0.717, 0.861));
        keys.add(getMainKey("Space", KeyEvent.KEYCODE_SPACE, 0.767, 0.711));

        // X, F, Q and E form a column at x 0.85 from y 0.268 to 0.608, in steps of about 0.113.
        // Beside it, the 1 to 4 column at x 0.931 uses the same spacing from y 0.209.
        keys.add(getMainKey("X", KeyEvent.KEYCODE_X, 0.85, 0.268));
        keys.add(getMainKey("F", KeyEvent.KEYCODE_F, 0.85, 0.381));
        keys.add(getMainKey("Q", KeyEvent.KEYCODE_Q, 0.85, 0.495));
        keys.add(getMainKey("E", KeyEvent.KEYCODE_E, 0.85, 0.608));

        keys.add(getMainKey("Shift", KeyEvent.KEYCODE_SHIFT_LEFT, 0.931, 0.776));

        keys.add(getMainKey("1", KeyEvent.KEYCODE_1, 0.931, 0.209));
        keys.add(getMainKey("2", KeyEvent.KEYCODE_2, 0.931, 0.323));
        keys.add(getMainKey("3", KeyEvent.KEYCODE_3, 0.931, 0.436));
        keys.add(getMainKey("4", KeyEvent.KEYCODE_4, 0.931, 0.549));

        // The wheel sits low on the left, at x 0.137, y 0.612.
        keys.add(getWheelKey(0.137, 0.612));
        return keys;
    }

}
