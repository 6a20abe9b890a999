package com.zalbero.sdk.cn.hard.mouse;

import android.app.Activity;
import android.os.Build;
import android.view.PointerIcon;
import android.view.View;

import com.zalbero.sdk.cn.config.StreamConfig;

/**
 * The local mouse over the stream view. A hidden mouse is captured (API 26+), so its moves reach
 * the view as relative events; a shown one is the system pointer, visible while the remote side
 * shows a cursor.
 */
public class MouseUtil {
    /**是否抓取输入：为true时实体键盘按键转发到远端*/
    public static boolean grabbedInput = true;

    private static View view;
    /**远端当前是否显示光标*/
    private static boolean isShowMouseCursor = true;

    public static void init(Activity activity, View view) {
        MouseUtil.view = view;
    }

    /**
     * @param isShow false 隐藏本地鼠标（捕获指针），true 显示系统鼠标
     */
    public static void initMouse(final boolean isShow) {
        final View v = view;
        if (v == null) {
            return;
        }
        v.post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.releasePointerCapture();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        v.setPointerIcon(isShowMouseCursor ? null : PointerIcon.getSystemIcon(v.getContext(), PointerIcon.TYPE_NULL));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        v.setPointerIcon(PointerIcon.getSystemIcon(v.getContext(), PointerIcon.TYPE_NULL));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //捕获的鼠标事件发给焦点View，没有焦点View时由本View接收
                        if (v.getRootView().findFocus() == null) {
                            v.requestFocus();
                        }
                        if (!v.hasPointerCapture()) {
                            v.requestPointerCapture();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the mouse the way StreamConfig.isShowSysMouse says: the system pointer, or the drawn
     * cursor with the local one hidden.
     */
    public static void showMouse() {
        initMouse(StreamConfig.isShowSysMouse);
    }

    public static void setIsShowMouseCursor(boolean isShow) {
        if (isShowMouseCursor != isShow) {
            isShowMouseCursor = isShow;
            if (StreamConfig.isShowSysMouse) {
                initMouse(true);
            }
        }
    }

    public static void destroy() {
        final View v = view;
        if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    v.releasePointerCapture();
                }
            });
        }
        view = null;
        isShowMouseCursor = true;
    }
}
