/*
 * Lays out a virtual keyboard from a list of key names, one cell per name. The screen flags given
 * at construction pick one of three item layouts, and mIsLeft also decides whether Space and Enter
 * get a widened long label or plain text. onBindViewHolder restores defaults, then handles Space
 * and Enter. A switch then swaps arrows, Back and Delete for icons, blanks the placeholder names,
 * and, for other keys, stores their text width in a field shared across all binds. Space and Enter
 * size themselves from that stored width, so their result depends on which ordinary keys were
 * bound before them.
 */
package com.evralia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evralia.sdk.R;
import com.rayvision.core.util.DensityUtil;

import java.util.List;

public class MyVKAdapter extends RecyclerView.Adapter<MyVKAdapter.ViewHolder> {

    private List<String> mData;
    private Context mContext;
    private boolean mIsHorScreen;
    private boolean mIsLeft;
    /**
     * Last nonzero text-view width seen on an ordinary key; it starts at 0, so a Space bound
     * before any ordinary key is 0 * 3/2 plus 5dp wide.
     */
    int width = 0;

    public MyVKAdapter(List<String> mList,Context context,boolean isHorScreen,boolean isLeft) {
        mData = mList;
        mContext = context;
        mIsHorScreen = isHorScreen;
        mIsLeft = isLeft;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // In landscape isLeft is ignored; in portrait it picks the left or the right portrait
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(mIsHorScreen ? R.layout.layout_desktop_vk_item : (mIsLeft ? R.layout.layout_desktop_vk_item_ptotrait : R.layout.layout_desktop_vk_item_ptotrait_right), parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A null entry returns before the resets below, so its holder keeps whatever the last key
        // bound to it showed.
        if (mData.get(position) == null){
            return;
        }
        // Restored on each bind because a recycled holder keeps what its last key set: the
        // "null" case's transparent background, the "nulltag" case's hidden zero-width cell, the
        // Space and Enter width and margin, and the arrow and Back icons.
        holder.itemBg.setBackground(mContext.getDrawable(R.drawable.evralia_desktop_vk_itembg_selector));
        holder.itemBg.setVisibility(View.VISIBLE);
        // This cast needs itemBg's layout params to be margin params, and the Enter branch needs
        // them to come from a StaggeredGridLayoutManager, or a ClassCastException is thrown.
        ViewGroup.MarginLayoutParams bgLp = (ViewGroup.MarginLayoutParams) holder.itemBg.getLayoutParams();
        bgLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        bgLp.leftMargin = 0;
        holder.itemBg.setLayoutParams(bgLp);
        holder.mTextView.setVisibility(View.VISIBLE);
        holder.mTextLongView.setVisibility(View.GONE);
        holder.mImageView.setVisibility(View.GONE);

        if (mIsLeft){
            if (mData.get(position).equals("Space")){
                holder.mTextLongView.setVisibility(View.VISIBLE);
                // Widening happens only below 220; otherwise the cell keeps the WRAP_CONTENT reset
                // above. Example: a stored width of 100 gives 150 px plus 5dp.
                if (width < 220){
                    ViewGroup.LayoutParams vLp = holder.itemBg.getLayoutParams();
                    vLp.width = width * 3/2 + DensityUtil.dip2px(mContext,5);
                    holder.itemBg.setLayoutParams(vLp);
                }
                holder.mTextLongView.setText(mData.get(position));
                holder.mTextView.setVisibility(View.GONE);
            }else if (mData.get(position).equals("Enter")){
                holder.mTextLongView.setVisibility(View.VISIBLE);
                // Below 230, Enter spans two key widths plus 5dp and is pushed right by half a key
                // plus 2dp; with a stored width of 100 that is 200 px plus 5dp wide with a left
                // margin of 50 px plus 2dp.
                if (width < 230){
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)holder.itemBg.getLayoutParams();
                    layoutParams.width = 2*width + DensityUtil.dip2px(mContext,5);
                    layoutParams.setMargins(width/2 + DensityUtil.dip2px(mContext,2),0,0,0);
                    holder.itemBg.setLayoutParams(layoutParams);
                }
                holder.mTextLongView.setText(mData.get(position));
                holder.mTextView.setVisibility(View.GONE);
            }else {
                holder.mTextView.setVisibility(View.VISIBLE);
                holder.mImageView.setVisibility(View.GONE);
                holder.mTextView.setText(mData.get(position));
            }
        }else {
            // Without mIsLeft, Space and Enter get no special sizing and show in the normal text
            // view like any other key.
            holder.mTextView.setVisibility(View.GONE);
            holder.mTextLongView.setVisibility(View.GONE);
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.mImageView.setVisibility(View.GONE);
            holder.mTextView.setText(mData.get(position));
        }

        switch (mData.get(position)){
            case "top":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_vk_top_icon));
                break;
            case "down":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_vk_down_icon));
                break;
            case "left":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_vk_left_icon));
                break;
            case "right":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_vk_right_icon));
                break;
            case "Back":
            case "Delete":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_vk_back_icon));
                break;
            // The literal name "null" keeps a cell that takes up space but has a transparent
            // background, while "nulltag" below hides the cell and sets its width to 0.
            case "null":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.INVISIBLE);
                holder.itemBg.setBackground(mContext.getDrawable(R.color.transparent));
                break;
            case "nulltag":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.INVISIBLE);
                holder.itemBg.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams vLp = holder.itemBg.getLayoutParams();
                vLp.width = 0;
                holder.itemBg.setLayoutParams(vLp);
                break;
            default:
                // 记录普通按键的宽度，供 Space/Enter 计算宽度使用
                ViewGroup.LayoutParams layoutParams = holder.mTextView.getLayoutParams();
                if (layoutParams.width != 0){
                    width = layoutParams.width;
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private TextView mTextLongView;
        private ImageView mImageView;
        private ConstraintLayout itemBg;

        public ViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.layout_desktop_diykey_item_tv);
            mTextLongView = view.findViewById(R.id.layout_desktop_diykey_long_item_tv);
            mImageView = view.findViewById(R.id.layout_desktop_diykey_item_iv);
            itemBg = view.findViewById(R.id.layout_desktop_diykey_item_bg);
        }
    }
}
