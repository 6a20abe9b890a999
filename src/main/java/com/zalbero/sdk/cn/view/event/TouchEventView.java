/*
 * Turns touch, mouse, captured-pointer and gamepad input from a transparent overlay view into
 * remote input sent through ConnectJniUtil, and draws a local cursor over a stream SurfaceView
 * that can be zoomed and panned. Every event goes through dealTouchEvent, which offers it in turn
 * to an external listener, the iOS and Android mobile-server paths, GameHandler, MouseHelper and,
 * last, TouchHelper; the two helpers call back into listeners built in initHelper. Those callbacks
 * update the shared cursor position mouseX/mouseY in stream-view pixels, and onMove, clickMouse
 * and getAbsoluteXY clamp it with calBoundSize and scale it to remote coordinates before sending.
 * Zooming and panning rewrite the stream view's margins and keep
 * StreamConfig.doubleScaleViewScaleOffset and doubleScaleViewScaleValue in step, and getAbsoluteXY
 * and calBoundSize read both back. setStreamView must be called before any drag, zoom or edge pan,
 * because those read streamView's layout parameters.
 */
package com.zalbero.sdk.cn.view.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.R;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.hard.handle.GameHandler;
import com.zalbero.sdk.cn.hard.mouse.MouseUtil;
import com.rayvision.core.log.L;
import com.rayvision.core.util.BitmapUtil;
import com.rayvision.core.util.ReflectUtil;

/**
 * 处理触摸按键事件 支持两种输入方式 专用手柄 和 普通触摸
 */

public class TouchEventView extends AddKeyEventView {


    protected final String TAG = "[触摸画板]";
    /**
     * Both helpers are created once in init, and their results reach the listeners installed by
     * initHelper.
     */
    protected TouchHelper touchHelper;
    protected MouseHelper mouseHelper;

    /**
     * Cursor position in stream-view pixels, with mStreamOffsetX/Y already removed; calBoundSize
     * clamps it and getAbsoluteXY maps it to remote coordinates.
     */
    protected int mouseX;
    protected int mouseY;

    /**
     * Transparent overlay that receives this view's touch, generic-motion and captured-pointer
     * events; init creates it only once.
     */
    protected View bottomView;
    private SurfaceView streamView;

    /**
     * Last hover point, already scaled to video pixels by dealMobileServerEvent; on an Android
     * server ACTION_SCROLL is sent at this point rather than at its own coordinates.
     */
    private float hoverX;//鼠标悬停在安卓服务端画面上的坐标
    private float hoverY;

    /**
     * Hotspot offset of the cursor bitmap, set in showMouseImage; it is subtracted when the cursor
     * image is placed, so that the hotspot sits on mouseX/mouseY.
     */
    protected int mouseOffsetX;//偏移量
    protected int mouseOffsetY;
    /**
     * When false, the local cursor image stays invisible, and with the system pointer shown,
     * showMouseImage gives the pointer a transparent one-pixel icon.
     */
    private boolean isShowIcon = true;
    /**
     * Once setCustomMouseBitmap sets this flag, showMouseImage stops replacing the image;
     * resetHideMouseOnTouchType clears it.
     */
    private boolean isShowCustomMouseBitmap = false;//是否正在显示用户自定义的鼠标
    protected ImageView mouseImage;//系统鼠标图标

    /**
     * Built by reflection in initMouseView from StreamConfig.customMouseViewClassName; while it is
     * shown, its size widens the drag and edge limits.
     */
    protected BaseMouseView userMouseImage;//用户自定义View

    /**
     * Decides whether callbacks subtract mStreamOffsetX/Y from incoming points, whether touch
     * moves set the cursor absolutely or by delta, and the negated flag passed to the
     * ConnectJniUtil send calls.
     */
    private boolean isShowMouseImage;
    /**
     * Used only by setIconArrow, to change the decor view's pointer icon.
     */
    private Window window;

    /**
     * Static, so it is shared by every instance; it guards only the posting in
     * updateRayStreamView.
     */
    private static final Object layoutLock = new Object();


    /**
     * Scale last applied to the cursor bitmap by showMouseImage or resetMouseBitmap.
     */
    protected float currMouseScaleValue;

    public TouchEventView(Context context) {
        super(context);
    }

    public TouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建一个覆盖在 FrameLayout 上的 MuseView
     */
    @Override
    protected void init() {
        // The bottomView null check makes repeated init calls harmless: no second overlay is added
        // and the helpers are not replaced.
        super.init();
        if (bottomView == null) {
            bottomView = new View(getContext());
            bottomView.setBackgroundColor(Color.TRANSPARENT);
            touchHelper = new TouchHelper();
            mouseHelper = new MouseHelper();
            initBottomListener();
            addView(bottomView);
            // Runs after the helpers exist and the listeners are attached; on an iOS server
            // initHelper returns before it installs the mouse listener.
            initHelper();
        }

    }

    private void initBottomListener() {
        // Focus settings and the captured-pointer listener need API 26; captured events take the
        // same mouse path as generic motion (isMouseEvent true).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bottomView.setFocusable(true);
            bottomView.setDefaultFocusHighlightEnabled(false);
            bottomView.setOnCapturedPointerListener((view, event) -> dealTouchEvent(event, true));
        }

        bottomView.setOnGenericMotionListener(new OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                // With the cursor hidden and no gamepad connected, generic motion is left
                // unhandled: MouseUtil.initMouse(false) is called and false is returned.
                if (RayConfig.isHideMouse && !RayConfig.isConnectGamePad) {
                    MouseUtil.initMouse(false);
                    return false;
                }
                // Passing true means mouse events that no handler takes are still consumed in
                // dealTouchEvent and never reach TouchHelper.
                return dealTouchEvent(event, true);
            }
        });
        initOnTouch(true);
    }

    /**
     * Switches touch handling on or off; switching off calls touchHelper.cancel() before the
     * listener is removed.
     */
    public void initOnTouch(boolean isInitOnTouch) {
        if (isInitOnTouch) {
            bottomView.setOnTouchListener(onTouchListener);
        } else {
            touchHelper.cancel();
            bottomView.setOnTouchListener(null);
        }
    }

    public void setStreamView(SurfaceView streamView) {
        this.streamView = streamView;
    }

    private void initHelper() {
        // TouchHelper reports interpreted gestures here. Callbacks send remote input, then pass
        // their arguments on to touchCallbackListener if one is set; edit mode or an iOS server
        // stops most of them before either step.
        touchHelper.setTouchListener(new TouchHelper.TouchListener() {

            // Last point seen by onTouchMove, in the same space as the offset-adjusted x/y; each
            // move's delta is measured from it.
            private float downX;
            private float downY;

            @Override
            public void onTouchLeftClick(int x, int y, boolean down) {
                if (isEditableMode) {
                    return;
                }
                if (RayConfig .serverType ==ServerType.IOS){
                    return;
                }
                // With the local cursor shown, touch points arrive in view space and are moved
                // into stream-view space by removing the stream offset.
                if (isShowMouseImage) {
                    x = x - mStreamOffsetX;
                    y = y - mStreamOffsetY;
                }
                // In touch mode the click lands under the finger, because clickMouse clamps x/y
                // into mouseX/mouseY; otherwise it lands at the tracked cursor while the cursor
                // image is shown, and at the finger when it is not.
                if (RayConfig.isTouchType) {
                    clickMouse(false, x, y, (byte) 1, down);
                } else {
                    if (isShowMouseImage) {
                        clickMouse(false, mouseX, mouseY, (byte) 1, down);
                    } else {
                        clickMouse(false, x, y, (byte) 1, down);
                    }
                }

                // The callback receives the offset-adjusted touch point, not the clamped cursor
                // position.
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchLeftClick(x, y, down);
                }
            }

            // Same flow as the left click, using button 2.
            @Override
            public void onTouchMiddleClick(int x, int y, boolean down) {
                if (isEditableMode) {
                    return;
                }
                if (RayConfig .serverType ==ServerType.IOS){
                    return;
                }
                if (isShowMouseImage) {
                    x = x - mStreamOffsetX;
                    y = y - mStreamOffsetY;
                }
                if (RayConfig.isTouchType) {
                    clickMouse(false, x, y, (byte) 2, down);
                } else {
                    if (isShowMouseImage) {
                        clickMouse(false, mouseX, mouseY, (byte) 2, down);
                    } else {
                        clickMouse(false, x, y, (byte) 2, down);
                    }
                }

                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchMiddleClick(x, y, down);
                }
            }

            // Always clicks at the tracked cursor position, because TouchHelper supplies no point
            // for a right click.
            @Override
            public void onTouchRightClick(boolean down) {
                if (isEditableMode) {
                    return;
                }
                if (RayConfig .serverType ==ServerType.IOS){
                    return;
                }
                clickMouse(false, mouseX, mouseY, (byte) 3, down);
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchRightClick(down);
                }
            }

            // Either pans the zoomed picture or moves the remote cursor, depending on mode and
            // zoom state, then reports the move to touchCallbackListener unless an iOS server
            // returned early.
            @Override
            public void onTouchMove(MotionEvent e, boolean isTouch, int x, int y) {
                if (isEditableMode) {
                    return;
                }
                if (isShowMouseImage) {
                    x = x - mStreamOffsetX;
                    y = y - mStreamOffsetY;
                }

                if (RayConfig.isTouchType) {//触摸
                    // A jump of more than 100 px on either axis resets the baseline, so a new
                    // finger starts with a zero delta. Example: downX 50 and x 400 give dx 0, not
                    // 350.
                    if (Math.abs(x - downX) > 100 || Math.abs(y - downY) > 100) {
                        downX = x;
                        downY = y;
                    }
                    float dx = x - downX;
                    float dy = y - downY;

                    L.i2(TAG, "onTouchMove  downX=" + downX + "  downY=" + downY + "  x=" + x + "  y=" + y + "  dx=" + dx + " dy=" + dy);
                    // The custom cursor's size counts toward the drag limits only while it is
                    // visible and its edge display is on.
                    int mouseWidth = 0;
                    int mouseHeight = 0;
                    if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView
                            && StreamConfig.userCustomMouseViewEdgeIsShow && userMouseImage != null
                            && userMouseImage.getVisibility() == View.VISIBLE) {
                        mouseWidth = userMouseImage.getWidth();
                        mouseHeight = userMouseImage.getHeight();
                    }
                    // w/h is the zoomed stream size; lm/tm are the current margins moved by this
                    // event's delta.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) streamView.getLayoutParams();
                    int w = (int) (mStreamWidth * StreamConfig.doubleScaleViewScaleValue);
                    int h = (int) (mStreamHeight * StreamConfig.doubleScaleViewScaleValue);
                    int lm = (int) (params.leftMargin + dx);
                    int rm;
                    int tm = (int) (params.topMargin + dy);
                    int bm;

                    //手机触摸类型处理下拉操作栏
                    boolean isMoveView = false;
                    // With a bottom offset in touch mode, a drag that brings the top margin to
                    // zero or above also counts as moving the view.
                    if (RayConfig.isTouchType && mBottomOffsetY > 0) {
                        if (tm <= 0) {
                            isMoveView = true;
                        }
                    }

                    // The branch below pans the picture instead of the remote cursor only for a
                    // drag (isTouch false) with zoom and drag-image both on, and only if there is
                    // something to pan: a scale other than 1, a visible custom cursor or the
                    // bottom-offset case.
                    L.i2(TAG, "onTouchMove  isMoveView=" + isMoveView + "  w=" + w + "  h=" + h + "  lm=" + lm + "  tm=" + tm + " mBottomOffsetY=" + mBottomOffsetY);

                    //开启双击放大或者缩小 可使用拖动母版和画面
                    if (!isTouch && StreamConfig.doubleScaleView && StreamConfig.moveIsDragImage && (StreamConfig.doubleScaleViewScaleValue != 1 || mouseWidth > 0 || isMoveView)) {

                        //左右边界问题
                        if (w < mRootViewWidth) {//不能拖动
                            // A picture narrower than the root may slide within [0, root − w] when
                            // the custom cursor edge is shown in touch mode, and rm takes the
                            // remaining space; otherwise it is held centred. Example: root 2400, w
                            // 1800 and lm −50 give lm 0 and rm 600.
                            if (StreamConfig.userCustomMouseViewIsShow && RayConfig.isTouchType && StreamConfig.userCustomMouseViewEdgeIsShow) {
                                lm = lm < 0 ? 0 : lm > mRootViewWidth - w ? mRootViewWidth - w : lm;
                                rm = -(w - mRootViewWidth + lm);
                            } else {
                                // Keeps the zoomed picture centred where the unzoomed one sat:
                                // half the growth is taken off the stream offset.
                                lm = (int) (mStreamOffsetX - (w - mStreamWidth) / 2);
                                rm = (int) ((mRootViewWidth - w) / 2);
                            }
                        } else {//可以拖动
                            // Wider than the root: lm is clamped to [root − w − mouseWidth, 0], so
                            // no gap shows at either side, and rm mirrors it within [root − w, 0].
                            // Example: root 1920, w 2880 and lm 100 give lm 0 and rm −960.
                            lm = (lm > 0 ? 0 : lm < mRootViewWidth - w - mouseWidth ? mRootViewWidth - w - mouseWidth : lm);
                            rm = -(w - mRootViewWidth + lm);
                            rm = rm > 0 ? 0 : rm < mRootViewWidth - w ? mRootViewWidth - w : rm;
                        }

                        //上下边界处理
                        if (h < mRootViewHeight - mBottomOffsetY) {//不能拖动
                            // The same rules apply vertically, with the bottom offset taken out of
                            // the usable height; the lower bound −mBottomOffsetY lets the picture
                            // slide up by the offset.
                            if (StreamConfig.userCustomMouseView && StreamConfig.userCustomMouseViewIsShow && RayConfig.isTouchType && StreamConfig.userCustomMouseViewEdgeIsShow) {
                                tm = tm < -mBottomOffsetY ? -mBottomOffsetY : tm > mRootViewHeight - h ? mRootViewHeight - h : tm;
                                bm = -(h - mRootViewHeight + tm);
                            } else {
                                tm = (int) (mStreamOffsetY - (h - mStreamHeight) / 2);
                                bm = (int) ((mRootViewHeight - h) / 2);
                                // With a bottom offset, the picture is pinned so that its bottom
                                // edge meets the offset: tm = root − offset − h.
                                if (mBottomOffsetY > 0) {
                                    tm = mRootViewHeight - mBottomOffsetY - h;
                                    bm = h + tm + mBottomOffsetY;
                                }
                            }
                        } else {//可以拖动
                            // Clamped to [root − h − mouseHeight − offset, 0]; bm mirrors tm
                            // within [root − h, 0].
                            tm = (tm > 0 ? 0 : tm < mRootViewHeight - h - mouseHeight - mBottomOffsetY ? mRootViewHeight - h - mouseHeight - mBottomOffsetY : tm);
                            bm = -(h - mRootViewHeight + tm);
                            bm = bm > 0 ? 0 : bm < mRootViewHeight - h ? mRootViewHeight - h : bm;
                        }
                        // The layout is posted only when a margin changed. mouseViewEdge keeps the
                        // non-negative margins, which are the empty bands around the picture.
                        if (params.leftMargin != lm || params.rightMargin != rm || params.topMargin != tm || params.bottomMargin != bm) {
                            params.leftMargin = lm;
                            params.rightMargin = rm;
                            params.topMargin = tm;
                            params.bottomMargin = bm;
                            mouseViewEdge.left = Math.max(lm, 0);
                            mouseViewEdge.right = Math.max(rm, 0);
                            mouseViewEdge.top = Math.max(tm, 0);
                            mouseViewEdge.bottom = Math.max(bm, 0);
                            L.i2(TAG, "onTouchMove updateRayStreamView");
                            updateRayStreamView(params);
                            // The offset is the visible window's origin inside the zoomed picture.
                            // Example: leftMargin −300 with mStreamOffsetX 100 gives 400.
                            // getAbsoluteXY and calBoundSize read it, so it must follow every pan.
                            StreamConfig.doubleScaleViewScaleOffset.x = -params.leftMargin + mStreamOffsetX;
                            StreamConfig.doubleScaleViewScaleOffset.y = -params.topMargin + mStreamOffsetY;
                            Log.i("===", "leftMargin=" + params.leftMargin + " topMargin=" + params.topMargin);
                            Log.i("===", "streamView.getX()=" + streamView.getX() + " streamVirew.getY()=" + streamView.getY());
                        }
                    } else {
                        // On an iOS server a non-panning move sends nothing and skips the callback
                        // as well.
                        if (RayConfig .serverType ==ServerType.IOS){
                            return;
                        }
                        // The finger drags the remote cursor: onMove takes x/y as absolute while
                        // the cursor image is shown, and adds dx/dy otherwise.
                        onMove(false, e, x, y, dx, dy);
                    }
                    // Advancing the baseline after every event makes each delta cover one event
                    // only.
                    downX = x;
                    downY = y;
                } else {//光感 和 常规输入类型
                    if (RayConfig .serverType ==ServerType.IOS){
                        return;
                    }
                    // Touchpad-like mode uses the same 100 px reset, then scales the delta by
                    // mouseSpeedInHideMouse and adds it to the cursor. Example: speed 2 turns a 10
                    // px finger move into 20 px from mouseX; both onMove branches give the same
                    // new position.
                    if (Math.abs(x - downX) > 100 || Math.abs(y - downY) > 100) {
                        downX = x;
                        downY = y;
                    }
                    float dx = x - downX;
                    float dy = y - downY;
                    dx = dx * RayConfig.mouseSpeedInHideMouse;
                    dy = dy * RayConfig.mouseSpeedInHideMouse;
                    onMove(false, e, mouseX + dx, mouseY + dy, dx, dy);
                    downX = x;
                    downY = y;
                }


                // Receives the offset-adjusted touch point, not the scaled cursor position.
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchMove(e, isTouch, x, y);
                }
            }

            // Has no edit-mode check; for sendMouseScroll, scrollUp maps to −1 and down to 1.
            @Override
            public void onTouchScroll(boolean scrollUp) {
                if (RayConfig .serverType ==ServerType.IOS){
                    return;
                }
                if (scrollUp) {
                    ConnectJniUtil.sendMouseScroll((byte) -1);
                } else {
                    ConnectJniUtil.sendMouseScroll((byte) 1);
                }

                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchScroll(scrollUp);
                }

            }

            // With double-scale on, resizes the stream view to value times its base size around
            // the tapped point; otherwise it only re-places the cursor image.
            @Override
            public void onDoubleScale(int x, int y, float value) {
                if (isEditableMode) {
                    return;
                }
                // Tap point in stream-view space; the callback at the end also receives these
                // values.
                int offX = x - mStreamOffsetX;
                int offY = y - mStreamOffsetY;
                if (StreamConfig.doubleScaleView) {
                    RelativeLayout.LayoutParams layoutParams = null;
                    int lm, tm, rm, bm, w, h;

                    Log.i("===", "----------  onDoubleScale  --------------");
                    Log.i("===", "new doubleScaleViewScalelastValue1=" + value);
                    Log.i("===", "old doubleScaleViewScalelastValue2=" + StreamConfig.doubleScaleViewScaleValue);
                    Log.i("===", "streamView.getY()=" + streamView.getY() + " streamView.getX()=" + streamView.getX());
                    Log.i("===", "centerY1=" + offY + " centerX1=" + offX);
                    Log.i("===", "centerY=" + offY + " centerX=" + offX);
                    Log.i("===", "mStreamOffsetX=" + mStreamOffsetX + " mStreamOffsetY=" + mStreamOffsetY);
                    Log.i("===", "doubleScaleViewScaleOffset.x=" + StreamConfig.doubleScaleViewScaleOffset.x + " doubleScaleViewScaleOffset.y=" + StreamConfig.doubleScaleViewScaleOffset.y);

                    // Target size. Example: a 1280x720 stream at value 1.5 gives 1920x1080.
                    w = (int) (mStreamWidth * value);//实际要显示的宽高
                    h = (int) (mStreamHeight * value);//实际要显示的宽高

                    Log.i("===", "mStreamWidth=" + mStreamWidth + " mStreamHeight=" + mStreamHeight);
                    Log.i("===", "w=" + w + " h=" + h + " mRootViewWidth=" + mRootViewWidth + " mRootViewHeight=" + mRootViewHeight);

                    // These params still hold the size before this zoom, which feeds the ratios
                    // below; width and height are overwritten only after the margins are computed.
                    layoutParams = (RelativeLayout.LayoutParams) streamView.getLayoutParams();

                    float sX;//缩放后相对图片的x

                    //左右边界处理
                    if (w < mRootViewWidth) {//缩放后是否大于屏幕尺寸
                        // If the zoomed width still fits, the picture is centred on the unzoomed
                        // position and the tap point is ignored.
                        lm = (int) (mStreamOffsetX - (w - mStreamWidth) / 2);
                        rm = (int) ((mRootViewWidth - w) / 2);
                    } else {
                        // sX is the tapped column in the resized picture: its place in the old
                        // picture (scroll plus offX) times new width over old width; lm then keeps
                        // that column under the finger. Example: old width 1280, w 2560, offset.x
                        // 0, offX 300 and stream offset 0 give sX 600 and lm −300, clamped to
                        // [root − w, 0].
                        sX = w / (1f * layoutParams.width) * (StreamConfig.doubleScaleViewScaleOffset.x + offX);
                        lm = -(int) (sX - (mStreamOffsetX + offX));

                        Log.i("===", " old lm=" + layoutParams.leftMargin + " rm=" + layoutParams.rightMargin);
                        Log.i("===", "sX=" + sX + " lm=" + lm + " width=" + layoutParams.width + " minLm=" + (mRootViewWidth - w));
                        lm = (lm > 0 ? 0 : lm < mRootViewWidth - w ? mRootViewWidth - w : lm);
                        rm = -(w - mRootViewWidth + lm);
                        Log.i("===", "new lm=" + lm + " rM=" + rm);
                    }

                    //上下边界处理
                    if (h < mRootViewHeight - mBottomOffsetY) {
                        tm = (int) (mStreamOffsetY - (h - mStreamHeight) / 2);
                        bm = (int) ((mRootViewHeight - h) / 2);
                        // With a bottom offset, centring uses the space above it: midOffY centres
                        // the unzoomed height there, and tm subtracts half the growth. Example:
                        // root 1080, offset 120 and stream 720 give midOffY 120; h 900 then gives
                        // tm 30 and bm 150.
                        if (mBottomOffsetY > 0) {
                            int midOffY = (mRootViewHeight - mBottomOffsetY - mStreamHeight) / 2;
                            tm = midOffY - (h - mStreamHeight) / 2;
                            Log.i("===", "midOffY=" + midOffY + " tm=" + tm);
                            bm = mRootViewHeight - h - tm;
                        }
                    } else {
                        // As for lm, sY is the tapped row in the resized picture, from the old
                        // scroll and height, and tm places it back under the finger. Example:
                        // height 1080, h 2160, offset.y 0, offY 400, offset 0 gives tm -400,
                        // which is then clamped to [root - h, 0].
                        float sY = h / (1f * layoutParams.height) * (StreamConfig.doubleScaleViewScaleOffset.y + offY);
                        tm = -(int) (sY - (mStreamOffsetY + offY));

                        tm = (tm > 0 ? 0 : tm < mRootViewHeight - h ? mRootViewHeight - h : tm);
                        bm = -(h - mRootViewHeight + tm);
                        bm = (bm > 0 ? 0 : bm < mRootViewHeight - h ? mRootViewHeight - h : bm);
                    }

                    // Size and margins are written together on the same params object before the
                    // update is posted.
                    layoutParams.leftMargin = lm;
                    layoutParams.topMargin = tm;
                    layoutParams.rightMargin = rm;
                    layoutParams.bottomMargin = bm;
                    layoutParams.width = w;
                    layoutParams.height = h;
                    L.i2(TAG, "onDoubleScale updateRayStreamView");
                    mouseViewEdge.left = Math.max(lm, 0);
                    mouseViewEdge.right = Math.max(rm, 0);
                    mouseViewEdge.top = Math.max(tm, 0);
                    mouseViewEdge.bottom = Math.max(bm, 0);
                    updateRayStreamView(layoutParams);
                    StreamConfig.doubleScaleViewScaleOffset.x = -layoutParams.leftMargin + mStreamOffsetX;
                    StreamConfig.doubleScaleViewScaleOffset.y = -layoutParams.topMargin + mStreamOffsetY;

                    Log.i("===", "new lm=" + lm + " tm=" + tm);
                    Log.i("===", "new rM=" + rm + " bM=" + bm);
                    Log.i("===", "new width=" + w + " height=" + h);
                    Log.i("===", "new streamView.getX()=" + streamView.getX() + " streamView.getY()=" + streamView.getY());
                    Log.i("===", "new xxx=" + StreamConfig.doubleScaleViewScaleOffset.x + " yyy=" + StreamConfig.doubleScaleViewScaleOffset.y);

                    // Stored last; calBoundSize and getAbsoluteXY divide by this value to get from
                    // the zoomed view back to stream pixels.
                    StreamConfig.doubleScaleViewScaleValue = value;
                } else {
                    // Without double-scale, a double tap only re-places the cursor image, because
                    // setMouseEdge does nothing unless double-scale is on.
                    setMousePoint(true);
                }

                // The callback receives the tap point in stream-view space, not the raw x/y.
                if (touchCallbackListener != null) {
                    touchCallbackListener.onDoubleScale(offX, offY, value);
                }
            }


        });

        // On an iOS server no mouse listener is set, so MouseHelper reports nothing to this class.
        if (RayConfig .serverType ==ServerType.IOS){
            return;
        }

        // MouseHelper reports mouse input here. In hidden-mouse mode the move values are used as
        // deltas; otherwise they are positions in view space.
        mouseHelper.setMouseListener(new MouseHelper.MouseListener() {
            // Kept separate from the touch listener's baseline, so the two input paths never shift
            // each other's deltas.
            private float downX;
            private float downY;

            @Override
            public void onMouseClick(float x, float y, byte button, boolean down) {
                // Hidden mouse: clicks at the tracked cursor, passing isMouseDevice false so that
                // calBoundSize clamps it.
                if (RayConfig.isHideMouse) {
                    clickMouse(false, mouseX, mouseY, button, down);
                } else {
                    if (isShowMouseImage) {
                        x -= mStreamOffsetX;
                        y -= mStreamOffsetY;
                    }

                    // A left press records its point; a left release stops the repeating
                    // clickMouseLeftDown runnable.
                    if (down && button == 1) {
                        if (down) {
                            downX = x;
                            downY = y;
                        }
                    } else if (button == 1) {
                        removeCallbacks(clickMouseLeftDown);
                    }

                    // Real-mouse path: clickMouse skips clamping and, with the system pointer
                    // shown, moves mouseX/mouseY to the click point.
                    clickMouse(true, (int) x, (int) y, button, down);
                }
            }

            @Override
            public void onMouseMove(MotionEvent e, float x, float y) {
                if (RayConfig .serverType ==ServerType.IOS){
                    return;
                }
                // Hidden mouse: x/y are relative motion, scaled and added to the cursor. Example:
                // speed 1.5 and x 4 move it 6 px.
                if (RayConfig.isHideMouse) {
                    onMove(false, e, mouseX + x * RayConfig.mouseSpeedInHideMouse, mouseY + y * RayConfig.mouseSpeedInHideMouse, x, y);
                } else {
                    if (isShowMouseImage) {
                        x -= mStreamOffsetX;
                        y -= mStreamOffsetY;
                    }
                    // With the system pointer shown, both drags (ACTION_MOVE) and hover moves send
                    // the pointer position; a drag also stops the repeating left-button runnable.
                    if (StreamConfig.isShowSysMouse) {
                        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                            removeCallbacks(clickMouseLeftDown);
                            if (!isShowMouseImage) {
                                downX = 0;
                                downY = 0;
                            }
                            L.i2(TAG, "onMove  mouse ACTION_MOVE  isShowMouseImage=" + isShowMouseImage);
                            onMove(true, e, x, y, x - downX, y - downY);
                            if (!isShowMouseImage) {
                                downX = x;
                                downY = y;
                            }
                        } else if (e.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {//悬停移动
                            L.i2(TAG, "onMove  mouse ACTION_HOVER_MOVE");
                            // Any change moves the baseline to the current point first, so hover
                            // moves reach onMove with a zero delta and only the position counts.
                            if (Math.abs(x - downX) > 0 || Math.abs(y - downY) > 0) {
                                downX = x;
                                downY = y;
                            }
                            onMove(true, e, x, y, x - downX, y - downY);
                            downX = x;
                            downY = y;
                        }
                    } else {
                        // Without the system pointer, the baseline is zeroed whenever the point or
                        // the baseline is within 100 px of the top or left edge; this branch never
                        // advances the baseline itself.
                        if (x < 100 || y < 100 || downX <= 100 || downY <= 100) {
                            downX = 0;
                            downY = 0;
                        }
                        onMove(true, e, x, y, x - downX, y - downY);
                    }
                }
            }

            @Override
            public void onScroll(float x, float y, byte vScroll) {
                // An Android server gets a positioned scroll of ±1, at the cursor in hidden-mouse
                // mode and at the pointer otherwise; other servers get the raw wheel value.
                // Example: vScroll 0 maps to −1.
                if (RayConfig.isHideMouse) {
                    if (RayConfig .serverType ==ServerType.ANDROID){
                        ConnectJniUtil.sendMobileScroll(mouseX, mouseY, vScroll <= 0 ? -1 : 1);
                    }else {
                        ConnectJniUtil.sendMouseScroll(vScroll);
                    }
                } else {
                    if (isShowMouseImage) {
                        x -= mStreamOffsetX;
                        y -= mStreamOffsetY;
                    }
                    if (RayConfig .serverType ==ServerType.ANDROID){
                        ConnectJniUtil.sendMobileScroll((int) x, (int) y, vScroll <= 0 ? -1 : 1);
                    }else {
                        ConnectJniUtil.sendMouseScroll(vScroll);
                    }
                }
            }
        });
    }

    /**
     * 更新流画面的布局
     *
     * @param params 新的布局参数
     */
    private void updateRayStreamView(final RelativeLayout.LayoutParams params) {

        // The static lock covers only the posting: the new layout is posted to the view and set on
        // the UI thread, in the order the updates were posted.
        synchronized (layoutLock) {
            L.i2(TAG, "--- updateRayStreamView ---");
            // Callers have already changed the object returned by getLayoutParams; setLayoutParams
            // is the call that asks for a new layout with it.
            streamView.post(() -> streamView.setLayoutParams(params));
        }
    }

    /**
     * Sets mouseX/mouseY from a point or a delta, re-places the cursor image, then sends the move,
     * and does nothing in edit mode. Events from a mouse source or mouse tool send a speed-scaled
     * delta and return; other mouse-device calls stop after the image update; touch and event-less
     * calls send with relativeTouchSpeed applied.
     */
    public void onMove(boolean isMouseDevice, MotionEvent event, float x, float y, float dx, float dy) {
        if (isEditableMode) {
            return;
        }
        L.i2(TAG, "onMove  ----- start ------");
        L.i2(TAG, "onMove   SdkConfig.isShowSysMouse=" + StreamConfig.isShowSysMouse + "  isMouse=" + isMouseDevice);
        // Real mouse: absolute with the system pointer shown, otherwise accumulated. Touch:
        // absolute with the cursor image shown, otherwise accumulated. Example: mouseX 500 and dx
        // 12.7 give 512, because the delta is truncated first.
        if (isMouseDevice) {
            if (!StreamConfig.isShowSysMouse) {
                this.mouseX += (int) dx;
                this.mouseY += (int) dy;
            } else {
                this.mouseX = (int) x;
                this.mouseY = (int) y;
            }
        } else {
            if (isShowMouseImage) {
                this.mouseX = (int) x;
                this.mouseY = (int) y;
            } else {
                this.mouseX += (int) dx;
                this.mouseY += (int) dy;
            }
        }

        L.i2(TAG, "onMove  mouseX=" + mouseX + "  mouseY=" + mouseY + "  x=" + x + "  y=" + y + "  dx=" + dx + " dy=" + dy);
        // getAbsoluteXY clamps mouseX/mouseY through calBoundSize, so it must run before the image
        // is placed from them.
        Point p = getAbsoluteXY(mouseX, mouseY);

        // setMousePoint(true) may pan the zoomed view toward the cursor before it places the
        // image.
        if (mouseImage != null) {
            setMousePoint(true);
        }

        L.i2(TAG, "onMove   p.x=" + p.x + "  p.y=" + p.y);

        int deltaX, deltaY;

        // Each && pair binds before ||, so every alternative requires a non-null event.
        if (event != null && event.getSource() == InputDevice.SOURCE_MOUSE
                || event != null && event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE
                || event != null && event.getPointerCount() >= 1 && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {

            // relativeMouseSpeed applies only when no local cursor image is shown.
            if (!isShowMouseImage) {
                dx *= RayConfig.relativeMouseSpeed;
                dy *= RayConfig.relativeMouseSpeed;
            }

            // Unified mode scales the delta to 0..32767 across the stream; otherwise it is scaled
            // to video pixels. Example: dx 10 on a 1280-wide stream gives 256 unified, or 15 with
            // vedioWidth 1920.
            if (isUseUnifyMouse) {
                deltaX = (int) Math.round(dx * (32767.0 / mStreamWidth));
                deltaY = (int) Math.round(dy * (32767.0 / mStreamHeight));
                L.i2(TAG, "onMove   p.x=" + p.x + "  p.y=" + p.y + " deltaX=" + deltaX + "  deltaY=" + deltaY);
            } else {
                L.i2(TAG, "onMove   vedioWidth=" + vedioWidth + "  mStreamWidth=" + mStreamWidth);
                L.i2(TAG, "onMove   vedioHeight=" + vedioHeight + "  mStreamHeight=" + mStreamHeight);
                deltaX = (int) Math.round(dx * (vedioWidth / (double) mStreamWidth));
                deltaY = (int) Math.round(dy * (vedioHeight / (double) mStreamHeight));
            }

            if (isUseUnifyMouse) {
                ConnectJniUtil.sendNormalizationMouseMove(!isShowMouseImage, p.x, p.y, deltaX, deltaY);
            } else {
                ConnectJniUtil.sendMouseMove(!isShowMouseImage, p.x, p.y, deltaX, deltaY);
            }
            return;
        }


        // Mouse-device calls whose event is not from a mouse source or tool stop here, after the
        // cursor update.
        if (isMouseDevice) {
            return;
        }

        if (isUseUnifyMouse) {
            deltaX = (int) Math.round(dx * (32767.0 / mStreamWidth));
            deltaY = (int) Math.round(dy * (32767.0 / mStreamHeight));
        } else {
            deltaX = (int) Math.round(dx * (vedioWidth / (double) mStreamWidth));
            deltaY = (int) Math.round(dy * (vedioHeight / (double) mStreamHeight));
        }

        // The touch path scales like the mouse path, then multiplies by relativeTouchSpeed and
        // truncates. Example: a delta of 256 at speed 0.5 gives 128.
        if (isUseUnifyMouse) {
            L.i2(TAG, "归一化 onMove   p.x=" + p.x + "  p.y=" + p.y + " deltaX=" + deltaX + "  deltaY=" + deltaY);
            deltaX = (int) (RayConfig.relativeTouchSpeed * deltaX);
            deltaY = (int) (RayConfig.relativeTouchSpeed * deltaY);
            ConnectJniUtil.sendNormalizationMouseMove(!isShowMouseImage, p.x, p.y, deltaX, deltaY);
        } else {
            L.i2(TAG, "onMove   p.x=" + p.x + "  p.y=" + p.y + " deltaX=" + deltaX + "  deltaY=" + deltaY);
            deltaX = (int) (RayConfig.relativeTouchSpeed * deltaX);
            deltaY = (int) (RayConfig.relativeTouchSpeed * deltaY);
            ConnectJniUtil.sendMouseMove(!isShowMouseImage, p.x, p.y, deltaX, deltaY);
        }
        L.i2(TAG, "onMove  end --- ");

    }

    /**
     * Treats any event whose source has the joystick class bit as gamepad input, keeping
     * GameHandler.gamepadCount and RayConfig.isConnectGamePad in step with
     * GameHandler.gameHandlesBeans.
     */
    private boolean dealGamepadEvent(MotionEvent e) {
        if ((e.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            // An update is sent whenever the remembered count is not 1, which includes the first
            // joystick event after none (0).
            if (GameHandler.gamepadCount != 1) {
                ConnectJniUtil.sendGamePadUpdate(GameHandler.gameHandlesBeans.size());
            }
            RayConfig.isConnectGamePad = true;
            GameHandler.gamepadCount = GameHandler.gameHandlesBeans.size();
            // handleMotionEvent gets false for devices GameHandler recognises as game controllers,
            // and true for other joystick sources.
            if (GameHandler.isGameControllerDevice(e.getDevice())) {
                return GameHandler.handleMotionEvent(e, false);
            }
            return GameHandler.handleMotionEvent(e, true);
        } else {
            // A non-joystick event marks the gamepad as gone and reports the count only if one was
            // remembered; it returns false so later handlers still see the event.
            if (GameHandler.gamepadCount != 0) {
                ConnectJniUtil.sendGamePadUpdate(GameHandler.gameHandlesBeans.size());
            }
            RayConfig.isConnectGamePad = false;
            GameHandler.gamepadCount = 0;
            return false;
        }
    }

    /**
     * Moves a view x into stream-view space by removing the stream's horizontal offset.
     */
    private float getMobileX(float x) {
        return x - mStreamOffsetX;
    }

    private float getMobileY(float y) {
        return y - mStreamOffsetY;
    }

    /**
     * 处理手机类型事件
     *
     * @param e
     * @return
     */
    private boolean dealMobileServerEvent(MotionEvent e) {
        // Only on an Android server: touch actions are forwarded as multi-touch events in video
        // pixels, and true is returned for every action, including ignored ones, so no later
        // handler runs.
        if (RayConfig .serverType ==ServerType.ANDROID){
            // For ACTION_DOWN/UP/CANCEL/MOVE the pointer index is 0.
            int pointerIndex = e.getActionIndex();
            int id = e.getPointerId(pointerIndex);
            int x;
            int y;

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Example: getX 740, offset 100, vedioWidth 1920 and mStreamWidth 1280 give
                    // 640 × 1.5 = 960.
                    x = (int) Math.round(getMobileX(e.getX()) * (vedioWidth / (double) mStreamWidth));
                    y = (int) Math.round(getMobileY(e.getY()) * (vedioHeight / (double) mStreamHeight));
                    ConnectJniUtil.sendTouchEvent(e.getActionMasked(), id, x, y);
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    // A move with several pointers carries all of them, but only the first two are
                    // sent.
                    if (e.getPointerCount() == 1) {
                        x = (int) Math.round(getMobileX(e.getX(pointerIndex)) * (vedioWidth / (double) mStreamWidth));
                        y = (int) Math.round(getMobileY(e.getY(pointerIndex)) * (vedioHeight / (double) mStreamHeight));
                        ConnectJniUtil.sendTouchEvent(e.getActionMasked(), id, x, y);
                    } else {
                        int firstPointerId = e.getPointerId(0);
                        int secondPointerId = e.getPointerId(1);
                        if (firstPointerId != -1) {
                            x = (int) Math.round(getMobileX(e.getX(0)) * (vedioWidth / (double) mStreamWidth));
                            y = (int) Math.round(getMobileY(e.getY(0)) * (vedioHeight / (double) mStreamHeight));
                            ConnectJniUtil.sendTouchEvent(e.getActionMasked(), firstPointerId, x, y);
                        }
                        if (secondPointerId != -1) {
                            x = (int) Math.round(getMobileX(e.getX(1)) * (vedioWidth / (double) mStreamWidth));
                            y = (int) Math.round(getMobileY(e.getY(1)) * (vedioHeight / (double) mStreamHeight));
                            ConnectJniUtil.sendTouchEvent(e.getActionMasked(), secondPointerId, x, y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                // Secondary pointers use the action index to pick the finger that went down or up.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    x = (int) Math.round(getMobileX(e.getX(pointerIndex)) * (vedioWidth / (double) mStreamWidth));
                    y = (int) Math.round(getMobileY(e.getY(pointerIndex)) * (vedioHeight / (double) mStreamHeight));
                    ConnectJniUtil.sendTouchEvent(e.getActionMasked(), id, x, y);
                    break;
                }
                case MotionEvent.ACTION_HOVER_MOVE:
                    // Hover only updates the stored point, which the next scroll uses.
                    hoverX = (int) Math.round(getMobileX(e.getX(pointerIndex)) * (vedioWidth / (double) mStreamWidth));
                    hoverY = (int) Math.round(getMobileY(e.getY(pointerIndex)) * (vedioHeight / (double) mStreamHeight));
                    break;
                case MotionEvent.ACTION_SCROLL:// 滚动事件
                    // Only the direction is sent: positive AXIS_VSCROLL maps to 1 and anything
                    // else to −1, at the last hover point.
                    float scrollValue = e.getAxisValue(MotionEvent.AXIS_VSCROLL); // 获取鼠标垂直滚轮的滑动位置
                    ConnectJniUtil.sendMobileScroll((int) hoverX, (int) hoverY, scrollValue > 0.0f ? 1 : -1);
                    break;
                default:
                    break;
            }
            return true;

        }
        return false;
    }

    /**
     * Entry point for every event from bottomView; the order of the checks decides which handler
     * owns an event, and the first handler that returns true ends the chain.
     */
    private boolean dealTouchEvent(MotionEvent event, boolean isMouseEvent) {
        // Returns false, leaving the event unhandled, while event handling is off or in preview
        // mode.
        if (!isDealEvent || isPreviewMode) {
            return false;
        }
        // An external listener may consume the event before any built-in handling.
        if (onTouchEventListener != null) {
            boolean isDeal = onTouchEventListener.onTouchEvent(event);
            if (isDeal) {
                return true;
            }
        }
        /** IOS 服务类型 */
        if (RayConfig .serverType ==ServerType.IOS){
            // On an iOS server every event, mouse or touch, goes only to TouchHelper.
            return touchHelper.handleTouchEvent(event);
        }

        /** 处理手机类型事件 */
        if (dealMobileServerEvent(event)) {
            return true;
        }
        /** 手柄按键处理 **/
        if (dealGamepadEvent(event)) {
            return true;
        }

        // When MouseHelper takes the event, hidden-mouse mode draws the local image in place of
        // the system pointer; otherwise the system pointer is shown, and showHideKeys(false) is
        // called only on the switch from the local image to it.
        if (mouseHelper.handleMouseEvent(event)) {

            if (RayConfig.isHideMouse) {
                StreamConfig.isShowSysMouse = false;
                MouseUtil.showMouse();
                setShowMouseImage(true);
            } else {
                if (!StreamConfig.isShowSysMouse) {
                    StreamConfig.isShowSysMouse = true;
                    MouseUtil.showMouse();
                    setShowMouseImage(false);
                    showHideKeys(false);
                } else {
                    MouseUtil.showMouse();
                    setShowMouseImage(false);
                }
            }
            return true;
        }
        // Mouse events that MouseHelper did not take are still consumed, so they never turn into
        // touches.
        if (isMouseEvent) {
            return true;
        }

        // Plain touch: the system pointer is marked hidden and the local image shown before
        // TouchHelper interprets the gesture.
        StreamConfig.isShowSysMouse = false;
        MouseUtil.showMouse();
        setShowMouseImage(true);
        return touchHelper.handleTouchEvent(event);
    }

    @Override
    public void clickMouse(int value, boolean isDown) {
        switch (value) {
            case 1:
                clickMouse(false, mouseX, mouseY, (byte) 1, isDown);
                break;
            case 2:
                clickMouse(false, mouseX, mouseY, (byte) 2, isDown);
                break;
            case 3:
                clickMouse(false, mouseX, mouseY, (byte) 3, isDown);
                break;
        }
    }

    /**
     * Sends a button press or release at an absolute position. Non-device calls clamp (x, y) into
     * mouseX/mouseY; device calls take (x, y) as the new position only with the system pointer
     * shown, and otherwise keep the current one.
     */
    protected void clickMouse(boolean isMouseDevice, int x, int y, byte button, boolean isDown) {
        if (isEditableMode) {
            return;
        }
        Point p = null;
        if (!isMouseDevice) {
            calBoundSize(x, y);
        }
        if (isMouseDevice) {
            if (!StreamConfig.isShowSysMouse) {
                p = getAbsoluteXY(mouseX, mouseY);
            } else {
                mouseX = x;
                mouseY = y;
                p = getAbsoluteXY(x, y);
            }
        } else {
            p = getAbsoluteXY(mouseX, mouseY);
        }

        // In touch mode a left or middle click re-places the cursor image without the edge pan.
        if (RayConfig.isTouchType && (button == 1 || button == 2)) {
            if (isShowMouseImage && mouseImage != null) {
                setMousePoint(false);
            }
        }

        L.i2(TAG, "clickMouse isShowMouseImage=" + isShowMouseImage + " mouseButton=" + button + "  down=" + isDown + "  p.x=" + p.x + "  p.y=" + p.y + "  mouseX=" + mouseX + "  mouseY=" + mouseY);
        // In every branch below, the second flag works out to !isShowMouseImage.
        if (isDown) {

            if (StreamConfig.isShowSysMouse) {
                if (isShowMouseImage) {
                    ConnectJniUtil.sendMouseAbsoluteButtonDown(isUseUnifyMouse, false, p.x, p.y, button);
                } else {
                    ConnectJniUtil.sendMouseAbsoluteButtonDown(isUseUnifyMouse, true, p.x, p.y, button);
                }
            } else {
                ConnectJniUtil.sendMouseAbsoluteButtonDown(isUseUnifyMouse, !isShowMouseImage, p.x, p.y, button);
            }
        } else {
            if (StreamConfig.isShowSysMouse) {
                if (isShowMouseImage) {
                    ConnectJniUtil.sendMouseAbsoluteButtonUp(isUseUnifyMouse, false, p.x, p.y, button);
                } else {
                    ConnectJniUtil.sendMouseAbsoluteButtonUp(isUseUnifyMouse, true, p.x, p.y, button);
                }
            } else {
                ConnectJniUtil.sendMouseAbsoluteButtonUp(isUseUnifyMouse, !isShowMouseImage, p.x, p.y, button);
            }
        }
    }

    /**
     * With double-scale on, pans the zoomed stream view so the cursor stays clear of the root
     * edges, and shifts it vertically by dy when the bottom offset changes. Apart from dy, each
     * call moves a margin by 20 px, then clamps and posts the layout only if a margin changed.
     */
    private void setMouseEdge(int dy) {
        if (StreamConfig.doubleScaleView) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) streamView.getLayoutParams();
            int w = (int) (mStreamWidth * StreamConfig.doubleScaleViewScaleValue);
            int h = (int) (mStreamHeight * StreamConfig.doubleScaleViewScaleValue);

            int newLm = params.leftMargin;
            int newRm = params.rightMargin;
            int newTm = params.topMargin;
            int newBm = params.bottomMargin;

            newTm += dy;

            L.i2(TAG, "setMouseEdge mStreamWidth=" + mStreamWidth + "  mStreamHeight=" + mStreamHeight + " doubleScaleViewScaleValue="
                    + StreamConfig.doubleScaleViewScaleValue);

            L.i2(TAG, "setMouseEdge old  lm=" + newLm + "  rM=" + newRm + " tm=" + newTm + " bM=" + newBm + " moveY=" + dy);


            L.i2(TAG, "setMouseEdge doubleScaleViewScaleValue=" + StreamConfig.doubleScaleViewScaleValue + " mRootViewWidth=" + mRootViewWidth
                    + "  mRootViewHeight=" + mRootViewHeight + " w=" + w + " h=" + h);

            L.i2(TAG, "setMouseEdge old  mouseX=" + mouseX + "  mouseY=" + mouseY);

            // The custom cursor's size counts only while it is shown with its edge;
            // mouseTotalHeight also adds the bottom offset.
            int mouseW = 0;
            int mouseH = 0;
            if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null && StreamConfig.userCustomMouseViewEdgeIsShow) {
                mouseW = userMouseImage.getWidth();
                mouseH = userMouseImage.getHeight();
            }
            int mouseTotalHeight = mouseH + mBottomOffsetY;

            // Wide picture: a cursor within 20 px of the left or right edge in view space pans by
            // 20 px, then lm is clamped to [root − w − mouseW, 0]. Example: root 1920, w 2880,
            // mouseX 5 and offset 0 turn lm −400 into −380.
            L.i2(TAG, "setMouseEdge mouseWidth=" + mouseW + "  mouseHeight=" + mouseTotalHeight + "  mBottomOffsetY=" + mBottomOffsetY);

            //左右边界
            if (w > mRootViewWidth) {//超过了屏幕的宽度
                //横向边界 X
                if (mouseX + mStreamOffsetX < 20) {//左边
                    newLm += 20;
                } else if (mouseX + mStreamOffsetX + mouseW > mRootViewWidth - 20) {//右边
                    newLm -= 20;
                }

                newLm = newLm > 0 ? 0 : newLm < mRootViewWidth - w - mouseW ? mRootViewWidth - w - mouseW : newLm;

            } else {
                //横向边界 X
                if (mouseX < 20) {//左边
                    newLm += 20;
                } else if (mouseX + mStreamOffsetX + mouseW > mRootViewWidth - 20) {//右边
                    newLm -= 20;
                }

                // Narrow picture: the left test uses mouseX alone, and lm is capped at the centred
                // value.
                int centerLm = (mRootViewWidth - w) / 2;//居中
                L.i2(TAG, "setMouseEdge mRootViewWidth=" + mRootViewWidth + " w=" + w);
                if (newLm > centerLm) {
                    newLm = centerLm;
                }
            }


            //上下边界
            if (h + mouseTotalHeight > mRootViewHeight) {//超过了屏幕的高度

                // A shrinking offset (dy < 0) undoes half of dy on top of the full shift added
                // above, so the net shift is dy/2. Example: dy −100 moves tm by −50.
                if (dy < 0) {
                    newTm = newTm - dy / 2;
                }

                //竖向边界 Y
                if (mouseY + mStreamOffsetY < 20) {//上边
                    newTm += 20;
                } else if (mouseY + mStreamOffsetY + mouseTotalHeight > mRootViewHeight - 20) {//下边
                    newTm -= 20;
                }

                // Clamped to [root − h − mouseTotalHeight, 0].
                newTm = newTm > 0 ? 0 : newTm < mRootViewHeight - h - mouseTotalHeight ? mRootViewHeight - h - mouseTotalHeight : newTm;

                // If the picture alone fits but does not with the cursor and offset added, a
                // shrinking offset pins tm at 0.
                if (h < mRootViewHeight && dy < 0 && newTm <= 0) {
                    if (newTm < 0) {
                        newTm = 0;
                    }
                }
            } else {
                // With no bottom offset, a short picture is simply centred vertically.
                if (mBottomOffsetY <= 0) {
                    newTm = (mRootViewHeight - h) / 2;//居中
                } else {

                    //竖向边界 Y
                    if (mouseY + mStreamOffsetY < 20) {//上边
                        newTm += 20;
                    } else if (mouseY + mouseTotalHeight > mRootViewHeight - 20 - mBottomOffsetY) {//下边
                        newTm -= 20;
                    }

                    // When the picture fits above the offset, tm ends up in [0, root − h −
                    // offset]. Example: root 1080, offset 120 and h 720 give [0, 240].
                    int minTm = mBottomOffsetY;
                    int maxTm = (mRootViewHeight - h) / 2 - mBottomOffsetY;
                    if (mRootViewHeight - mBottomOffsetY > h) {
                        minTm = mRootViewHeight - h - mBottomOffsetY;
                        maxTm = 0;
                    }

                    L.i2(TAG, "setMouseEdge mRootViewHeight=" + mRootViewHeight + " h=" + h + " mBottomOffsetY=" + mBottomOffsetY + " minTm=" + maxTm + " maxTm=" + minTm);

                    if (newTm < maxTm) { //system bar 高度
                        newTm = maxTm;
                    }

                    if (newTm > minTm) {//system bar 高度
                        newTm = minTm;
                    }

                    // A shrinking offset snaps tm to minTm, or to 0 if minTm is negative.
                    if (dy < 0 && newTm <= 0) {
                        if (minTm >= 0) {
                            newTm = minTm;
                        } else {
                            newTm = 0;
                        }
                    }

                }
            }

            // rm mirrors lm as root − w − lm; bm also takes off the bottom offset. Example: root
            // 1080, h 720, tm 240 and offset 120 give bm 0.
            newRm = -(w - mRootViewWidth + newLm);
            newBm = -(h - mRootViewHeight + newTm + mBottomOffsetY);

            L.i2(TAG, "setMouseEdge new lm=" + newLm + "  rM=" + newRm + " tm=" + newTm + " bM=" + newBm);

            // Same update as in onTouchMove: posted only on change, with the edges and the scale
            // offset recomputed from the new margins.
            if (params.leftMargin != newLm || params.rightMargin != newRm || params.topMargin != newTm || params.bottomMargin != newBm) {
                params.leftMargin = newLm;
                params.rightMargin = newRm;
                params.topMargin = newTm;
                params.bottomMargin = newBm;
                mouseViewEdge.left = Math.max(newLm, 0);
                mouseViewEdge.right = Math.max(newRm, 0);
                mouseViewEdge.top = Math.max(newTm, 0);
                mouseViewEdge.bottom = Math.max(newBm, 0);
                L.i2(TAG, "重新设置布局");
                updateRayStreamView(params);
                StreamConfig.doubleScaleViewScaleOffset.x = -params.leftMargin + mStreamOffsetX;
                StreamConfig.doubleScaleViewScaleOffset.y = -params.topMargin + mStreamOffsetY;
            }
        }
    }

    /**
     * Places the cursor image, and outside touch mode the custom cursor view, so that the hotspot
     * is on the cursor: view x = mouseX − mouseOffsetX + mStreamOffsetX. Example: mouseX 300,
     * hotspot 4 and offset 100 give 396. With isChangeMouseEdge true, setMouseEdge(0) runs first
     * and may pan.
     */
    private void setMousePoint(boolean isChangeMouseEdge) {

        if (RayConfig .serverType ==ServerType.IOS){
            return;
        }

        if (isChangeMouseEdge) {
            setMouseEdge(0);
        }

        int x = mouseX - mouseOffsetX + mStreamOffsetX;
        int y = mouseY - mouseOffsetY + mStreamOffsetY;
        L.i2(TAG, "setMousePoint  mouseOffsetX=" + mouseOffsetX + "  mouseOffsetY=" + mouseOffsetY + "  mStreamOffsetX="
                + mStreamOffsetX + "  mStreamOffsetY=" + mStreamOffsetY);
        L.i2(TAG, "setMousePoint  mouseX=" + mouseX + "  mouseY=" + mouseY);
        L.i2(TAG, "setMousePoint  x=" + x + "  y=" + y);
        L.i2(TAG, "setMousePoint  mouseViewEdge left=" + mouseViewEdge.left + "  right=" + mouseViewEdge.right + "  top=" + mouseViewEdge.top + "  bottom=" + mouseViewEdge.bottom);

        if (mouseImage != null) {//移动图标

            // Copied to finals for the posted runnable, because the fields may change before it
            // runs.
            final int mouseX = x;
            final int mouseY = y;
            // post() moves the views on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    mouseImage.setX(mouseX);
                    mouseImage.setY(mouseY);
                    if (userMouseImage != null && !RayConfig.isTouchType) {
                        userMouseImage.setX(mouseX);
                        userMouseImage.setY(mouseY);
                    }
                }
            });

        }
    }

    /**
     * Clamps (x, y) to the part of the stream that is on screen and stores it in mouseX/mouseY;
     * every non-device click and every getAbsoluteXY call passes through here.
     */
    private void calBoundSize(int x, int y) {

        int streamWidth = this.mStreamWidth;
        int streamHeight = this.mStreamHeight;


        if (StreamConfig.doubleScaleView) {
            L.i2(TAG, "calBoundSize  x=" + x + "  y=" + y);
            L.i2(TAG, "calBoundSize  mStreamWidth=" + mStreamWidth + "  mStreamHeight=" + mStreamHeight);
            // When zoomed, x runs from −min(offset.x, mStreamOffsetX) to the smaller of the zoomed
            // picture's visible end and the stream's right edge. Example: offset.x 400, stream
            // offset 100, width 1280 and scale 2 give minX −100 and maxX min(2160, 1380) = 1380.
            int minX = -Math.min(StreamConfig.doubleScaleViewScaleOffset.x, mStreamOffsetX);
            int maxX = (int) (Math.min(-StreamConfig.doubleScaleViewScaleOffset.x + mStreamWidth * StreamConfig.doubleScaleViewScaleValue, mStreamWidth + mStreamOffsetX));
            L.i2(TAG, "calBoundSize  minX=" + minX + "  maxX=" + maxX);
            if (x > maxX) {//右边界
                x = maxX;
            } else if (x < minX) {//左边界
                // Below minX, x goes to minX + 5, or to minX exactly when the scroll offset equals
                // the stream offset.
                x = minX + 5;
                if (StreamConfig.doubleScaleViewScaleOffset.x == mStreamOffsetX) {
                    x = minX;
                }
            }

            int minY = -Math.min(StreamConfig.doubleScaleViewScaleOffset.y, mStreamOffsetY);
            int maxY = (int) (Math.min(-StreamConfig.doubleScaleViewScaleOffset.y + mStreamHeight * StreamConfig.doubleScaleViewScaleValue, mStreamHeight + mStreamOffsetY));
            L.i2(TAG, "calBoundSize  doubleScaleViewScaleOffset.y=" + StreamConfig.doubleScaleViewScaleOffset.y + "  mStreamOffsetY=" + mStreamOffsetY);
            L.i2(TAG, "calBoundSize  minY=" + minY + "  maxY=" + maxY);
            if (y > maxY) {//下边界
                y = maxY;
            } else if (y < minY) {//上边界
                y = minY + 5;
                if (StreamConfig.doubleScaleViewScaleOffset.y == mStreamOffsetY) {
                    y = minY;
                }
            }
        } else {

            // Unzoomed: clamped to [0, stream size]; zero and negative values become 0.
            if (x > streamWidth) {//右边界
                x = streamWidth;
            } else if (x <= 0) {//左边界
                x = 0;
            }

            if (y > streamHeight) {//下边界
                y = streamHeight;
            } else if (y <= 0) {//上边界
                y = 0;
            }
        }

        mouseX = x;
        mouseY = y;

        L.i2(TAG, "calBoundSize  mouseX=" + mouseX + "  mouseY=" + mouseY);
        L.i2(TAG, "calBoundSize  --------- end ----------");

    }


    /**
     * Converts a stream-view point to remote coordinates. Because calBoundSize runs first, every
     * call also moves the tracked cursor to the clamped (x, y).
     */
    public Point getAbsoluteXY(int x, int y) {

        int streamWidth = this.mStreamWidth;
        int streamHeight = this.mStreamHeight;

        calBoundSize(x, y);

        int absX, absY;
        int streamX = mouseX;
        int streamY = mouseY;


        if (StreamConfig.doubleScaleView) {
            // When zoomed, the scroll offset is added and the result divided by the scale to give
            // an unzoomed stream pixel. Example: x 300, offset.x 400 and scale 2 give 350.
            streamX = (int) ((streamX + StreamConfig.doubleScaleViewScaleOffset.x) / StreamConfig.doubleScaleViewScaleValue);
            streamY = (int) ((streamY + StreamConfig.doubleScaleViewScaleOffset.y) / StreamConfig.doubleScaleViewScaleValue);
        }

        if (isUseUnifyMouse) {
            L.i2(TAG, "getAbsoluteXY  x=" + x + "  y=" + y + " ---  streamX=" + streamX + "  streamY=" + streamY + " scale=" + StreamConfig.doubleScaleViewScaleValue);
            L.i2(TAG, "getAbsoluteXY  streamWidth=" + streamWidth + "  streamHeight=" + streamHeight);
            L.i2(TAG, "getAbsoluteXY  doubleScaleViewScaleOffset x=" + StreamConfig.doubleScaleViewScaleOffset.x + "  y=" + StreamConfig.doubleScaleViewScaleOffset.y);

            // In unified mode the result is normalised to the stream size. The range is 0..65535
            // while the cursor image is shown and 0..32767 otherwise. Example: streamX 960 on a
            // 1920-wide stream gives 32768 in the first case and 16384 in the second.
            if (isShowMouseImage) {
                absX = (int) Math.round(streamX * (65535.0 / streamWidth));
                absY = (int) Math.round(streamY * (65535.0 / streamHeight));
            } else {
                absX = (int) Math.round(streamX * (32767.0 / (double) streamWidth));
                absY = (int) Math.round(streamY * (32767.0 / (double) streamHeight));
            }
        } else {
            // In non-unified mode the result is in video pixels. Example: streamX 640 with vedioWidth
            // 1920 and mStreamWidth 1280 gives 960.
            absX = (int) Math.round(streamX * ((double) vedioWidth / streamWidth));
            absY = (int) Math.round(streamY * ((double) vedioHeight / streamHeight));
        }

        L.i2(TAG, "getAbsoluteXY  vedioWidth=" + vedioWidth + "  vedioHeight=" + vedioHeight + "  mStreamWidth=" + mStreamWidth + "  mStreamHeight=" + mStreamHeight);
        L.i2(TAG, "getAbsoluteXY  x=" + x + "  y=" + y + "  absX=" + absX + "  absY=" + absY);

        return new Point(absX, absY);
    }

    /**
     * Sets the flag only; unlike showMouseImage, it does not change any view.
     */
    public void setShowMouseSysImge(boolean isShowMouseSysImge) {
        this.isShowMouseImage = isShowMouseSysImge;
    }



    /**
     * Recycles the bitmap shown in mouseImage; the image's drawable must be a BitmapDrawable for
     * the cast to succeed.
     */
    private void destroyMouseImage() {
        if (mouseImage == null) {
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mouseImage.getDrawable();
        if (bitmapDrawable == null) {
            return;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * Clears the custom-bitmap lock and shows the cached bitmap again with the stored hotspot and
     * flags, recycling nothing.
     */
    public void resetHideMouseOnTouchType() {
        isShowCustomMouseBitmap = false;
        if (mouseImage == null) {
            return;
        }
        showMouseImage(mCacheBitmap, mouseOffsetX, mouseOffsetY, isShowMouseImage, isShowIcon, false);
    }

    /**
     * Adds each cursor view once. The custom view is built only when none exists and a class name
     * is set, and a detached view is added again; the image is then refreshed from the cache.
     */
    public void initMouseView() {
        if (isEditableMode || isPreviewMode) {
            return;
        }
        /**自定义鼠标控件  */
        if (userMouseImage == null && StreamConfig.userCustomMouseView && !TextUtils.isEmpty(StreamConfig.customMouseViewClassName)) {
            try {
                // The class must extend BaseMouseView and have a (Context) constructor; any
                // exception is logged, and the view is not added.
                userMouseImage = (BaseMouseView) ReflectUtil.getInstance(StreamConfig.customMouseViewClassName, new Class[]{Context.class}, new Object[]{getContext()});
                userMouseImage.setOnMoveListener(new BaseMouseView.OnMoveListener() {
                    @Override
                    public void onMovePoint(float x, float y) {
                        // The custom view reports view coordinates; taking off the hotspot and
                        // stream offset gives stream-view ones. Since dx/dy are 0, the cursor
                        // moves only while isShowMouseImage is true.
                        x = x - mouseOffsetX - mStreamOffsetX;
                        y = y - mouseOffsetY - mStreamOffsetY;
                        onMove(false, null, x, y, 0, 0);
                    }

                    @Override
                    public void onClickLeft(boolean down) {
                        clickMouse(false, mouseX, mouseY, (byte) 1, down);
                    }

                    @Override
                    public void onClickRight(boolean down) {
                        clickMouse(false, mouseX, mouseY, (byte) 3, down);
                    }

                    @Override
                    public void onScroll(boolean up) {
                        if (up) {
                            ConnectJniUtil.sendMouseScroll((byte) -1);
                        } else {
                            ConnectJniUtil.sendMouseScroll((byte) 1);
                        }
                    }

                });
                addView(userMouseImage);
                L.i(TAG, "========== 添加自定义鼠标控件 =====");
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, "========== 创建自定义View失败 =====" + e.getMessage());
            }
        } else {
            if (userMouseImage != null && userMouseImage.getParent() == null) {
                addView(userMouseImage);
            }
        }
        L.i(TAG, "========== initMouseView =====");
        // The cursor image is added after the custom view, so it comes later in the child order.
        if (mouseImage == null) {
            mouseImage = new ImageView(getContext());
            addView(mouseImage);
        } else if (mouseImage.getParent() == null) {
            addView(mouseImage);
        }
        resetMouseBitmap();
    }

    /**
     * Sets a bitmap that showMouseImage will not replace until resetHideMouseOnTouchType clears
     * the lock.
     */
    public void setCustomMouseBitmap(Bitmap bitmap) {
        L.i(TAG, "========== setCustomMouseBitmap =====");
        isShowCustomMouseBitmap = true;
        if (mouseImage != null) {
            mouseImage.setImageBitmap(bitmap);
        }
        if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null) {
            userMouseImage.setBitmap(bitmap);
        }
    }

    public void resetVKMouseBitmap() {
        if (userMouseImage != null) {
            userMouseImage.getImageView().setImageDrawable(null);
        }
    }

    /**
     * Applies the cached bitmap again at the current mouseScaleValue, only for a scale of 1 or
     * more and not when touch mode hides the cursor; with no cache it falls back to the built-in
     * arrow. A cache that is recycled or 1 px wide leaves the images unchanged.
     */
    public void resetMouseBitmap() {
        if (RayConfig.serverType == ServerType.IOS) {
            return;
        }
        if (isEditableMode || isPreviewMode) {
            return;
        }

        if (mCacheBitmap != null && !mCacheBitmap.isRecycled() && mCacheBitmap.getWidth() > 1 && RayConfig.mouseScaleValue >= 1 && mouseImage != null
                && (!RayConfig.isTouchType || !RayConfig.isHideMouseOnTouchType)) {
            float scale = RayConfig.mouseScaleValue;
            Bitmap newBitmap = BitmapUtil.scaleBitmap(mCacheBitmap, scale, false);
            mouseImage.setImageDrawable(null);

            if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null) {
                userMouseImage.getImageView().setImageDrawable(null);
            }

            currMouseScaleValue = RayConfig.mouseScaleValue;
            mouseImage.setImageBitmap(newBitmap);

            if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null) {
                userMouseImage.setBitmap(newBitmap);
            }

        } else if (mCacheBitmap == null) {
            if (mouseImage != null) {
                mouseImage.setImageResource(R.mipmap.arrow);
            }
            if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null) {
                userMouseImage.getImageView().setImageResource(R.mipmap.arrow);
            }

        }
    }

    /**
     * Unscaled cursor bitmap last given to showMouseImage; resetMouseBitmap scales from it and
     * destroy recycles it.
     */
    private Bitmap mCacheBitmap;

    /**
     * Stores the cursor bitmap, hotspot and visibility flags, then updates the local image, the
     * custom view and the system pointer icon. A scale above 1 goes to a scaled copy while the
     * original stays in mCacheBitmap; an OutOfMemoryError while scaling leaves the unscaled bitmap
     * in use.
     */
    public void showMouseImage(Bitmap bitmap, int mouseOffsetX, int mouseOffsetY, boolean isShowMouseImage, boolean isShowIcon, boolean isRecycleBitmap) {
        /** IOS 服务类型 */
        if (RayConfig.serverType == ServerType.IOS) {
            return;
        }

        if (isEditableMode || isPreviewMode) {
            return;
        }

        L.i2(TAG, "showMouseImage isShow=" + isShowMouseImage + "  bitmap is null : " + (bitmap == null));
        this.isShowIcon = isShowIcon;
        this.isShowMouseImage = isShowMouseImage;
        this.mouseOffsetX = mouseOffsetX;//偏移量
        this.mouseOffsetY = mouseOffsetY;
        if (bitmap != null && !bitmap.isRecycled()) {
            // With isRecycleBitmap, the previous cache is recycled before being replaced, so
            // callers must no longer use it.
            if (isRecycleBitmap && mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
                mCacheBitmap.recycle();
            }
            // Bitmaps 1 px wide are cached but never scaled.
            if (bitmap.getWidth() > 1 && RayConfig.mouseScaleValue > 1) {
                mCacheBitmap = bitmap;
                try {
                    bitmap = BitmapUtil.scaleBitmap(bitmap, RayConfig.mouseScaleValue, false);
                    currMouseScaleValue = RayConfig.mouseScaleValue;
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }

            } else {
                mCacheBitmap = bitmap;
            }
        }

        // A locked custom bitmap wins over the new one; with no bitmap and the system pointer
        // hidden, the built-in arrow is used.
        if (bitmap != null && !bitmap.isRecycled() && !isShowCustomMouseBitmap) {
            if (mouseImage != null) {
                mouseImage.setImageBitmap(bitmap);
                mouseImage.setTag(SHOW_MOUSE_IMAGEVIEW_TAG);
            }

            if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null) {
                userMouseImage.setBitmap(bitmap);
            }
        } else if (!StreamConfig.isShowSysMouse && bitmap == null && !isShowCustomMouseBitmap) {
            if (mouseImage != null) {
                mouseImage.setImageResource(R.mipmap.arrow);
            }
            if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null) {
                userMouseImage.getImageView().setImageResource(R.mipmap.arrow);
            }
        }

        setShowMouseImage(isShowMouseImage);

        // The custom view's image is cleared in both cases; the local image is cleared only when
        // the cursor is hidden.
        if (isShowMouseImage) {
            if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null) {
                userMouseImage.getImageView().setImageDrawable(null);
            }
        } else {
            if (mouseImage != null) {
                mouseImage.setImageDrawable(null);
            }
            if (StreamConfig.userCustomMouseViewIsShow && StreamConfig.userCustomMouseView && userMouseImage != null) {
                userMouseImage.getImageView().setImageDrawable(null);
            }
        }


        // With the system pointer shown, the pointer icon takes the bitmap and hotspot, or the
        // transparent bitmap when icons are off; setIconArrow falls back to the system arrow for a
        // null or recycled bitmap.
        if (StreamConfig.isShowSysMouse && isShowMouseImage) {
            if (isShowIcon) {
                setIconArrow(bitmap, mouseOffsetX, mouseOffsetY);
            } else {//不显示图标
                setIconArrow(transparentBitmap, 0, 0);
            }
        }

        L.i2(TAG, "showMouseImage end");
    }

    int[] transparentPixels = {0x00000000, 0x00000000, 0x00000000, 0x00000000};
    /**
     * One-pixel bitmap used as an invisible pointer icon when isShowIcon is false.
     */
    Bitmap transparentBitmap = Bitmap.createBitmap(transparentPixels, 0, 1, 1, 1, Bitmap.Config.ARGB_8888);

    /**
     * Visible only when the system pointer is not shown, the argument is true and icons are on;
     * otherwise INVISIBLE, so the view keeps its layout space.
     */
    public void setShowMouseImage(boolean isShowMouseImage) {
        if (mouseImage != null) {
            boolean visible = (!StreamConfig.isShowSysMouse && isShowMouseImage && isShowIcon);
            mouseImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * Needs a window and API 24, the level at which PointerIcon is available.
     */
    private void setIconArrow(Bitmap bitmap, int hotx, int hoty) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, "setIconArrow setPointerIcon bitmap是否为空:" + (bitmap == null));
            PointerIcon pointerIcon = (bitmap == null || bitmap.isRecycled()) ? PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_ARROW)
                    : PointerIcon.create(bitmap, hotx, hoty);
            window.getDecorView().setPointerIcon(pointerIcon);
        }
    }

    /**
     * 连接开始时初始化鼠标位置
     */
    public void connectStart() {
        // Android and iOS servers keep no cursor here. A zero stream width defaults to 1920x1080
        // so that the centring below has a size.
        if (RayConfig .serverType ==ServerType.ANDROID || RayConfig .serverType ==ServerType.IOS){
            return;
        }
        if (mStreamWidth == 0) {
            mStreamWidth = 1920;
            mStreamHeight = 1080;
        }
        // Posted to the UI thread, which owns the cursor fields and the stream view's layout.
        post(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, " -----   connectStart  ------");
                // With hidden mouse the half sizes are also the deltas, so the cursor reaches the
                // centre whichever onMove branch runs, starting from 0.
                int dx = 0, dy = 0;
                if (RayConfig.isHideMouse) {
                    dx = mStreamWidth / 2;
                    dy = mStreamHeight / 2;
                }
                // showLeftTopRect starts at the top-left, or with double-scale at half the root
                // width and half the stream height; the same values serve as deltas.
                if (RayConfig.showLeftTopRect) {
                    int x = 0;
                    int y = 0;
                    if (StreamConfig.doubleScaleView) {
                        x = mRootViewWidth / 2;
                        y = mStreamHeight / 2;
                    }
                    onMove(false, null, x, y, x, y);
                } else {
                    onMove(false, null, mStreamWidth / 2f, mStreamHeight / 2f, dx, dy);
                }
            }
        });
    }

    /**
     * Same placement as the showLeftTopRect branch of connectStart, but immediate, with no server
     * check or posting.
     */
    public void setMouseLeftTop() {
        L.i(TAG, " -----   setMouseLeftTop  ------");
        int dx = 0, dy = 0;
        if (StreamConfig.doubleScaleView) {
            dx = mRootViewWidth / 2;
            dy = mStreamHeight / 2;
        }
        onMove(false, null, dx, dy, dx, dy);
    }
    /**
     * Same centring as connectStart, without the server check or posting.
     */
    public void setMouseCenter() {
        int dx = 0, dy = 0;
        if (RayConfig.isHideMouse) {
            dx = mStreamWidth / 2;
            dy = mStreamHeight / 2;
        }
        onMove(false, null,  mStreamWidth / 2f, mStreamHeight / 2f, dx, dy);
    }

    /**
     * mouse at the left top; 原点在左上角
     */
    public void setLocationLeftTop() {
        // Sends the cursor to (0, 0) while the cursor image is shown; otherwise onMove adds the
        // deltas, which are the half sizes under hidden mouse and zero otherwise.
        if (RayConfig .serverType ==ServerType.ANDROID || RayConfig .serverType ==ServerType.IOS){
            return;
        }
        if (mStreamWidth == 0) {
            mStreamWidth = 1920;
            mStreamHeight = 1080;
        }

        post(new Runnable() {
            @Override
            public void run() {
                int dx = 0, dy = 0;
                if (RayConfig.isHideMouse) {
                    dx = mStreamWidth / 2;
                    dy = mStreamHeight / 2;
                }
                onMove(false, null, 0, 0, dx, dy);
            }
        });

    }

    public View getBottomView() {
        return bottomView;
    }

    /**
     * Optional observer that receives each touch callback after this class has acted on it.
     */
    private TouchHelper.TouchListener touchCallbackListener;

    public void setTouchCallbackListener(TouchHelper.TouchListener touchCallbackListener) {
        this.touchCallbackListener = touchCallbackListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting runnable, so it does not keep sending after the view is
        // detached.
        removeCallbacks(clickMouseLeftDown);
    }

    @Override
    public void destroy() {
        // Recycles the cached cursor bitmap and drops the reference.
        if (mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
            mCacheBitmap.recycle();
            mCacheBitmap = null;
        }
    }

    @Override
    public void setBottomOffsetY(int offsetY) {
        // Pans the zoomed view by the change in bottom offset, old minus new, after super has
        // stored the new value that setMouseEdge reads. Example: old 0 and new 120 give
        // setMouseEdge(−120); a negative old value skips the pan.
        int oldOffsetY = mBottomOffsetY;
        super.setBottomOffsetY(offsetY);
        L.i(TAG, "setBottomOffsetY  oldOffsetY=" + oldOffsetY + " mBottomOffsetY=" + offsetY);
        if (oldOffsetY >= 0 && oldOffsetY != offsetY) {
            int moveY = oldOffsetY - offsetY;
            setMouseEdge(moveY);
        }

    }

    /**
     * 获取当前鼠标在流视频位置上的坐标
     */
    public Point getCurrentMousePoint() {
        // Same formula as setMousePoint: the cursor image's top-left in view coordinates.
        int x = mouseX - mouseOffsetX + mStreamOffsetX;
        int y = mouseY - mouseOffsetY + mStreamOffsetY;
        return new Point(x, y);
    }

    public Rect getCurrentMouseEdge() {
        // Returns the shared Rect itself, so callers see later updates, and any change they make
        // alters it.
        return mouseViewEdge;
    }

    public void resetBottomLoc() {
    }

    /**
     * Sends button message (7, 1) and reposts itself every 200 ms until removeCallbacks stops it;
     * it is removed on a left release, on a drag and on detach.
     */
    private final Runnable clickMouseLeftDown = new Runnable() {
        @Override
        public void run() {
            ConnectJniUtil.sendMouseButton((byte) 7, (byte) 1);
            postDelayed(clickMouseLeftDown, 200);
        }
    };


    /**
     * Touch events pass isMouseEvent false, so events no earlier handler takes fall through to
     * TouchHelper.
     */
    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return dealTouchEvent(event, false);
        }
    };

}
