package com.evralia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.evralia.sdk.R;

/**
 * The loading screen shown while the desktop connects. Its layout holds the cancel button
 * (evralia_myload_cancel_tv) that DesktopActivity binds.
 */
public class MyLoadingView extends BaseLoadingView {

    public MyLoadingView(Context context) {
        super(context);
    }

    public MyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_my_loading, this, true);
    }
}
