/*
 * Activity where the user builds a shortcut from up to three keys, picked from a five-column key
 * grid, three direction buttons, a page-down button and one typed entry, and then saves it under a
 * name into the shared string StaticData.shortCutKeyStr. Each selection handler first asks
 * resetInputKeyShowToast whether another key may be added, then calls resetSelecteKey to redraw
 * the "+"-joined preview and the highlight on the confirm button. selectedList and inputCopyStr
 * hold the whole selection and are read by all these handlers. A layout listener tracks whether
 * the soft keyboard is up and sets softOpen, which lets a tap on the background frame close the
 * keyboard. Confirm stores the entry as "name:::::keys", joins it to earlier entries with
 * "&&&===---", returns RESULT_OK and finishes.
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

public class WindowsCustomizeActivity extends BaseDeskActivity {
    private ImageView evraliaDesktopCustomizeDeleteIv;
    private ImageView evraliaDesktopCustomizeBackIv;
    private ConstraintLayout layoutDesktopDiykeyItemLeftCons;
    private ConstraintLayout layoutDesktopDiykeyItemDownCons;
    private ConstraintLayout layoutDesktopDiykeyItemRightCons;
    private TextView evraliaDesktopCustomizeSureTv;
    private TextView layoutDesktopDiykeyItemPagedownTv;

    private RecyclerView evraliaDesktopCustomizeOneRv;
    private EditText evraliaDesktopCustomizeNameEt;
    private EditText evraliaDesktopCustomizeInputEt;
    private TextView evraliaDesktopCustomizeSelectedkeyTv;

    /**
     * Trimmed copy of the typed entry, refreshed by the text watcher on every edit; the limit
     * checks and the preview read this copy rather than the field.
     */
    private String inputCopyStr = "";
    /**
     * True while the global layout listener judges the soft keyboard to be on screen.
     */
    private boolean softOpen = false;

    /**
     * Grid adapter over keyOneData; the delete handler sets it on the grid again to redraw the
     * cells.
     */
    MyCustomizeAdapter adapterOne;

    /**
     * Chosen keys in the order they were picked, with no duplicates because every handler checks
     * contains before adding; entries are grid key texts, "left", "down", "right" or the page-down
     * button's text.
     */
    private List<String> selectedList = new ArrayList<String>();

    /**
     * Filled in onCreate before initView, because the adapter is built over this same list.
     */
    private List<String> keyOneData = new ArrayList<String>();
    private FrameLayout evraliaDesktopCustomizeLayoutFram;
    private ScrollView evraliaDesktopCustomizeLayoutScr;
    private List<String> keyTwoData = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_windows_customize);
        // Must run before initView, since adapterOne is created from keyOneData and grid positions
        // index straight into it.
        Utils.getWindowsCustomizeKeyOneList(keyOneData);
        initView();
    }

    private void initView() {
        evraliaDesktopCustomizeLayoutFram = (FrameLayout) findViewById(R.id.evralia_desktop_customize_layout_fram);
        evraliaDesktopCustomizeLayoutScr = (ScrollView) findViewById(R.id.evralia_desktop_customize_layout_scr);
        evraliaDesktopCustomizeDeleteIv = (ImageView) findViewById(R.id.evralia_desktop_customize_delete_iv);
        evraliaDesktopCustomizeBackIv = (ImageView) findViewById(R.id.evralia_desktop_customize_back_iv);
        layoutDesktopDiykeyItemLeftCons = (ConstraintLayout) findViewById(R.id.layout_desktop_diykey_item_left_cons);
        layoutDesktopDiykeyItemDownCons = (ConstraintLayout) findViewById(R.id.layout_desktop_diykey_item_down_cons);
        layoutDesktopDiykeyItemRightCons = (ConstraintLayout) findViewById(R.id.layout_desktop_diykey_item_right_cons);
        evraliaDesktopCustomizeSureTv = (TextView) findViewById(R.id.evralia_desktop_customize_sure_tv);
        layoutDesktopDiykeyItemPagedownTv = (TextView) findViewById(R.id.layout_desktop_diykey_item_pagedown_tv);

        evraliaDesktopCustomizeNameEt = (EditText) findViewById(R.id.evralia_desktop_customize_name_et);
        evraliaDesktopCustomizeInputEt = (EditText) findViewById(R.id.evralia_desktop_customize_input_et);
        evraliaDesktopCustomizeSelectedkeyTv = (TextView) findViewById(R.id.evralia_desktop_customize_selectedkey_tv);

        evraliaDesktopCustomizeLayoutFram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSoftInput flips keyboard visibility, so it is called only while softOpen
                // is set, which makes the tap close the keyboard; errors are ignored.
                if (softOpen) {//键盘打开状态
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } catch (Exception e) {
                    }
                }
            }
        });

        evraliaDesktopCustomizeDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole selection: keys, typed text, the field's background, every
                // button's highlight and the preview.
                selectedList.clear();
                inputCopyStr = "";
                evraliaDesktopCustomizeInputEt.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                evraliaDesktopCustomizeInputEt.setText("");
                // Setting the same adapter again makes the grid rebuild its cells, replacing the
                // pressed state and text colour that onItemClick set directly on cell views.
                evraliaDesktopCustomizeOneRv.setAdapter(adapterOne);
                layoutDesktopDiykeyItemLeftCons.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                layoutDesktopDiykeyItemDownCons.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                layoutDesktopDiykeyItemRightCons.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                layoutDesktopDiykeyItemPagedownTv.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                layoutDesktopDiykeyItemPagedownTv.setTextColor(getResources().getColor(R.color.evralia_desktop_1D2129));
                resetSelecteKey();
            }
        });

        evraliaDesktopCustomizeBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves StaticData.shortCutKeyStr untouched, yet still reports RESULT_OK to the
                // caller.
                setResult(RESULT_OK);
                finish();
            }
        });

        layoutDesktopDiykeyItemLeftCons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each direction button adds or removes a fixed key name through clickEvent.
                clickEvent(layoutDesktopDiykeyItemLeftCons, "left");
            }
        });
        layoutDesktopDiykeyItemDownCons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(layoutDesktopDiykeyItemDownCons, "down");
            }
        });
        layoutDesktopDiykeyItemRightCons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(layoutDesktopDiykeyItemRightCons, "right");
            }
        });
        layoutDesktopDiykeyItemPagedownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page-down button uses its own displayed text as the key name.
                clickEvent(layoutDesktopDiykeyItemPagedownTv);
            }
        });

        evraliaDesktopCustomizeSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Quits without saving when both the name and the key list are empty; with an
                    // empty name, a typed entry alone is also not saved, since only selectedList
                    // is checked here.
                    if (evraliaDesktopCustomizeNameEt.getText().toString().trim().length() == 0
                            && selectedList.size() == 0) {
                        return;
                    }

                    // A literal "null" text is treated the same as an empty store, so the new
                    // entry gets no leading separator.
                    if ("null".equals(StaticData.shortCutKeyStr)) {
                        StaticData.shortCutKeyStr = "";
                    }
                    // Keys are joined with ",*,*,", with the typed entry last. For example, left
                    // and down selected plus typed "a" gives "left,*,*,down,*,*,a", and "a" alone
                    // gives "a".
                    StringBuilder res = new StringBuilder("");
                    for (String it :
                            selectedList) {
                        if (res.length() == 0) {
                            res.append(it);
                        } else {
                            res.append(",*,*," + it);
                        }
                    }
                    if (evraliaDesktopCustomizeInputEt.getText().toString().trim().length() > 0) {
                        res.append((res.length() == 0 ? "" : ",*,*,") + evraliaDesktopCustomizeInputEt.getText().toString().trim());
                    }

                    // The first entry is written bare and later ones follow "&&&===---". With
                    // "Copy:::::c" already stored, name "Go" and keys left,*,*,a, the result is
                    // "Copy:::::c&&&===---Go:::::left,*,*,a". With no name, the preview text such
                    // as "left+a" is used in its place.
                    if (StaticData.shortCutKeyStr.isEmpty()) {
                        //为空
                        if (evraliaDesktopCustomizeNameEt.getText().toString().trim().length() > 0) {
                            StaticData.shortCutKeyStr = evraliaDesktopCustomizeNameEt.getText().toString().trim() + ":::::" + res.toString();
                        } else {
                            StaticData.shortCutKeyStr = evraliaDesktopCustomizeSelectedkeyTv.getText().toString().trim() + ":::::" + res.toString();
                        }
                    } else {
                        if (evraliaDesktopCustomizeNameEt.getText().toString().trim().length() > 0) {
                            StaticData.shortCutKeyStr = StaticData.shortCutKeyStr + "&&&===---"
                                    + evraliaDesktopCustomizeNameEt.getText().toString().trim() + ":::::" + res.toString();
                        } else {
                            StaticData.shortCutKeyStr = StaticData.shortCutKeyStr + "&&&===---"
                                    + evraliaDesktopCustomizeSelectedkeyTv.getText().toString().trim() + ":::::" + res.toString();
                        }
                    }
                    // Any exception above lands in the empty catch, which skips setResult and
                    // finish so the screen stays open.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception ex) {
                }
            }
        });

        evraliaDesktopCustomizeOneRv = (RecyclerView) findViewById(R.id.evralia_desktop_customize_one_rv);
        MyItemDecoration myItemDecoration = new MyItemDecoration(5);
        evraliaDesktopCustomizeOneRv.addItemDecoration(myItemDecoration);
        adapterOne = new MyCustomizeAdapter(keyOneData, 1, this);
        // Five columns, so grid position p is row p / 5, column p % 5 of keyOneData.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 5);
        evraliaDesktopCustomizeOneRv.setLayoutManager(mGridLayoutManager);
        evraliaDesktopCustomizeOneRv.setAdapter(adapterOne);
        // The pressed state serves as the highlight here; both views start unhighlighted because
        // nothing is chosen yet.
        evraliaDesktopCustomizeSelectedkeyTv.setPressed(false);
        evraliaDesktopCustomizeSureTv.setPressed(false);

        evraliaDesktopCustomizeOneRv.addOnItemTouchListener(new RecyclerItemClickListener(WindowsCustomizeActivity.this,
                evraliaDesktopCustomizeOneRv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removing a key is always allowed; adding one first goes through
                // resetInputKeyShowToast, which may refuse it and show the limit toast.
                if(selectedList.contains(keyOneData.get(position))){
                    ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.layout_desktop_customize_item_bg);
                    layout.setPressed(false);
                    TextView textView = (TextView) view.findViewById(R.id.layout_desktop_diykey_item_tv);
                    textView.setTextColor(getResources().getColor(R.color.evralia_desktop_1D2129));
                    selectedList.remove(keyOneData.get(position));
                    evraliaDesktopCustomizeInputEt.setFocusable(true);
                }else{
                    //选中
                    if(resetInputKeyShowToast()){
                        return;
                    }
                    ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.layout_desktop_customize_item_bg);
                    layout.setPressed(true);
                    TextView textView = (TextView) view.findViewById(R.id.layout_desktop_diykey_item_tv);
                    textView.setTextColor(getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                    // The key text is taken from keyOneData by position, so the list must still
                    // match what the adapter shows.
                    selectedList.add(keyOneData.get(position));
                }
                resetSelecteKey();
            }
        }));

        evraliaDesktopCustomizeLayoutScr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //ScrollView适配键盘
                View content = evraliaDesktopCustomizeLayoutScr.getChildAt(0);
                if (content != null) {
                    // On every layout pass the scroll view jumps to the bottom of its content,
                    // which keeps the input row visible when the keyboard shrinks the window.
                    evraliaDesktopCustomizeLayoutScr.scrollTo(0, content.getBottom());
                }
                Rect r = new Rect();
                evraliaDesktopCustomizeLayoutScr.getWindowVisibleDisplayFrame(r);
                int screenHeight = evraliaDesktopCustomizeLayoutScr.getRootView().getHeight();
                // The keyboard counts as open when the visible frame ends more than 15% of the
                // root height above the bottom. Example: a 2000 px root with r.bottom 1200 gives
                // 800 > 300, so open; r.bottom 1950 gives 50, so closed.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > screenHeight * 0.15) {
                    softOpen = true;
                    evraliaDesktopCustomizeInputEt.setHint("");
                    evraliaDesktopCustomizeInputEt.setFocusable(true);
                    evraliaDesktopCustomizeInputEt.setFocusableInTouchMode(true);
                } else {
                    softOpen = false;
                    // The hint comes back only when nothing is typed, so a closed keyboard never
                    // shows the hint on top of an entry.
                    if(inputCopyStr.length() == 0){
                        evraliaDesktopCustomizeInputEt.setHint(getString(R.string.evralia_desktop_character_number_regal));
                    }
                    // With the keyboard closed the field is made non-focusable, so the next tap
                    // goes to its click listener, where the key limit is checked before the
                    // keyboard opens again.
                    evraliaDesktopCustomizeInputEt.setFocusable(false);
                    evraliaDesktopCustomizeInputEt.setFocusableInTouchMode(false);
                }
            }
        });

        evraliaDesktopCustomizeInputEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three keys already chosen the keyboard is refused, because a typed entry
                // would make a fourth key.
                if(selectedList.size() > 2){
                    //提示键位超过3个
                    evraliaDesktopCustomizeInputEt.setFocusable(false);
                    Toast.makeText(WindowsCustomizeActivity.this, getString(R.string.evralia_desktop_uptokey_combinations_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
                evraliaDesktopCustomizeInputEt.setFocusable(true);
                evraliaDesktopCustomizeInputEt.setFocusableInTouchMode(true);
                evraliaDesktopCustomizeInputEt.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(evraliaDesktopCustomizeInputEt, InputMethodManager.SHOW_IMPLICIT);
                // Lets the scroll view take focus before its children do, and makes it focusable
                // in touch mode.
                evraliaDesktopCustomizeLayoutScr.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                evraliaDesktopCustomizeLayoutScr.setFocusable(true);
                evraliaDesktopCustomizeLayoutScr.setFocusableInTouchMode(true);
            }
        });

        evraliaDesktopCustomizeInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself and trims it, so typing only spaces counts as no entry
                // for the limits and the preview.
                inputCopyStr = evraliaDesktopCustomizeInputEt.getText().toString().trim();
                if(inputCopyStr.length() == 0){
                    evraliaDesktopCustomizeInputEt.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
                }else{
                    evraliaDesktopCustomizeInputEt.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_item_r4));
                }
                // Every edit redraws the preview and may lock the field again when the key limit
                // is reached.
                resetSelecteKey();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Toggles a direction key: a selected one is removed and its background reset; an unselected
     * one is added only if resetInputKeyShowToast allows it.
     */
    private void clickEvent(ConstraintLayout layout, String keyName) {
        if(selectedList.contains(keyName)){
            layout.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
            selectedList.remove(keyName);
            evraliaDesktopCustomizeInputEt.setFocusable(true);
        }else{
            //选中
            if(resetInputKeyShowToast()){
                return;
            }
            layout.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_item_r4));
            selectedList.add(keyName);
        }
        resetSelecteKey();
    }

    private void clickEvent(TextView textView) {
        // Adds and removes the label as a String; whether contains matches depends on the
        // CharSequence type that getText returns.
        if(selectedList.contains(textView.getText())){
            textView.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_btnbg_default_r4));
            textView.setTextColor(getResources().getColor(R.color.evralia_desktop_1D2129));
            selectedList.remove(textView.getText().toString());
            evraliaDesktopCustomizeInputEt.setFocusable(true);
        }else{
            //选中
            if(resetInputKeyShowToast()){
                return;
            }
            textView.setBackground(getResources().getDrawable(R.drawable.evralia_desktop_customize_item_r4));
            textView.setTextColor(getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
            selectedList.add(textView.getText().toString());
        }
        resetSelecteKey();
    }

    /**
     * Gate run before any key is added. It returns true and shows the toast when three keys are
     * already chosen, or when text is typed and two keys are chosen. Example: ["left","down"] plus
     * "a" is refused, while ["left","down"] with nothing typed is allowed. It returns false and
     * makes the field focusable when the key may be added.
     */
    private boolean resetInputKeyShowToast() {
        if(selectedList.size() > 2){
            //提示键位超过3个
            evraliaDesktopCustomizeInputEt.setFocusable(false);
            Toast.makeText(this, getString(R.string.evralia_desktop_uptokey_combinations_toast), Toast.LENGTH_SHORT).show();
            return true;
        }
        if(inputCopyStr.length() > 0){
            //手动输入过字母
            if(selectedList.size() > 1){
                //提示键位加手动输入键位超过2个
                evraliaDesktopCustomizeInputEt.setFocusable(false);
                Toast.makeText(WindowsCustomizeActivity.this, getString(R.string.evralia_desktop_uptokey_combinations_toast), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        // Reached only when the selection is under the limit, so the field may take input again.
        evraliaDesktopCustomizeInputEt.setFocusable(true);
        return false;
    }

    /**
     * Redraws the preview from the current selection and locks the typed field once the limit is
     * reached; every handler calls it after a change.
     */
    private void resetSelecteKey() {
        // Focus is enabled first and withdrawn below only when a limit is hit, so each call starts
        // from an unlocked field.
        evraliaDesktopCustomizeInputEt.setFocusable(true);
        // With no keys and no typed text, the placeholder prompt returns and the confirm button
        // loses its highlight.
        if(selectedList.size() == 0 && inputCopyStr.length() == 0){
            evraliaDesktopCustomizeSelectedkeyTv.setText(getString(R.string.evralia_desktop_please_select_key));
            evraliaDesktopCustomizeSelectedkeyTv.setPressed(false);
            evraliaDesktopCustomizeSureTv.setPressed(false);
        }else{
            evraliaDesktopCustomizeSelectedkeyTv.setPressed(true);
            evraliaDesktopCustomizeSureTv.setPressed(true);
            // Joins keys with "+" and puts the typed entry last. Example: ["left","down"] plus "a"
            // gives "left+down+a"; "a" alone gives "a".
            StringBuilder res = new StringBuilder("");
            for (String it :
                    selectedList) {
                if(res.length() == 0){
                    res.append(it);
                }else{
                    res.append("+"+it);
                }
            }
            if(inputCopyStr.length() > 0){
                if(res.length() > 0){
                    res.append("+");
                }
                res.append(inputCopyStr);
            }
            evraliaDesktopCustomizeSelectedkeyTv.setText(res.toString());
            // Three chosen keys, or one typed entry plus two keys, fill all three slots, so the
            // field is made non-focusable and no further text can be typed.
            if(selectedList.size() > 2){
                //提示键位超过3个
                evraliaDesktopCustomizeInputEt.setFocusable(false);
                return;
            }
            if(inputCopyStr.length() > 0){
                //手动输入过字母
                if(selectedList.size() > 1){
                    //提示键位加手动输入键位超过2个
                    evraliaDesktopCustomizeInputEt.setFocusable(false);
                    return;
                }
            }
        }
    }
}
