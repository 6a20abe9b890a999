/*
 * Lets the user build a shortcut from picked keys and optional typed text, then saves it as a
 * named entry in the shared StaticData.shortCutKeyStr. Keys come from a five-column grid and a
 * separate F12 key. Picks are kept in selectedList and the typed text in inputCopyStr. Every pick,
 * unpick, text change and delete ends in resetSelecteKey, which rebuilds the "+" joined preview
 * and enables or blocks the input field. resetInputKeyShowToast enforces the combination limits
 * before a key is added, and a global layout listener tracks whether the soft keyboard is open.
 * Both the save and back buttons finish with RESULT_OK.
 */
package com.evralia.sdk.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.evralia.sdk.R;
import com.evralia.sdk.adapter.MyCustomizeAdapter;
import com.evralia.sdk.utils.RecyclerItemClickListener;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.utils.Utils;
import com.evralia.sdk.view.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MacosCustomizeActivity extends BaseDeskActivity {
    private FrameLayout evraliaDesktopCustomizeLayoutFram;
    private ScrollView evraliaDesktopCustomizeLayoutScr;
    private ImageView evraliaDesktopCustomizeDeleteIv;
    private ImageView evraliaDesktopCustomizeBackIv;
    private TextView layoutDesktopDiykeyItemF12Tv;
    private EditText evraliaDesktopCustomizeNameEt;
    private EditText evraliaDesktopCustomizeInputEt;
    /**
     * Trimmed copy of the input field, refreshed on every text change; the limit checks and the
     * preview read this instead of the field.
     */
    private String inputCopyStr = "";
    /**
     * Set by the layout listener when the keyboard covers more than 15% of the root height; the
     * background click reads it to decide whether to toggle the keyboard.
     */
    private boolean softOpen = false;
    /**
     * Picked keys in the order they were picked, which becomes their order in both the preview and
     * the saved entry.
     */
    private List<String> selectedList = new ArrayList<>();
    private List<String> keyOneData = new ArrayList<>();
    private List<String> keyTwoData = new ArrayList<>();
    private RecyclerView evraliaDesktopCustomizeOneRv;
    /**
     * Kept as a field so that delete can set it on the grid again, rebuilding the item views whose
     * highlight the item clicks set directly.
     */
    MyCustomizeAdapter adapterOne;
    private TextView evraliaDesktopCustomizeSelectedkeyTv;
    private TextView evraliaDesktopCustomizeSureTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_macos_customize);
        // The key list must be filled before initView, because the grid adapter is built on this
        // same list and item clicks index into it by position.
        Utils.getMacCustomizeKeyOneList(keyOneData);
        initView();
    }

    /**
     * The grid and its adapter are created after the click listeners; the delete listener reads
     * adapterOne only when tapped, by which time it is set.
     */
    private void initView() {
        evraliaDesktopCustomizeLayoutFram = findViewById(R.id.evralia_desktop_customize_layout_fram);
        evraliaDesktopCustomizeLayoutScr = findViewById(R.id.evralia_desktop_customize_layout_scr);
        evraliaDesktopCustomizeDeleteIv = findViewById(R.id.evralia_desktop_customize_delete_iv);
        evraliaDesktopCustomizeBackIv = findViewById(R.id.evralia_desktop_customize_back_iv);
        layoutDesktopDiykeyItemF12Tv = findViewById(R.id.layout_desktop_diykey_item_f12_tv);
        evraliaDesktopCustomizeSureTv = findViewById(R.id.evralia_desktop_customize_sure_tv);
        evraliaDesktopCustomizeNameEt = findViewById(R.id.evralia_desktop_customize_name_et);
        evraliaDesktopCustomizeInputEt = findViewById(R.id.evralia_desktop_customize_input_et);
        evraliaDesktopCustomizeSelectedkeyTv = findViewById(R.id.evralia_desktop_customize_selectedkey_tv);

        
        //点击空白关闭输入框
        evraliaDesktopCustomizeLayoutFram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only when the keyboard is known to be open, so a tap on the background
                // hides it and never opens it.
                if (softOpen) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } catch (Exception e) {

                    }
                }
            }
        });
        //删除
        evraliaDesktopCustomizeDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets both the picks and the typed text; clearing the field below also fires
                // onTextChanged, which recomputes inputCopyStr and the preview.
                selectedList.clear();
                inputCopyStr = "";
                evraliaDesktopCustomizeInputEt.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                evraliaDesktopCustomizeInputEt.setText("");
                // Setting the same adapter again redraws the grid items without the pressed state
                // left by earlier item clicks.
                evraliaDesktopCustomizeOneRv.setAdapter(adapterOne);
                // The F12 key sits outside the grid, so its highlight has to be reset here by
                // hand.
                layoutDesktopDiykeyItemF12Tv.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                layoutDesktopDiykeyItemF12Tv.setTextColor(getResources().getColor(R.color.evralia_desktop_1D2129));
                resetSelecteKey();
            }
        });
        //返回
        evraliaDesktopCustomizeBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reports the same result code as a save, whether or not anything was stored.
                setResult(RESULT_OK);
                finish();
            }
        });
        //点击F12
        layoutDesktopDiykeyItemF12Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEvent(layoutDesktopDiykeyItemF12Tv);
            }
        });
        //保存
        evraliaDesktopCustomizeSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Nothing is saved when there is neither a name nor a picked key; typed text
                    // alone with no name also returns here.
                    if (evraliaDesktopCustomizeNameEt.getText().toString().trim().length() == 0 && selectedList.size() == 0) {
                        return;
                    }

                    // The literal string "null" is treated as an empty store, so the first entry
                    // is not prefixed by it.
                    if ("null".equals(StaticData.shortCutKeyStr)) {
                        StaticData.shortCutKeyStr = "";
                    }
                    // Picked keys and then the typed text are joined with ",*,*,", e.g. ["F12"]
                    // and "X" give "F12,*,*,X", and "X" alone gives "X".
                    StringBuilder buffer = new StringBuilder();
                    for (String item : selectedList) {
                        if (buffer.length() != 0) {
                            buffer.append(",*,*,");
                        }
                        buffer.append(item);
                    }
                    //拼接输入框内容
                    if (evraliaDesktopCustomizeInputEt.getText().toString().trim().length() > 0) {
                        buffer.append(buffer.length() == 0 ? "" : ",*,*,").append(evraliaDesktopCustomizeInputEt.getText().toString().trim());
                    }

                    // Each entry is "name:::::keys" and entries are separated by "&&&===---". With
                    // no name typed, the preview text becomes the name: picks ["F12"] and text "X"
                    // give "F12+X:::::F12,*,*,X". If the store already held "A:::::B", it becomes
                    // "A:::::B&&&===---F12+X:::::F12,*,*,X".
                    if (StaticData.shortCutKeyStr.isEmpty()) {
                        if (evraliaDesktopCustomizeNameEt.getText().toString().trim().length() > 0) {
                            StaticData.shortCutKeyStr = evraliaDesktopCustomizeNameEt.getText().toString().trim() + ":::::" + buffer.toString();
                        } else {
                            StaticData.shortCutKeyStr = evraliaDesktopCustomizeSelectedkeyTv.getText().toString().trim() + ":::::" + buffer.toString();
                        }
                    } else {
                        if (evraliaDesktopCustomizeNameEt.getText().toString().trim().length() > 0) {
                            StaticData.shortCutKeyStr = StaticData.shortCutKeyStr + "&&&===---" + evraliaDesktopCustomizeNameEt.getText().toString().trim() + ":::::" + buffer.toString();
                        } else {
                            StaticData.shortCutKeyStr = StaticData.shortCutKeyStr + "&&&===---" + evraliaDesktopCustomizeSelectedkeyTv.getText().toString().trim() + ":::::" + buffer.toString();
                        }
                    }

                    // The screen finishes only after the entry is stored; any exception in this
                    // block is swallowed and the screen stays open.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        //第一行RV
        evraliaDesktopCustomizeOneRv = findViewById(R.id.evralia_desktop_customize_one_rv);
        evraliaDesktopCustomizeOneRv.addItemDecoration(new MyItemDecoration(5));
        adapterOne = new MyCustomizeAdapter(keyOneData, 1,this);
        // Five spans per row lay the keys out in five columns.
        GridLayoutManager managerOne = new GridLayoutManager(this, 5);
        evraliaDesktopCustomizeOneRv.setLayoutManager(managerOne);
        evraliaDesktopCustomizeOneRv.setAdapter(adapterOne);

        //按键被选中
        evraliaDesktopCustomizeSelectedkeyTv.setPressed(false);
        //保存按钮被选中
        evraliaDesktopCustomizeSureTv.setPressed(false);
        //条目点击
        evraliaDesktopCustomizeOneRv.addOnItemTouchListener(new RecyclerItemClickListener(this, evraliaDesktopCustomizeOneRv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on a picked key unpicks it with no limit check, while a tap on an unpicked
                // key first asks resetInputKeyShowToast and does nothing when it refuses.
                if (selectedList.contains(keyOneData.get(position))) {
                    ((ConstraintLayout) view.findViewById(R.id.layout_desktop_customize_item_bg)).setPressed(false);
                    ((TextView) view.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(getResources().getColor(R.color.evralia_desktop_1D2129));
                    selectedList.remove(keyOneData.get(position));
                    // Unpicking can bring the count back under the limit, so the input may take
                    // focus again.
                    evraliaDesktopCustomizeInputEt.setFocusable(true);
                } else {
                    if (resetInputKeyShowToast()) {
                        return;
                    }
                    ((ConstraintLayout) view.findViewById(R.id.layout_desktop_customize_item_bg)).setPressed(true);
                    ((TextView) view.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                    selectedList.add(keyOneData.get(position));
                }
                resetSelecteKey();

            }
        }));
        //监听软键盘弹出与收起
        evraliaDesktopCustomizeLayoutScr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Each layout pass scrolls the content to its bottom, which keeps the lower part
                // in view when the keyboard shrinks the visible area.
                View child = evraliaDesktopCustomizeLayoutScr.getChildAt(0);
                if (null != child) {
                    evraliaDesktopCustomizeLayoutScr.scrollTo(0, child.getBottom());
                }
                //判断可见区域
                Rect r = new Rect();
                evraliaDesktopCustomizeLayoutScr.getWindowVisibleDisplayFrame(r);
                int screenHeight = evraliaDesktopCustomizeLayoutScr.getRootView().getHeight();
                // The keyboard counts as open when it hides more than 15% of the root height; with
                // a root of 2000 px and a visible bottom of 1200, the 800 hidden exceeds 300 and
                // softOpen becomes true.
                if ((screenHeight - r.bottom) > screenHeight * 0.15) {
                    softOpen = true;
                    evraliaDesktopCustomizeInputEt.setHint("");
                    evraliaDesktopCustomizeInputEt.setFocusable(true);
                    evraliaDesktopCustomizeInputEt.setFocusableInTouchMode(true);
                } else {
                    softOpen = false;
                    // The hint comes back only when no text is typed.
                    if (inputCopyStr.length() == 0) {
                        evraliaDesktopCustomizeInputEt.setHint(getString(R.string.evralia_desktop_character_number_regal));
                    }
                    // While the keyboard is closed the field is not focusable, so a tap reaches
                    // the click listener below, which checks the key count before opening the
                    // keyboard.
                    evraliaDesktopCustomizeInputEt.setFocusable(false);
                    evraliaDesktopCustomizeInputEt.setFocusableInTouchMode(false);
                }
            }
        });
        //绑定输入框
        evraliaDesktopCustomizeInputEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three keys already picked, no room is left for text, so the keyboard stays
                // closed and the toast explains the limit.
                if (selectedList.size() > 2) {
                    evraliaDesktopCustomizeInputEt.setFocusable(false);
                    Toast.makeText(MacosCustomizeActivity.this, getString(R.string.evralia_desktop_uptokey_combinations_toast), Toast.LENGTH_SHORT).show();
                } else {
                    evraliaDesktopCustomizeInputEt.setFocusable(true);
                    evraliaDesktopCustomizeInputEt.setFocusableInTouchMode(true);
                    evraliaDesktopCustomizeInputEt.requestFocus();
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(evraliaDesktopCustomizeInputEt, InputMethodManager.SHOW_IMPLICIT);
                    evraliaDesktopCustomizeLayoutScr.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    evraliaDesktopCustomizeLayoutScr.setFocusable(true);
                    evraliaDesktopCustomizeLayoutScr.setFocusableInTouchMode(true);
                }
            }
        });
        evraliaDesktopCustomizeInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //输入框
                inputCopyStr = evraliaDesktopCustomizeInputEt.getText().toString().trim();
                if (inputCopyStr.length() == 0) {
                    evraliaDesktopCustomizeInputEt.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                } else {
                    evraliaDesktopCustomizeInputEt.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_item_r4));
                }
                resetSelecteKey();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void clickEvent(TextView view) {
        // Toggles the standalone F12 key under the same rules as a grid item, but marks it with a
        // background drawable rather than a pressed state.
        if (selectedList.contains(view.getText())) {
            view.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
            view.setTextColor(getResources().getColor(R.color.evralia_desktop_1D2129));
            selectedList.remove(view.getText().toString());
            evraliaDesktopCustomizeInputEt.setFocusable(true);
        } else {
            if (resetInputKeyShowToast()) {
                return;
            }
            view.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_item_r4));
            view.setTextColor(getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
            selectedList.add(view.getText().toString());
        }
        resetSelecteKey();
    }

    /**
     * Returns true, after showing the combination toast and making the input unfocusable, when
     * another key must not be added. That happens when three keys are already picked, or when text
     * is typed and two keys are picked: picks ["F12", "K"] with text "X" give size 2 > 1 and
     * refuse. Otherwise it re-enables focus and returns false.
     */
    private boolean resetInputKeyShowToast() {
        if (selectedList.size() > 2) {
            evraliaDesktopCustomizeInputEt.setFocusable(false);
            Toast.makeText(MacosCustomizeActivity.this, getString(R.string.evralia_desktop_uptokey_combinations_toast), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            if (inputCopyStr.length() > 0 && selectedList.size() > 1) {
                evraliaDesktopCustomizeInputEt.setFocusable(false);
                Toast.makeText(MacosCustomizeActivity.this, getString(R.string.evralia_desktop_uptokey_combinations_toast), Toast.LENGTH_SHORT).show();
                return true;
            }
            evraliaDesktopCustomizeInputEt.setFocusable(true);
        }
        return false;
    }

    /**
     * Rebuilds the preview by joining the picks, then the typed text, with "+", so ["F12"] and "X"
     * show "F12+X". With neither, the prompt string is shown and both the preview and save views
     * are unpressed.
     */
    private void resetSelecteKey() {
        // Focus is enabled first and taken away again below only when a limit is reached, so
        // unpicking a key reopens the input.
        evraliaDesktopCustomizeInputEt.setFocusable(true);
        if (selectedList.size() == 0 && inputCopyStr.length() == 0) {
            evraliaDesktopCustomizeSelectedkeyTv.setText(getString(R.string.evralia_desktop_please_select_key));
            evraliaDesktopCustomizeSelectedkeyTv.setPressed(false);
            evraliaDesktopCustomizeSureTv.setPressed(false);
        } else {
            evraliaDesktopCustomizeSelectedkeyTv.setPressed(true);
            evraliaDesktopCustomizeSureTv.setPressed(true);

            StringBuilder buffer = new StringBuilder();
            for (String item : selectedList) {
                if (buffer.length() != 0) {
                    buffer.append("+");
                }
                buffer.append(item);
            }
            //拼接输入框内容
            if (inputCopyStr.length() > 0) {
                if (buffer.length() > 0) {
                    buffer.append("+");
                }
                buffer.append(inputCopyStr);
            }
            evraliaDesktopCustomizeSelectedkeyTv.setText(buffer.toString());


            // These are the same limits as in resetInputKeyShowToast: three keys, or typed text
            // with two keys, leave the input unfocusable.
            if (selectedList.size() > 2) {
                evraliaDesktopCustomizeInputEt.setFocusable(false);
            } else if (inputCopyStr.length() > 0 && selectedList.size() > 1) {
                evraliaDesktopCustomizeInputEt.setFocusable(false);
            }
        }
    }


}
