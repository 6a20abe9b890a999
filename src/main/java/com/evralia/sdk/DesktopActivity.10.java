package com.evralia.sdk;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.zalbero.sdk.cn.view.event.BaseEventView;
import com.evralia.sdk.adapter.MyVKAdapter;
import com.evralia.sdk.utils.RecyclerItemClickListener;
import com.evralia.sdk.utils.Utils;
import com.rayvision.core.log.L;
import java.util.List;

/**
 * This is the remote desktop screen. It switches between the system soft keyboard, the custom key
 * grid and an on-screen keyboard, and forwards their keys to the stream through ConnectJniUtil.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {
    private byte[] msg = null;
    //rayview的控件
    private RayStreamView rayStreamView;
    //横竖屏
    private boolean isFirstHRB;
    private boolean isSecondRB;
    private boolean isThirdRB;

    private boolean isShowKeyBoard;

    private boolean mIsHorScreen; //true 横屏 false竖屏

    private EditText evralia_desktop_softinput_nouse_et; //EditText输入监听

    private View evralia_desktop_system_softinput_tab_view;//获取焦点的view
    private RadioButton evralia_desktop_system_softinput_tab_rb;//系统软键盘 RadioButton

    private View evralia_desktop_diykey_tab_view;//获取焦点的view
    private RadioButton evralia_desktop_diykey_tab_rb;//自定义虚拟按键 RadioButton

    private View evralia_desktop_virtual_keyboard_tab_view;//获取焦点的view
    private RadioButton evralia_desktop_virtual_keyboard_tab_rb;//虚拟键盘 RadioButton

    private LinearLayout evralia_desktop_virtual_keyboard_comkey_fra;
    private boolean isComed;
    private boolean isAlted;
    private boolean isCtrled;
    private boolean isWined;
    private boolean isShifted;
    //键盘View

    private ScrollView mSoftKeyboardScroll; //未选中任何类型view

    private RecyclerView evralia_desktop_diykey_rv; //自定义按键RecyclerView

    ViewFlipper evralia_desktop_virtual_keyboard_rv_viewflipper; //View轮换 包含 自定义虚拟按键 和 虚拟键盘
    private View mMenuSoftKeyboardLandscape; //模拟键盘 横屏(包括自定义虚拟按键)

    private View mMenuSoftKeyboardProtrait; //模拟键盘 竖屏(包括自定义虚拟按键)

    private ConstraintLayout evralia_desktop_virtual_keyboard_cons;

    private RecyclerView evralia_desktop_virtual_left_keyboard_rv;
    private RecyclerView evralia_desktop_virtual_right_keyboard_rv;

    int indexKeyboard = 0;

    //虚拟键盘数据
    private final List<String> keyVKLeftData;
    private final List<String> keyVKRightData;

    protected final BaseEventView.KeyDownEvent multKeyEvent;

    //虚拟键盘列表的触摸监听
    private View.OnTouchListener touchVKListener;

    private TextView layout_desktop_vk_key_tv;//弹出选中文本框

    /**
     * 初始化虚拟键盘
     */
    private void onShowVirtualKeyboard() {
        // Exactly one tab is checked and highlighted. Only its indicator view is shown.
        evralia_desktop_diykey_tab_rb.setChecked(false);
        evralia_desktop_system_softinput_tab_rb.setChecked(false);
        evralia_desktop_virtual_keyboard_tab_rb.setChecked(true);

        evralia_desktop_diykey_tab_rb.setTextColor(getResources().getColor(R.color.evralia_desktop_softinput_506572));
        evralia_desktop_virtual_keyboard_tab_rb.setTextColor(getResources().getColor(R.color.evralia_desktop_softinput_40C259));
        evralia_desktop_system_softinput_tab_rb.setTextColor(getResources().getColor(R.color.evralia_desktop_softinput_506572));

        evralia_desktop_system_softinput_tab_view.setVisibility(View.GONE);
        evralia_desktop_diykey_tab_view.setVisibility(View.GONE);
        layout_desktop_vk_key_tv.setVisibility(View.GONE);
        evralia_desktop_virtual_keyboard_tab_view.setVisibility(View.VISIBLE);

        evralia_desktop_virtual_keyboard_cons.setVisibility(View.VISIBLE);
        evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.VISIBLE);
        evralia_desktop_diykey_tab_rb.setTextColor(getResources().getColor(R.color.evralia_desktop_softinput_506572));

        MyVKAdapter myVKadapter = new MyVKAdapter(keyVKLeftData, mActivity, mIsHorScreen, true);

        // The left grid always uses 10 vertical spans.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(10, StaggeredGridLayoutManager.VERTICAL);
        evralia_desktop_virtual_left_keyboard_rv.setLayoutManager(layoutManager);
        evralia_desktop_virtual_left_keyboard_rv.setAdapter(myVKadapter);

        MyVKAdapter VKadapter = new MyVKAdapter(keyVKRightData, mActivity, mIsHorScreen, false);

        // The right grid uses 10 spans in landscape and a 6-column grid in portrait, so its data
        // must fit that shape.
        if (mIsHorScreen) {
            StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(10, StaggeredGridLayoutManager.VERTICAL);
            evralia_desktop_virtual_right_keyboard_rv.setLayoutManager(layoutManager2);
        } else {
            GridLayoutManager layoutManager2 = new GridLayoutManager(mActivity, 6);
            evralia_desktop_virtual_right_keyboard_rv.setLayoutManager(layoutManager2);
        }

        evralia_desktop_virtual_right_keyboard_rv.setAdapter(VKadapter);

        evralia_desktop_virtual_left_keyboard_rv.setOnTouchListener(touchVKListener);

        evralia_desktop_virtual_right_keyboard_rv.setOnTouchListener(touchVKListener);

        evralia_desktop_virtual_left_keyboard_rv.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, evralia_desktop_virtual_left_keyboard_rv, (view, position) -> {
            // Cells whose text is the literal string "null" are blank slots in the key layout, so
            // taps on them send nothing and show no popup.
            if (keyVKLeftData.get(position) != null && keyVKLeftData.get(position).equals("null")) {
                return;
            }

            // Clear the shared modifier flags first, so a modifier from an earlier tap cannot
            // carry into this key.
            multKeyEvent.isCtrlPressed = false;
            multKeyEvent.isShiftPressed = false;
            multKeyEvent.isAltPressed = false;

            // The popup and pressed state are posted to the UI queue. The key itself is sent at
            // once, below, without waiting for the popup.
            view.post(() -> {
                layout_desktop_vk_key_tv.setVisibility(View.GONE);
                view.findViewById(R.id_2.layout_desktop_diykey_item_bg).setPressed(true);
                layout_desktop_vk_key_tv.setText(keyVKLeftData.get(position));
                layout_desktop_vk_key_tv.setVisibility(View.VISIBLE);
            });
            // On a MAC server the held modifiers ride on multKeyEvent instead of being sent as
            // separate key events. isWined maps to ConnectJniUtil.macCommandLock, which this
            // method sets but never clears.
            if (RayConfig.serverType == ServerType.MAC) {
                if (isComed) {
                    if (isWined) ConnectJniUtil.macCommandLock = true;
                    if (isCtrled) multKeyEvent.isCtrlPressed = true;
                    if (isAlted) multKeyEvent.isAltPressed = true;
                    if (isShifted) multKeyEvent.isShiftPressed = true;
                }

                // The Mac path reads the key from the cell's TextView, while the other path reads
                // keyVKLeftData at the tapped position.
                Utils.dealMacLeftVKKey(((TextView) view.findViewById(R.id_2.layout_desktop_diykey_item_tv)).getText().toString(), multKeyEvent);

                // Cleared right after the key is handled, so the modifiers apply to this one key
                // only.
                multKeyEvent.isCtrlPressed = false;
                multKeyEvent.isShiftPressed = false;
                multKeyEvent.isAltPressed = false;
            } else {
                // Held modifiers are sent with action 3 before the key and with action 4 after it.
                // This brackets the single key as a chord. Keep that order: sending the key first
                // would reach the host without its modifiers.
                if (isComed) {
                    //如果alt是按下的，则发送alt键盘命名，
                    if (isAlted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), (byte) 3, (byte) 0);
                    //如果ctrl键是按下的，则发送ctrl键盘命令，
                    if (isCtrled)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), (byte) 3, (byte) 0);
                    //如果shift键是按下的，则发送shift键盘命令，
                    if (isShifted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), (byte) 3, (byte) 0);
                    //如果命令键是按下的，则发送命令键盘命令，
                    if (isWined)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), (byte) 3, (byte) 0);
                }

                Utils.dealWinLeftVKKey(keyVKLeftData.get(position));

                if (isComed) {
                    //如果alt键是按下的，则发送alt弹起键的命令，
                    if (isAlted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), (byte) 4, (byte) 0);
                    //如果ctrl键是按下的，则发送ctrl弹起键的命令，
                    if (isCtrled)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), (byte) 4, (byte) 0);
                    //如果shift键是按下的，则发送shift弹起键的命令，
                    if (isShifted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), (byte) 4, (byte) 0);
                    //如果命令键是按下的，则发送命令弹起键的命令，
                    if (isWined)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), (byte) 4, (byte) 0);
                }
            }

            // After 150 ms the pressed look and the popup are cleared. This is the only place they
            // are hidden after a tap.
            view.postDelayed(() -> {
                view.findViewById(R.id_2.layout_desktop_diykey_item_bg).setPressed(false);
                layout_desktop_vk_key_tv.setVisibility(View.GONE);
            }, 150);
        }));

        evralia_desktop_virtual_right_keyboard_rv.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, evralia_desktop_virtual_right_keyboard_rv, (view, position) -> {
            // Same rule as the left grid: "null" entries are inert placeholders.
            if (keyVKRightData.get(position) != null && keyVKRightData.get(position).equals("null")) {
                return;
            }
            multKeyEvent.isCtrlPressed = false;
            multKeyEvent.isShiftPressed = false;
            multKeyEvent.isAltPressed = false;

            view.post(new Runnable() {
                @Override
                public void run() {
                    layout_desktop_vk_key_tv.setVisibility(View.GONE);
                    ((ConstraintLayout) view.findViewById(R.id_2.layout_desktop_diykey_item_bg)).setPressed(true);
                    layout_desktop_vk_key_tv.setVisibility(View.VISIBLE);
                    layout_desktop_vk_key_tv.setText(keyVKRightData.get(position));
                }
            });

            // This mirrors the left handler, except that both paths take the key from the cell's
            // TextView.
            if (RayConfig.serverType == ServerType.MAC) {
                if (isComed) {
                    if (isWined) ConnectJniUtil.macCommandLock = true;
                    if (isCtrled) multKeyEvent.isCtrlPressed = true;
                    if (isAlted) multKeyEvent.isAltPressed = true;
                    if (isShifted) multKeyEvent.isShiftPressed = true;
                }

                Utils.dealMacRightVKKey(((TextView) view.findViewById(R.id_2.layout_desktop_diykey_item_tv)).getText().toString(), multKeyEvent);

                multKeyEvent.isCtrlPressed = false;
                multKeyEvent.isShiftPressed = false;
                multKeyEvent.isAltPressed = false;
            } else {
                if (isComed) {
                    if (isAlted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), (byte) 3, (byte) 0);
                    if (isCtrled)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), (byte) 3, (byte) 0);
                    if (isShifted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), (byte) 3, (byte) 0);
                    if (isWined)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), (byte) 3, (byte) 0);
                }

                Utils.dealWinRightVKKey(((TextView) view.findViewById(R.id_2.layout_desktop_diykey_item_tv)).getText().toString());

                if (isComed) {
                    if (isAlted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), (byte) 4, (byte) 0);
                    if (isCtrled)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), (byte) 4, (byte) 0);
                    if (isShifted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), (byte) 4, (byte) 0);
                    if (isWined)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), (byte) 4, (byte) 0);
                }
            }

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ConstraintLayout) view.findViewById(R.id_2.layout_desktop_diykey_item_bg)).setPressed(false);
                    layout_desktop_vk_key_tv.setVisibility(View.GONE);
                }
            }, 150);
        }));
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftInput() {
        // Combination keys are cancelled only while combo mode is on and the combo-key bar exists.
        if (isComed && evralia_desktop_virtual_keyboard_comkey_fra != null) {
            cancelComKey();
        }
        resetDiyKey();

        mSoftKeyboardScroll.setVisibility(View.INVISIBLE);
        mMenuSoftKeyboardProtrait.setVisibility(View.GONE);
        mMenuSoftKeyboardLandscape.setVisibility(View.GONE);
        layout_desktop_vk_key_tv.setVisibility(View.GONE);
        evralia_desktop_diykey_rv.setVisibility(View.GONE);
        evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.GONE);
        // The keyboard is toggled only when it is marked as shown. An extra toggle would open it
        // instead.
        if (isShowKeyBoard) {
            switchSoftKeyboard(false);
        }
        // All tab flags end false, so the next open starts with no tab selected.
        isShowKeyBoard = false;
        isFirstHRB = false;
        isSecondRB = false;
        isThirdRB = false;
    }

    /**
     * 用来处理短文本
     */
    private void editTextChange(CharSequence s) {
        try {
            // Null or empty text is ignored. That includes the empty text left by clearing the
            // field below.
            if (s != null && s.length() > 0) {
                // getBytes() uses the platform default charset, which is UTF-8 on Android. The
                // length sent is a byte count, so one Chinese character counts as 3.
                msg = s.toString().getBytes();
                ConnectJniUtil.sendTextData(msg.length, msg);
                // Clearing the field after each send means the next change holds only the new
                // text, so nothing is sent twice.
                evralia_desktop_softinput_nouse_et.setText("");
            }
        } catch (Exception e) {
            L.e("[\u8fdc\u7a0b\u684c\u9762 DesktopActivity]", "editTextChange error" + e.toString());
        }
    }

    /**
     * 切换软键盘
     */
    private void switchSoftKeyboard(boolean isShow) {
        // indexKeyboard is only logged here.
        Log.e("================", "------------12=isShowKeyBoard=" + isShowKeyBoard + "=isShow=" + isShow + indexKeyboard);

        // toggleSoftInput flips whatever state the keyboard is in, which is why both branches make
        // the same call. This guard is what keeps isShowKeyBoard in step with the keyboard:
        // calling it twice with the same value would hide a keyboard meant to show.
        if (isShowKeyBoard == isShow) return;
        // The flag changes before the call, so it stays changed even if the toggle throws and the
        // exception is swallowed.
        isShowKeyBoard = isShow;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isShow) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The stream view gets the key first. The activity's default handling, such as Back, runs
        // only when the stream view does not consume it.
        return rayStreamView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The same order as onKeyDown, so a key's up event goes to the same handler as its down
        // event.
        return rayStreamView.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

}
