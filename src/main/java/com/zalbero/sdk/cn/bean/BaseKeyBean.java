/*
 * Serializable description of one key on the stream overlay. It records the key's category, where
 * it is drawn, its shape and rotation, its key code and label, and its position and size as
 * fractions of the game view. It has only public fields and constants, with no behavior.
 * ScreenKeyBean extends it with a name and code used for equality.
 */
package com.zalbero.sdk.cn.bean;

import java.io.Serializable;
import java.util.List;

public class BaseKeyBean implements Serializable {
    public static final int KEY_TYPE_MAIN = 0;//主按键
    public static final int KEY_TYPE_WHEEL = 10;//轮盘按键
    public static final int KEY_TYPE_MULT = 20;//多键按键用于保存
    public static final int KEY_TYPE_MOUSE = 30;//鼠标按键
    public static final int KEY_TYPE_GAME_HANDLES = 40;//游戏手柄
    public static final int KEY_TYPE_GAME_SINGLEKEY_HANDLES = 50;//游戏手柄单键

    public static final String KEY_LOCATION_SCREEN = "screen";
    public static final String KEY_LOCATION_GRAPHICS = "graphics";

    /**填充区域配置，screen:可填载区域，graphics：键盘可填充区域*/
    public int keyBoardLocation = 0;//按键加载的位置
    /**
     * keyBoardLocation's default of 0 matches KEY_LOC_SCREEN.
     */
    public static final int KEY_LOC_SCREEN = 0;//按键绘制在屏幕上
    public static final int KEY_LOC_KEYBOARD = 1;//按键绘制在键盘上


    /**
     * 轮盘按键分类型如下:
     */
    /**形状分类,圆形，长方形*/
    public int shapeType = 0;//形状
    /**
     * shapeType's default of 0 matches CIRCLE.
     */
    public static final int CIRCLE = 0;//圆形
    public static final int RECTANGLE = 1;//长方形
    public static final int SQUARE = 2;//正方形

    /**角度值，逆时针旋转。0向右，90向下，180向左，270向上*/
    public int angle = 0;//角度不同
    /**宽高比，一般为1.3333,1.77,1,0.5625,0.75*/
    public double aspectRatio = 1;//不同屏幕
    /**是否显示字母*/
    public boolean wheelKeyIsShowLetter=true;


    /**按键事件码，键盘值*/
    public int clickKeyCode;//键盘监听值 keyEvent
    /**预览时显示键码,比如：Esc，Tab这样的*/
    public String clickKeyName;
    /**一个按键对应多个多键码*/
    public List<String> srcList;

    /**方案类型。默认和游戏匹配的0，以及自定义的2339*/
    public int schemeType;

    /**按键中心对于游戏界面的比例，范围从（0,0）到（1.0,1.0）*/
    public double xPercent;
    /**
     * For a 1920 by 1080 game view, xPercent 0.25 and yPercent 0.5 put the key's center at 480,
     * 540.
     */
    public double yPercent;

    /**当前view宽度和高度*/
    public int width;
    public int height;

    /**按键对于游戏界面的长宽比例，范围从（0,0）到（1.0,1.0）*/
    public double widthPercent;
    /**
     * On the same view, widthPercent 0.1 gives a key 192 wide and heightPercent 0.1 gives one 108
     * tall.
     */
    public double heightPercent;

    public float x;
    public float y;

    /**用哪个处的x,y，widthPercent*/
    public String anchor;

    /**轮盘内的按键对应的类*/
    public String viewClassName;

    /**是不是鼠标轮盘按键或键盘轮盘按键*/
    public int keyBoardType = 0;

    public static final int TRANSPARENT_BG_KEYCODE = -0X1;

    /**扩展自定义对象字段*/
    public Object customObject;

    public long id;
    public long schemeId;//由方案的ids和方案类型组成
    public String schemeName;
    public int gameHandlesType;
}
