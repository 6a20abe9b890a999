package com.evralia.sdk;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSeekBar;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.util.KeyUtil;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.evralia.sdk.config.FunctionEnum;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.view.DialogUtil;
import com.evralia.sdk.view.LongClickDragView;
import com.evralia.sdk.view.MyMouseView;
import com.rayvision.core.event.EventBusUtil;

/**
 * The streaming desktop screen. This handler maps on-screen controls to remote mouse, key and
 * scroll input and to session settings. Most controls come as a portrait and landscape pair that
 * share one branch.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener{

    private LinearLayout evralia_desktop_scrollbar_ll;
    private ImageView evralia_desktop_android_showbottom_menu_portrait_iv, evralia_desktop_android_showbottom_menu_landscape_iv;
    private ImageView evralia_desktop_android_closelink_portrait_iv, evralia_desktop_android_closelink_landscape_iv;
    private LinearLayout evralia_desktop_android_controlled_bottommenu_view_linear,
            evralia_desktop_android_controlled_rightmmenu_view_linear;
    private FrameLayout evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra,
            evralia_desktop_android_controlled_bottommenu_view_home_fra,
            evralia_desktop_android_controlled_bottommenu_view_back_fra;
    private ImageView evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv,
            evralia_desktop_android_controlled_rightmmenu_view_home_iv,
            evralia_desktop_android_controlled_rightmmenu_view_back_iv;
    private ImageView evralia_desktop_keyboard_portrait_iv, evralia_desktop_keyboard_landscape_iv;
    private ImageView evralia_desktop_threedmouse_mini_portrait_iv, evralia_desktop_threedmouse_mini_landscape_iv;
    private ImageView evralia_bottommenu_protrait_close_icon_iv, evralia_bottommenu_protrait_close_second_icon_iv;
    private ImageView evralia_bottommenu_landscape_mousesetting_back_iv, evralia_bottommenu_protrait_mousesetting_back_iv;
    private TextView evralia_bottommenu_landscape_frame_set_tv,
            evralia_bottommenu_landscape_peepproof_mode_tv, evralia_bottommenu_protrait_peepproof_mode_tv,
            evralia_bottommenu_landscape_switchscreen_tv, evralia_bottommenu_protrait_switchscreen_tv,
            evralia_bottommenu_landscape_screenunit_tv, evralia_bottommenu_protrait_screenunit_tv,
            evralia_bottommenu_landscape_closelink_tv, evralia_bottommenu_protrait_closelink_tv,
            evralia_bottommenu_landscape_touchmode_tv, evralia_bottommenu_protrait_touchmode_tv,
            evralia_bottommenu_landscape_novice_guide_tv,
            evralia_bottommenu_landscape_diykey_tv, evralia_bottommenu_protrait_diykey_tv,
            evralia_bottommenu_landscape_portrait_tv, evralia_bottommenu_protrait_landscape_tv,
            evralia_bottommenu_landscape_mousemode_tv, evralia_bottommenu_protrait_mousemode_tv,
            evralia_bottommenu_landscape_mouse_set_tv, evralia_bottommenu_protrait_mouse_set_tv;
    private ImageView evralia_bottommenu_landscape_touchmode_checkedicon_iv, evralia_bottommenu_landscape_mousemode_checkedicon_iv,
            evralia_bottommenu_protrait_mousemode_checkedicon_iv, evralia_bottommenu_protrait_touchmode_checkedicon_iv;
    private TextView evralia_bottommenu_landscape_novice_guide_touchmode_tv, evralia_bottommenu_landscape_novice_guide_mousemode_tv;
    private ScrollView evralia_bottommenu_landscape_novice_guide_mousemode_scr, evralia_bottommenu_landscape_novice_guide_touchmode_scr;
    private FrameLayout evralia_bottommenu_landscape_novice_guide_back_fra;
    private AppCompatSeekBar evralia_bottommenu_mousesetting_number_seekbar;
    private RayStreamView rayStreamView;
    private LongClickDragView evralia_desktop_leftmouse_portrait_iv, evralia_desktop_leftmouse_landscape_iv,
            evralia_desktop_rightmouse_portrait_iv, evralia_desktop_rightmouse_landscape_iv;
    private RelativeLayout evralia_desktop_scrollbar_up_rl, evralia_desktop_scrollbar_down_rl, evralia_desktop_scrollbar_mid_rl;//滚动按钮
    private TextView evralia_bottommenu_voice_tv;
    Drawable drawableVoiceClose;
    Drawable drawableVoiceOpen;
    private DialogUtil dialogUtil;
    private LinearLayout evralia_desktop_virtual_keyboard_comkey_fra;
    private TextView evralia_desktop_virtual_keyboard_comkey_tv;
    private ImageView evralia_desktop_virtual_keyboard_comkey_iv;

    /**
     * Every branch is a separate if, so each id is tested against all of them; the ids are
     * distinct, so at most one branch acts. A return inside a branch (split-screen, edge mode, no
     * privacy support) ends the whole method, so code added further down is skipped on those
     * paths.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id_2.evralia_desktop_scrollbar_mid_rl){//滚轮中键点击
            // Byte 2 is the middle button, matching 1 for left and 3 for right below. The 7 call
            // and the 8 call bracket one click with a 50 ms gap. The sleep runs on the UI thread
            // and blocks it for that time.
            ConnectJniUtil.sendMouseButton((byte) 7, (byte) 2);
            SystemClock.sleep(50);
            ConnectJniUtil.sendMouseButton((byte) 8, (byte) 2);
        }
        if (id == R.id_2.evralia_desktop_android_closelink_portrait_iv ||id == R.id_2.evralia_desktop_android_closelink_landscape_iv){//关闭连接
            dialogUtil.showStopLinkDialogView();
        }
        if (id == R.id_2.evralia_desktop_android_showbottom_menu_portrait_iv ||
                id == R.id_2.evralia_desktop_android_showbottom_menu_landscape_iv){//显示/隐藏菜单
            if (mIsHorScreen){
                // mIsHorScreen true means landscape. The right-side menu is toggled in landscape
                // and the bottom menu in portrait.
                evralia_desktop_android_controlled_rightmmenu_view_linear.setVisibility(evralia_desktop_android_controlled_rightmmenu_view_linear.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
            }else {
                evralia_desktop_android_controlled_bottommenu_view_linear.setVisibility(evralia_desktop_android_controlled_bottommenu_view_linear.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
            }
        }
        if (id == R.id_2.evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra ||
                id == R.id_2.evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv){//任务列表
            // Task list and home send action bytes 0 then 1. Back sends 3 then 4, the same pair
            // that sendKeyboard uses for the modifier keys below. Keep each pair as written.
            ConnectJniUtil.mobileSendKeyboard(187, (byte) 0, 0);
            ConnectJniUtil.mobileSendKeyboard(187, (byte) 1, 0);
        }
        if (id == R.id_2.evralia_desktop_android_controlled_bottommenu_view_home_fra ||
                id == R.id_2.evralia_desktop_android_controlled_rightmmenu_view_home_iv){//home键
            ConnectJniUtil.mobileSendKeyboard(3, (byte) 0, 0);
            ConnectJniUtil.mobileSendKeyboard(3, (byte) 1, 0);
        }
        if (id == R.id_2.evralia_desktop_android_controlled_bottommenu_view_back_fra ||
                id == R.id_2.evralia_desktop_android_controlled_rightmmenu_view_back_iv){//返回
            ConnectJniUtil.mobileSendKeyboard(4, (byte) 3, 0);
            ConnectJniUtil.mobileSendKeyboard(4, (byte) 4, 0);
        }
        if (id == R.id_2.evralia_desktop_scrollbar_down_rl){//滑轮向下滚动
            // A negative value scrolls down; the up button sends a positive one.
            ConnectJniUtil.sendMouseScroll((byte)-1);
        }
        if (id == R.id_2.evralia_bottommenu_landscape_frame_set_tv ||
                id == R.id_2.evralia_bottommenu_protrait_frame_set_tv){//帧率设置
            dialogUtil.showFarmeSetAnyLayer();
        }

        if (id == R.id_2.evralia_bottommenu_landscape_voice_tv ||
                id == R.id_2.evralia_bottommenu_protrait_voice_tv){//声音
            isOpenVoice = !isOpenVoice;
            // The usage report is posted only on the first toggle; after that isReportOpenVoice
            // stays true. The sound state itself flips on every click.
            if (!isReportOpenVoice){
                // This event code carries every FunctionEnum report in this handler; only the enum
                // value changes.
                EventBusUtil.post(-855639381, FunctionEnum.SOUND);
                isReportOpenVoice = true;
            }
            if (isOpenVoice){
                // RayConfig.isPlayAudio and the icon are set together, so the icon follows the
                // audio state.
                RayConfig.isPlayAudio = true;
                evralia_bottommenu_voice_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVoiceOpen, null, null);
            }else {
                RayConfig.isPlayAudio = false;
                evralia_bottommenu_voice_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVoiceClose, null, null);
            }
        }
        if (id == R.id_2.evralia_desktop_scrollbar_up_rl){//滑轮向上滚动
            ConnectJniUtil.sendMouseScroll((byte)1);
        }
        if (id == R.id_2.evralia_bottommenu_protrait_close_icon_iv ||
                id == R.id_2.evralia_bottommenu_protrait_close_second_icon_iv){//关闭底部菜单栏
            dismissMenuDialog();
        }
        if (id == R.id_2.evralia_desktop_menu_portrait_iv || id == R.id_2.evralia_desktop_menu_landscape_iv){//菜单icon
            if (mIsHorScreen){
                // 1 opens the landscape menu layout and 2 the portrait one.
                showMenuLayout(1);
            }else {
                showMenuLayout(2);
            }
        }
        if (id == R.id_2.evralia_desktop_keyboard_portrait_iv ||
                id == R.id_2.evralia_desktop_keyboard_landscape_iv){//键盘
            // In touch mode, opening the keyboard hides the floating mouse and shows the mini ball
            // for the current orientation; tapping the ball brings the mouse back. In mouse mode,
            // only the keyboard opens.
            if (RayConfig.isTouchType){
                if (mIsHorScreen){
                    evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.VISIBLE);
                }else{
                    evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.VISIBLE);
                }
                if (MyMouseView.getInstance() != null){
                    MyMouseView.getInstance().setVisiable(false, mIsHorScreen);
                }
            }
            showSoftInput();
        }
        if (id == R.id_2.evralia_desktop_threedmouse_mini_portrait_iv ||
                id == R.id_2.evralia_desktop_threedmouse_mini_landscape_iv){//悬浮球
            // Nothing happens without a MyMouseView instance. Both mini balls are hidden whatever
            // the orientation, and the virtual-keyboard cursor bitmap is rebuilt after the mouse
            // is shown.
            if (MyMouseView.getInstance() != null){
                MyMouseView.getInstance().setVisiable(true, mIsHorScreen, rayStreamView);
                evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.GONE);
                evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);
                rayStreamView.resetVKMouseBitmap();
            }
        }
        if (id == R.id_2.evralia_bottommenu_protrait_switchscreen_tv ||
                id == R.id_2.evralia_bottommenu_landscape_switchscreen_tv){//切换屏幕
            // The switch dialog opens only with two or more devices. A null array or a single
            // entry makes the tap do nothing.
            if (null != StreamConfig.queryDevices && StreamConfig.queryDevices.length > 1){
                dialogUtil.showScreenSwitchAnyLayer(StreamConfig.currentScreenIndex);
            }
        }
        if (id == R.id_2.evralia_bottommenu_protrait_touchmode_tv){//竖屏触屏模式
            // The flags are set first, so recordUserConnectSettings stores touch mode. The scroll
            // bar and all four mouse buttons are hidden in both orientations.
            StreamConfig.userCustomMouseViewIsShow = true;
            RayConfig.isTouchType = true;
            if (isReportMouseMode){
                EventBusUtil.post(-855639381, FunctionEnum.TOUCHCONTROLMODE);
            }
            evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.VISIBLE);
            // Both checked icons must exist before either one changes, so they are always updated
            // as a pair.
            if (evralia_bottommenu_protrait_touchmode_checkedicon_iv != null &&
                    evralia_bottommenu_protrait_mousemode_checkedicon_iv != null){
                evralia_bottommenu_protrait_touchmode_checkedicon_iv.setVisibility(View.VISIBLE);
                evralia_bottommenu_protrait_mousemode_checkedicon_iv.setVisibility(View.GONE);
            }
            evralia_desktop_scrollbar_ll.setVisibility(View.GONE);
            dialogUtil.recordUserConnectSettings();
            evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
            evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
            evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
            evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
        }
        if (id == R.id_2.evralia_bottommenu_protrait_mousemode_tv){//竖屏鼠标模式
            // After the touch flag is cleared, the hidden cursor is reset. If mIsShowDisableMouse
            // is set, a further event is posted.
            StreamConfig.userCustomMouseViewIsShow = false;
            RayConfig.isTouchType = false;
            if (isReportMouseMode){
                EventBusUtil.post(-855639381, FunctionEnum.POINTERMODE);
            }
            evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.GONE);
            rayStreamView.resetHideMouseOnTouchType();
            if (mIsShowDisableMouse){
                EventBusUtil.post(-855638102);
            }
            if (evralia_bottommenu_protrait_touchmode_checkedicon_iv != null &&
                    evralia_bottommenu_protrait_mousemode_checkedicon_iv != null){
                evralia_bottommenu_protrait_touchmode_checkedicon_iv.setVisibility(View.GONE);
                evralia_bottommenu_protrait_mousemode_checkedicon_iv.setVisibility(View.VISIBLE);
            }
            //当前为边缘模式时，隐藏悬浮鼠标并重新设置屏幕方向
            if (StreamConfig.userCustomMouseViewEdgeIsShow){
                if (MyMouseView.getInstance() != null){
                    MyMouseView.getInstance().setVisiable(false, mIsHorScreen);
                }
                // 1 is the value the landscape-to-portrait button passes, so this re-applies
                // portrait. Returning here skips recordUserConnectSettings and leaves the scroll
                // bar and mouse buttons as they were.
                switchScreenOrientation(1);
                return;
            }
            evralia_desktop_scrollbar_ll.setVisibility(View.VISIBLE);
            dialogUtil.recordUserConnectSettings();
            evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
            // Portrait mouse mode shows only the portrait mouse buttons; the landscape ones are
            // hidden.
            evralia_desktop_leftmouse_portrait_iv.setVisibility(View.VISIBLE);
            evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
            evralia_desktop_rightmouse_portrait_iv.setVisibility(View.VISIBLE);
        }
        if (id == R.id_2.evralia_desktop_leftmouse_landscape_iv ||
                id == R.id_2.evralia_desktop_leftmouse_portrait_iv){//左键
            // Same click pattern as the middle button, with a 100 ms gap.
            ConnectJniUtil.sendMouseButton((byte)7,(byte)1);
            SystemClock.sleep(100);
            ConnectJniUtil.sendMouseButton((byte) 8,(byte) 1);
        }
        if (id == R.id_2.evralia_desktop_rightmouse_landscape_iv ||
                id == R.id_2.evralia_desktop_rightmouse_portrait_iv){//右键
            ConnectJniUtil.sendMouseButton((byte)7,(byte)3);
            SystemClock.sleep(100);
            ConnectJniUtil.sendMouseButton((byte) 8,(byte) 3);
        }
        if (id == R.id_2.evralia_bottommenu_protrait_landscape_tv){//竖屏切横屏
            // Rotating to landscape is refused in split-screen. The landscape-to-portrait button
            // has no such check.
            if (mActivity.isInMultiWindowMode()) {//处于分屏模式
                return;
            }
            // Landscape turns the max-scale flag off and portrait turns it on, each set before the
            // orientation switch. Throughout this handler, 0 is landscape and 1 is portrait.
            RayConfig.showMaxScaleScreen = false;
            switchScreenOrientation(0);
            EventBusUtil.post(-855639381, FunctionEnum.SWITCHSCREENORIENTATION);
        }
        if (id == R.id_2.evralia_bottommenu_protrait_screenunit_tv ||
                id == R.id_2.evralia_bottommenu_landscape_screenunit_tv){//比特率
            dialogUtil.showBitSetAnyLayer(mIsHorScreen);
        }
        if (id == R.id_2.evralia_bottommenu_protrait_closelink_tv ||
                id == R.id_2.evralia_bottommenu_landscape_closelink_tv){//关闭连接
            dialogUtil.showStopLinkDialogView();
        }
        // This mirrors the portrait touch branch, but shows the landscape mini ball and updates
        // the landscape checked icons.
        if (id == R.id_2.evralia_bottommenu_landscape_touchmode_tv){//横屏触屏模式
            StreamConfig.userCustomMouseViewIsShow = true;
            RayConfig.isTouchType = true;
            if (isReportMouseMode){
                EventBusUtil.post(-855639381, FunctionEnum.TOUCHCONTROLMODE);
            }
            evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.VISIBLE);
            if (evralia_bottommenu_landscape_touchmode_checkedicon_iv != null &&
                    evralia_bottommenu_landscape_mousemode_checkedicon_iv != null){
                evralia_bottommenu_landscape_touchmode_checkedicon_iv.setVisibility(View.VISIBLE);
                evralia_bottommenu_landscape_mousemode_checkedicon_iv.setVisibility(View.GONE);
            }
            evralia_desktop_scrollbar_ll.setVisibility(View.GONE);
            dialogUtil.recordUserConnectSettings();
            evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
            evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
            evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
            evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
        }
        if (id == R.id_2.evralia_bottommenu_landscape_portrait_tv){//横屏切竖屏
            RayConfig.showMaxScaleScreen = true;
            switchScreenOrientation(1);
            EventBusUtil.post(-855639381, FunctionEnum.SWITCHSCREENORIENTATION);
        }

        if (id == R.id_2.evralia_bottommenu_landscape_mousemode_tv){//横屏鼠标模式
            StreamConfig.userCustomMouseViewIsShow = false;
            RayConfig.isTouchType = false;
            if (isReportMouseMode){
                EventBusUtil.post(-855639381, FunctionEnum.POINTERMODE);
            }
            // The scale is forced to 1.0 only while the floating mouse is hidden and the pointer
            // is reset, then restored below. Those calls see 1.0 while the user's sensitivity is
            // kept. Keep the restore after both resets. The portrait mouse-mode branch does not do
            // this.
            float tmpScaleVlue = RayConfig.mouseScaleValue;
            RayConfig.mouseScaleValue = 1.0f;
            evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);
            if (MyMouseView.getInstance() != null){
                MyMouseView.getInstance().setVisiable(false, mIsHorScreen);
            }
            rayStreamView.resetHideMouseOnTouchType();
            if (mIsShowDisableMouse){
                EventBusUtil.post(-855638102);
            }
            RayConfig.mouseScaleValue = tmpScaleVlue;
            if (evralia_bottommenu_landscape_touchmode_checkedicon_iv != null &&
                    evralia_bottommenu_landscape_mousemode_checkedicon_iv != null){
                evralia_bottommenu_landscape_touchmode_checkedicon_iv.setVisibility(View.GONE);
                evralia_bottommenu_landscape_mousemode_checkedicon_iv.setVisibility(View.VISIBLE);
            }
            //当前为边缘模式时，隐藏悬浮鼠标并重新设置屏幕方向
            if (StreamConfig.userCustomMouseViewEdgeIsShow){
                if (MyMouseView.getInstance() != null){
                    MyMouseView.getInstance().setVisiable(false, mIsHorScreen);
                }
                // 0 is the value the portrait-to-landscape button passes, so this re-applies
                // landscape. As in the portrait branch, the return skips saving settings and the
                // button visibility updates.
                switchScreenOrientation(0);
                return;
            }
            evralia_desktop_scrollbar_ll.setVisibility(View.VISIBLE);
            dialogUtil.recordUserConnectSettings();
            // Landscape mouse mode shows only the landscape mouse buttons.
            evralia_desktop_leftmouse_landscape_iv.setVisibility(View.VISIBLE);
            evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
            evralia_desktop_rightmouse_landscape_iv.setVisibility(View.VISIBLE);
            evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
        }

        if (id == R.id_2.evralia_bottommenu_landscape_peepproof_mode_tv ||
                id == R.id_2.evralia_bottommenu_protrait_peepproof_mode_tv){//隐私模式
            // Without privacy-mode support, a toast is shown and nothing is posted; the menu stays
            // open.
            if (!StaticData.isPrivacyModeSupported){
                Toast.makeText(mActivity, mActivity.getString(R.string.evralia_desktop_not_support_privacy_mode), Toast.LENGTH_SHORT).show();
                return;
            }
            // Marks a privacy-mode change as pending and sets its counter to 20 before the request
            // is posted.
            isPrivateModeStatus = true;
            privateModeStatusTime = 20;
            // Posts 0 when isOpenPrivateMode is set and 1 otherwise.
            if (isOpenPrivateMode){
                EventBusUtil.post(-855639341,0);
            }else {
                EventBusUtil.post(-855639341,1);
            }
            EventBusUtil.post(-855639381, FunctionEnum.PRIVACYMODE);
            // The menu closes only after the request and the usage report have been posted.
            dismissMenuDialog();
        }
        if (id == R.id_2.evralia_bottommenu_landscape_novice_guide_tv ||
                id == R.id_2.evralia_bottommenu_protrait_novice_guide_tv){//新手引导
            // The flipper's last child is the guide page. Back from the guide returns to child 1,
            // and back from mouse settings returns to child 0.
            evralia_viewflipper.setDisplayedChild(evralia_viewflipper.getChildCount() - 1);
        }
        if (id == R.id_2.evralia_bottommenu_landscape_diykey_tv||
                id == R.id_2.evralia_bottommenu_protrait_diykey_tv){//自定义按键
            dialogUtil.showSwitchDiyKeyAnyLayer();
        }
        if (id == R.id_2.evralia_bottommenu_landscape_mousesetting_back_iv ||
                id == R.id_2.evralia_bottommenu_protrait_mousesetting_back_iv){//鼠标灵敏度返回
            if (evralia_viewflipper != null){
                evralia_viewflipper.setDisplayedChild(0);
            }
        }
        if (id == R.id_2.evralia_bottommenu_landscape_novice_guide_mousemode_tv ||
                id == R.id_2.evralia_bottommenu_protrait_novice_guide_mousemode_tv){//鼠标模式
            // Both the landscape and the portrait guide ids drive the same landscape-named fields.
            evralia_bottommenu_landscape_novice_guide_mousemode_scr.setVisibility(View.VISIBLE);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setBackground(mActivity.getDrawable(R.drawable.evralia_desktop_novice_guide_r15));
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setTextColor(mActivity.getResources().getColor(R.color.white));
            evralia_bottommenu_landscape_novice_guide_touchmode_scr.setVisibility(View.GONE);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setBackground(mActivity.getDrawable(R.color.transparent));
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_A7B4BB));
        }

        if (id == R.id_2.evralia_bottommenu_landscape_novice_guide_touchmode_tv ||
                id == R.id_2.evralia_bottommenu_protrait_novice_guide_touchmode_tv){//触屏模式
            evralia_bottommenu_landscape_novice_guide_mousemode_scr.setVisibility(View.GONE);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setBackground(mActivity.getDrawable(R.color.transparent));
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_A7B4BB));
            evralia_bottommenu_landscape_novice_guide_touchmode_scr.setVisibility(View.VISIBLE);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setBackground(mActivity.getDrawable(R.drawable.evralia_desktop_novice_guide_r15));
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setTextColor(mActivity.getResources().getColor(R.color.white));
        }

        if (id == R.id_2.evralia_bottommenu_landscape_novice_guide_back_fra ||
                id == R.id_2.evralia_bottommenu_protrait_novice_guide_back_fra){//新手引导返回
            if (evralia_viewflipper != null){
                evralia_viewflipper.setDisplayedChild(1);
            }
        }
        if (id == R.id_2.evralia_bottommenu_landscape_mouse_set_tv ||
                id == R.id_2.evralia_bottommenu_protrait_mouse_set_tv){//鼠标灵敏度
            if (evralia_viewflipper != null){
                // Mouse settings is the second-to-last child. With four children the guide is
                // child 3 and this shows child 2. With a single child, both this and the guide
                // show child 0.
                if (evralia_viewflipper.getChildCount() > 1){
                    evralia_viewflipper.setDisplayedChild(evralia_viewflipper.getChildCount() - 2);
                }else {
                    evralia_viewflipper.setDisplayedChild(evralia_viewflipper.getChildCount() - 1);
                }
                // Maps scale to seek bar position, the inverse of the listener below: 1.0→1,
                // 1.5→2, 2.0→3, 3.0→4, 5.0→5. Exact float equality works here because all five
                // values are exact in binary. Any other scale leaves the progress where it was.
                if (RayConfig.mouseScaleValue == 1.0f){
                    evralia_bottommenu_mousesetting_number_seekbar.setProgress(1);
                }else if (RayConfig.mouseScaleValue == 1.5f){
                    evralia_bottommenu_mousesetting_number_seekbar.setProgress(2);
                }else if (RayConfig.mouseScaleValue == 2.0f){
                    evralia_bottommenu_mousesetting_number_seekbar.setProgress(3);
                }else if (RayConfig.mouseScaleValue == 3.0f){
                    evralia_bottommenu_mousesetting_number_seekbar.setProgress(4);
                }else if (RayConfig.mouseScaleValue == 5.0f){
                    evralia_bottommenu_mousesetting_number_seekbar.setProgress(5);
                }
                EventBusUtil.post(-855639381, FunctionEnum.MOUSESETTINGS);
                // A new listener replaces the old one each time this panel opens. setProgress
                // above runs before the swap, so it reaches any earlier listener, which writes
                // back the same scale through the inverse mapping.
                evralia_bottommenu_mousesetting_number_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            // A progress outside 1 to 5, such as 0, leaves the scale unchanged.
                            // The cursor is still refreshed and the settings are still recorded.
                            if (progress == 1){
                                RayConfig.mouseScaleValue = 1.0f;
                            }else if (progress == 2){
                                RayConfig.mouseScaleValue = 1.5f;
                            }else if (progress == 3){
                                RayConfig.mouseScaleValue = 2.0f;
                            }else if (progress == 4){
                                RayConfig.mouseScaleValue = 3.0f;
                            }else if (progress == 5){
                                RayConfig.mouseScaleValue = 5.0f;
                            }
                            // This is posted to the stream view, so the cursor bitmaps are rebuilt
                            // after this callback returns, using the scale just set.
                            rayStreamView.post(() -> {
                                if (mIsShowDisableMouse){
                                    showDisableMouse();
                                }else{
                                    rayStreamView.resetMouseBitmap();
                                    rayStreamView.resetVKMouseBitmap();
                                }
                            });
                            dialogUtil.recordUserConnectSettings();
                        }catch (Exception e){}
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        }
        if (id == R.id_2.evralia_desktop_virtual_keyboard_comkey_fra){ //组合键
            try {
                // With combo mode on, Ctrl, Shift, Alt and Windows latch instead of clicking.
                // Turning it off calls cancelComKey.
                isComed = !isComed;
                if (!isComed){
                    cancelComKey();
                }else{
                    evralia_desktop_virtual_keyboard_comkey_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_40C259));
                    evralia_desktop_virtual_keyboard_comkey_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_comkey_default_icon));
                    evralia_desktop_virtual_keyboard_comkey_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_comkey_selected_icon));
                    evralia_desktop_virtual_keyboard_comkey_fra.setBackground(mActivity.getResources().getDrawable(mIsHorScreen?R.drawable.evralia_desktop_vk_bg_r6: R.drawable.evralia_desktop_vk_bg_protrait_r6));
                }
            }catch (Exception e){}
        }
        if (id == R.id_2.evralia_desktop_virtual_keyboard_top_ctrl_tv){//Ctrl键：组合键模式下切换锁定，否则单击
            if (isComed){
                // In combo mode, latching changes only isCtrled and the styling; no key event is
                // sent.
                if (isCtrled){
                    isCtrled = false;
                    evralia_desktop_virtual_keyboard_top_ctrl_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                    evralia_desktop_virtual_keyboard_top_ctrl_tv.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
                }else {
                    isCtrled = true;
                    evralia_desktop_virtual_keyboard_top_ctrl_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_40C259));
                    evralia_desktop_virtual_keyboard_top_ctrl_tv.setBackground(mActivity.getResources().getDrawable(mIsHorScreen?R.drawable.evralia_desktop_vk_bg_r6: R.drawable.evralia_desktop_vk_bg_protrait_r6));
                }
            }else {
                // The flag is raised only to compute the modifier for the press. It is cleared
                // before the release, which goes out with 0, so multKeyEvent does not leave Ctrl
                // pressed for later keys.
                multKeyEvent.isCtrlPressed = true;
                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), (byte) 3, modifierFlag);
                multKeyEvent.isCtrlPressed = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), (byte) 4, (byte) 0);
            }
        }
        if (id == R.id_2.evralia_desktop_virtual_keyboard_top_shift_tv){//Shift键
            if (isComed){
                if (isShifted){
                    isShifted = false;
                    evralia_desktop_virtual_keyboard_top_shift_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                    evralia_desktop_virtual_keyboard_top_shift_tv.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
                }else {
                    isShifted = true;
                    evralia_desktop_virtual_keyboard_top_shift_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_40C259));
                    evralia_desktop_virtual_keyboard_top_shift_tv.setBackground(mActivity.getResources().getDrawable(mIsHorScreen?R.drawable.evralia_desktop_vk_bg_r6: R.drawable.evralia_desktop_vk_bg_protrait_r6));
                }
            }else {
                // Same order as Ctrl: raise the flag, read the modifiers, press, clear the flag,
                // release.
                multKeyEvent.isShiftPressed = true;
                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), (byte) 3, modifierFlag);
                multKeyEvent.isShiftPressed = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), (byte) 4, (byte) 0);
            }
        }
        if (id == R.id_2.evralia_desktop_virtual_keyboard_top_alt_fra){//Alt键
            if (isComed){
                if (isAlted){
                    isAlted = false;
                    evralia_desktop_virtual_keyboard_top_alt_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                    evralia_desktop_virtual_keyboard_top_alt_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
                }else {
                    isAlted = true;
                    evralia_desktop_virtual_keyboard_top_alt_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_40C259));
                    evralia_desktop_virtual_keyboard_top_alt_fra.setBackground(mActivity.getResources().getDrawable(mIsHorScreen?R.drawable.evralia_desktop_vk_bg_r6: R.drawable.evralia_desktop_vk_bg_protrait_r6));
                }
            }else {
                // Same order as Ctrl and Shift.
                multKeyEvent.isAltPressed = true;
                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), (byte) 3, modifierFlag);
                multKeyEvent.isAltPressed = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), (byte) 4, (byte) 0);
            }
        }
        if (id == R.id_2.evralia_desktop_virtual_keyboard_top_windows_fra){//Windows键
            if (isComed){
                if (isWined){
                    // A latched Windows key keeps macCommandLock set until the key is tapped again
                    // in combo mode.
                    ConnectJniUtil.macCommandLock = false;
                    isWined = false;
                    evralia_desktop_virtual_keyboard_top_windows_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
                }else {
                    ConnectJniUtil.macCommandLock = true;
                    isWined = true;
                    evralia_desktop_virtual_keyboard_top_windows_fra.setBackground(mActivity.getResources().getDrawable(mIsHorScreen?R.drawable.evralia_desktop_vk_bg_r6: R.drawable.evralia_desktop_vk_bg_protrait_r6));
                }
            }else {
                // A single tap holds macCommandLock only for the press and clears it before the
                // release. Neither event carries a modifier flag.
                ConnectJniUtil.macCommandLock = true;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), (byte) 3, (byte) 0);
                ConnectJniUtil.macCommandLock = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), (byte) 4, (byte) 0);
            }
        }
    }

}
