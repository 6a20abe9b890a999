/*
 * Shows a list of strings as a grid of shortcut-key tiles, each sized to half of the screen's
 * shorter side after a 20dp margin. onCreateViewHolder inflates one item layout, and the
 * ViewHolder looks up its views once. onBindViewHolder fills them for each position and turns
 * position 0 into a tile with a fixed label instead of its list text.
 */
package com.evralia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.sdk.R;
import com.rayvision.core.util.DensityUtil;
import com.rayvision.core.util.ScreenUtil;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private List<String> mData;
    private Context mContext;
    private int width = 0;

    public MyAdapter(List<String> mList,Context context) {
        mData = mList;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_desktop_diykey_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.mTextView.getLayoutParams();

        // Both views are reset before the position 0 check, so a holder recycled from the first
        // tile goes back to showing plain text.
        holder.mLongTextLin.setVisibility(View.GONE);
        holder.mTextView.setVisibility(View.VISIBLE);
        holder.mTextView.setText(mData.get(position));

        // 宽度取屏幕短边减去边距后的一半
        ViewGroup.LayoutParams vLP = holder.itemBg.getLayoutParams();
        // Example: if the smaller side is 1080 px and 20dp comes to 60 px, the tile is (1080 - 60)
        // / 2 = 510 px wide, in portrait and landscape alike.
        int tempWidth = ScreenUtil.getWidth(mContext) < ScreenUtil.getHeight(mContext) ? ScreenUtil.getWidth(mContext) : ScreenUtil.getHeight(mContext);
        vLP.width = (tempWidth - DensityUtil.dip2px(mContext,20))/2;
        holder.itemBg.setLayoutParams(vLP);

        // 第一项显示自定义快捷键入口
        if (position == 0) {
            // The list's first string is still set on the now hidden text view; the visible label
            // comes from a string resource.
            holder.mLongTextLin.setVisibility(View.VISIBLE);
            holder.mTextView.setVisibility(View.GONE);
            holder.mLongTextView.setText(mContext.getString(R.string.evralia_desktop_shortcut_key_diy));
        }

    }

    @Override
    public int getItemCount() {
        // Every string is one tile, including the first one that the bind step relabels.
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private TextView mLongTextView;
        private LinearLayout mLongTextLin;
        private ConstraintLayout itemBg;

        public ViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.layout_desktop_diykey_item_tv);
            mLongTextView = view.findViewById(R.id.layout_desktop_diykey_item_copy_tv);
            itemBg = view.findViewById(R.id.layout_desktop_shortcutkey_item_bg);
            mLongTextLin = view.findViewById(R.id.layout_desktop_diykey_item_copy_lin);
        }
    }
}
