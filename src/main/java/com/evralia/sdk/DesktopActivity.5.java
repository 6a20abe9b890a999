package com.evralia.sdk;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.evralia.sdk.bean.ConnectionStatistics;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.view.DialogUtil;
import com.evralia.sdk.view.LongClickDragView;
import com.evralia.sdk.view.MyMouseView;
import com.rayvision.core.cache.SP;
import com.rayvision.core.event.EventBusUtil;
import com.rayvision.core.log.L;

import org.greenrobot.eventbus.EventBus;
import per.goweii.anylayer.Layer;

/**
 * This activity switches the desktop controls between landscape and portrait layouts, and releases
 * streams, dialogs, listeners and saved settings on destroy.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {
    private TextWatcher textWatcherLandscape;
    private ConnectionStatistics connectionStatistics;
    private int isBackgroundBackCount;
    private boolean isNetInfoKeepOpen;
    private boolean isFirstConnect;
    private boolean mIsHorScreen;
    private boolean isComed;
    private EditText evralia_desktop_softinput_nouse_et;
    private ImageView evralia_desktop_keyboard_portrait_iv;
    private ImageView evralia_desktop_keyboard_landscape_iv;
    private RayStreamView rayStreamView;
    private ConstraintLayout evralia_float_details_cons;
    private Layer menuDialog;
    private ImageView evralia_desktop_android_closelink_landscape_iv;
    private ImageView evralia_desktop_android_closelink_portrait_iv;
    private ImageView evralia_desktop_android_showbottom_menu_landscape_iv;
    private ImageView evralia_desktop_android_showbottom_menu_portrait_iv;
    private ImageView evralia_desktop_threedmouse_mini_landscape_iv;
    private ImageView evralia_desktop_threedmouse_mini_portrait_iv;
    private LinearLayout evralia_desktop_virtual_keyboard_comkey_fra;
    private LongClickDragView evralia_desktop_leftmouse_landscape_iv;
    private LongClickDragView evralia_desktop_leftmouse_portrait_iv;
    private LongClickDragView evralia_desktop_rightmouse_landscape_iv;
    private LongClickDragView evralia_desktop_rightmouse_portrait_iv;
    private ImageView mMenuPortraitIv,mMenuLandscapeIv;
    private LinearLayout evralia_desktop_scrollbar_ll;
    private LinearLayout evralia_desktop_android_controlled_bottommenu_view_linear;
    private LinearLayout evralia_desktop_android_controlled_rightmmenu_view_linear;
    private DialogUtil dialogUtil;
    private LinearLayout evralia_float_icon_linear;
    private View evralia_desktop_myfloat_landscape_view,evralia_desktop_myfloat_portrait_view;
    private Bitmap mDisableMouseBitmap;
    private Thread floatQueryThread;
    private final Handler mHandler;
    Dialog transparentDialog;
    int indexKeyboard;
    private boolean isConnected;
    ContentResolver resolver;
    ContentObserver observer;


    @Override
    protected void onDestroy() {
        // Both events are posted before super.onDestroy(), so subscribers receive them while the
        // activity is still alive. The second carries the connection statistics.
        EventBusUtil.post(-855638018);
        EventBusUtil.post(-855639377,connectionStatistics);
        super.onDestroy();
        try {
            if(resolver!=null)
                resolver.unregisterContentObserver(observer);
            L.i("[远程桌面 DesktopActivity]", "----desktop onDestroy----" + connectionStatistics.toString());
            // The keyboard index, touch mode and mouse scale are saved so the next desktop session
            // can restore them.
            SP.save(StaticData.EVRALIA_DESKTOP_KEYBOARD_INDEX, indexKeyboard);
            SP.setBoolean(StaticData.EVRALIA_DESKTOP_ISTOUCH, RayConfig.isTouchType);
            // The int cast drops any fraction of the mouse scale, so 1.7 would be saved as 1.
            SP.save(StaticData.EVRALIA_DESKTOP_MOUSE_SCALEVALUE, (int) RayConfig.mouseScaleValue);
            // Custom key state is cancelled only when it was entered and its container view
            // exists.
            if (isComed && evralia_desktop_virtual_keyboard_comkey_fra != null) {
                cancelComKey();
            }
            resetDiyKey();
            // interrupt() only sets the thread's interrupt flag. The query loop stops only if it
            // checks the flag or is blocked in an interruptible call.
            if (floatQueryThread != null) {
                floatQueryThread.interrupt();
                floatQueryThread = null;
            }

            if (rayStreamView != null) {
                // Pending reconnect callbacks are removed before destroy() so none runs against a
                // destroyed stream view.
                rayStreamView.removeCallbacks(showReconnectRunnable);
                rayStreamView.destroy();
            }
            if (evralia_desktop_softinput_nouse_et != null) {
                evralia_desktop_softinput_nouse_et.removeTextChangedListener(textWatcherLandscape);
            }
            // This only clears work posted through mHandler. Runnables queued with
            // view.postDelayed in switchScreenOrientation and reSetOrientation are not removed
            // here.
            mHandler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            dismissSoftKeyboardDialog();
            dismissMenuDialog();
            if (dialogUtil != null) {
                dialogUtil.destroy();
            }
            if (null != transparentDialog) {
                transparentDialog.dismiss();
                transparentDialog = null;
            }
            if(mDisableMouseBitmap != null){
                // After recycle() the bitmap's pixels can no longer be drawn. The field is nulled
                // so nothing reuses it.
                mDisableMouseBitmap.recycle();
                mDisableMouseBitmap = null;
            }

            // Clearing the static reference keeps the mouse view, and through it this activity,
            // from outliving onDestroy.
            MyMouseView.myMouseView = null;

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard dialog is closed on every pause, connected or not.
        dismissSoftKeyboardDialog();
        // The background flag is set only while connected, so pausing before a connection leaves
        // it untouched.
        if(isConnected) {
            isBackgroundBackCount = 1;
        }
    }


    /**
     * num 0 switches to the landscape layout and num 1 to the portrait layout. Any other value
     * skips the layout change but still hides the mouse view, recenters the mouse and reapplies
     * orientation. An ANDROID server type returns before any of this.
     */
    private void switchScreenOrientation(int num) {
        if (RayConfig.serverType == ServerType.ANDROID)
            return;
        if (0 == num) {
            mIsHorScreen = true;
            RayConfig.isHorScreen = true;
            rayStreamView.resetScreenSize(true, 6);
            if (RayConfig.serverType != ServerType.ANDROID) {
                RayConfig.showLeftTopRect = false;
                if(evralia_float_details_cons!= null){
                    // In landscape the menu layout is shown only in mouse mode, not touch mode.
                    if(RayConfig.serverType != ServerType.ANDROID && !RayConfig.isTouchType){
                        showMenuLayout(3);
                    }
                    // INVISIBLE keeps the details panel's layout space during the 200 ms delay.
                    // The runnable then sets it to GONE and shows the float icon and
                    // orientation-specific controls.
                    evralia_float_details_cons.setVisibility(View.INVISIBLE);
                    evralia_float_details_cons.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            evralia_float_details_cons.setVisibility(View.GONE);
                            evralia_float_icon_linear.setVisibility(View.VISIBLE);
                            mMenuLandscapeIv.setVisibility(View.VISIBLE);
                            evralia_desktop_keyboard_landscape_iv.setVisibility(View.VISIBLE);
                            // Touch mode shows the mini 3D mouse and hides all four mouse buttons.
                            // Mouse mode hides the mini mouse and shows one pair of buttons.
                            if(RayConfig.isTouchType) {
                                evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.VISIBLE);
                                evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
                                evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
                                evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
                                evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
                            }else {
                                evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);
                                // mIsHorScreen is read when this runnable fires, 200 ms later, not
                                // when it was posted, so a newer switch in between decides which
                                // mouse buttons show. In this branch it is normally true.
                                if(mIsHorScreen) {
                                    evralia_desktop_leftmouse_landscape_iv.setVisibility(View.VISIBLE);
                                    evralia_desktop_rightmouse_landscape_iv.setVisibility(View.VISIBLE);
                                    evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
                                    evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
                                }else {
                                    evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
                                    evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
                                    evralia_desktop_leftmouse_portrait_iv.setVisibility(View.VISIBLE);
                                    evralia_desktop_rightmouse_portrait_iv.setVisibility(View.VISIBLE);
                                }
                            }
                            mMenuPortraitIv.setVisibility(View.GONE);
                            evralia_desktop_keyboard_portrait_iv.setVisibility(View.GONE);
                            evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.GONE);
                            evralia_desktop_myfloat_landscape_view.setVisibility(View.VISIBLE);
                            evralia_desktop_myfloat_portrait_view.setVisibility(View.GONE);
                            showFloatWidget(evralia_desktop_myfloat_landscape_view);
                            // When isNetInfoKeepOpen is set, a click is replayed on the newly
                            // shown float icon so its panel state carries over the layout swap.
                            if (isNetInfoKeepOpen) {
                                evralia_float_icon_linear.performClick();
                            }
                        }
                    }, 200);
                }
                // Any open menu is dismissed because its layout belongs to the previous
                // orientation.
                if(menuDialog != null){
                    dismissMenuDialog();
                }
            } else {
                evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
                evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);

                evralia_desktop_android_closelink_portrait_iv.setVisibility(View.GONE);
                evralia_desktop_android_showbottom_menu_portrait_iv.setVisibility(View.GONE);
                evralia_desktop_android_closelink_landscape_iv.setVisibility(View.VISIBLE);
                evralia_desktop_android_showbottom_menu_landscape_iv.setVisibility(View.VISIBLE);
                evralia_desktop_scrollbar_ll.setVisibility(View.GONE);
                mMenuPortraitIv.setVisibility(View.GONE);
                mMenuLandscapeIv.setVisibility(View.GONE);
                evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.GONE);
                evralia_desktop_keyboard_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_keyboard_portrait_iv.setVisibility(View.GONE);

                evralia_desktop_android_controlled_rightmmenu_view_linear.setVisibility(View.GONE);
                evralia_desktop_android_controlled_bottommenu_view_linear.setVisibility(View.GONE);

            }
        } else if (1 == num) {
            mIsHorScreen = false;
            RayConfig.isHorScreen = false;
            rayStreamView.resetScreenSize(false, 7);
            if (RayConfig.serverType != ServerType.ANDROID) {
                // The top-left rect is shown only in portrait. Landscape clears it.
                RayConfig.showLeftTopRect = true;
                if(evralia_float_details_cons!= null){
                    evralia_float_details_cons.setVisibility(View.INVISIBLE);
                    // In portrait the menu layout is likewise shown only in mouse mode.
                    if(!RayConfig.isTouchType){
                        showMenuLayout(3);
                    }
                    evralia_float_details_cons.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            evralia_float_details_cons.setVisibility(View.GONE);
                            evralia_float_icon_linear.setVisibility(View.VISIBLE);
                            mMenuLandscapeIv.setVisibility(View.GONE);
                            evralia_desktop_keyboard_landscape_iv.setVisibility(View.GONE);
                            evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);

                            mMenuPortraitIv.setVisibility(View.VISIBLE);
                            evralia_desktop_keyboard_portrait_iv.setVisibility(View.VISIBLE);
                            if(RayConfig.isTouchType) {
                                evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.VISIBLE);
                                evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
                                evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
                                evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
                                evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
                            }else {
                                evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.GONE);
                                // mIsHorScreen is read when the runnable fires, so a landscape
                                // switch within the 200 ms delay shows the landscape mouse buttons
                                // here.
                                if(mIsHorScreen) {
                                    evralia_desktop_leftmouse_landscape_iv.setVisibility(View.VISIBLE);
                                    evralia_desktop_rightmouse_landscape_iv.setVisibility(View.VISIBLE);
                                    evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
                                    evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
                                }else {
                                    evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
                                    evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
                                    evralia_desktop_leftmouse_portrait_iv.setVisibility(View.VISIBLE);
                                    evralia_desktop_rightmouse_portrait_iv.setVisibility(View.VISIBLE);
                                }
                            }
                            evralia_desktop_myfloat_landscape_view.setVisibility(View.GONE);
                            evralia_desktop_myfloat_portrait_view.setVisibility(View.VISIBLE);
                            showFloatWidget(evralia_desktop_myfloat_portrait_view);
                            if (isNetInfoKeepOpen) {
                                evralia_float_icon_linear.performClick();
                            }
                        }
                    }, 200);
                }
                if(menuDialog != null){
                    dismissMenuDialog();
                }
            } else {
                evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
                evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);

                evralia_desktop_android_closelink_portrait_iv.setVisibility(View.VISIBLE);
                evralia_desktop_android_showbottom_menu_portrait_iv.setVisibility(View.VISIBLE);
                evralia_desktop_android_closelink_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_android_showbottom_menu_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_scrollbar_ll.setVisibility(View.GONE);
                mMenuPortraitIv.setVisibility(View.GONE);
                mMenuLandscapeIv.setVisibility(View.GONE);
                evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.GONE);
                evralia_desktop_keyboard_landscape_iv.setVisibility(View.GONE);
                evralia_desktop_keyboard_portrait_iv.setVisibility(View.GONE);

                evralia_desktop_android_controlled_rightmmenu_view_linear.setVisibility(View.GONE);
                evralia_desktop_android_controlled_bottommenu_view_linear.setVisibility(View.GONE);
            }
        }
        // The 500 ms delay lets this run after the 200 ms control swap queued above. The delay
        // comes from View.postDelayed, not mHandler, so mHandler.removeCallbacksAndMessages in
        // onDestroy does not cancel it.
        rayStreamView.postDelayed(new Runnable() {
            @Override
            public void run() {
                rayStreamView.setMouseCenter();
            }
        }, 500);
        // The custom mouse view is hidden on every switch and told the new orientation.
        if (MyMouseView.getInstance() != null)
            MyMouseView.getInstance().setVisiable(false, mIsHorScreen);
        // The orientation request is reapplied last, after the layout for the new orientation is
        // chosen.
        reSetOrientation();
    }

    //自动旋转方向
    public void reSetOrientation() {
        // This runs 100 ms later. With auto-rotate on, the orientation is left to the sensor. With
        // it off, landscape is forced only while isFirstConnect is set, and otherwise the current
        // requested orientation stays. An ANDROID server or multi-window mode always gets
        // portrait.
        rayStreamView.postDelayed(() -> {
            if (RayConfig.serverType != ServerType.ANDROID && !mActivity.isInMultiWindowMode()) {
                // ACCELEROMETER_ROTATION is 1 when system auto-rotate is enabled. A missing
                // setting reads as 0 and is treated as off.
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else if (isFirstConnect) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }, 100);
    }

    private final Runnable showReconnectRunnable;
}
