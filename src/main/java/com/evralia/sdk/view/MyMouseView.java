/*
 * Shows a floating virtual mouse pad over a stream view: an inflated layout with left, right,
 * middle and bottom buttons, a scroll area backed by a BallView, and a close icon. Left and right
 * presses go to the inherited move listener, middle presses go straight to
 * ConnectJniUtil.sendMouseButton, and scroll gestures are forwarded to the BallView after the
 * button panel is swapped for the scroll panel. Visibility changes are posted to the button
 * panel's queue, and the three-argument setVisible stores the stream view and orientation that the
 * button MOVE handlers later read to keep the pad near the remote cursor. The last initialised
 * instance sits in a static field returned by getInstance, and closing and hiding are announced
 * through EventBusUtil.
 */
package com.evralia.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.zalbero.sdk.cn.view.event.BaseMouseView;
import com.evralia.sdk.R;
import com.evralia.sdk.event.EvraliaEventBusKey;
import com.rayvision.core.event.EventBusUtil;

/**
 * 功能描述：虚拟鼠标
 */
public class MyMouseView extends BaseMouseView {
    /**
     * Result of inflating the pad layout with this view as the parent, so it is this view itself
     * and hiding it hides the whole pad.
     */
    private View rootView;

    /**
     * Button panel; it and the scroll panel are toggled so that only one shows at a time, and the
     * show and hide calls queue their work through this view's post.
     */
    private View evralia_float_threed_mouse_details_cons;

    private Button evralia_float_threed_mouse_left_btn;
    private Button evralia_float_threed_mouse_scrollbar_btn;
    private Button evralia_float_threed_mouse_right_btn;
    private Button evralia_float_threed_mouse_midbtn_btn;
    private Button evralia_float_threed_mouse_bottom_btn;
    private Button evralia_float_threed_mouse_midbtn_fra;
    private Button evralia_float_threed_mouse_scrollbar_fra;

    private BallView evralia_float_threed_mouse_scrollbar_bl;
    private RelativeLayout evralia_float_threed_mouse_scrollbar_rl;

    private ImageView evralia_float_threed_mouse_close_iv;

    private Bitmap mouseBitmap;

    /**
     * Set in init to the most recently initialised pad; the setVisible methods reach the move
     * listener through it rather than through this.
     */
    public static MyMouseView myMouseView;

    /**
     * Set only by the three-argument setVisible; while it is null, every button MOVE handler skips
     * the edge logic and falls through to the base handler.
     */
    private RayStreamView mRayStreamView;
    /**
     * Current mouse edge from the stream view, cached on show and overwritten on each button MOVE.
     */
    private Rect mRect;
    /**
     * Current remote cursor position, read on each button MOVE and compared with the pad's own
     * position.
     */
    private Point mPoint;
    /**
     * Orientation passed to the three-argument setVisible; in the MOVE handlers it only decides
     * whether a pad resting at the origin is snapped to the edge.
     */
    private boolean mIsHorScreen;

    public static MyMouseView getInstance() {
        // Null until some pad has run init.
        return myMouseView;
    }

    //显示鼠标视图
    public void setRootViewVisible(){
        // Shows the pad with the button panel up and the scroll panel hidden, but unlike
        // setVisible it neither moves the pad nor reports a point to the move listener; nothing
        // happens before initView has found the panel.
        if (evralia_float_threed_mouse_details_cons != null) {
            evralia_float_threed_mouse_details_cons.post(new Runnable() {
                @Override
                public void run() {
                    // The StreamConfig flag is raised on every show; none of the shown methods
                    // lowers it.
                    StreamConfig.userCustomMouseViewEdgeIsShow = true;
                    rootView.setVisibility(View.VISIBLE);
                    evralia_float_threed_mouse_details_cons.setVisibility(View.VISIBLE);
                    evralia_float_threed_mouse_scrollbar_rl.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 设置鼠标视图的显示或者隐藏
     */
    public void setVisible(final boolean visible, final boolean isHorScreen) {
        // Showing always moves the pad to 0,0 of its parent and reports point 0,0 as the starting
        // focus; hiding collapses the pad and posts the reset-location event.
        if (evralia_float_threed_mouse_details_cons != null) {
            evralia_float_threed_mouse_details_cons.post(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        StreamConfig.userCustomMouseViewEdgeIsShow = true;
                        rootView.setVisibility(View.VISIBLE);
                        //重新定位到播放界面最上角
                        MyMouseView.super.setX(0);
                        MyMouseView.super.setY(0);
                        evralia_float_threed_mouse_details_cons.setVisibility(View.VISIBLE);
                        evralia_float_threed_mouse_scrollbar_rl.setVisibility(View.INVISIBLE);
                        //初始化到默认的焦点
                        myMouseView.getOnMoveListener().onMovePoint(0,0);
                    } else {
                        // GONE removes the pad from layout, and the button panel is also made
                        // INVISIBLE so a later show starts from a known state.
                        rootView.setVisibility(View.GONE);
                        evralia_float_threed_mouse_details_cons.setVisibility(View.INVISIBLE);
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_CLOSE_THREED_MOUSE_RESETLOCATION);//隐藏时，发送一个事件，表示隐藏了
                    }
                }
            });
        }
    }

    /**
     * The stream view and orientation are stored before posting, so the MOVE handlers can use them
     * even before the runnable runs, and even when the panel is still null and nothing is shown.
     */
    public void setVisible(final boolean visible, final boolean isHorScreen, final RayStreamView rayStreamView) {
        mRayStreamView = rayStreamView;
        mIsHorScreen = isHorScreen;
        if (evralia_float_threed_mouse_details_cons != null) {
            evralia_float_threed_mouse_details_cons.post(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        StreamConfig.userCustomMouseViewEdgeIsShow = true;
                        rootView.setVisibility(View.VISIBLE);
                        if (rayStreamView != null) {
                            // Places the pad's top-left at the stream view's mouse edge, falling
                            // back to 0,0 when the stream view or its edge is missing. Example: an
                            // edge with left 40 and top 120 puts the pad at 40,120.
                            mRect = rayStreamView.getCurrentMouseEdge();
                            if (mRect != null) {
                                MyMouseView.super.setX(mRect.left);
                                MyMouseView.super.setY(mRect.top);
                            } else {
                                MyMouseView.super.setX(0);
                                MyMouseView.super.setY(0);
                            }
                        } else {
                            MyMouseView.super.setX(0);
                            MyMouseView.super.setY(0);
                        }
                        evralia_float_threed_mouse_details_cons.setVisibility(View.VISIBLE);
                        evralia_float_threed_mouse_scrollbar_rl.setVisibility(View.INVISIBLE);
                        //初始化到默认的焦点
                        myMouseView.getOnMoveListener().onMovePoint(0,0);
                    } else {
                        rootView.setVisibility(View.GONE);
                        evralia_float_threed_mouse_details_cons.setVisibility(View.INVISIBLE);
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_CLOSE_THREED_MOUSE_RESETLOCATION);//隐藏时，发送一个事件，表示隐藏了
                    }
                }
            });
        }
    }

    public MyMouseView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // The base init runs before the layout is inflated into this view.
        super.init(context, attrs, defStyle);
        // Each initialised pad replaces the static instance, so getInstance returns the latest
        // one.
        myMouseView = this;

        rootView = LayoutInflater.from(context).inflate(R.layout.view_my_float_threed_mouse_pad, this);
        // initView must come after inflate because its findViewById lookups search the inflated
        // children.
        initView();

        // Starts hidden, and only setVisible or setRootViewVisible shows it.
        rootView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags the whole pad: DOWN records the touch point in the view's own coordinates and each
        // MOVE shifts the view by the finger's travel from it. Example: pad at X 200, DOWN at x
        // 30, MOVE at x 45 gives newX 215. It returns true for every action so the gesture stays
        // here.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float newX = getX() + moveX - mDownX;
                float newY = getY() + moveY - mDownY;
                // In touch mode the new position is computed but the pad stays where it is.
                if (!RayConfig.isTouchType) {
                    setX(newX);
                    setY(newY);
                }
                break;
        }
        return true;
    }

    /**
     * Base step for the edge checks: the button MOVE handlers compare against SCROLL_DELTA * 10,
     * which is 100, or 100 + 2, which is 102.
     */
    private final float SCROLL_DELTA = 10;

    /**
     * 初始化view
     */
    private void initView() {
        // Each lookup is cast to the type its listener needs, so the layout must give these ids
        // matching view types.
        evralia_float_threed_mouse_close_iv = (ImageView) findViewById(R.id.evralia_float_threed_mouse_close_iv);

        evralia_float_threed_mouse_details_cons = findViewById(R.id.evralia_float_threed_mouse_details_cons);

        evralia_float_threed_mouse_scrollbar_rl = (RelativeLayout) findViewById(R.id.evralia_float_threed_mouse_scrollbar_rl);
        evralia_float_threed_mouse_scrollbar_bl = (BallView) findViewById(R.id.evralia_float_threed_mouse_scrollbar_bl);

        //左边的按钮
        evralia_float_threed_mouse_left_btn = (Button) findViewById(R.id.evralia_float_threed_mouse_left_btn);
        //滑动条按钮
        evralia_float_threed_mouse_scrollbar_btn = (Button) findViewById(R.id.evralia_float_threed_mouse_scrollbar_btn);
        //右边的按钮
        evralia_float_threed_mouse_right_btn = (Button) findViewById(R.id.evralia_float_threed_mouse_right_btn);

        //中间的按钮
        evralia_float_threed_mouse_midbtn_btn = (Button) findViewById(R.id.evralia_float_threed_mouse_midbtn_btn);
        //底部的按钮
        evralia_float_threed_mouse_bottom_btn = (Button) findViewById(R.id.evralia_float_threed_mouse_bottom_btn);

        //中间按钮的区域
        evralia_float_threed_mouse_midbtn_fra = (Button) findViewById(R.id.evralia_float_threed_mouse_midbtn_fra);

        //滑动条按钮的区域
        evralia_float_threed_mouse_scrollbar_fra = (Button) findViewById(R.id.evralia_float_threed_mouse_scrollbar_fra);

        //左击
        evralia_float_threed_mouse_left_btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //不可见时不处理
                if (evralia_float_threed_mouse_left_btn.getVisibility() != View.VISIBLE) {
                    return false;
                }

                // DOWN shows the selected image and UP or CANCEL restores the normal one, so a
                // cancelled gesture also redraws the button as released.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    evralia_float_threed_mouse_left_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_left_selected));

                    // The press on DOWN and the release on UP or CANCEL go to the move listener as one pair.
                    getOnMoveListener().onClickLeft(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    evralia_float_threed_mouse_left_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_left));

                    getOnMoveListener().onClickLeft(false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    // MOVE keeps the pad near the remote cursor while the finger is on the button.
                    // The candidate position adds the pad's own X and Y to the finger's offset
                    // inside the button, less mDownX and mDownY, inherited fields that this
                    // class's onTouchEvent sets on DOWN.
                    float moveX = event.getX();
                    float moveY = event.getY();

                    float newX = getX() + moveX - mDownX;
                    float newY = getY() + moveY - mDownY;

                    // A candidate left of or above the parent's origin is consumed without moving
                    // the pad or reaching the base handler.
                    if (newX < 0 || newY < 0) {
                        return true;
                    }
                    if (mRayStreamView != null) {
                        // Edge and cursor are read fresh on each MOVE, and mRect overwrites the
                        // value cached by setVisible.
                        mRect = mRayStreamView.getCurrentMouseEdge();
                        mPoint = mRayStreamView.getCurrentMousePoint();
                        // Java groups this as (portrait and pad under 1,1) or (pad more than 102
                        // px right of and below the cursor). Example: pad at 300,260 with cursor
                        // at 150,140 gives 150 and 120, both over 102, so the event goes to the
                        // base handler. In portrait a pad still at the origin is first snapped to
                        // the edge's top-left.
                        if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1 ||
                                (MyMouseView.super.getX() - mPoint.x > SCROLL_DELTA * 10 + 2 && MyMouseView.super.getY() - mPoint.y > SCROLL_DELTA * 10 + 2) ) {
                            if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1) {
                                MyMouseView.super.setX(mRect.left);
                                MyMouseView.super.setY(mRect.top);
                            }
                            // MyMouseView.super.onTouchEvent runs the BaseMouseView handler, not
                            // the override in this class.
                            return MyMouseView.super.onTouchEvent(event);
                        }
                        // Each of the four checks below moves the pad 2 px back toward the cursor
                        // and consumes the event; both orientations run the same test. Example:
                        // newX 260 with cursor x 120 gives 140, over 100, so X drops by 2. A zero
                        // right or bottom edge turns the matching check off.
                        if (!mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (!mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }

                        // Last guard: a candidate more than one panel width left of, or one panel
                        // height above, the edge's top-left is consumed. Example: edge left 400
                        // and panel width 300 reject any newX below 100.
                        if (newX < (mRect.left - evralia_float_threed_mouse_details_cons.getWidth()) || newY < (mRect.top - evralia_float_threed_mouse_details_cons.getHeight())) {
                            return true;
                        }
                    }
                }

                // DOWN, UP, CANCEL and any MOVE that passed every check reach the base handler, so
                // it sees the rest of the gesture.
                return MyMouseView.super.onTouchEvent(event);
            }
        });

        // Right button: the same image swap and MOVE handling as the left one, with onClickRight
        // in place of onClickLeft.
        evralia_float_threed_mouse_right_btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //不可见时不处理
                if (evralia_float_threed_mouse_right_btn.getVisibility() != View.VISIBLE) {
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    evralia_float_threed_mouse_right_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_right_selected));

                    getOnMoveListener().onClickRight(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    evralia_float_threed_mouse_right_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_right));

                    getOnMoveListener().onClickRight(false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    float moveX = event.getX();
                    float moveY = event.getY();

                    float newX = getX() + moveX - mDownX;
                    float newY = getY() + moveY - mDownY;



                    // As for the left button, a candidate left of or above the origin is consumed
                    // here.
                    if (newX < 0 || newY < 0) {
                        return true;
                    }
                    if (mRayStreamView != null) {
                        // Fresh edge and cursor values drive the same snap, 2 px nudge and bounds
                        // checks as the left button, with the same thresholds of 100 and 102.
                        mRect = mRayStreamView.getCurrentMouseEdge();
                        mPoint = mRayStreamView.getCurrentMousePoint();
                        if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1 ||
                                (MyMouseView.super.getX() - mPoint.x > SCROLL_DELTA * 10 + 2 && MyMouseView.super.getY() - mPoint.y > SCROLL_DELTA * 10 + 2) ) {
                            if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1) {
                                MyMouseView.super.setX(mRect.left);
                                MyMouseView.super.setY(mRect.top);
                            }
                            return MyMouseView.super.onTouchEvent(event);
                        }
                        if (!mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (!mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }

                        if (newX < (mRect.left - evralia_float_threed_mouse_details_cons.getWidth()) || newY < (mRect.top - evralia_float_threed_mouse_details_cons.getHeight())) {
                            return true;
                        }
                    }
                }

                return MyMouseView.super.onTouchEvent(event);
            }
        });

        // Middle button: the same image swap and MOVE handling, but press and release go straight
        // to ConnectJniUtil.sendMouseButton instead of the move listener.
        evralia_float_threed_mouse_midbtn_btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //不可见时不处理
                if (evralia_float_threed_mouse_midbtn_btn.getVisibility() != View.VISIBLE) {
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    evralia_float_threed_mouse_midbtn_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_midbtn_selected));

                    // The press is sent on DOWN and the matching release on UP or CANCEL, and the
                    // two calls must stay paired.
                    ConnectJniUtil.sendMouseButton((byte) 7, (byte) 2);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    evralia_float_threed_mouse_midbtn_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_midbtn));

                    // On release the pressed state is cleared along with the image.
                    evralia_float_threed_mouse_midbtn_btn.setPressed(false);
                    ConnectJniUtil.sendMouseButton((byte) 8, (byte) 2);

                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    float moveX = event.getX();
                    float moveY = event.getY();

                    float newX = getX() + moveX - mDownX;
                    float newY = getY() + moveY - mDownY;


                    if (newX < 0 || newY < 0) {
                        return true;
                    }
                    // MOVE runs the same edge checks as the left button against fresh edge and
                    // cursor values.
                    if (mRayStreamView != null) {
                        mRect = mRayStreamView.getCurrentMouseEdge();
                        mPoint = mRayStreamView.getCurrentMousePoint();
                        if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1 ||
                                (MyMouseView.super.getX() - mPoint.x > SCROLL_DELTA * 10 + 2 && MyMouseView.super.getY() - mPoint.y > SCROLL_DELTA * 10 + 2) ) {
                            if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1) {
                                MyMouseView.super.setX(mRect.left);
                                MyMouseView.super.setY(mRect.top);
                            }
                            return MyMouseView.super.onTouchEvent(event);
                        }
                        if (!mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (!mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }

                        if (newX < (mRect.left - evralia_float_threed_mouse_details_cons.getWidth()) || newY < (mRect.top - evralia_float_threed_mouse_details_cons.getHeight())) {
                            return true;
                        }
                    }
                }

                return MyMouseView.super.onTouchEvent(event);
            }
        });

        // Bottom button only swaps its image; unlike the other buttons it checks neither
        // visibility nor CANCEL, and its MOVE path has no guard for negative candidates before the
        // edge logic.
        evralia_float_threed_mouse_bottom_btn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    evralia_float_threed_mouse_bottom_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_bottom_selected));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    evralia_float_threed_mouse_bottom_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_bottom));

                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    float moveX = event.getX();
                    float moveY = event.getY();

                    float newX = getX() + moveX - mDownX;
                    float newY = getY() + moveY - mDownY;

                    // Beyond the image, no press from this button reaches the move listener or
                    // ConnectJniUtil; each event either is consumed by a MOVE check below or ends
                    // at the base handler.
                    if (mRayStreamView != null) {
                        mRect = mRayStreamView.getCurrentMouseEdge();
                        mPoint = mRayStreamView.getCurrentMousePoint();
                        if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1 ||
                                (MyMouseView.super.getX() - mPoint.x > SCROLL_DELTA * 10 + 2 && MyMouseView.super.getY() - mPoint.y > SCROLL_DELTA * 10 + 2) ) {
                            if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1) {
                                MyMouseView.super.setX(mRect.left);
                                MyMouseView.super.setY(mRect.top);
                            }
                            return MyMouseView.super.onTouchEvent(event);
                        }
                        if (!mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (!mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }
                        if (newX < (mRect.left - evralia_float_threed_mouse_details_cons.getWidth()) || newY < (mRect.top - evralia_float_threed_mouse_details_cons.getHeight())) {
                            return true;
                        }
                    }
                }

                // Besides the image swap, this button sends nothing of its own; DOWN and UP go
                // only to the base handler.
                return MyMouseView.super.onTouchEvent(event);
            }
        });

        // Scroll area: a touch here swaps the button panel for the scroll panel and forwards the
        // gesture to the BallView, shifted up by offsetY.
        evralia_float_threed_mouse_scrollbar_fra.setOnTouchListener(new OnTouchListener() {
            // Offset between the DOWN y and the ball's initial measured height, reused for every
            // MOVE of the same gesture. Example: DOWN at y 180 with a height of 60 gives 120, so a
            // MOVE at y 200 reaches the ball at 80.
            int offsetY = 0;

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    offsetY = (int)event.getY() - evralia_float_threed_mouse_scrollbar_bl.getInitMeasuredHeight();

                    //短暂延时后再切换到滑动条
                    SystemClock.sleep(50);

                    // The framework recycles the event once this call returns, so the posted
                    // runnable works on a copy.
                    final MotionEvent down = MotionEvent.obtain(event);
                    evralia_float_threed_mouse_scrollbar_rl.post(new Runnable() {
                        @Override
                        public void run() {

                            // The panels are swapped before the ball receives the DOWN, so it gets
                            // the touch only once the scroll panel is visible.
                            evralia_float_threed_mouse_details_cons.setVisibility(View.INVISIBLE);
                            evralia_float_threed_mouse_scrollbar_rl.setVisibility(View.VISIBLE);

                            postInvalidate();

                            // The copy from MotionEvent.obtain belongs to this code, so it is
                            // shifted, passed to the ball and then recycled here.
                            down.setLocation(down.getX(), down.getY() - offsetY);
                            evralia_float_threed_mouse_scrollbar_bl.onTouchEvent(down);
                            down.recycle();
                        }
                    });

                    // Like the 50 ms pause above, this 150 ms pause blocks the thread delivering
                    // touch events, and the posted swap runs only after onTouch returns, since
                    // post queues it on that same thread.
                    SystemClock.sleep(150);

                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    // MOVE events are shifted in place by the DOWN's offset before the ball sees
                    // them.
                    event.setLocation(event.getX(), event.getY() - offsetY);
                    evralia_float_threed_mouse_scrollbar_bl.onTouchEvent(event);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // UP only posts the close-scrollbar event; this listener does not bring the
                    // button panel back, which setVisible and setRootViewVisible do.
                    EventBusUtil.post(EvraliaEventBusKey.EVRALIA_CLOSE_THREED_MOUSE_SCROLLBAR);
                }
                // Every action is consumed, so the scroll area keeps the whole gesture and none of
                // it reaches the pad.
                return true;
            }
        });

        //中间单击的区域
        evralia_float_threed_mouse_midbtn_fra.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //不可见时不处理
                if (evralia_float_threed_mouse_midbtn_btn.getVisibility() != View.VISIBLE) {
                    return false;
                }
                // Larger middle area that acts for the middle button: it checks that button's
                // visibility, swaps that button's image and sends the same sendMouseButton calls
                // on press and on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    evralia_float_threed_mouse_midbtn_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_midbtn_selected));
                    ConnectJniUtil.sendMouseButton((byte) 7, (byte) 2);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    evralia_float_threed_mouse_midbtn_btn.setBackground(getResources().getDrawable(R.mipmap.evralia_desktop_vmouse_midbtn));

                    evralia_float_threed_mouse_midbtn_btn.setPressed(false);
                    ConnectJniUtil.sendMouseButton((byte) 8, (byte) 2);

                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    float moveX = event.getX();
                    float moveY = event.getY();

                    float newX = getX() + moveX - mDownX;
                    float newY = getY() + moveY - mDownY;


                    if (newX < 0 || newY < 0) {
                        return true;
                    }
                    // MOVE runs the same edge checks as the buttons above, against fresh edge and
                    // cursor values.
                    if (mRayStreamView != null) {
                        mRect = mRayStreamView.getCurrentMouseEdge();
                        mPoint = mRayStreamView.getCurrentMousePoint();
                        if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1 ||
                                (MyMouseView.super.getX() - mPoint.x > SCROLL_DELTA * 10 + 2 && MyMouseView.super.getY() - mPoint.y > SCROLL_DELTA * 10 + 2) ) {
                            if (!mIsHorScreen && MyMouseView.super.getX() < 1 && MyMouseView.super.getY() < 1) {
                                MyMouseView.super.setX(mRect.left);
                                MyMouseView.super.setY(mRect.top);
                            }
                            return MyMouseView.super.onTouchEvent(event);
                        }
                        if (!mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (!mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.right) > 0 && (newX - Math.abs(mPoint.x)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setX(MyMouseView.super.getX() - 2);
                            return true;
                        }
                        if (mIsHorScreen && Math.abs(mRect.bottom) > 0 && (newY - Math.abs(mPoint.y)) > SCROLL_DELTA * 10) {
                            MyMouseView.super.setY(MyMouseView.super.getY() - 2);
                            return true;
                        }

                        if (newX < (mRect.left - evralia_float_threed_mouse_details_cons.getWidth()) || newY < (mRect.top - evralia_float_threed_mouse_details_cons.getHeight())) {
                            return true;
                        }
                    }
                }
                return MyMouseView.super.onTouchEvent(event);
            }
        });

        //设置拖动条
        evralia_float_threed_mouse_scrollbar_btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // Scroll button: the same panel swap and copied DOWN as the scroll area, but with
                // no pauses and no vertical offset.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final MotionEvent down = MotionEvent.obtain(event);
                    evralia_float_threed_mouse_scrollbar_rl.post(new Runnable() {
                        @Override
                        public void run() {

                            evralia_float_threed_mouse_details_cons.setVisibility(View.INVISIBLE);
                            evralia_float_threed_mouse_scrollbar_rl.setVisibility(View.VISIBLE);

                            postInvalidate();

                            // Unlike the scrollbar area above, this listener passes events to the
                            // ball with unshifted coordinates. It too works on a copy of the DOWN.
                            evralia_float_threed_mouse_scrollbar_bl.onTouchEvent(down);
                            down.recycle();
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    // MOVE goes to the ball with its coordinates unchanged.
                    evralia_float_threed_mouse_scrollbar_bl.onTouchEvent(event);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // As with the scroll area, UP only posts the close-scrollbar event.
                    EventBusUtil.post(EvraliaEventBusKey.EVRALIA_CLOSE_THREED_MOUSE_SCROLLBAR);
                }
                return true;
            }
        });

        //设置移除view
        evralia_float_threed_mouse_close_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon changes no view here; it only posts the close event, and the pad
                // stays visible until something hides it.
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_CLOSE_THREED_MOUSE);//移除时，发送一个事件
            }
        });
    }
}
