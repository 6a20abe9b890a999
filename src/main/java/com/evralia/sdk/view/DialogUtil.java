/*
 * Builds and shows the remote desktop session's pop-up dialogs on one Activity with the AnyLayer
 * library, and turns the user's choices into event bus posts, saved preferences and native stream
 * calls. Each dialog-building method returns early if its own dialog is already showing or the
 * activity has been released, closes the dialogs tracked by dismissDialog, then builds a fresh
 * Layer and keeps it in a field. The restart, stop-remote and stop-link prompts honour a saved
 * "don't ask again" flag and post their event at once when it is set. Frame rate and bitrate
 * choices write the shared RayConfig fields and save them to SP. They then push the values to the
 * stream on a background thread through resetParams and report the full settings list through
 * recordUserConnectSettings. destroy belongs last, since it drops the activity and turns every
 * later dialog request into a no-op.
 */
package com.evralia.sdk.view;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.evralia.sdk.R;
import com.evralia.sdk.config.FunctionEnum;
import com.evralia.sdk.event.EvraliaEventBusKey;
import com.evralia.sdk.utils.ShortcutkeyResetCallBack;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.utils.Utils;
import com.rayvision.core.cache.SP;
import com.rayvision.core.event.EventBusUtil;
import com.rayvision.core.util.WeakHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimatorHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

/**
 * 各种弹窗功能集合
 */
public class DialogUtil {
    private final String TAG = "[dialog]";
    /**
     * Each Layer field holds the last dialog its show method built. The isShow check on it stops a
     * second tap from stacking a duplicate, and dismissDialog nulls those of them that it closes.
     */
    private Layer restartDialog;//重启
    private Layer stopLinkDialog;//断开连接
    private Layer closeLinkDialog;//关闭
    private Layer switchDiyKeyDialog;//快捷键设置
    private Layer selectFramDialog;
    private Layer frameSetDialog;//帧数设置
    private Layer closeScreenDialog;// 息屏-切换画面
    private Layer stopRemoteDialog;//停止远程
    private Layer cadDialog;//ctrl+alt+delete
    private Layer workManagerDialog;//任务管理器
    private Layer screenSwitchDialog;//画面选择
    private Layer bitDialog;//码率设置
    private Layer bitDiyDialog;//自定义码率
    private Layer shortcutKeyDialog;//快捷键设置
    private Layer reLinkDialog;//重连弹窗


    /**
     * Cleared by destroy. Each dialog-building method returns early while it is null, and the show
     * methods read strings, colours and drawables through it.
     */
    private Activity activity;
    private Handler handler;


    /**
     * The Activity is both the host of every AnyLayer dialog and the resource source, so it must
     * stay alive until destroy is called.
     */
    public DialogUtil(Activity context) {
        this.activity = context;
        // The field initializer on isFrameDiy runs before this constructor body, so the value
        // loaded from SP here is the one that stays.
        isFrameDiy = SP.getBoolean(StaticData.EVRALIA_DESKTOP_BIT_VALUE_ISDIY,false);

        handler = new WeakHandler<>(context);
    }

    /**
     * No dialog is built. The close-screen action is only posted on the event bus for whatever
     * subscribes to it.
     */
    public void showCloseScreenDialogView() {
        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_CLOSESCREEN);
    }

    /**
     * 停止远程服务
     */
    public void showStopRemoteDialogView() {

        // Returning here stops repeated taps from opening a second copy. The activity check covers
        // calls made after destroy.
        if (stopRemoteDialog != null && stopRemoteDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // dismissDialog does not touch switchDiyKeyDialog, so when this prompt is opened from the
        // shortcut menu, that menu stays up until the confirm handler below closes it.
        dismissDialog();
        boolean notTip = SP.getBoolean(StaticData.EVRALIA_DESKTOP_STOPREMOTE, false);

        // With the saved don't-ask flag set, the shutdown event goes out at once. No dialog is
        // created, and stopRemoteDialog keeps whatever it held before.
        if (notTip) {
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_SHUTDOWN);
        } else {
            // Reuses the generic two-button message layout. Outside touches and Back are both
            // disabled, so the left (cancel) and right (confirm) buttons are the only ways out.
            stopRemoteDialog = AnyLayer.dialog(activity)
                    .contentView(R.layout.layout_desktop_dialog_msg)
                    .backgroundBlurScale(0.2f)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(View target) {
                            return AnimatorHelper.createBottomAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(View target) {
                            return AnimatorHelper.createBottomAlphaOutAnim(target);
                        }
                    })
                    .onClick(new Layer.OnClickListener() {
                        @Override
                        public void onClick(Layer layer, View v) {
                            // Cancel only closes the dialog. Nothing is posted and the don't-ask
                            // flag is left unchanged.
                            layer.dismiss();

                        }
                    }, R.id.evralia_desktop_dialog_msg_bottombtn_left_tv)
                    .onClick(new Layer.OnClickListener() {
                        @Override
                        public void onClick(Layer layer, View v) {
                            layer.dismiss();
                            // Only a checked box writes the opt-out, and only as true. Nothing in
                            // this class writes the flag back to false, so once saved the prompt
                            // is skipped on every later call.
                            if (((CheckBox) stopRemoteDialog.getView(R.id.evralia_desktop_dialog_msg_notip_cb)).isChecked()) {
                                SP.setBoolean(StaticData.EVRALIA_DESKTOP_STOPREMOTE, true);
                            }
                            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_SHUTDOWN);

                            layer.dismiss();
                            // Also closes the shortcut menu this prompt may have been opened from,
                            // since dismissDialog leaves that menu open.
                            if (switchDiyKeyDialog != null) {
                                switchDiyKeyDialog.dismiss();
                            }

                        }
                    }, R.id.evralia_desktop_dialog_msg_bottombtn_right_tv)
                    .show();
            // Only the content text is replaced with the stop-remote question. The title keeps
            // whatever the shared layout defines.
            TextView title = ((TextView) stopRemoteDialog.getView(R.id.evralia_desktop_dialog_msg_content_tv));
            title.setText(activity.getString(R.string.evralia_desktop_makesure_stop));


            // In this branch the flag was just read as false, so the checkbox and its label are
            // made visible. They are only shown on this path, which offers the opt-out.
            boolean notTip2 = SP.getBoolean(StaticData.EVRALIA_DESKTOP_STOPREMOTE, false);
            if (notTip2 == false) {
                stopRemoteDialog.getView(R.id.evralia_desktop_dialog_msg_notip_cb).setVisibility(View.VISIBLE);
                stopRemoteDialog.getView(R.id.evralia_desktop_dialog_msg_notip_tv).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * cad键发送
     */
    public void showCADDialogView() {
        // Like the close-screen action, Ctrl+Alt+Del is sent as a plain event bus post with no
        // dialog.
        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_CTRL_ALT_DEL);
    }


    /**
     * 任务管理器
     */
    public void showWorkManagerDialogView() {
        // The task-manager action is posted directly as well, without building a Layer.
        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_WORKMANAGER);
    }

    /**
     * 重启系统
     */
    public void showRestartDialogView() {

        // Same flow as showStopRemoteDialogView with the restart preference key and event. It
        // guards, closes the others, skips the dialog when the don't-ask flag is set, and
        // otherwise asks for confirmation with an opt-out checkbox.
        if (restartDialog != null && restartDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }
        dismissDialog();
        boolean notTip = SP.getBoolean(StaticData.EVRALIA_DESKTOP_RESTART, false);

        if (notTip) {
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_RESTART);
        } else {
            // Nothing is written into the title or content here, so this prompt shows the shared
            // message layout's default texts.
            restartDialog = AnyLayer.dialog(activity)
                    .contentView(R.layout.layout_desktop_dialog_msg)
                    .backgroundBlurScale(0.2f)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(View target) {
                            return AnimatorHelper.createBottomAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(View target) {
                            return AnimatorHelper.createBottomAlphaOutAnim(target);
                        }
                    })
                    .onClick(new Layer.OnClickListener() {
                        @Override
                        public void onClick(Layer layer, View v) {
                            layer.dismiss();
                        }
                    }, R.id.evralia_desktop_dialog_msg_bottombtn_left_tv)
                    .onClick(new Layer.OnClickListener() {
                        @Override
                        public void onClick(Layer layer, View v) {
                            layer.dismiss();
                            // A checked box saves the restart opt-out as true, so the next call
                            // posts EVRALIA_RESTART without asking.
                            if (((CheckBox) restartDialog.getView(R.id.evralia_desktop_dialog_msg_notip_cb)).isChecked()) {
                                SP.setBoolean(StaticData.EVRALIA_DESKTOP_RESTART, true);
                            }
                            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_RESTART);


                            layer.dismiss();
                            // Closes the shortcut menu as well, because the restart prompt can be
                            // opened from it and dismissDialog does not close it.
                            if (switchDiyKeyDialog != null) {
                                switchDiyKeyDialog.dismiss();
                            }
                        }
                    }, R.id.evralia_desktop_dialog_msg_bottombtn_right_tv)
                    .show();
            // The flag was false on this path, so the opt-out checkbox and its label are shown.
            boolean notTip2 = SP.getBoolean(StaticData.EVRALIA_DESKTOP_RESTART, false);
            if (notTip2 == false) {
                restartDialog.getView(R.id.evralia_desktop_dialog_msg_notip_cb).setVisibility(View.VISIBLE);
                restartDialog.getView(R.id.evralia_desktop_dialog_msg_notip_tv).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * True while the bitrate is a custom slider value rather than one of the three presets. It
     * decides the fifth entry of recordUserConnectSettings and which row showBitSetAnyLayer
     * highlights. It is loaded from SP in the constructor and kept in step with SP by the bitrate
     * handlers.
     */
    private boolean isFrameDiy = false;

    /**
     * 断开连接弹窗
     */
    public void showStopLinkDialogView() {
        // stopLinkDialog is shared with showNetErrorStopLinkDialogView, so either prompt being on
        // screen blocks the other.
        if (stopLinkDialog != null && stopLinkDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }
        dismissDialog();
        boolean notTip = SP.getBoolean(StaticData.EVRALIA_DESKTOP_STOPLINK, false);
        // With the opt-out saved, the activity-finish event posts at once and no prompt is shown.
        if (notTip) {
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_DESKACTIVITY_FINISH);
        } else {
            // Same message layout as the other confirms. Title and content are overwritten below
            // so it reads as a disconnect prompt.
            stopLinkDialog = AnyLayer.dialog(activity)
                    .contentView(R.layout.layout_desktop_dialog_msg)
                    .backgroundBlurScale(0.2f)
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(View target) {
                            return AnimatorHelper.createBottomAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(View target) {
                            return AnimatorHelper.createBottomAlphaOutAnim(target);
                        }
                    })
                    .onClick(new Layer.OnClickListener() {
                        @Override
                        public void onClick(Layer layer, View v) {
                            layer.dismiss();


                        }
                    }, R.id.evralia_desktop_dialog_msg_bottombtn_left_tv)
                    .onClick(new Layer.OnClickListener() {
                        @Override
                        public void onClick(Layer layer, View v) {
                            layer.dismiss();
                            // Only a checked box saves the stop-link opt-out, and only as true.
                            // The finish event is posted either way.
                            if (stopLinkDialog != null && ((CheckBox) stopLinkDialog.getView(R.id.evralia_desktop_dialog_msg_notip_cb)).isChecked()) {
                                SP.setBoolean(StaticData.EVRALIA_DESKTOP_STOPLINK, true);
                            }
                            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_DESKACTIVITY_FINISH);
                        }
                    }, R.id.evralia_desktop_dialog_msg_bottombtn_right_tv)
                    .show();
            // Both title and content are set, unlike the stop-remote prompt, which changes only
            // the content.
            TextView title = ((TextView) stopLinkDialog.getView(R.id.evralia_desktop_dialog_msg_title_tv));
            title.setText(activity.getString(R.string.evralia_desktop_closelink));
            TextView content = ((TextView) stopLinkDialog.getView(R.id.evralia_desktop_dialog_msg_content_tv));
            content.setText(activity.getString(R.string.evralia_desktop_makesure_closelink));
            // The flag was false on this path, so the opt-out controls are made visible.
            boolean notTip2 = SP.getBoolean(StaticData.EVRALIA_DESKTOP_STOPLINK, false);
            if (notTip2 == false) {
                stopLinkDialog.getView(R.id.evralia_desktop_dialog_msg_notip_cb).setVisibility(View.VISIBLE);
                stopLinkDialog.getView(R.id.evralia_desktop_dialog_msg_notip_tv).setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 断开连接弹窗-网络异常时
     */
    public void showNetErrorStopLinkDialogView() {
        // Shares stopLinkDialog with the ordinary disconnect prompt, so it does nothing while that
        // prompt is showing.
        if (stopLinkDialog != null && stopLinkDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }
        dismissDialog();

        // No opt-out flag is read or offered here. The prompt appears each time the guards pass,
        // and the checkbox keeps the layout's default state.
        stopLinkDialog = AnyLayer.dialog(activity)
                .contentView(R.layout.layout_desktop_dialog_msg)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        layer.dismiss();


                    }
                }, R.id.evralia_desktop_dialog_msg_bottombtn_left_tv)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        // Confirming finishes the desktop activity through the same event the
                        // ordinary disconnect uses. Cancel leaves the session open.
                        layer.dismiss();


                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_DESKACTIVITY_FINISH);
                    }
                }, R.id.evralia_desktop_dialog_msg_bottombtn_right_tv)
                .show();
        TextView title = ((TextView) stopLinkDialog.getView(R.id.evralia_desktop_dialog_msg_title_tv));
        title.setText(activity.getString(R.string.evralia_desktop_closelink));
        TextView content = ((TextView) stopLinkDialog.getView(R.id.evralia_desktop_dialog_msg_content_tv));
        // Only the content string differs from the ordinary disconnect prompt, naming the network
        // error.
        content.setText(activity.getString(R.string.evralia_desktop_nererror_makesure_closelink));

    }


    /**
     * 关闭连接
     */
    public void showCloseLinkAnyLayer() {
        // Uses the single-button image layout. There is no cancel, and outside touches and Back
        // are disabled, so the confirm button is the only exit.
        if (closeLinkDialog != null && closeLinkDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }
        dismissDialog();

        closeLinkDialog = AnyLayer.dialog(activity)
                .contentView(R.layout.layout_desktop_dialog_imgandmsg)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })

                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        layer.dismiss();

                        // The button both closes the dialog and posts the activity-finish event,
                        // so this dialog always ends the session.
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_DESKACTIVITY_FINISH);


                    }
                }, R.id.evralia_desktop_dialog_makesure_btn)
                .show();
    }


    /**
     * 断线重连弹窗
     */
    public void showReconnect() {
        // Same single-button layout and finish-on-confirm behaviour as showCloseLinkAnyLayer, kept
        // in its own field so the two guards are independent.
        if (reLinkDialog != null && reLinkDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }
        dismissDialog();

        reLinkDialog = AnyLayer.dialog(activity)
                .contentView(R.layout.layout_desktop_dialog_imgandmsg)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })

                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        layer.dismiss();

                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_DESKACTIVITY_FINISH);


                    }
                }, R.id.evralia_desktop_dialog_makesure_btn)
                .show();

        // The shared layout is customised after show: the no-network image as background, its own
        // message and button text, and the extra hint line made visible.
        ImageView imageView = ((ImageView) reLinkDialog.getView(R.id.evralia_desktop_dialog_imgandmsg_icon_iv));
        imageView.setBackground(activity.getDrawable(R.mipmap.evralia_desktop_nonetwork_img));
        TextView content = ((TextView) reLinkDialog.getView(R.id.evralia_desktop_dialog_imgandmsg_content_tv));
        content.setText(activity.getString(R.string.evralia_desktop_net_closed));
        TextView button = ((TextView) reLinkDialog.getView(R.id.evralia_desktop_dialog_makesure_btn));
        button.setText(activity.getString(R.string.evralia_desktop_closed));
        TextView hint = ((TextView) reLinkDialog.getView(R.id.evralia_desktop_dialog_imgandmsg_content_hint_tv));
        hint.setVisibility(View.VISIBLE);
    }


    /**
     * 显示屏切换
     *
     * @param index 0，1，2，3，4
     */
    public void showScreenSwitchAnyLayer(int index) {
        // index marks the currently active display and is only used to pre-check a radio button. A
        // value past the number of visible displays leaves every button unchecked.
        if (screenSwitchDialog != null && screenSwitchDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }

        dismissDialog();
        // Unlike the confirm prompts, this picker closes on an outside touch.
        screenSwitchDialog = AnyLayer.dialog(activity)
                .contentView(R.layout.layout_desktop_screenswitch_dialog)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        // Each radio button hands a fixed position from 0 to 4 to switchScreen and
                        // then closes the picker.
                        switchScreen(0);
                        layer.dismiss();
                    }
                }, R.id.evralia_desktop_screenx_rb)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        switchScreen(1);
                        layer.dismiss();
                    }
                }, R.id.evralia_desktop_screenxx_rb)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        switchScreen(2);
                        layer.dismiss();
                    }
                }, R.id.evralia_desktop_screenxxx_rb)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        switchScreen(3);
                        layer.dismiss();
                    }
                }, R.id.evralia_desktop_screenxxxx_rb)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        switchScreen(4);
                        layer.dismiss();
                    }
                }, R.id.evralia_desktop_screenxxxxx_rb)
                .show();
        ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenx_rb)).setVisibility(View.VISIBLE);
        // Position 0 is made visible unconditionally just above, whatever the device count, and is
        // checked when index is 0.
        if (index == 0) {
            ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenx_rb)).setChecked(true);
        }
        // Buttons for positions 1 to 4 appear only when StreamConfig.queryDevices is longer than
        // their position. With a length of 3, positions 0, 1 and 2 are shown and 3 and 4 are left
        // untouched.
        if (StreamConfig.queryDevices.length > 1) {
            ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenxx_rb)).setVisibility(View.VISIBLE);
            if (index == 1) {
                ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenxx_rb)).setChecked(true);
            }
        }

        if (StreamConfig.queryDevices.length > 2) {
            ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenxxx_rb)).setVisibility(View.VISIBLE);
            if (index == 2) {
                ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenxxx_rb)).setChecked(true);
            }
        }

        if (StreamConfig.queryDevices.length > 3) {
            ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenxxxx_rb)).setVisibility(View.VISIBLE);
            if (index == 3) {
                ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenxxxx_rb)).setChecked(true);
            }
        }

        if (StreamConfig.queryDevices.length > 4) {
            ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenxxxxx_rb)).setVisibility(View.VISIBLE);
            if (index == 4) {
                ((AppCompatRadioButton) screenSwitchDialog.getView(R.id.evralia_desktop_screenxxxxx_rb)).setChecked(true);
            }
        }


    }


    /**
     * 快捷键设置弹窗
     */
    public void showSwitchDiyKeyAnyLayer() {
        // Menu of shortcut actions. Entries 1, 4 and 5 act and close the menu. Entries 2 and 3
        // open a confirm prompt and leave the menu open, so that prompt's confirm handler can
        // close it.
        if (switchDiyKeyDialog != null && switchDiyKeyDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }

        dismissDialog();
        switchDiyKeyDialog = AnyLayer.dialog(activity)
                .contentView(R.layout.layout_desktop_diykey_dialog)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        //息屏切换画面
                        showCloseScreenDialogView();
                        layer.dismiss();
                    }
                }, R.id.layout_desktop_diykey1_btn)
                .onClick(new Layer.OnClickListener() {
                    // No dismiss here. If the restart opt-out is set, the event posts and this
                    // menu stays open. Otherwise the restart prompt's confirm closes it, while its
                    // cancel leaves it.
                    @Override
                    public void onClick(Layer layer, View v) {
                        //重启
                        showRestartDialogView();

                    }
                }, R.id.layout_desktop_diykey2_btn)
                .onClick(new Layer.OnClickListener() {
                    // Same pattern as the restart entry: the stop-remote prompt's confirm handler
                    // closes this menu, and a cancel or an already saved opt-out leaves it
                    // showing.
                    @Override
                    public void onClick(Layer layer, View v) {
                        //停止远程服务
                        showStopRemoteDialogView();


                    }
                }, R.id.layout_desktop_diykey3_btn)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        //ctrl+atl+delete
                        showCADDialogView();
                        layer.dismiss();
                    }
                }, R.id.layout_desktop_diykey4_btn)

                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        //任务管理器
                        showWorkManagerDialogView();
                        layer.dismiss();
                    }
                }, R.id.layout_desktop_diykey5_btn)

                .onClick(new Layer.OnClickListener() {
                    // The custom-key entry only closes the menu. Nothing else is triggered here.
                    @Override
                    public void onClick(Layer layer, View v) {
                        //diy设置

                        layer.dismiss();

                    }
                }, R.id.layout_desktop_diykey6_btn)
                .show();


    }


    /**
     * 帧数设置
     */
    public void showFrameSetAnyLayer() {
        // Frame-rate picker. Each row sets RayConfig.fpsValue, saves it, resends the video
        // settings, then reports both the history list and a function event.
        if (frameSetDialog != null && frameSetDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }

        dismissDialog();
        // StaticData.hasDGC picks between two layouts. The 144 fps row is highlighted only when it
        // is set, as the checks below show.
        frameSetDialog = AnyLayer.dialog(activity)
                .contentView(StaticData.hasDGC ? R.layout.layout_desktop_frame_set_dialog : R.layout.layout_desktop_frame_set_nodgc_dialog)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        // The fps is set in RayConfig and SP before sending, so a later
                        // resetParams sends the same value. resetParams sends it with the current
                        // bitValue, or with 0 and the bitrate range when autoBitrate is on.
                        RayConfig.fpsValue = 30;
                        SP.save(StaticData.EVRALIA_DESKTOP_FPS_VALUE, RayConfig.fpsValue);
                        resetParams();

                        layer.dismiss();
                        recordUserConnectSettings();
                        // The function report names the rate just chosen, while
                        // recordUserConnectSettings just before it sends the full settings list.
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.FRAMERATE30);
                    }
                }, R.id.layout_desktop_frame_set1_lin)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {

                        // Same save, resend and report sequence as the 30 fps row, with 60.
                        RayConfig.fpsValue = 60;
                        SP.save(StaticData.EVRALIA_DESKTOP_FPS_VALUE, RayConfig.fpsValue);
                        resetParams();
                        layer.dismiss();
                        recordUserConnectSettings();
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.FRAMERATE60);
                    }
                }, R.id.layout_desktop_frame_set2_lin)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        //高帧

                        RayConfig.fpsValue = 144;
                        // 144 goes through the same sequence. The value is saved to SP even though
                        // the highlight below treats it as 30 when hasDGC is false.
                        SP.save(StaticData.EVRALIA_DESKTOP_FPS_VALUE, RayConfig.fpsValue);
                        resetParams();
                        layer.dismiss();
                        recordUserConnectSettings();
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.FRAMERATE144);
                    }
                }, R.id.layout_desktop_frame_set3_lin)
                .onClick(new Layer.OnClickListener() {
                    // Tapping the surrounding frame view or the set4 text only closes the picker
                    // without changing fps.
                    @Override
                    public void onClick(Layer layer, View v) {
                        layer.dismiss();
                    }
                }, R.id.layout_desktop_frame_set_fram)

                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {

                        layer.dismiss();

                    }
                }, R.id.layout_desktop_frame_set4_tv)
                .show();

        // The row matching fpsValue gets the accent colour and its tick. Any other value,
        // including 144 without hasDGC, falls to the last branch, which marks the 30 fps row. For
        // example, fpsValue 144 with hasDGC false shows 30 as selected.
        if (RayConfig.fpsValue == 30) {
            TextView set1TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set1_tv);
            set1TextView.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));

            TextView set2TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set2_tv);
            set2TextView.setTextColor(activity.getResources().getColor(R.color.black));

            TextView set3TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set3_tv);
            set3TextView.setTextColor(activity.getResources().getColor(R.color.black));

            ImageView img1 = (ImageView) frameSetDialog.getView(R.id.layout_desktop_frame_set1_iv);
            img1.setVisibility(View.VISIBLE);
        } else if (RayConfig.fpsValue == 60) {
            TextView set1TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set1_tv);
            set1TextView.setTextColor(activity.getResources().getColor(R.color.black));

            TextView set2TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set2_tv);
            set2TextView.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));

            TextView set3TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set3_tv);
            set3TextView.setTextColor(activity.getResources().getColor(R.color.black));

            ImageView img1 = (ImageView) frameSetDialog.getView(R.id.layout_desktop_frame_set2_iv);
            img1.setVisibility(View.VISIBLE);
        } else if (RayConfig.fpsValue == 144 && StaticData.hasDGC) {
            TextView set1TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set1_tv);
            set1TextView.setTextColor(activity.getResources().getColor(R.color.black));

            TextView set2TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set2_tv);
            set2TextView.setTextColor(activity.getResources().getColor(R.color.black));

            TextView set3TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set3_tv);
            set3TextView.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));

            ImageView img1 = (ImageView) frameSetDialog.getView(R.id.layout_desktop_frame_set3_iv);
            img1.setVisibility(View.VISIBLE);
        } else
          {

            TextView set1TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set1_tv);
            set1TextView.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));

            TextView set2TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set2_tv);
            set2TextView.setTextColor(activity.getResources().getColor(R.color.black));

            TextView set3TextView = (TextView) frameSetDialog.getView(R.id.layout_desktop_frame_set3_tv);
            set3TextView.setTextColor(activity.getResources().getColor(R.color.black));

            ImageView img1 = (ImageView) frameSetDialog.getView(R.id.layout_desktop_frame_set1_iv);
            img1.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Posts the current connection settings as a five-integer list: input mode (0 when isTouchType
     * is true, else 1), fps, bitrate, a mouse-scale code, and the custom bitrate or 0. Example:
     * touch mode, 60 fps, the 5000 preset and scale 1.5 give [0, 60, 5000, 2, 0].
     */
    public void recordUserConnectSettings(){
        List<Integer> eventList = new ArrayList<>();

        eventList.add( (RayConfig.isTouchType?0:1));
        eventList.add(RayConfig.fpsValue);
        eventList.add(RayConfig.bitValue);

        int mouseScale=0;
        // Mouse scale values 1, 1.5, 2, 3 and 5 map to codes 1 to 5 by exact equality. Any other
        // value reports code 3, the same as 2, so 2.5 is reported as 3.
        if(RayConfig.mouseScaleValue==1){
            mouseScale=1;
        }else if(RayConfig.mouseScaleValue==1.5f){
            mouseScale=2;
        }else if(RayConfig.mouseScaleValue==2){
            mouseScale=3;
        }else if(RayConfig.mouseScaleValue==3){
            mouseScale=4;
        }else if(RayConfig.mouseScaleValue==5){
            mouseScale=5;
        }else{
            mouseScale=3;
        }
        eventList.add(mouseScale);
      // The fifth entry repeats bitValue only while a custom bitrate is active and is 0 for
      // presets. A custom 15000 gives 15000 in both third and fifth place.
      if(isFrameDiy){
          eventList.add(RayConfig.bitValue);
      }else{
          eventList.add(0);
      }

        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_ANDROID_HISTORY_SETTING, eventList);
    }

    /**
     * Pushes RayConfig's fps and bitrate to the native stream layer on a new thread started for
     * each call, keeping the native call off the UI thread that runs the click handlers. Callers
     * must update RayConfig first, because the thread reads the fields when it runs, not when it
     * is started.
     */
    private void resetParams(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With autoBitrate on, the bitrate argument is 0 and the min/max range is sent
                // instead, so bitValue does not reach sendVideoSettings. Both branches pass the
                // same fixed third argument, 60.
                if(RayConfig.autoBitrate){
                    ConnectJniUtil.sendVideoSettings(RayConfig.fpsValue, 0, 60);
                    ConnectJniUtil.setVedioBitrateRange(RayConfig.minBitValue,RayConfig.maxBitValue);
                }else{
                    ConnectJniUtil.sendVideoSettings(RayConfig.fpsValue, RayConfig.bitValue, 60);
                }
            }
        }).start();

    }




    /**
     * 码率设置
     *
     */
    public void showBitSetAnyLayer(boolean islandscape) {
        // Bitrate picker. islandscape only chooses between the landscape and portrait layouts and
        // is passed on to the custom dialog.
        if (bitDialog != null && bitDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }

        dismissDialog();
        bitDialog = AnyLayer.dialog(activity)
                .contentView(islandscape ? R.layout.layout_desktop_frame_bit_set_dialog : R.layout.layout_desktop_frame_bit_set_protrait_dialog)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        // Each preset clears the custom flag in both the field and SP before
                        // saving the new bitValue, so recordUserConnectSettings reports 0 as the
                        // fifth entry.
                        isFrameDiy = false;
                        RayConfig.bitValue = 1000;
                        SP.setBoolean(StaticData.EVRALIA_DESKTOP_BIT_VALUE_ISDIY,false);
                        SP.save(StaticData.EVRALIA_DESKTOP_BIT_VALUE, RayConfig.bitValue);
                        resetParams();
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT,FunctionEnum.RESOLUTIONFLUIDITY);
                        layer.dismiss();
                        recordUserConnectSettings();
                    }
                }, R.id.layout_desktop_bit_set2_lin)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        isFrameDiy = false;
                        // The 5000 preset follows the same steps as the 1000 one, with only the
                        // value and the reported function differing.
                        RayConfig.bitValue = 5000;
                        SP.setBoolean(StaticData.EVRALIA_DESKTOP_BIT_VALUE_ISDIY,false);
                        SP.save(StaticData.EVRALIA_DESKTOP_BIT_VALUE, RayConfig.bitValue);
                        resetParams();
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT,FunctionEnum.RESOLUTIONHD);
                        layer.dismiss();
                        recordUserConnectSettings();
                    }
                }, R.id.layout_desktop_bit_set3_lin)

                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        isFrameDiy = false;
                        // The 10000 preset repeats the same steps with the highest preset value.
                        RayConfig.bitValue = 10000;
                        SP.setBoolean(StaticData.EVRALIA_DESKTOP_BIT_VALUE_ISDIY,false);
                        SP.save(StaticData.EVRALIA_DESKTOP_BIT_VALUE, RayConfig.bitValue);
                        resetParams();
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT,FunctionEnum.RESOLUTIONUHD);
                        layer.dismiss();
                        recordUserConnectSettings();
                    }
                }, R.id.layout_desktop_bit_set4_lin)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        // The custom row neither changes bitValue nor resends. It marks custom
                        // mode in the field and SP, restyles the rows in place, and opens the
                        // slider dialog.
                        isFrameDiy = true;
                        SP.setBoolean(StaticData.EVRALIA_DESKTOP_BIT_VALUE_ISDIY,true);
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.RESOLUTIONCUSTOMBITRATE);
                        // Recording happens before the user picks anything, so this report carries
                        // the previous bitValue in both the third and fifth entries.
                        recordUserConnectSettings();
                        TextView textView2 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set2_tv));
                        textView2.setTextColor(activity.getResources().getColor(R.color.black));
                        TextView textView3 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set3_tv));
                        textView3.setTextColor(activity.getResources().getColor(R.color.black));
                        TextView textView4 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set4_tv));
                        textView4.setTextColor(activity.getResources().getColor(R.color.black));
                        TextView textView5 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set5_tv));

                        textView5.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));
                        ImageView img = (ImageView) bitDialog.getView(R.id.layout_desktop_bit_set2_iv);
                        img.setVisibility(View.GONE);
                        img = (ImageView) bitDialog.getView(R.id.layout_desktop_bit_set3_iv);
                        img.setVisibility(View.GONE);
                        img = (ImageView) bitDialog.getView(R.id.layout_desktop_bit_set4_iv);
                        img.setVisibility(View.GONE);
                        img = (ImageView) bitDialog.getView(R.id.layout_desktop_bit_set5_iv);
                        img.setVisibility(View.VISIBLE);
                        // textView5 is handed over so the slider dialog can keep this row's
                        // "custom (x.xMbps)" label in step with each value chosen.
                        showBitDiySetAnyLayer(islandscape,textView5);

                    }
                }, R.id.layout_desktop_bit_set5_lin)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        layer.dismiss();
                    }
                }, R.id.layout_desktop_bit_set_fram)

                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {

                        layer.dismiss();

                    }
                }, R.id.layout_desktop_bit_set6_tv)
                .show();

        // bitValue is divided by 1000 and shown with one decimal as Mbps: 1000 gives 1.0, 2500
        // gives 2.5, and 20000 gives 20.0.
        DecimalFormat df = new DecimalFormat("#0.0");
        String localbitTmp = df.format((double) RayConfig.bitValue / 1000);

        // In custom mode the custom row is highlighted with its label even when bitValue equals a
        // preset, so a slider value of 5000 still shows as custom (5.0Mbps).
        if(isFrameDiy){

            TextView textView5 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set5_tv));

            textView5.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));

            TextView textView2 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set2_tv));
            textView2.setTextColor(activity.getResources().getColor(R.color.black));
            TextView textView3 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set3_tv));
            textView3.setTextColor(activity.getResources().getColor(R.color.black));
            TextView textView4 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set4_tv));
            textView4.setTextColor(activity.getResources().getColor(R.color.black));
            ImageView iv =( (ImageView) bitDialog.getView(R.id.layout_desktop_bit_set5_iv));
            iv.setVisibility(View.VISIBLE);
            textView5.setText(activity.getText(R.string.evralia_desktop_bit_diy)+"("+localbitTmp+"Mbps)");

        }else{
            // Outside custom mode, 1000, 5000 and 10000 select their preset rows. Any other value,
            // such as 2000, falls to the last branch and is shown as custom (2.0Mbps).
            if (RayConfig.bitValue == 1000) {
                TextView textView2 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set2_tv));
                textView2.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));
                TextView textView3 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set3_tv));
                textView3.setTextColor(activity.getResources().getColor(R.color.black));
                TextView textView4 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set4_tv));
                textView4.setTextColor(activity.getResources().getColor(R.color.black));
                TextView textView5 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set5_tv));
                textView5.setTextColor(activity.getResources().getColor(R.color.black));
                ((ImageView) bitDialog.getView(R.id.layout_desktop_bit_set2_iv)).setVisibility(View.VISIBLE);
            } else if (RayConfig.bitValue == 5000) {
                TextView textView3 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set3_tv));
                textView3.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));
                TextView textView2 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set2_tv));
                textView2.setTextColor(activity.getResources().getColor(R.color.black));
                TextView textView4 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set4_tv));
                textView4.setTextColor(activity.getResources().getColor(R.color.black));
                TextView textView5 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set5_tv));
                textView5.setTextColor(activity.getResources().getColor(R.color.black));
                ((ImageView) bitDialog.getView(R.id.layout_desktop_bit_set3_iv)).setVisibility(View.VISIBLE);

            } else if (RayConfig.bitValue == 10000) {

                TextView textView4 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set4_tv));
                textView4.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));
                TextView textView3 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set3_tv));
                textView3.setTextColor(activity.getResources().getColor(R.color.black));
                TextView textView2 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set2_tv));
                textView2.setTextColor(activity.getResources().getColor(R.color.black));
                TextView textView5 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set5_tv));
                textView5.setTextColor(activity.getResources().getColor(R.color.black));
                ((ImageView) bitDialog.getView(R.id.layout_desktop_bit_set4_iv)).setVisibility(View.VISIBLE);

            }else {

                TextView textView5 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set5_tv));

                textView5.setTextColor(activity.getResources().getColor(R.color.evralia_desktop_11C871));

                TextView textView2 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set2_tv));
                textView2.setTextColor(activity.getResources().getColor(R.color.black));
                TextView textView3 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set3_tv));
                textView3.setTextColor(activity.getResources().getColor(R.color.black));
                TextView textView4 = ((TextView) bitDialog.getView(R.id.layout_desktop_bit_set4_tv));
                textView4.setTextColor(activity.getResources().getColor(R.color.black));
                ImageView iv =( (ImageView) bitDialog.getView(R.id.layout_desktop_bit_set5_iv));
                iv.setVisibility(View.VISIBLE);
                textView5.setText(activity.getText(R.string.evralia_desktop_bit_diy)+"("+localbitTmp+"Mbps)");


            }
        }



    }


    /**
     * 显示自定义码率设置
     */
    public void showBitDiySetAnyLayer(boolean islandscape,TextView diyText) {
        // Slider dialog for custom bitrate. diyText is the label to keep updated, normally the
        // custom row of the bitrate picker.
        if (bitDiyDialog != null && bitDiyDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }

        // dismissDialog tracks neither bitDialog nor bitDiyDialog, so opening this from the
        // bitrate picker leaves that picker showing beneath.
        dismissDialog();
        bitDiyDialog = AnyLayer.dialog(activity)
                .contentView(islandscape ? R.layout.layout_desktop_frame_bit_diyset_dialog : R.layout.layout_desktop_frame_bit_diyset_protrait_dialog)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {

                    }
                }, R.id.layout_desktop_bit_diyset_lin)
                .onClick(new Layer.OnClickListener() {
                    // The frame view and the back icon only close the dialog. Any chosen bitrate
                    // was already applied when the slider was released.
                    @Override
                    public void onClick(Layer layer, View v) {
                        layer.dismiss();
                    }
                }, R.id.layout_desktop_bit_diyset_fram)

                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {

                        layer.dismiss();

                    }
                }, R.id.layout_desktop_bit_diyset_back_iv)
                .show();
        // Everything after show sits in a try that swallows any exception without logging, so a
        // missing view, a wrong cast or a null diyText leaves the dialog on screen without a
        // working slider.
        try {


            DecimalFormat df = new DecimalFormat("#0.0");
            String localbitTmp = df.format((double) RayConfig.bitValue / 1000);
            // The caller's label is refreshed at once from the current bitValue, so 3000 shows as
            // (3.0Mbps).
            diyText.setText(activity.getText(R.string.evralia_desktop_bit_diy)+"("+localbitTmp+"Mbps)");

            AppCompatSeekBar seekBar = (AppCompatSeekBar) bitDiyDialog.getView(R.id.evralia_bottommenu_bit_diyset_seekbar);
             final TextView bitvalueText = (TextView) bitDiyDialog.getView(R.id.layout_desktop_bit_diyset_value_tv);
            TextView title = (TextView) bitDiyDialog.getView(R.id.layout_desktop_bit_diyset_title_tv);
            TextPaint tp =title.getPaint(); //获取Paint对象
            // Fake bold is applied through the title's Paint instead of a typeface.
            tp.setFakeBoldText(true); //设置为仿粗体

            // With autoBitrate on, the slider sits at step 1 and the value text keeps the layout's
            // default. Otherwise the eight known values from 500 to 20000 map to steps 0 to 7, and
            // an unknown value also lands on step 1 with no text.
            if(RayConfig.autoBitrate){
                seekBar.setProgress(1);
            }else{
            if(RayConfig.bitValue==500){
                seekBar.setProgress(0);
                bitvalueText.setText("0.5Mbps");
            }else if(RayConfig.bitValue==1000){
                seekBar.setProgress(1);
                bitvalueText.setText(activity.getText(R.string.evralia_desktop_fram_hd));
            }else if(RayConfig.bitValue==2000){
                seekBar.setProgress(2);
                bitvalueText.setText("2Mbps");
            }else if(RayConfig.bitValue==3000){
                seekBar.setProgress(3);
                bitvalueText.setText("3Mbps");
            }else if(RayConfig.bitValue==5000){
                seekBar.setProgress(4);
                bitvalueText.setText(activity.getText(R.string.evralia_desktop_fram_xhd));
            }else if(RayConfig.bitValue==10000){
                seekBar.setProgress(5);
                bitvalueText.setText(activity.getText(R.string.evralia_desktop_fram_xxhd));
            }else if(RayConfig.bitValue==15000){
                seekBar.setProgress(6);
                bitvalueText.setText("15Mbps");
            }else if(RayConfig.bitValue==20000){
                seekBar.setProgress(7);
                bitvalueText.setText("20Mbps");
            }else{
                seekBar.setProgress(1);
            }
            }



            // Only the release of the slider acts. Intermediate progress changes are ignored, so
            // dragging across several steps sends one update.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                /**
                 * 触发操作，拖动
                 */
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                }

                /**
                 * 表示进度条刚开始拖动，开始拖动时候触发的操作
                 */
                public void onStartTrackingTouch(SeekBar seekBar) {


                }


                /**
                 * 停止拖动时候
                 */
                public void onStopTrackingTouch(SeekBar seekBar) {


                    // Steps 0 to 7 map to 500, 1000, 2000, 3000, 5000, 10000, 15000 and 20000, the
                    // same table used to place the slider. A progress outside that range leaves
                    // bitValue unchanged but still saves and resends it.
                    if (seekBar.getProgress() == 0) {
                        RayConfig.bitValue = 500;
                        bitvalueText.setText("0.5Mbps");
                    } else if (seekBar.getProgress() == 1) {
                        RayConfig.bitValue = 1000;
                        bitvalueText.setText(activity.getText(R.string.evralia_desktop_fram_hd));
                    } else if (seekBar.getProgress() == 2) {
                        RayConfig.bitValue = 2000;
                        bitvalueText.setText("2Mbps");

                    } else if (seekBar.getProgress() == 3) {
                        RayConfig.bitValue = 3000;
                        bitvalueText.setText("3Mbps");
                    } else if (seekBar.getProgress() == 4) {
                        RayConfig.bitValue = 5000;

                        bitvalueText.setText(activity.getText(R.string.evralia_desktop_fram_xhd));
                    } else if (seekBar.getProgress() == 5) {
                        RayConfig.bitValue = 10000;
                        bitvalueText.setText(activity.getText(R.string.evralia_desktop_fram_xxhd));

                    } else if (seekBar.getProgress() == 6) {
                        RayConfig.bitValue = 15000;
                        bitvalueText.setText("15Mbps");
                    }else if (seekBar.getProgress() == 7) {
                        RayConfig.bitValue = 20000;
                        bitvalueText.setText("20Mbps");
                    }
                    // The value is saved and resent, but isFrameDiy and its SP flag are not
                    // touched here; the picker's custom row sets them before this dialog opens.
                    // With autoBitrate on, resetParams sends the range instead of this value.
                    SP.save(StaticData.EVRALIA_DESKTOP_BIT_VALUE, RayConfig.bitValue);
                    resetParams();
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String localbitTmp = df.format((double) RayConfig.bitValue / 1000);
                    // Keeps the picker's custom label in step, so step 6 gives (15.0Mbps).
                    diyText.setText(activity.getText(R.string.evralia_desktop_bit_diy)+"("+localbitTmp+"Mbps)");
                    recordUserConnectSettings();
                }
            });
        }catch (Exception e){
        }



    }

    /**
     * 切换到指定显示屏
     *
     * @param pos
     */
    private void switchScreen(int pos) {
        try {
            // With a null array or a single display there is nothing to switch to, so no event is
            // posted.
            if (StreamConfig.queryDevices == null || StreamConfig.queryDevices.length <= 1) {
                return;
            }
            // 初始化为0
            for (int i = 0; i < StreamConfig.queryDevices.length; i++) {
                // queryDevices becomes one-hot with 1 at pos, so length 3 and pos 2 gives {0, 0,
                // 1}. A pos at or past the length leaves every entry 0 yet still posts the switch
                // event. The static array is changed in place, so later readers of
                // StreamConfig.queryDevices see the new selection.
                StreamConfig.queryDevices[i] = 0;
                if (i == pos) {
                    StreamConfig.queryDevices[i] = 1;
                }
            }
            // The switch event carries pos, followed by the usage report. Any exception in this
            // block is swallowed silently.
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_SWITCH_SCREEN, pos);
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT,FunctionEnum.SWITCHSCREEN);
        } catch (Exception e) {
        }


    }

    /**
     * 重置自定义快捷键
     */
    public void showResetShortcutKeyDialogView(ShortcutkeyResetCallBack back) {

        // Confirm prompt with no opt-out flag. The reset runs only on the right-hand button.
        if (shortcutKeyDialog != null && shortcutKeyDialog.isShow()) {
            return;
        }
        if (activity == null) {
            return;
        }
        dismissDialog();
        shortcutKeyDialog = AnyLayer.dialog(activity)
                .contentView(R.layout.layout_desktop_dialog_msg)
                .backgroundBlurScale(0.2f)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaOutAnim(target);
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        layer.dismiss();

                    }
                }, R.id.evralia_desktop_dialog_msg_bottombtn_left_tv)
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View v) {
                        layer.dismiss();
                        // The key list to restore depends on the server type. WIN and MAC each
                        // have their own reset; any other type resets nothing, but the callback
                        // still runs.
                        if (RayConfig.serverType == ServerType.WIN) {
                            Utils.getResetDiyKeyList();
                        } else if (RayConfig.serverType == ServerType.MAC) {
                            Utils.getResetMacDiyKeyList();
                        }

                        // The caller's callback is invoked after the reset branch on every
                        // confirm.
                        back.reSetKey();
                    }
                }, R.id.evralia_desktop_dialog_msg_bottombtn_right_tv)
                .show();
        // Only the content text is replaced with the restore question.
        TextView title = ((TextView) shortcutKeyDialog.getView(R.id.evralia_desktop_dialog_msg_content_tv));
        title.setText(activity.getString(R.string.evralia_desktop_restore));
    }


    /**
     * 关闭正在显示的弹窗
     */
    public void dismissDialog() {
        // Closes each tracked dialog that is showing and drops its reference. A dialog that exists
        // but is hidden keeps its reference. switchDiyKeyDialog, frameSetDialog, bitDialog and
        // bitDiyDialog are not checked here, so the show methods leave those open.
        if (restartDialog != null && restartDialog.isShow()) {
            restartDialog.dismiss();
            restartDialog = null;
        }
        if (stopLinkDialog != null && stopLinkDialog.isShow()) {
            stopLinkDialog.dismiss();
            stopLinkDialog = null;
        }
        if (closeLinkDialog != null && closeLinkDialog.isShow()) {
            closeLinkDialog.dismiss();
            closeLinkDialog = null;
        }
        if (selectFramDialog != null && selectFramDialog.isShow()) {
            selectFramDialog.dismiss();
            selectFramDialog = null;
        }

        if (closeScreenDialog != null && closeScreenDialog.isShow()) {
            closeScreenDialog.dismiss();
            closeScreenDialog = null;
        }

        if (stopRemoteDialog != null && stopRemoteDialog.isShow()) {
            stopRemoteDialog.dismiss();
            stopRemoteDialog = null;
        }

        if (cadDialog != null && cadDialog.isShow()) {
            cadDialog.dismiss();
            cadDialog = null;
        }

        if (workManagerDialog != null && workManagerDialog.isShow()) {
            workManagerDialog.dismiss();
            workManagerDialog = null;
        }
        if (screenSwitchDialog != null && screenSwitchDialog.isShow()) {
            screenSwitchDialog.dismiss();
            screenSwitchDialog = null;
        }
        if (shortcutKeyDialog != null && shortcutKeyDialog.isShow()) {
            shortcutKeyDialog.dismiss();
            shortcutKeyDialog = null;
        }
        if (reLinkDialog != null && reLinkDialog.isShow()) {
            reLinkDialog.dismiss();
            reLinkDialog = null;
        }

    }


    /**
     * 关闭弹窗并释放Activity
     */
    public void destroy() {

        // Dialogs are closed while the activity is still set, and only then is the reference
        // dropped, so later dialog requests return early instead of touching a finished activity.
        dismissDialog();


        activity = null;

    }


}
