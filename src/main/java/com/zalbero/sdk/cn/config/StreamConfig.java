package com.zalbero.sdk.cn.config;

import android.graphics.Point;

import com.zalbero.sdk.cn.config.bean.VideoParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide stream settings next to RayConfig: screen choice, zoom state and mouse display
 * flags. Like RayConfig it is plain static state with no synchronization.
 */
public class StreamConfig {
    /**是否为EvraLia连接*/
    public static boolean isEvraLia = false;
    /**连接时透传给底层的数据*/
    public static String internalData = "";
    /**tcp是否直连*/
    public static boolean tcpisDirect = false;
    /**是否自适应分辨率*/
    public static boolean adaptiveResolution = false;

    /**当前显示的屏幕序号*/
    public static int currentScreenIndex = 0;
    /**每块屏幕的视频参数，序号与屏幕序号一致*/
    public static final List<VideoParams> videoParams = new ArrayList<>();
    /**
     * One flag per remote screen, 1 for a screen whose video is wanted. Until the remote reports
     * its screens there is one screen, shown.
     */
    public static byte[] queryDevices = new byte[]{1};

    /**屏幕方向（Surface.ROTATION_*）*/
    public static int displayRotation = 0;

    /**双指放大*/
    public static boolean doubleScaleView = false;
    /**放大后移动是否拖动画面*/
    public static boolean moveIsDragImage = false;
    /**双指滑动是否为滚轮*/
    public static boolean doubleSlidingToScroll = false;
    /**放大倍数，1为原始大小*/
    public static float doubleScaleViewScaleValue = 1.0f;
    /**放大后画面的偏移*/
    public static final Point doubleScaleViewScaleOffset = new Point();

    /**是否显示系统鼠标（外接鼠标时）*/
    public static boolean isShowSysMouse = false;
    /**触屏模式下接入鼠标是否仍保持触屏*/
    public static boolean isConnectMouseInTouchEnable = true;

    /**是否使用自定义鼠标View*/
    public static boolean userCustomMouseView = false;
    /**自定义鼠标View的类名，需有(Context)构造方法*/
    public static String customMouseViewClassName;
    /**自定义鼠标View是否显示*/
    public static boolean userCustomMouseViewIsShow = false;
    /**自定义鼠标View的边缘是否显示*/
    public static boolean userCustomMouseViewEdgeIsShow = false;
}
