/*
 * Builds a gamepad-style control layout. getMainKey makes button entries and stores the Android
 * KeyEvent button codes untranslated; getGameHandlesWheelKey makes the two stick wheels. A key
 * code of -1 turns an entry into a full-screen mask instead of a button, and getKeys uses it for
 * the first element. Each call returns a new list in the order of the add calls.
 */
package com.evralia.sdk.view.keys;

import android.view.KeyEvent;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;

import java.util.ArrayList;
import java.util.List;

public class HandlesKeys {
    private static final double widthPercent = 0.06;
    private static final double heightPercent = 0.1;

    /**
     * Unlike the keyboard layouts, no translator is applied here: the Android constant itself is
     * stored in keyCode.
     */
    private static ScreenKeyBean getMainKey(String showName, int keyCode, double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 50;//手柄键
        keyBean.keyBoardLocation = 0;//无位置
        keyBean.showName = showName;
        keyBean.keyCode = keyCode;
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.shapeType = 0;//矩形
        keyBean.widthPercent = widthPercent;
        keyBean.heightPercent = heightPercent;

        // The mask check runs after the defaults are set and overwrites the shape and both sizes,
        // so -1 yields shape 1 at size 1 by 1 whatever position is passed.
        if (keyCode == -1) {//全屏遮罩
            keyBean.shapeType = 1;//遮罩
            keyBean.widthPercent = 1;//占满宽度
            keyBean.heightPercent = 1;//占满高度
        }

        keyBean.viewClassName = "com.evralia.sdk.view.key.KeyView";
        return keyBean;
    }

    /**
     * gameHandlesType tells the two wheels apart: getKeys passes 0 for the one labelled left and 1
     * for the one labelled right, and true for wheelKeyIsShowLetter on both.
     */
    private static ScreenKeyBean getGameHandlesWheelKey(boolean wheelKeyIsShowLetter, String showName, int gameHandlesType, double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 40;//手柄轮盘
        keyBean.keyBoardLocation = 0;//用不到位置
        keyBean.showName = showName;
        keyBean.keyCode = 0;//默认
        keyBean.gameHandlesType = gameHandlesType;
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.wheelKeyIsShowLetter = wheelKeyIsShowLetter;
        keyBean.shapeType = 0;//矩形
        keyBean.widthPercent = 0.151;
        keyBean.heightPercent = 0.267;
        keyBean.viewClassName = "com.evralia.sdk.view.key.GameHandlesWheelView";
        return keyBean;
    }

    public static List<ScreenKeyBean> getKeys() {
        List<ScreenKeyBean> keys = new ArrayList<>();
        // The mask entry has an empty label and position 0, 0, and it is always the first element
        // of the list.
        keys.add(getMainKey("", -1, 0.0, 0.0));

        keys.add(getMainKey("LB", KeyEvent.KEYCODE_BUTTON_L1, 0.15, 0.25));
        keys.add(getMainKey("LT", KeyEvent.KEYCODE_BUTTON_L2, 0.1, 0.15));

        keys.add(getMainKey("RB", KeyEvent.KEYCODE_BUTTON_R1, 0.8, 0.25));
        keys.add(getMainKey("RT", KeyEvent.KEYCODE_BUTTON_R2, 0.85, 0.15));

        // The face buttons form a diamond around x 0.81, y 0.51: Y above at 0.42, A below at 0.59,
        // X left at 0.77, B right at 0.85.
        keys.add(getMainKey("Y", KeyEvent.KEYCODE_BUTTON_Y, 0.81, 0.42));
        keys.add(getMainKey("X", KeyEvent.KEYCODE_BUTTON_X, 0.77, 0.51));
        keys.add(getMainKey("A", KeyEvent.KEYCODE_BUTTON_A, 0.81, 0.59));
        keys.add(getMainKey("B", KeyEvent.KEYCODE_BUTTON_B, 0.85, 0.51));

        // The directional pad is a matching diamond centred at x 0.16, y 0.51, with the same y
        // values as the face buttons and x offsets of 0.04.
        keys.add(getMainKey("↑", KeyEvent.KEYCODE_DPAD_UP, 0.16, 0.42));
        keys.add(getMainKey("←", KeyEvent.KEYCODE_DPAD_LEFT, 0.12, 0.51));
        keys.add(getMainKey("↓", KeyEvent.KEYCODE_DPAD_DOWN, 0.16, 0.59));
        keys.add(getMainKey("→", KeyEvent.KEYCODE_DPAD_RIGHT, 0.2, 0.51));

        keys.add(getMainKey("select", KeyEvent.KEYCODE_BUTTON_SELECT, 0.4, 0.11));
        keys.add(getMainKey("start", KeyEvent.KEYCODE_BUTTON_START, 0.57, 0.11));

        keys.add(getGameHandlesWheelKey(true, "left", 0, 0.22, 0.65));

        keys.add(getGameHandlesWheelKey(true, "right", 1, 0.68, 0.65));

        return keys;
    }
}
