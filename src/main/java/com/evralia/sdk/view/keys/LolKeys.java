/*
 * Builds a fixed keyboard-and-mouse control layout of twelve keyboard entries and two mouse
 * entries, with no wheel in the list. getMainKey translates Android KeyEvent codes through
 * KeyboardTranslator, while getMouseKey keeps its code as passed. Both builders share the default
 * size constants, and each call to getKeys returns a new list in the order the entries are added.
 */
package com.evralia.sdk.view.keys;

import android.view.KeyEvent;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * 英雄联盟
 */
public class LolKeys {

    /**
     * Shared 0.06 by 0.1 size for both main and mouse entries.
     */
    private static final double widthPercent = 0.06;
    private static final double heightPercent = 0.1;

    /**
     * Callers pass Android KeyEvent constants, and the stored keyCode is whatever
     * KeyboardTranslator returns for them.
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
     * The code is stored untranslated; getKeys passes 1 and 3 here.
     */
    private static ScreenKeyBean getMouseKey(String showName, int keyCode, double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 30;//鼠标键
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

    private static ScreenKeyBean getWheelKey(double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 10;//轮盘类型
        keyBean.keyBoardLocation = 0;//无位置
        keyBean.showName = "轮盘";
        keyBean.keyCode = 0;//默认
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.shapeType = 0;
        keyBean.widthPercent = 0.15;
        keyBean.heightPercent = 0.27;
        keyBean.viewClassName = "com.evralia.sdk.view.key.WheelView";//固定参数
        return keyBean;
    }

    public static List<ScreenKeyBean> getKeys() {
        List<ScreenKeyBean> keys = new ArrayList<>();
        keys.add(getMainKey("Esc", KeyEvent.KEYCODE_ESCAPE, 0.04, 0.05));

        // E, W, F and D form a column at x 0.14, at y 0.26, 0.47, 0.69 and 0.85.
        keys.add(getMainKey("E", KeyEvent.KEYCODE_E, 0.14, 0.26));
        keys.add(getMainKey("W", KeyEvent.KEYCODE_W, 0.14, 0.47));
        keys.add(getMainKey("F", KeyEvent.KEYCODE_F, 0.14, 0.69));
        keys.add(getMainKey("D", KeyEvent.KEYCODE_D, 0.14, 0.85));

        // The number keys are added from 4 down to 2, right to left along the top at y 0.05, 0.09
        // apart in x.
        keys.add(getMainKey("4", KeyEvent.KEYCODE_4, 0.9, 0.05));
        keys.add(getMainKey("3", KeyEvent.KEYCODE_3, 0.81, 0.05));
        keys.add(getMainKey("2", KeyEvent.KEYCODE_2, 0.72, 0.05));

        // Q and R share y 0.21 and sit 0.1 apart, with Space below at x 0.81, midway between them.
        keys.add(getMainKey("Q", KeyEvent.KEYCODE_Q, 0.76, 0.21));
        keys.add(getMainKey("R", KeyEvent.KEYCODE_R, 0.86, 0.21));

        keys.add(getMainKey("Space", KeyEvent.KEYCODE_SPACE, 0.81, 0.38));
        keys.add(getMainKey("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT, 0.9, 0.85));

        // The two mouse entries share y 0.69 and sit 0.09 apart, at x 0.72 and 0.81.
        keys.add(getMouseKey("左键", 1, 0.72, 0.69));
        keys.add(getMouseKey("右键", 3, 0.81, 0.69));
        return keys;
    }

}
