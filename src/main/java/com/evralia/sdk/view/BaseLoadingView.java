/*
 * Base for loading overlays. startLoading records the container FrameLayout, and the two finish
 * methods hide both that container and this view, either at once or after 800 ms. The cancel and
 * finish listener is only stored here, for subclasses to use.
 */
package com.evralia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rayvision.core.views.custom.BaseView;

public abstract class BaseLoadingView extends BaseView {

    protected FrameLayout parent;

    /**
     * Protected so subclasses can report onLoadingEnd or onCancelStart through it; this class
     * itself never calls it.
     */
    protected OnCancelStartListener onCancelStartListener;

    public interface OnCancelStartListener {
        void onLoadingEnd(String code, int sessionId);

        void onCancelStart();
    }

    public BaseLoadingView(Context context) {
        super(context);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty; subclasses override it to do their own setup.
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {

    }

    public void startLoading(FrameLayout parent) {
        this.parent = parent;
    }

    public void loadingFinish() {
        // The GONE check turns repeat calls into no-ops, and nothing happens if startLoading was
        // never called.
        if (parent != null && parent.getVisibility() != GONE) {
            parent.setVisibility(GONE);
            setVisibility(GONE);
        }
    }

    public void loadingFinishDelay() {
        if (parent != null && parent.getVisibility() != GONE) {
            // The check runs now rather than when the task fires, so a second call within 800 ms
            // queues another task; both only set GONE.
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.setVisibility(GONE);
                    setVisibility(GONE);
                }
            }, 800);
        }
    }

    public void setOnCancelStartListener(OnCancelStartListener listener) {
        this.onCancelStartListener = listener;
    }
}
