/*
 * Lists saved shortcuts as text tiles that show only each entry's name, and lets the caller look
 * up, remove, replace and reorder entries. The adapter holds the list it is given, not a copy, so
 * removeItem and swapItem change the caller's list as well.
 */
package com.evralia.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.sdk.R;

import java.util.Collections;
import java.util.List;

public class ShortcutKeyAdapter extends RecyclerView.Adapter<ShortcutKeyAdapter.ViewHolder> {

    private List<String> mData;

    public ShortcutKeyAdapter(List<String> data) {
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_desktop_shortcutkey_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // 条目格式为 "名称:::::内容"，只显示名称部分
        if (mData.get(position).contains(":::::")){
            // Example: "Copy:::::ctrl+c" shows as "Copy".
            holder.mTextView.setText(mData.get(position).split(":::::")[0]);
        }else {
            holder.mTextView.setText(mData.get(position));
        }

    }

    /**
     * Returns the first entry that contains the name followed by the separator anywhere in it, so
     * "Copy" also matches "MyCopy:::::x"; returns an empty string when no entry matches.
     */
    public String getItem(String name){
        for (String at : mData){
            if (at.contains(name + ":::::")){
                return at;
            }
        }
        return "";
    }

    public void removeItem(int position){
        mData.remove(position);
        // Rebinds every row, not just the one removed; an index outside the list throws
        // IndexOutOfBoundsException.
        notifyDataSetChanged();
    }

    public void setData(List<String> dataSet){
        // Sends no change notification, so the caller must notify the adapter before the new list
        // is shown.
        mData = dataSet;
    }

    public List<String> getData() {
        return mData;
    }

    public void swapItem(int position,int other){
        Collections.swap(mData, position, other);
        // For adjacent positions, as when a row is dragged one step at a time, swapping the two
        // entries and reporting a move are the same change.
        notifyItemMoved(position, other);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private ImageView mLongBtnImageView;
        private ConstraintLayout itemBg;

        public ViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.layout_desktop_shortcutkey_item_tv);
            mLongBtnImageView = view.findViewById(R.id.layout_desktop_shortcutkey_item_iv);
            itemBg = view.findViewById(R.id.layout_desktop_shortcutkey_item_bg);
        }
    }
}
