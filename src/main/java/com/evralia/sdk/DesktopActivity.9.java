package com.evralia.sdk;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.util.KeyUtil;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.event.BaseEventView;
import com.evralia.sdk.activity.ShortcutKeySettingsActivity;
import com.evralia.sdk.adapter.MyAdapter;
import com.evralia.sdk.utils.RecyclerItemClickListener;
import com.evralia.sdk.utils.Utils;
import java.util.List;

/**
 * Desktop screen with tabs for system soft input, custom keys and a virtual keyboard. Clicks come
 * in through View.OnClickListener.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {
    /**
     * Shared modifier state for the custom keys. Its flags feed KeyUtil.getModifierState and are
     * handed to the default key handlers.
     */
    protected final BaseEventView.KeyDownEvent multKeyEvent;
    private TextView layout_desktop_vk_key_tv;
    private RadioButton evralia_desktop_system_softinput_tab_rb;
    private RadioButton evralia_desktop_diykey_tab_rb;
    private RadioButton evralia_desktop_virtual_keyboard_tab_rb;
    private View evralia_desktop_system_softinput_tab_view;
    private View evralia_desktop_diykey_tab_view;
    private View evralia_desktop_virtual_keyboard_tab_view;
    private RecyclerView evralia_desktop_diykey_rv;
    private ConstraintLayout evralia_desktop_virtual_keyboard_cons;
    ViewFlipper evralia_desktop_virtual_keyboard_rv_viewflipper;
    private final List<String> keyData;
    /**
     * Latch state of each modifier across taps, shared by both platform branches. isWined tracks
     * Command on Mac and Win elsewhere; isAlted tracks Option or Alt. onShowDiyKey does not reset
     * these flags.
     */
    private boolean isShifted = false;
    private boolean isCtrled = false;
    private boolean isAlted = false;
    private boolean isWined = false;
    private boolean mIsHorScreen;
    private boolean isJumpCustomizeActivity = false;

    /**
     * Switches to the custom key tab: checks only its radio button and hides the virtual keyboard
     * and soft input views. Then it fills the key list for the current server type and binds the
     * grid with a tap handler.
     */
    private void onShowDiyKey() {

        evralia_desktop_diykey_tab_rb.setChecked(true);
        evralia_desktop_virtual_keyboard_tab_rb.setChecked(false);
        evralia_desktop_system_softinput_tab_rb.setChecked(false);
        evralia_desktop_diykey_tab_rb.setTextColor(getResources().getColor(R.color.evralia_desktop_softinput_40C259));
        evralia_desktop_diykey_tab_view.setVisibility(View.VISIBLE);
        evralia_desktop_diykey_rv.setVisibility(View.VISIBLE);
        layout_desktop_vk_key_tv.setVisibility(View.GONE);
        evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.GONE);
        evralia_desktop_virtual_keyboard_cons.setVisibility(View.GONE);
        evralia_desktop_virtual_keyboard_tab_view.setVisibility(View.GONE);
        evralia_desktop_system_softinput_tab_rb.setTextColor(getResources().getColor(R.color.evralia_desktop_softinput_506572));
        evralia_desktop_system_softinput_tab_view.setVisibility(View.GONE);
        evralia_desktop_virtual_keyboard_tab_rb.setTextColor(getResources().getColor(R.color.evralia_desktop_softinput_506572));

        if (RayConfig.serverType == ServerType.MAC) {
            // keyData is filled by the list builder for the current server type, and the adapter
            // below wraps that same list instance.
            Utils.getMacDiyKeyList(keyData);
        } else {
            Utils.getDiyKeyList(keyData);
        }
        // A new adapter is built on every call, so the grid reflects keyData as it stands each
        // time the tab is shown.
        MyAdapter diyKeyAdapter = new MyAdapter(keyData, mActivity);
        StaggeredGridLayoutManager staggeredGridLayoutManager;
        // The grid scrolls horizontally, so the span count is the number of rows: 2 in landscape,
        // 5 in portrait.
        if (mIsHorScreen) {
            staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.HORIZONTAL);
        }
        evralia_desktop_diykey_rv.setLayoutManager(staggeredGridLayoutManager);
        evralia_desktop_diykey_rv.setAdapter(diyKeyAdapter);
        evralia_desktop_diykey_rv.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, evralia_desktop_diykey_rv, (itemView, position) -> {
            // Modifier keys toggle between pressed (3) and released (4); other keys go to the per-platform handler
            if (RayConfig.serverType == ServerType.MAC) {
                // The switch keys on the label text shown in the item. Labels produced by
                // Utils.getMacDiyKeyList must match these cases exactly, and any other text falls
                // to the default handler.
                switch (((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString()) {
                    case "Control":
                        // The flag flips at once on the touch, while colour, pressed state and the
                        // key event run later through itemView.post. Two quick taps therefore
                        // still queue a key-down and then a key-up, in that order.
                        isCtrled = !isCtrled;
                        if (isCtrled) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                ((ConstraintLayout) itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg)).setPressed(true);
                                // The flag is set before the modifier state is read, so the
                                // key-down carries Control in its own modifier byte. On release it
                                // is cleared first, so the key-up does not carry it.
                                multKeyEvent.isCtrlPressed = true;
                                byte mobileCode = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(113), (byte) 3, mobileCode);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                ((ConstraintLayout) itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg)).setPressed(false);
                                multKeyEvent.isCtrlPressed = false;
                                byte mobileCode = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(113), (byte) 4, mobileCode);
                            });
                        }
                        break;
                    case "Option":
                        isAlted = !isAlted;
                        if (isAlted) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                multKeyEvent.isAltPressed = true;
                                byte mobileCode = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(57), (byte) 3, mobileCode);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                multKeyEvent.isAltPressed = false;
                                byte mobileCode = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(57), (byte) 4, mobileCode);
                            });
                        }
                        break;
                    // Both labels open the settings screen. isJumpCustomizeActivity is only ever
                    // set to true here, and nothing in this method clears it.
                    case "shortcut key settings":
                    case "自定义":
                        isJumpCustomizeActivity = true;
                        Intent intent = new Intent(mActivity, ShortcutKeySettingsActivity.class);
                        startActivity(intent);
                        break;
                    case "Command":
                        isWined = !isWined;
                        if (isWined) {
                            itemView.post(() -> {
                                // Command sets ConnectJniUtil.macCommandLock instead of a flag on
                                // multKeyEvent, and it sends modifier byte 0. The default handler
                                // therefore never sees Command through multKeyEvent.
                                ConnectJniUtil.macCommandLock = true;
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(171), (byte) 3, (byte) 0);
                            });
                        } else {
                            itemView.post(() -> {
                                // The lock is cleared before the key-up is sent, the same order as
                                // on press.
                                ConnectJniUtil.macCommandLock = false;
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(171), (byte) 4, (byte) 0);
                            });
                        }
                        break;
                    case "Shift":
                        isShifted = !isShifted;
                        if (isShifted) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                ((ConstraintLayout) itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg)).setPressed(true);
                                multKeyEvent.isShiftPressed = true;
                                byte mobileCode = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(59), (byte) 3, mobileCode);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                ((ConstraintLayout) itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg)).setPressed(false);
                                multKeyEvent.isShiftPressed = false;
                                byte mobileCode = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(59), (byte) 4, mobileCode);
                            });
                        }
                        break;
                    default:
                        // Unmatched labels are passed with multKeyEvent, so the handler can
                        // combine them with a latched Control, Option or Shift.
                        Utils.dealMacDiyKey(((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString(), multKeyEvent);
                        break;
                }
            } else {
                switch (((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString()) {
                    case "Ctrl":
                        isCtrled = !isCtrled;
                        if (isCtrled) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(113), (byte) 3, (byte) 0);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(113), (byte) 4, (byte) 0);
                            });
                        }
                        break;
                    case "Alt":
                        isAlted = !isAlted;
                        if (isAlted) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                // Alt is the only modifier in this branch that updates
                                // multKeyEvent. Ctrl, Win and Shift send modifier byte 0 and leave
                                // it untouched.
                                multKeyEvent.isAltPressed = true;
                                byte mobileCode = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(57), (byte) 3, mobileCode);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                multKeyEvent.isAltPressed = false;
                                byte mobileCode = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(57), (byte) 4, mobileCode);
                            });
                        }
                        break;
                    case "shortcut key settings":
                    case "自定义":
                        isJumpCustomizeActivity = true;
                        Intent intent = new Intent(mActivity, ShortcutKeySettingsActivity.class);
                        startActivity(intent);
                        break;
                    case "Win":
                        isWined = !isWined;
                        if (isWined) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(171), (byte) 3, (byte) 0);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(171), (byte) 4, (byte) 0);
                            });
                        }
                        break;
                    case "Shift":
                        isShifted = !isShifted;
                        if (isShifted) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(59), (byte) 3, (byte) 0);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(59), (byte) 4, (byte) 0);
                            });
                        }
                        break;
                    default:
                        // Unmatched labels are passed with multKeyEvent. In this branch it records
                        // only a latched Alt.
                        Utils.dealWinDiyKey(((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString(), multKeyEvent);
                        break;
                }
            }
        }));
    }
}
