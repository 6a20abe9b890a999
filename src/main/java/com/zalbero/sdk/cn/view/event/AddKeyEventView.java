/*
 * A drawing board of on-screen keys laid over a streamed picture, where each key is a child view
 * built from a ScreenKeyBean. addKeyView waits for the next global layout, then drops the old key
 * views and calls addOneChildView for each bean. addOneChildView turns the bean's percentages into
 * pixel size and position, makes the view by reflection or as a KeyView, and wires it to the
 * shared listeners and modifier state. showHideKeys flips key visibility from the isVisibleKeys
 * flag, which new keys also read when they are created. Mouse-type key clicks are passed to the
 * subclass through clickMouse. None of the key work runs when the server type is ANDROID or IOS.
 */
package com.zalbero.sdk.cn.view.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.zalbero.sdk.cn.bean.BaseKeyBean;
import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.view.key.BaseKeyView;
import com.zalbero.sdk.cn.view.key.KeyView;
import com.rayvision.core.log.L;
import com.rayvision.core.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加按键事件的View
 */
public abstract class AddKeyEventView extends BaseEventListenerView {

    protected final String TAG = "[按键画板]";

    protected final String SHOW_MOUSE_IMAGEVIEW_TAG = "showMouseImage";

    public AddKeyEventView(Context context) {
        super(context);
        init();
    }

    public AddKeyEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddKeyEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AddKeyEventView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {

    }

    /**
     * Shared by every key view this board creates. Only keys whose keyBoardType is the mouse type
     * are passed on to clickMouse, and clicks from other key types are ignored here.
     */
    private final BaseKeyView.OnKeyClickListener onKeyClickListener =
            new BaseKeyView.OnKeyClickListener() {
                @Override
                public void onClick(BaseKeyView keyView, ScreenKeyBean keyBean, boolean isDown) {
                    if (keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_MOUSE) {//鼠标类型按键
                        clickMouse(keyBean.clickKeyCode, isDown);
                    }
                }
            };

    /**
     * Receives the clickKeyCode of a mouse-type key, with isDown true on press and false on
     * release.
     */
    protected abstract void clickMouse(int keyCode, boolean isDown);

    /**
     * Does nothing unless the view is a BaseKeyView that is attached under an AddKeyEventView, so
     * other children such as ImageViews cannot be removed through this method.
     */
    public void removeKeyView(View view) {
        if (view instanceof BaseKeyView) {
            if (view.getParent() != null) {
                if (view.getParent() instanceof AddKeyEventView) {
                    removeView(view);
                }
            }
        }
    }

    /**
     * Skipped entirely for ANDROID and IOS server types, and a no-op when the requested state
     * equals isVisibleKeys. Hiding sets key views to GONE rather than INVISIBLE, so they take no
     * touches.
     */
    public void showHideKeys(boolean isVisibleKeys) {
        if (RayConfig.serverType == ServerType.ANDROID || RayConfig.serverType == ServerType.IOS) {//移动端不处理
            return;
        }
        if (this.isVisibleKeys == isVisibleKeys) {//状态一致不处理
            return;
        }
        this.isVisibleKeys = isVisibleKeys;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof BaseKeyView) {
                if (isVisibleKeys) {//如果显示按键
                    if (child.getVisibility() != View.VISIBLE) {
                        child.setVisibility(View.VISIBLE);
                    }
                } else {//如果隐藏按键
                    if (child.getVisibility() != View.GONE) {
                        child.setVisibility(View.GONE);
                    }
                }
            }

            // When keys are being hidden, ImageViews keep their current visibility.
            if (child instanceof ImageView) {//显示按键时隐藏未标记为showMouseImage的ImageView
                if (isVisibleKeys) {
                    ImageView imageView = (ImageView) child;
                    if (imageView.getVisibility() != View.GONE) {
                        if (imageView.getTag() != SHOW_MOUSE_IMAGEVIEW_TAG) {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    public void addKeyView(final List<ScreenKeyBean> keyBeans, final boolean isShow) {
        if (RayConfig.serverType == ServerType.ANDROID || RayConfig.serverType == ServerType.IOS) {//ios和安卓移动端不处理
            return;
        }
        // The work waits for the next global layout so that getMeasuredWidth and getMeasuredHeight
        // hold real values. The listener removes itself first so that each call rebuilds the keys
        // only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                synchronized (this) {
                    int childCount = getChildCount();
                    // Key views are gathered first and removed afterwards, because removing them
                    // inside the index loop would shift the remaining children and skip some of
                    // them.
                    List<View> removeOldViews = new ArrayList<>();
                    for (int i = 0; i < childCount; i++) {
                        View child = getChildAt(i);
                        if (child instanceof BaseKeyView) {
                            removeOldViews.add(child);
                        }
                    }
                    if (removeOldViews.size() > 0) {
                        for (View keyView : removeOldViews) {
                            removeView(keyView);
                        }
                    }
                    Log.i(TAG, "addKeyView" + System.currentTimeMillis());
                    int w = getMeasuredWidth();
                    int h = getMeasuredHeight();
                    // The root size is taken from the measured size only while it is still 0.
                    // After that it changes only through resetViewsLoc.
                    if (mRootViewWidth == 0) {
                        mRootViewWidth = getMeasuredWidth();
                        mRootViewHeight = getMeasuredHeight();
                    }
                    Log.i(TAG, "isMobileServer：" + RayConfig.serverType);
                    if (RayConfig.serverType == ServerType.ANDROID) {//如果是移动端
                        return;
                    }
                    Log.i(TAG, "屏幕尺寸 mRootViewWidth=" + mRootViewWidth
                            + "  mRootViewHeight=" + mRootViewHeight + " w=" + w + " h=" + h + " isShow=" + isShow);
                    Log.i(TAG, "绘制数据：" + JSON.toJSONString(keyBeans));
                    // Each bean's width, height, x and y are overwritten in place by
                    // addOneChildView, so the same bean objects carry pixel values afterwards.
                    for (ScreenKeyBean keyBean : keyBeans) {//先初始化基础View
                        addOneChildView(keyBean);
                    }
                    // Visibility is applied 300 ms after the new keys are added. New key views
                    // keep the current state until then.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHideKeys(isShow);
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * 添加一个View
     */
    public void addOneChildView(ScreenKeyBean keyBean) {
        // Must run before the LayoutParams are built, because it sets the pixel width and height
        // that the params read.
        calKeySizeAndPosition(keyBean);
        ViewGroup.LayoutParams params = new
        ViewGroup.LayoutParams(keyBean.width, keyBean.height);
        BaseKeyView keyView = null;
        // A viewClassName must name a BaseKeyView subclass with a constructor taking a Context.
        // Any failure is logged and falls through to the default below.
        if (!TextUtils.isEmpty(keyBean.viewClassName)) {
            try {
                keyView = (BaseKeyView) ReflectUtil.getInstance(keyBean.viewClassName, new Class[]{Context.class},
                        new Object[]{getContext()});
            } catch (Exception e) {
                e.printStackTrace();
                L.i(TAG, "创建子View异常：viewClassName=" + keyBean.viewClassName + " e=" + e.getMessage());
                keyView = null;
            }
        }
        // The default KeyView is used only for the main, single-key handle and mouse types. A bean
        // of any other type with no usable class adds no view.
        if (keyView == null && (keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_MAIN
                || keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_GAME_SINGLEKEY_HANDLES
                || keyBean.keyBoardType == BaseKeyBean.KEY_TYPE_MOUSE)) {
            keyView = new KeyView(getContext());
        }
        if (keyView == null) {
            return;
        }
        // Every key receives the same multKeyEvent object, so a modifier flag set through one key
        // is seen by all of them.
        keyView.setMultKeyEvent(multKeyEvent);
        keyView.setKeyBean(keyBean);
        keyView.setParentSize(mRootViewWidth, mRootViewHeight);
        keyView.setX(keyBean.x);
        keyView.setY(keyBean.y);
        keyView.setOnClick(onKeyClickListener);
        keyView.setOnKeyLongPressListener(onKeyLongPressListener);
        keyView.setCustomObject(keyBean.customObject);
        // The edit, drag and enabled flags are copied once, at creation. A later change to
        // isEditableMode or isPreviewMode does not reach keys that already exist.
        keyView.isEdit = this.isEditableMode;
        keyView.isDrag = this.isEditableMode;
        keyView.setEnableKey(!this.isPreviewMode);
        // A new key takes the current shown or hidden state, which showHideKeys changes only when
        // asked for the other one.
        keyView.setVisibility(isVisibleKeys ? View.VISIBLE : View.GONE);
        addView(keyView, params);
    }

    /**
     * 计算宽高以及X、Y的位置
     */
    private void calKeySizeAndPosition(BaseKeyBean keyBean) {
        // Beans anchored to the graphics scale against the stream and are shifted by its offset.
        // For example, xPercent 0.5, stream width 1920 and offset 60 give x = 1020, and
        // widthPercent 0.1 gives width 192. All other beans scale against the root view size with
        // no offset.
        if (!TextUtils.isEmpty(keyBean.anchor) && keyBean.anchor.equals(BaseKeyBean.KEY_LOCATION_GRAPHICS)) {
            keyBean.width = (int) (keyBean.widthPercent * mStreamWidth);
            keyBean.height = (int) (keyBean.heightPercent * mStreamHeight);
            keyBean.x = (float) (keyBean.xPercent * mStreamWidth) + mStreamOffsetX;
            keyBean.y = (float) (keyBean.yPercent * mStreamHeight) + mStreamOffsetY;
        } else {
            keyBean.width = (int) (keyBean.widthPercent * mRootViewWidth);
            keyBean.height = (int) (keyBean.heightPercent * mRootViewHeight);
            keyBean.x = (float) (keyBean.xPercent * mRootViewWidth);
            keyBean.y = (float) (keyBean.yPercent * mRootViewHeight);
        }
        if (keyBean.shapeType == BaseKeyBean.CIRCLE) {//如果是圆形
            // Both sides become the smaller side, rounded down to an even number. For example, 192
            // by 101 becomes min(96, 50) * 2 = 100 by 100.
            keyBean.width = keyBean.height = Math.min(keyBean.width / 2, keyBean.height / 2) * 2;//取小的一点，宽高保持一致
        }
    }

    /**
     * Rebuilds the keys from the beans they already hold. The percentages are recomputed against
     * the current sizes, and the keys are shown afterwards.
     */
    public void refreshShowKeys() {
        addKeyView(getNowList(), true);
    }

    /**
     * Returns the bean objects held by the key views, in child order. Non-key children are left
     * out, and an empty list is returned when there are no keys.
     */
    public List<ScreenKeyBean> getNowList() {
        int childCount = getChildCount();
        List<ScreenKeyBean> keyBeans = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof BaseKeyView) {
                keyBeans.add(((BaseKeyView) child).getKeyBean());
            }
        }
        return keyBeans;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed at 0,0 with its measured size. A key's on-screen position comes
        // only from the setX and setY translation set in addOneChildView.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            child.forceLayout();
        }
    }

    public void testEdit() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof BaseKeyView) {
                ((BaseKeyView) child).isEdit = true;
                ((BaseKeyView) child).isDrag = true;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against this view's own specs, so a key with fixed LayoutParams
        // gets exactly its bean's width and height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Removes every child, ImageViews included, not only key views.
     */
    public void clearKeys() {
        synchronized (this) {
            removeAllViews();
            requestLayout();
        }
    }

    /**
     * 重新设置根View的宽高
     */
    public void resetViewsLoc(int viewWidth, int viewHeight) {
        // Only keys added or rebuilt afterwards use these sizes. Existing keys keep their position
        // until refreshShowKeys or addKeyView runs.
        Log.i(TAG, "resetViewsLoc rootWidth=" + viewWidth + " rootHeight=" + viewHeight);
        mRootViewWidth = viewWidth;
        mRootViewHeight = viewHeight;
    }

    /**
     * Each key view is destroyed but stays attached to this board. Removing the views is left to
     * clearKeys.
     */
    public void destroy() {
        L.i(TAG, "destroy");
        setOnTouchListener(null);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof BaseKeyView) {
                ((BaseKeyView) view).destroy();
            }
        }
    }
}
