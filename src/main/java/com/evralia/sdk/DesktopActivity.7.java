package com.evralia.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.rayvision.core.util.BitmapUtil;
import per.goweii.anylayer.Layer;

public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {

    private Bitmap mDisableMouseBitmap;
    private EditText evralia_desktop_softinput_nouse_et;
    private RayStreamView rayStreamView;
    private TextView evralia_desktop_virtual_keyboard_top_ctrl_tv,
            evralia_desktop_virtual_keyboard_top_alt_tv, evralia_desktop_virtual_keyboard_top_shift_tv,
            evralia_desktop_virtual_keyboard_comkey_tv;
    private FrameLayout evralia_desktop_virtual_keyboard_top_alt_fra,
            evralia_desktop_virtual_keyboard_top_windows_fra;
    private LinearLayout evralia_desktop_virtual_keyboard_comkey_fra;
    private ImageView evralia_desktop_virtual_keyboard_comkey_iv;
    /**
     * These flags record which modifiers are held. Each one is cleared when its release is sent.
     */
    private boolean isComed, isCtrled, isAlted, isShifted, isWined;
    private Layer menuDialog;
    //横屏菜单栏
    private View mMenuSoftKeyboardLandscape;
    private View mMenuSoftKeyboardProtrait;
    private TextWatcher textWatcherLandscape;

    //禁用鼠标
    private void showDisableMouse() {
        // Decoded once and reused on later calls.
        if (mDisableMouseBitmap == null) {
            mDisableMouseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.evralia_desktop_stopmouse_icon);
        }
        Bitmap scaledBitmap = mDisableMouseBitmap;
        // If scaling runs out of memory, the unscaled cached bitmap is used instead.
        try {
            scaledBitmap = BitmapUtil.scaleBitmap(scaledBitmap, RayConfig.mouseScaleValue, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // A recycled bitmap is never handed to the stream view.
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            rayStreamView.setMouseImage(scaledBitmap);
        }
    }

    /**
     * 重置自定义按键状态
     */
    private void resetDiyKey() {
        // Each flag is cleared before its release is sent. An exception stops the remaining
        // releases and is dropped. Unlike cancelComKey, no views are restyled and isComed is left
        // unchanged.
        try {
            if (isCtrled) {
                isCtrled = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(113), (byte) 4, (byte) 0);
            }
            if (isShifted) {
                isShifted = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(59), (byte) 4, (byte) 0);
            }
            if (isAlted) {
                isAlted = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(57), (byte) 4, (byte) 0);
            }
            if (isWined) {
                isWined = false;
                // The command lock is cleared only together with the Win release here.
                ConnectJniUtil.macCommandLock = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(171), (byte) 4, (byte) 0);
            }
        } catch (Exception e) {
        }
    }

    // Releases held modifier keys and resets the combined-key buttons to their default look
    private void cancelComKey() {
        try {
            if (isCtrled) {
                isCtrled = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(113), (byte) 4, (byte) 0);
                evralia_desktop_virtual_keyboard_top_ctrl_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                evralia_desktop_virtual_keyboard_top_ctrl_tv.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
            }
            if (isShifted) {
                isShifted = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(59), (byte) 4, (byte) 0);
                evralia_desktop_virtual_keyboard_top_shift_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                evralia_desktop_virtual_keyboard_top_shift_tv.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
            }
            if (isAlted) {
                isAlted = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(57), (byte) 4, (byte) 0);
                evralia_desktop_virtual_keyboard_top_alt_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                // The Alt and Win highlights live on their frame layouts, not on the text views.
                evralia_desktop_virtual_keyboard_top_alt_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
            }
            if (isWined) {
                isWined = false;
                ConnectJniUtil.macCommandLock = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(171), (byte) 4, (byte) 0);
                evralia_desktop_virtual_keyboard_top_windows_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
            }
            // Reached only when no call above throws. All flags, including isComed, and the
            // command lock then end false, and the combined-key button returns to its default
            // look.
            ConnectJniUtil.macCommandLock = false;
            isCtrled = false;
            isAlted = false;
            isShifted = false;
            isWined = false;
            isComed = false;
            evralia_desktop_virtual_keyboard_comkey_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
            evralia_desktop_virtual_keyboard_comkey_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_comkey_default_icon));
            evralia_desktop_virtual_keyboard_comkey_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
        } catch (Exception e) {
        }
    }

    private void dismissMenuDialog() {
        // The reference is dropped only after a visible dialog is dismissed. A dialog that is not
        // showing stays referenced.
        if (menuDialog != null && menuDialog.isShow()) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    private void dismissSoftKeyboardDialog() {
        resetKeyboardStatus();
        dismissMenuDialog();
        // Each visible panel triggers switchSoftKeyboard(false), so it is called twice when both
        // are visible.
        if (mMenuSoftKeyboardLandscape != null && mMenuSoftKeyboardLandscape.getVisibility() == View.VISIBLE) {
            mMenuSoftKeyboardLandscape.setVisibility(View.GONE);
            switchSoftKeyboard(false);
        }
        if (mMenuSoftKeyboardProtrait != null && mMenuSoftKeyboardProtrait.getVisibility() == View.VISIBLE) {
            mMenuSoftKeyboardProtrait.setVisibility(View.GONE);
            switchSoftKeyboard(false);
        }
        // Text is cleared while textWatcherLandscape is still attached, so that watcher receives
        // the clearing edit. The listener is removed only afterwards.
        if (evralia_desktop_softinput_nouse_et != null) {
            evralia_desktop_softinput_nouse_et.setText("");
            evralia_desktop_softinput_nouse_et.clearFocus();
            evralia_desktop_softinput_nouse_et.removeTextChangedListener(textWatcherLandscape);
        }
    }
}
