package com.evralia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.evralia.sdk.utils.Utils;
import com.evralia.sdk.view.MyItemDecoration;
import java.util.List;

/**
 * Desktop screen. showSoftInput builds the soft-input panel with three tabs: system keyboard,
 * custom keys and virtual keyboard. It forwards Delete and Enter through
 * ConnectJniUtil.sendKeyboard.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {

    Dialog transparentDialog;
    /**
     * Last chosen tab: 1 custom keys, 2 virtual keyboard, -1 or any other value the system
     * keyboard. It is kept across calls, so reopening the panel restores it.
     */
    int indexKeyboard;
    private final Handler mHandler;
    private LinearLayout evralia_desktop_virtual_keyboard_comkey_fra;
    private ImageView evralia_desktop_virtual_keyboard_comkey_iv;
    private FrameLayout evralia_desktop_virtual_keyboard_top_windows_fra, evralia_desktop_virtual_keyboard_top_alt_fra;
    private ConstraintLayout evralia_desktop_virtual_keyboard_cons;
    private TextView evralia_desktop_virtual_keyboard_comkey_tv, evralia_desktop_virtual_keyboard_top_alt_tv;
    private TextView evralia_desktop_virtual_keyboard_top_ctrl_tv, evralia_desktop_virtual_keyboard_top_shift_tv;
    private ImageView evralia_desktop_virtual_keyboard_top_option_iv, evralia_desktop_virtual_keyboard_top_command_iv, evralia_desktop_virtual_keyboard_top_win_iv;
    private ImageView evralia_desktop_virtual_left_keyboard_iv, evralia_desktop_virtual_right_keyboard_iv;
    private EditText evralia_desktop_softinput_nouse_et;
    private RadioButton evralia_desktop_system_softinput_tab_rb, evralia_desktop_diykey_tab_rb, evralia_desktop_virtual_keyboard_tab_rb;
    private View evralia_desktop_system_softinput_tab_view, evralia_desktop_diykey_tab_view, evralia_desktop_virtual_keyboard_tab_view;
    private TextView  evralia_desktop_close_softinput_tab_tv;
    private TextView layout_desktop_vk_key_tv;
    private RelativeLayout rlRootView;
    private boolean mIsHorScreen;
    private boolean isFirstHRV;
    private boolean isFirstRV;
    private RecyclerView evralia_desktop_diykey_rv, evralia_desktop_virtual_left_keyboard_rv, evralia_desktop_virtual_right_keyboard_rv;
    ViewFlipper evralia_desktop_virtual_keyboard_rv_viewflipper;
    private View mMenuSoftKeyboardLandscape;
    private View mMenuSoftKeyboardProtrait;
    private boolean isFirstHRB;
    private boolean isSecondRB;
    private boolean isShowKeyBoard;
    private boolean isThirdRB;
    private ScrollView mSoftKeyboardScroll;

    private TextWatcher textWatcherLandscape;

    /**
     * Passed to Utils on each open according to orientation and server type.
     */
    private final List<String> keyVKLeftData;
    private final List<String> keyVKRightData;
    private View.OnTouchListener touchVKListener;
    private boolean isComed;


    /**
     * Opens the soft-input panel. Only the dialog swap and the flag reset run now. Binding, tab
     * wiring and restoring the last tab run 200 ms later on the root view's queue, so the panel
     * fields are not bound yet when this returns. Every view field is rebound on each call from
     * the layout of the current orientation.
     */
    private void showSoftInput(){
        dismissSoftKeyboardDialog();
        transparentDialog();

        // Clearing the three tab flags lets the next tab click run even if that tab was selected
        // when the panel last closed.
        isFirstHRB = false;
        isSecondRB = false;
        isThirdRB = false;
        rlRootView.postDelayed(() -> {
            mSoftKeyboardScroll.setVisibility(View.VISIBLE);
            if (mIsHorScreen) { //横屏时表现出的效果
                if (RayConfig.serverType == ServerType.MAC) {
                    Utils.getVirtualKeyboardLeftProtraitList(keyVKLeftData);
                    Utils.getVirtualKeyboardMacRightList(keyVKRightData);
                } else {
                    Utils.getVirtualKeyboardLeftProtraitList(keyVKLeftData);
                    Utils.getVirtualKeyboardRightHoList(keyVKRightData);
                }

                // Lookups are scoped to the landscape panel, so the fields below refer to it until
                // the next call.
                mMenuSoftKeyboardLandscape.setVisibility(View.VISIBLE);
                evralia_desktop_virtual_keyboard_top_windows_fra = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_top_windows_fra);
                evralia_desktop_virtual_keyboard_top_alt_fra = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_top_alt_fra);
                evralia_desktop_virtual_keyboard_top_option_iv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_top_option_iv);
                evralia_desktop_virtual_keyboard_top_command_iv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_top_command_iv);
                evralia_desktop_virtual_keyboard_top_win_iv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_top_win_iv);
                evralia_desktop_virtual_left_keyboard_iv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_left_keyboard_iv);
                evralia_desktop_virtual_right_keyboard_iv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_right_keyboard_iv);
                evralia_desktop_virtual_keyboard_comkey_fra =  mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_comkey_fra);
                evralia_desktop_virtual_keyboard_comkey_iv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_comkey_iv);
                evralia_desktop_virtual_keyboard_comkey_tv =  mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_comkey_tv);
                evralia_desktop_virtual_keyboard_top_ctrl_tv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_top_ctrl_tv);
                evralia_desktop_virtual_keyboard_top_shift_tv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_top_shift_tv);
                evralia_desktop_virtual_keyboard_top_alt_tv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_top_alt_tv);
                evralia_desktop_virtual_keyboard_cons = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_cons);
                evralia_desktop_softinput_nouse_et = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_softinput_nouse_et);
                evralia_desktop_system_softinput_tab_rb = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_system_softinput_tab_rb);
                evralia_desktop_diykey_tab_rb = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_diykey_tab_rb);
                evralia_desktop_virtual_keyboard_tab_rb = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_tab_rb);
                evralia_desktop_system_softinput_tab_view = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_system_softinput_tab_view);
                evralia_desktop_diykey_tab_view = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_diykey_tab_view);
                evralia_desktop_virtual_keyboard_tab_view = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_tab_view);
                evralia_desktop_close_softinput_tab_tv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_close_softinput_tab_tv);
                evralia_desktop_diykey_rv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_diykey_rv);
                evralia_desktop_virtual_keyboard_rv_viewflipper = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_keyboard_rv_viewflipper);
                evralia_desktop_virtual_left_keyboard_rv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_left_keyboard_rv);
                evralia_desktop_virtual_right_keyboard_rv = mMenuSoftKeyboardLandscape.findViewById(R.id.evralia_desktop_virtual_right_keyboard_rv);
                // Both lists start hidden; the tab restored below decides what becomes visible.
                evralia_desktop_diykey_rv.setVisibility(View.GONE);
                evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.GONE);

                // Decorations are added only while this flag is set, and it is cleared right
                // after. RecyclerView keeps every decoration added, so repeating this on each open
                // would stack the spacing.
                if (isFirstHRV) {
                    evralia_desktop_diykey_rv.addItemDecoration(new MyItemDecoration(5));
                    evralia_desktop_virtual_left_keyboard_rv.addItemDecoration(new MyItemDecoration(5));
                    evralia_desktop_virtual_right_keyboard_rv.addItemDecoration(new MyItemDecoration(5));
                }
                isFirstHRV = false;
            } else { // 竖屏时表现出的效果
                if (RayConfig.serverType == ServerType.MAC) {
                    Utils.getVirtualKeyboardLeftProtraitList(keyVKLeftData);
                    Utils.getVirtualKeyboardMacRightProtraitList(keyVKRightData);
                } else {
                    Utils.getVirtualKeyboardLeftProtraitList(keyVKLeftData);
                    Utils.getVirtualKeyboardRightProtraitList(keyVKRightData);
                }
                mMenuSoftKeyboardProtrait.setVisibility(View.VISIBLE);
                evralia_desktop_virtual_keyboard_top_windows_fra = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_top_windows_fra);
                evralia_desktop_virtual_keyboard_top_alt_fra = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_top_alt_fra);
                evralia_desktop_virtual_keyboard_top_option_iv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_top_option_iv);
                evralia_desktop_virtual_keyboard_top_command_iv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_top_command_iv);
                evralia_desktop_virtual_keyboard_top_win_iv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_top_win_iv);
                evralia_desktop_virtual_left_keyboard_iv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_left_keyboard_iv);
                evralia_desktop_virtual_right_keyboard_iv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_right_keyboard_iv);
                evralia_desktop_virtual_keyboard_comkey_fra =  mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_comkey_fra);
                evralia_desktop_virtual_keyboard_comkey_iv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_comkey_iv);
                evralia_desktop_virtual_keyboard_comkey_tv =  mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_comkey_tv);
                evralia_desktop_virtual_keyboard_top_ctrl_tv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_top_ctrl_tv);
                evralia_desktop_virtual_keyboard_top_shift_tv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_top_shift_tv);
                evralia_desktop_virtual_keyboard_top_alt_tv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_top_alt_tv);
                evralia_desktop_virtual_keyboard_cons = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_cons);
                evralia_desktop_softinput_nouse_et = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_softinput_nouse_et);
                evralia_desktop_system_softinput_tab_rb = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_system_softinput_tab_rb);
                evralia_desktop_diykey_tab_rb = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_diykey_tab_rb);
                evralia_desktop_virtual_keyboard_tab_rb = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_tab_rb);
                evralia_desktop_system_softinput_tab_view = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_system_softinput_tab_view);
                evralia_desktop_diykey_tab_view = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_diykey_tab_view);
                evralia_desktop_virtual_keyboard_tab_view = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_tab_view);
                evralia_desktop_close_softinput_tab_tv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_close_softinput_tab_tv);
                evralia_desktop_diykey_rv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_diykey_rv);
                evralia_desktop_virtual_keyboard_rv_viewflipper = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_keyboard_rv_viewflipper);
                evralia_desktop_virtual_left_keyboard_rv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_left_keyboard_rv);
                evralia_desktop_virtual_right_keyboard_rv = mMenuSoftKeyboardProtrait.findViewById(R.id.evralia_desktop_virtual_right_keyboard_rv);

                evralia_desktop_diykey_rv.setVisibility(View.GONE);
                evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.GONE);

                // Same once-only rule as the landscape branch, tracked by its own flag because the
                // portrait layout has its own RecyclerViews.
                if (isFirstRV) {
                    evralia_desktop_diykey_rv.addItemDecoration(new MyItemDecoration(5));
                    evralia_desktop_virtual_left_keyboard_rv.addItemDecoration(new MyItemDecoration(5));
                    evralia_desktop_virtual_right_keyboard_rv.addItemDecoration(new MyItemDecoration(5));
                }
                isFirstRV = false;
            }

            // Mac servers get Control and Shift labels and the Command and Option icons in place
            // of Win and Alt.
            if (RayConfig.serverType == ServerType.MAC) {
                evralia_desktop_virtual_keyboard_top_ctrl_tv.setText(mActivity.getString(R.string.evralia_desktop_control));
                evralia_desktop_virtual_keyboard_top_shift_tv.setText(mActivity.getString(R.string.evralia_desktop_shift));
                evralia_desktop_virtual_keyboard_top_command_iv.setVisibility(View.VISIBLE);
                evralia_desktop_virtual_keyboard_top_option_iv.setVisibility(View.VISIBLE);
                // Mac 服务端时，win图标和alt按键隐藏
                evralia_desktop_virtual_keyboard_top_win_iv.setVisibility(View.GONE);
                evralia_desktop_virtual_keyboard_top_alt_tv.setVisibility(View.GONE);
            }

            // One touch listener serves the combined key and all modifier keys. It is set again on
            // each open because the fields may now point at the other orientation's views.
            evralia_desktop_virtual_keyboard_comkey_fra.setOnTouchListener(touchVKListener);
            evralia_desktop_virtual_keyboard_top_ctrl_tv.setOnTouchListener(touchVKListener);
            evralia_desktop_virtual_keyboard_top_shift_tv.setOnTouchListener(touchVKListener);
            evralia_desktop_virtual_keyboard_top_windows_fra.setOnTouchListener(touchVKListener);
            evralia_desktop_virtual_keyboard_top_alt_fra.setOnTouchListener(touchVKListener);

            // Cleared again right before wiring, so the performClick below always passes the tab's
            // early-return guard and its handler runs.
            isFirstHRB = false;
            isSecondRB = false;
            isThirdRB = false;
            evralia_desktop_system_softinput_tab_rb.setOnClickListener(view -> {
                // Tapping the tab that is already selected does nothing.
                if (isFirstHRB) return;
                // A pending combination is cancelled only while isComed is set and the combined
                // key view has been bound.
                if (isComed && evralia_desktop_virtual_keyboard_comkey_fra !=null) {
                    cancelComKey(); //取消合并
                }
                // -1 makes the next open restore the system keyboard tab.
                indexKeyboard = -1;
                resetDiyKey(); //重置自定义键盘和虚拟键盘
                // Only the virtual keyboard tab sets this flag to true.
                ConnectJniUtil.macIsVirtureKey = false;
                isFirstHRB = true;
                isSecondRB = false;
                isThirdRB = false;
                // This tab sets its checked state, text colors and visibility inline. It hides the
                // custom key list, the virtual keyboard and both other tab underlines.
                evralia_desktop_system_softinput_tab_rb.setChecked(true);
                evralia_desktop_diykey_tab_rb.setChecked(false);
                evralia_desktop_virtual_keyboard_tab_rb.setChecked(false);

                layout_desktop_vk_key_tv.setVisibility(View.GONE);
                evralia_desktop_system_softinput_tab_rb.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_40C259));
                evralia_desktop_system_softinput_tab_view.setVisibility(View.VISIBLE);
                evralia_desktop_diykey_tab_rb.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                evralia_desktop_virtual_keyboard_tab_rb.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                evralia_desktop_diykey_rv.setVisibility(View.GONE);
                evralia_desktop_virtual_keyboard_cons.setVisibility(View.GONE);
                evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.GONE);
                evralia_desktop_diykey_tab_view.setVisibility(View.GONE);
                evralia_desktop_virtual_keyboard_tab_view.setVisibility(View.GONE);
                switchSoftKeyboard(true);
            });
            evralia_desktop_virtual_keyboard_tab_rb.setOnClickListener(view -> {
                if (isThirdRB) return;
                resetDiyKey(); //重置自定义键盘和虚拟键盘
                ConnectJniUtil.macIsVirtureKey = true;
                indexKeyboard = 2;
                isFirstHRB = false;
                isSecondRB = false;
                isThirdRB = true;
                // While the system keyboard is up, the show is posted 50 ms later, so it runs only
                // after switchSoftKeyboard(false) below has returned.
                if (isShowKeyBoard) {
                    mHandler.postDelayed(this::onShowVirtualKeyboard, 50);
                } else {
                    onShowVirtualKeyboard();
                }
                switchSoftKeyboard(false);
            });
            evralia_desktop_diykey_tab_rb.setOnClickListener(view -> {
                if (isSecondRB) return;
                if (isComed && evralia_desktop_virtual_keyboard_comkey_fra !=null) {
                    cancelComKey(); //取消合并
                }
                ConnectJniUtil.macIsVirtureKey = false;
                indexKeyboard = 1;
                resetDiyKey(); //重置自定义键盘和虚拟键盘
                isFirstHRB = false;
                isThirdRB = false;
                isSecondRB = true;
                // Same delay as the virtual keyboard tab, so onShowDiyKey runs after
                // switchSoftKeyboard(false) below.
                if (isShowKeyBoard) {
                    mHandler.postDelayed(this::onShowDiyKey, 50);
                } else {
                    onShowDiyKey();
                }
                switchSoftKeyboard(false);
            });
            evralia_desktop_close_softinput_tab_tv.setOnClickListener(view -> closeSoftInput());
            resetKeyboardStatus();
            // The watcher is attached before the text is cleared, so it also receives the change
            // from setText("").
            evralia_desktop_softinput_nouse_et.addTextChangedListener(textWatcherLandscape);
            evralia_desktop_softinput_nouse_et.setText("");
            evralia_desktop_softinput_nouse_et.setFocusable(true);
            evralia_desktop_softinput_nouse_et.setFocusableInTouchMode(true);
            // showSoftInput below targets this edit text, so it must be focusable and hold focus
            // first.
            evralia_desktop_softinput_nouse_et.requestFocus();
            // Restores the tab last chosen: 1 is the custom keys, 2 the virtual keyboard, and any
            // other value the system keyboard. performClick runs the listener synchronously, so
            // indexKeyboard and the flags are already updated when the next check runs.
            if (indexKeyboard == 1) {
                //直接默认自定义键盘窗口
                evralia_desktop_diykey_tab_rb.performClick();
            } else if (indexKeyboard == 2) {
                evralia_desktop_virtual_keyboard_tab_rb.performClick();
            } else {
                //直接默认系统键盘窗口
                evralia_desktop_system_softinput_tab_rb.performClick();
            }
            // For tabs 1 and 2 the system keyboard is switched off again after the click handler.
            // Otherwise the IME is shown explicitly on the focused hidden edit text.
            if (indexKeyboard == 1 || indexKeyboard == 2) {
                switchSoftKeyboard(false);
            } else {
                isShowKeyBoard = false;
                InputMethodManager inputManager = (InputMethodManager) evralia_desktop_softinput_nouse_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(evralia_desktop_softinput_nouse_et, 0);

            }
            evralia_desktop_softinput_nouse_et.setOnKeyListener(new View.OnKeyListener() { // keyCode == KEYCODE_DEL
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete is forwarded as a remote key: ACTION_DOWN is sent with 3 and
                    // ACTION_UP with 4. Returning true consumes the event so the local edit text
                    // does not handle it. Every other key returns false and takes the default
                    // path.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_DEL), (byte) 3,
                                (byte) 0);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_DEL), (byte) 4,
                                (byte) 0);
                        return true;
                    }
                    return false;
                }
            });
            // This brand check is case-sensitive, unlike the lowercased Xiaomi check below.
            if (!Build.BRAND.equals("vivo")) {
                evralia_desktop_softinput_nouse_et.setHorizontallyScrolling(false);// vivo 以外的机型关闭水平滚动
            }
            evralia_desktop_softinput_nouse_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        int tempActionId = actionId;
                        // 小米机型将 IME_ACTION_DONE 按 IME_NULL 处理
                        if (Build.BRAND.toLowerCase().equals("xiaomi")) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                tempActionId = EditorInfo.IME_NULL;
                            }
                        }
                        // Enter is sent as a down/up pair with the same 3 and 4 as Delete. event
                        // can be null for actions coming from the IME action button.
                        // event.getKeyCode() then throws, the catch swallows it, and false is
                        // returned without sending anything.
                        if ((tempActionId == EditorInfo.IME_ACTION_SEND || tempActionId == EditorInfo.IME_ACTION_DONE
                                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || tempActionId == EditorInfo.IME_NULL) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ENTER),
                                    (byte) 3, (byte) 0);
                            return true;
                        } else if ((tempActionId == EditorInfo.IME_ACTION_SEND || tempActionId == EditorInfo.IME_ACTION_DONE
                                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || tempActionId == EditorInfo.IME_NULL) && event.getAction() == KeyEvent.ACTION_UP) {
                            ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ENTER),
                                    (byte) 4, (byte) 0);
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
        }, 200);

    }


}
