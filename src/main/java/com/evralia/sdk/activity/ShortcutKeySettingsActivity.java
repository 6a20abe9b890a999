/*
 * Lets the user view, reorder, delete and add shortcut key entries, which are kept in the shared
 * string StaticData.shortCutKeyStr. On creation that string is split into mData, and the adapter
 * displays mData by reference, so every edit to mData is followed by an adapter notify call.
 * Adding an entry opens a Windows or macOS customize screen for a result, and either a reset or an
 * OK result re-parses the shared string. When the activity pauses, mData is joined back into that
 * string, so the stored order and deletions follow what is on screen.
 */
package com.evralia.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.evralia.sdk.R;
import com.evralia.sdk.adapter.ShortcutKeyAdapter;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.view.DialogUtil;
import com.rayvision.core.log.L;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutKeySettingsActivity extends BaseDeskActivity {
    public final static String TAG = "ShortcutKeySettingsActivity";

    private SwipeRecyclerView mShortcutKeyRV;
    /**
     * Final so the adapter built in initRecyclerView keeps the same list; initData clears and
     * refills it in place instead of replacing it.
     */
    private final List<String> mData = new ArrayList<>();

    ShortcutKeyAdapter mShortcutKeyAdapter;

    /**
     * Both customize screens are started with this one code, so onActivityResult handles either
     * with a single check.
     */
    public final static int REQUEST_CODE = 100;//定义请求码常量

    DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_shortcut_key_settings);
        dialogUtil = new DialogUtil(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a customize screen reloads the list; any other return keeps the
        // current entries.
        if(requestCode == ShortcutKeySettingsActivity.REQUEST_CODE && resultCode == RESULT_OK){
            L.i(TAG,"refresh data");
            initData();
            mShortcutKeyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("===============",mData.size()+"===mdata="+mData.toString());
        // Join rule: one entry is stored as is, several are joined with "&&&===---", and an empty
        // list is stored as the text "null", which initData reads back as no entries; for example
        // ["A","B"] becomes "A&&&===---B".
        if(mData.size() > 0){
            // Cleared first so the length check in the loop puts no separator before the first
            // entry.
            StaticData.shortCutKeyStr = "";
            if (mData.size() == 1){
                StaticData.shortCutKeyStr = mData.get(0);
            }else{
                for (String m : mData) {
                    if (StaticData.shortCutKeyStr.length() > 0) {
                        StaticData.shortCutKeyStr = StaticData.shortCutKeyStr +"&&&===---"+ m;
                    } else {
                        StaticData.shortCutKeyStr = m;
                    }
                }
            }
        }else{
            StaticData.shortCutKeyStr = "null";
        }
        Log.e("===============11","===mdata="+mData);
    }

    //初始化视图
    private void initView() {
        ImageView mDesktopBackIV = findViewById(R.id.evralia_desktop_back_iv);
        TextView mDesktopResetDefaultTV = findViewById(R.id.evralia_desktop_reset_default_tv);
        LinearLayout mDesktopAddShortcutKeyLIN = findViewById(R.id.evralia_desktop_add_shortcut_key_lin);
        mShortcutKeyRV = findViewById(R.id.evralia_desktop_add_shortcut_key_ry);

        // Finishing passes through onPause, so edits made on this screen are written back to
        // StaticData before leaving.
        mDesktopBackIV.setOnClickListener(v->finish());
        mDesktopResetDefaultTV.setOnClickListener(v-> {
            // The callback re-reads StaticData.shortCutKeyStr into mData and redraws the list; it
            // does not change the string itself.
            dialogUtil.showResetShortcutKeyDialogView(()-> {
                initData();
                mShortcutKeyAdapter.notifyDataSetChanged();
            });
        });
        mDesktopAddShortcutKeyLIN.setOnClickListener(v->{
            // Server types other than WIN and MAC start no screen, so for them the button does
            // nothing.
            if(RayConfig.serverType == ServerType.WIN){
                Intent intent = new Intent(mActivity, WindowsCustomizeActivity.class);
                startActivityForResult(intent,REQUEST_CODE);
            }else if (RayConfig.serverType == ServerType.MAC) {
                Intent intent = new Intent(mActivity, MacosCustomizeActivity.class);
                startActivityForResult(intent,REQUEST_CODE);
            }

        });

        // initData must run before initRecyclerView so the adapter is created over an already
        // filled list.
        initData();
        initRecyclerView();
    }

    /**
     * Rebuilds mData from the shared string, reversing onPause: text containing the separator is
     * split into entries, "null" becomes "" and leaves the list empty, and any other text becomes
     * a single entry; for example "A&&&===---B" yields ["A","B"].
     */
    private void initData() {
        mData.clear();
        if (StaticData.shortCutKeyStr.contains("&&&===---")) {
            String[] strs = StaticData.shortCutKeyStr.split("&&&===---");
            for (String str : strs) {
                if(!"null".equals(StaticData.shortCutKeyStr)){
                    mData.add(str);
                }
            }
        } else {
            if ("null".equals(StaticData.shortCutKeyStr)) {
                StaticData.shortCutKeyStr = "";
            } else {
                mData.add(StaticData.shortCutKeyStr);
            }
        }
        Log.e("===============","===StaticData.shortCutKeyStr="+StaticData.shortCutKeyStr);
        Log.e("===============","===mdata="+mData);
    }

    private void initRecyclerView() {
        // 允许拖拽，不允许滑动删除。
        mShortcutKeyRV.setLongPressDragEnabled(true);
        mShortcutKeyRV.setItemViewSwipeEnabled(false);

        // 设置菜单。
        mShortcutKeyRV.setSwipeMenuCreator((swipeLeftMenu, swipRightMenu, viewType) -> {
            // Adds one delete item to the right side of every row, at full row height and dp_70
            // wide.
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
            deleteItem.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.evralia_desktop_delete_short))
                    .setText(R.string.evralia_desktop_delete)
                    .setTextColorResource(R.color.white)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.dp_70));
            swipRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧。
        });
        // 菜单点击监听。
        mShortcutKeyRV.setOnItemMenuClickListener((SwipeMenuBridge menuBridge, int adapterPosition) -> {
            menuBridge.closeMenu();
            // adapterPosition indexes mData directly because the adapter shows mData in the same
            // order.
            mData.remove(adapterPosition);
            mShortcutKeyAdapter.notifyItemRemoved(adapterPosition);
        });
        mShortcutKeyRV.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // 此方法在拖拽item时被调用。
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(mData, fromPosition, toPosition);
                mShortcutKeyAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 此方法在Item在swipe方向上被删除时被调用。
                // 只有拖动才会进行移动，移动时，不要滑动，这样写就行了
            }
        });
        // Enlarges the row by 5% while it is dragged and restores normal size once it is idle.
        mShortcutKeyRV.setOnItemStateChangedListener((viewHolder, actionState) -> {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setScaleX(1.05f);
                viewHolder.itemView.setScaleY(1.05f);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setScaleX(1.0f);
                viewHolder.itemView.setScaleY(1.0f);
            }
        });
        // The adapter holds mData itself, so later changes to the list appear after a notify call.
        mShortcutKeyAdapter = new ShortcutKeyAdapter(mData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mShortcutKeyRV.setLayoutManager(layoutManager);
        mShortcutKeyRV.setAdapter(mShortcutKeyAdapter);
    }
}
