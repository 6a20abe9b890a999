/*
 * Builds a fixed on-screen control layout in which most keys carry two-line labels and a larger
 * default size (0.08 by 0.13) than the other layouts. getKeys adds entries through getMainKey,
 * which translates Android KeyEvent codes via KeyboardTranslator and enlarges the four movement
 * letters, and through getMouseKey, which stores its code unchanged. Each call returns a new list
 * whose order is the order of the add calls.
 */
package com.evralia.sdk.view.keys;

import android.view.KeyEvent;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * 地平线5
 */
public class Dipingxian5 {
    /**
     * Default size for main and mouse entries; getMainKey resizes the A, D, S and W entries from
     * it.
     */
    private static final double widthPercent = 0.08;
    private static final double heightPercent = 0.13;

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
        // A、D、S、W 方向键放大
        if (key == KeyEvent.KEYCODE_A
                || key == KeyEvent.KEYCODE_D
                || key == KeyEvent.KEYCODE_S
                || key == KeyEvent.KEYCODE_W) {
            // The enlarged size is 1.5 times the default in each direction: 0.08 × 1.5 = 0.12 and
            // 0.13 × 1.5 = 0.195. The test above compares the Android KeyEvent code given by the
            // caller, not the translated keyCode.
            keyBean.widthPercent = 0.12;
            keyBean.heightPercent = 0.195;
        }
        keyBean.viewClassName = "com.evralia.sdk.view.key.KeyView";//固定参数
        return keyBean;
    }

    /**
     * Mouse entries are never enlarged, because the A/D/S/W check lives only in getMainKey; the
     * code here is stored untranslated.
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

    private static ScreenKeyBean getWheelKey(double xPercent, double yPercent) {
        ScreenKeyBean keyBean = new ScreenKeyBean();
        keyBean.schemeName = "方案一";
        keyBean.keyBoardType = 10;//轮盘类型
        keyBean.keyBoardLocation = 0;//无位置
        keyBean.showName = "WASD轮盘";
        keyBean.keyCode = 0;//默认
        keyBean.xPercent = xPercent;
        keyBean.yPercent = yPercent;
        keyBean.shapeType = 0;//矩形
        keyBean.widthPercent = 0.15;
        keyBean.heightPercent = 0.27;
        keyBean.viewClassName = "com.evralia.sdk.view.key.WheelView";//固定参数
        return keyBean;
    }

    /**
     * Labels such as "菜单\nEsc" embed a line break, putting a Chinese description and the key name
     * on separate lines. The method returns 19 keyboard entries and two mouse entries.
     */
    public static List<ScreenKeyBean> getKeys() {
        List<ScreenKeyBean> keys = new ArrayList<>();
        // Two columns at x 0.081 and 0.171 share the y values 0.149, 0.283, 0.436 and 0.599,
        // giving a four by two block on the left.
        keys.add(getMainKey("菜单\nEsc", KeyEvent.KEYCODE_ESCAPE, 0.081, 0.149));
        keys.add(getMainKey("切换视角\nTab", KeyEvent.KEYCODE_TAB, 0.081, 0.283));
        keys.add(getMainKey("喇叭\nH", KeyEvent.KEYCODE_H, 0.081, 0.436));
        keys.add(getMainKey("地图\nM", KeyEvent.KEYCODE_M, 0.081, 0.599));

        keys.add(getMainKey("=", KeyEvent.KEYCODE_EQUALS, 0.171, 0.149));
        keys.add(getMainKey("加档\nE", KeyEvent.KEYCODE_E, 0.171, 0.283));
        keys.add(getMainKey("减档\nQ", KeyEvent.KEYCODE_Q, 0.171, 0.436));
        keys.add(getMainKey("离合器\nShift", KeyEvent.KEYCODE_SHIFT_LEFT, 0.171, 0.599));

        // getMainKey enlarges A and D, so each is 0.12 by 0.195 at the bottom left, 0.108 apart in
        // x.
        keys.add(getMainKey("A\n←", KeyEvent.KEYCODE_A, 0.073, 0.759));
        keys.add(getMainKey("D\n→", KeyEvent.KEYCODE_D, 0.181, 0.759));

        keys.add(getMouseKey("鼠标左键", 1, 0.524, 0.763));

        // S and W are also enlarged; they sit on the right at y 0.729, 0.13 apart in x.
        keys.add(getMainKey("S\n刹&倒", KeyEvent.KEYCODE_S, 0.711, 0.729));
        keys.add(getMainKey("W\n↑", KeyEvent.KEYCODE_W, 0.841, 0.729));

        keys.add(getMainKey("X", KeyEvent.KEYCODE_X, 0.711, 0.159));
        keys.add(getMainKey("1", KeyEvent.KEYCODE_1, 0.661, 0.299));
        keys.add(getMainKey("Y", KeyEvent.KEYCODE_Y, 0.621, 0.439));
        keys.add(getMainKey("C", KeyEvent.KEYCODE_C, 0.751, 0.329));

        // Enter, R and Space share x 0.817 as a column, at y 0.261, 0.409 and 0.549.
        keys.add(getMainKey("确定\nEnter", KeyEvent.KEYCODE_ENTER, 0.817, 0.261));

        keys.add(getMainKey("R\n回退", KeyEvent.KEYCODE_R, 0.817, 0.409));

        keys.add(getMainKey("Space\n手刹", KeyEvent.KEYCODE_SPACE, 0.817, 0.549));

        keys.add(getMouseKey("鼠标中键", 2, 0.9, 0.403));

        return keys;
    }

}
