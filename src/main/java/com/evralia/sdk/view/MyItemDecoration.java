package com.evralia.sdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rayvision.core.util.DensityUtil;

/**
 * Even spacing between the items of a list or grid: space dp between two neighbours, half of it
 * on each side of every item.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public MyItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int half = DensityUtil.dip2px(parent.getContext(), space) / 2;
        outRect.set(half, half, half, half);
    }
}
