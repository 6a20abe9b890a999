package com.evralia.sdk.view.keys;

import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.util.KeyboardTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * This layout has no wheel entry. It has only keyboard and mouse keys at the shared 0.06 x 0.1
 * size.
 */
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
     * This builds a mouse button. keyCode is stored without translation, unlike in getMainKey.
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

    public static List<ScreenKeyBean> getKeys() {
        List<ScreenKeyBean> keys = new ArrayList<>();
        keys.add(getMainKey("Esc", 111, 0.04, 0.03));
        keys.add(getMainKey("1", 8, 0.04, 0.18));
        keys.add(getMainKey("2", 9, 0.04, 0.32));
        keys.add(getMainKey("3", 10, 0.04, 0.47));
        keys.add(getMainKey("4", 11, 0.04, 0.61));

        keys.add(getMouseKey("左键", 1, 0.92, 0.03));
        keys.add(getMouseKey("右键", 3, 0.88, 0.18));

        // showName is not unique here. The two Shift entries differ only in key value and side, at
        // x 0.13 and 0.93. The same holds for Ctrl and Alt below.
        keys.add(getMainKey("Shift", 59, 0.13, 0.61));
        keys.add(getMainKey("Shift", 60, 0.93, 0.61));

        keys.add(getMainKey("Q", 45, 0.33, 0.5));
        keys.add(getMainKey("W", 51, 0.53, 0.5));
        keys.add(getMainKey("E", 33, 0.33, 0.3));
        keys.add(getMainKey("R", 46, 0.53, 0.3));

        keys.add(getMainKey("Ctrl", 113, 0.13, 0.71));
        keys.add(getMainKey("Ctrl", 114, 0.93, 0.71));

        keys.add(getMainKey("F4", 134, 0.13, 0.5));

        keys.add(getMainKey("A", 29, 0.13, 0.4));

        keys.add(getMainKey("Alt", 57, 0.13, 0.84));
        keys.add(getMainKey("Alt", 58, 0.93, 0.84));

        // "1" is used again with key value 145, not the 8 of the number key above. The label does
        // not determine the key that is sent.
        keys.add(getMainKey("0", 144, 0.93, 0.4));
        keys.add(getMainKey("1", 145, 0.93, 0.5));
        return keys;
    }

}
