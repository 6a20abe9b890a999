/*
 * Shows a list of key names as tiles, drawing the four arrow names as icons and every other name
 * as text. The type given to the constructor picks which of two item layouts every tile is
 * inflated from, and both layouts must hold the text and image views the ViewHolder looks up.
 * onBindViewHolder matches each name exactly, case included, so a name such as "Top" falls through
 * and is shown as the text "Top".
 */
package com.evralia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.sdk.R;

import java.util.List;

public class MyCustomizeAdapter extends RecyclerView.Adapter<MyCustomizeAdapter.ViewHolder> {

    private List<String> mData;
    private Context mContext;
    private int mType;

    public MyCustomizeAdapter(List<String> mList, int type, Context context) {
        mData = mList;
        mType = type;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // Only type 1 selects the first layout; any other value, 0 or negative included, uses the
        // second.
        if (mType == 1){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_desktop_diykey_customize_item, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_desktop_diykey_customize_two_item, parent, false);
        }
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Switching on a String throws NullPointerException for a null entry, so the list must
        // hold no nulls.
        switch (mData.get(position)){
            case "top":
                // INVISIBLE rather than GONE keeps the hidden text view taking up its space in the
                // layout; every case sets both views' visibility because a recycled holder keeps
                // the last values it was given.
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_customize_top_icon));
                break;
            case "down":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_customize_down_icon));
                break;
            case "left":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_customize_left_icon));
                break;
            case "right":
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackground(mContext.getDrawable(R.mipmap.evralia_desktop_customize_right_icon));
                break;
            case "Capslock":
                // The name "Capslock" is shown on two lines as "Caps" and "lock" rather than as
                // the raw name.
                holder.mTextView.setText("Caps\nlock");
                holder.mTextView.setVisibility(View.VISIBLE);
                holder.mImageView.setVisibility(View.INVISIBLE);
                break;
            default:
                    holder.mTextView.setText(mData.get(position));
                    holder.mTextView.setVisibility(View.VISIBLE);
                    holder.mImageView.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.layout_desktop_diykey_item_tv);
            mImageView = view.findViewById(R.id.layout_desktop_diykey_item_iv);
        }
    }
}
