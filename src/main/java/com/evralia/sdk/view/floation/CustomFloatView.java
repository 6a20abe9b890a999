/*
 * A FrameLayout the user can drag inside its parent, which then slides to the nearest parent edge.
 * Both touch callbacks feed each event to updateView. A move of at least 9 px turns the gesture
 * into a drag that takes events from the children and is clamped to the parent's bounds. On
 * release, startAnim measures the distances to the four edges and asks a main-looper handler to
 * start a translation one second later. Callbacks report when a drag starts and when the slide
 * ends, and detaching drops any pending or running slide.
 */
package com.evralia.sdk.view.floation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CustomFloatView extends FrameLayout {

    public static final String TAG = "CustomFloatView";
    public static final int START_ANIMATION_WHAT = 1;
    /**
     * The only message it handles starts whatever animator startAnim last built, so a message must
     * never be sent before mAnimator is set.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_ANIMATION_WHAT) {
                mAnimator.start();
            }
        }
    };
    /**
     * Both sizes are read on each ACTION_DOWN and stay 0 until then, and ACTION_MOVE is ignored
     * while either is 0.
     */
    private int mParentHeight = 0;//父控件的高度
    private int mParentWidth = 0;//父控件的宽度

    private float mLastX = 0;
    private float mLastY = 0;

    private float mLeftDistance = 0;//距离父控件的左边距离
    private float mRightDistance = 0;//距离父控件的右边距离
    private float mTopDistance = 0;//距离父控件的顶部距离
    private float mBottomDistance = 0;//距离父控件的底部距离

    /**
     * The nearer of the left and right distances, and the nearer of the top and bottom ones,
     * compared in startAnim to pick the slide axis.
     */
    private float mMinX = 0;
    private float mMinY = 0;

    private final Rect mParentRect = new Rect();//父控件的尺寸
    private final Rect mFloatRect = new Rect();//悬浮窗的尺寸

    private ObjectAnimator mAnimator;

    private boolean mIsDrag = false;//是否是拖拽操作，true：是拖拽，false：不是拖拽
    private boolean mIsAnim = false;//是否有动画，true：有，false：没有

    private boolean mIsSlideToBorder = true;//是否滑动到边界

    private FloatCallback mFloatCallback;

    public CustomFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Setting a click listener makes the view clickable, so super.onTouchEvent consumes the
     * gesture and the view keeps getting MOVE and UP events.
     */
    protected void initView() {
        //加此空的点击事件
        setOnClickListener(v -> {
        });
    }

    /**
     * Stores the parent's local size for clamping and its on-screen rect for initDistance, and
     * assumes the parent is a ViewGroup.
     */
    private void initParent() {
        if (getParent() != null) {
            ViewGroup parentView = (ViewGroup) getParent();
            mParentHeight = parentView.getHeight();
            mParentWidth = parentView.getWidth();
            parentView.getGlobalVisibleRect(mParentRect);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev != null) {
            updateView(ev);
        }

        // Once a drag has started, returning true takes the rest of the gesture from the child
        // views. Before that, taps still reach them.
        return mIsDrag || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            updateView(event);
        }
        // While dragging, super is skipped, so the UP that ends a drag does not fire a click.
        return mIsDrag || super.onTouchEvent(event);
    }

    /**
     * 用于更新视图
     */
    private void updateView(MotionEvent event) {
        // Every event during the slide clears the drag and pressed state and is otherwise ignored,
        // so the view can't be moved mid-animation.
        if (mIsAnim) {
            mIsDrag = false;//当正在播放动画时，不是拖动操作
            setPressed(false);
            return;
        }
        // Raw screen coordinates keep the deltas unaffected by the view's own movement.
        float currentX = event.getRawX();
        float currentY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指按下的时候
                mIsDrag = false;
                setPressed(true);
                mLastX = currentX;
                mLastY = currentY;
                // Stops ancestors, such as a scrolling parent, from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);//不响应父控件的事件拦截
                initParent();
                break;
            case MotionEvent.ACTION_MOVE:
                //当手指移动的时候
                if (mParentHeight <= 0 || mParentWidth <= 0) {
                    return;
                }
                float moveX = currentX - mLastX;
                float moveY = currentY - mLastY;

                //主要代码：移动的距离超过9，就认定是拖动操作。
                if (mIsDrag || moveX * moveX + moveY * moveY >= 9 * 9) {
                    // Fires once per gesture, on the move that first crosses the threshold. Moves
                    // under 9 px (squared distance below 81) leave the touch a tap. Once dragging,
                    // every later move is applied. Starting a drag cancels any snap still waiting
                    // to start, with or without a callback.
                    if (!mIsDrag) {
                        mHandler.removeMessages(START_ANIMATION_WHAT);
                        if (mFloatCallback != null) {
                            mFloatCallback.onStartDrag();
                        }
                    }
                    mIsDrag = true;
                    // Clamp example: parent width 1080, view width 200, x of 950 becomes 880.
                    float x = getX() + moveX;//获取移动后的X坐标
                    float y = getY() + moveY;//获取移动后的Y坐标

                    //处理特殊情况，即移动后的距离超过了父控件的上下左右
                    if (x < 0) {//左边界
                        x = 0;
                    } else if (x > mParentWidth - getWidth()) {//右边界
                        x = mParentWidth - getWidth();
                    }

                    if (y < 0) {//上边界
                        y = 0;
                    } else if (y > mParentHeight - getHeight()) {//下边界
                        y = mParentHeight - getHeight();
                    }
                    setX(x);
                    setY(y);

                    // The anchor moves only when a move is applied, so small moves add up from the
                    // down point until they pass the threshold.
                    mLastX = currentX;
                    mLastY = currentY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //当手指抬起的时候
                setPressed(!mIsDrag);
                // The slide is also scheduled after a plain tap, since mIsDrag isn't checked here.
                if (mIsSlideToBorder) {
                    startAnim();
                }
                break;
        }
    }

    /**
     * 开始自动缓慢靠边动画
     */
    private void startAnim() {
        initDistance();

        String key;
        float startPoint, nextPoint;
        // Ties go to the vertical axis. Example: left 40, right 840, top 300, bottom 1200 gives
        // mMinX 40 < mMinY 300, so translationX drops by 40 and the view lands on the left edge.
        if (mMinX < mMinY) {
            key = "translationX";
            startPoint = getTranslationX();
            if (mLeftDistance < mRightDistance) {
                nextPoint = getTranslationX() - mLeftDistance;
            } else {
                nextPoint = getTranslationX() + mRightDistance;
            }
        } else {
            key = "translationY";
            startPoint = getTranslationY();
            if (mTopDistance < mBottomDistance) {
                nextPoint = getTranslationY() - mTopDistance;
            } else {
                nextPoint = getTranslationY() + mBottomDistance;
            }
        }
        mAnimator = ObjectAnimator.ofFloat(this, key, startPoint, nextPoint);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                //动画开始前调用
                mIsAnim = true;
            }

            // touchOver clears the flags so the next touch is accepted again, and onEndDrag is
            // only ever reported from here.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //动画结束后调用
                touchOver();
                if (mFloatCallback != null) {
                    mFloatCallback.onEndDrag();
                }
            }
        });
        // Each release restarts the one-second wait, and only the latest slide stays pending.
        mHandler.removeMessages(START_ANIMATION_WHAT);
        mHandler.sendEmptyMessageDelayed(START_ANIMATION_WHAT, 1000);
        //1秒后再执行滑动动画
    }

    /**
     * 初始化悬浮窗离父控件四个方向上的距离，以找到最近的一边。
     */
    private void initDistance() {
        // Both rects are on-screen visible rects, so the distances are in screen pixels. The
        // parent's rect is the one taken at the last ACTION_DOWN.
        getGlobalVisibleRect(mFloatRect);//获取悬浮窗的尺寸
        mLeftDistance = mFloatRect.left - mParentRect.left;
        mRightDistance = mParentRect.right - mFloatRect.right;
        mTopDistance = mFloatRect.top - mParentRect.top;
        mBottomDistance = mParentRect.bottom - mFloatRect.bottom;
        mMinX = Math.min(mLeftDistance, mRightDistance);
        mMinY = Math.min(mTopDistance, mBottomDistance);
    }

    /**
     * 重置变量值
     */
    private void touchOver() {
        mIsAnim = false;
        mIsDrag = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the queued start and stops a running slide, so the handler doesn't animate a
        // detached view.
        mHandler.removeMessages(START_ANIMATION_WHAT);
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    public FloatCallback getFloatCallback() {
        return mFloatCallback;
    }

    public void setFloatCallback(FloatCallback floatCallback) {
        mFloatCallback = floatCallback;
    }

    public boolean isSlideToBorder() {
        return mIsSlideToBorder;
    }

    /**
     * Only affects later releases, and a slide that is already scheduled still runs.
     */
    public void setSlideToBorder(boolean slideToBorder) {
        mIsSlideToBorder = slideToBorder;
    }

    /**
     * The methods are empty defaults, so an implementer overrides only what it needs. With sliding
     * off, onEndDrag never fires.
     */
    public interface FloatCallback {
        default void onStartDrag() {
        }

        default void onEndDrag() {
        }
    }
}
