package com.evralia.sdk;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.view.LongClickDragView;
import com.rayvision.core.cache.SP;

import per.goweii.anylayer.AnimatorHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

/**
 * Desktop screen whose menu is an AnyLayer dialog, in portrait or landscape form. The view fields
 * below belong to whichever menu is showing. They are rebound every time the menu is built, so
 * outside showMenuLayout a field may still point at a menu that has already been dismissed.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {

    /**
     * Picks which pair of floating mouse buttons the type 3 menu makes visible.
     */
    private boolean mIsHorScreen;
    Drawable drawableOpen;
    Drawable drawableClose;
    Drawable drawableVoiceOpen;
    Drawable drawableVoiceClose;
    ViewFlipper evralia_viewflipper;
    private FrameLayout evralia_bottommenu_protrait_peepproof_mode_frag;
    private TextView evralia_bottommenu_protrait_mousemode_tv;
    private TextView evralia_bottommenu_protrait_touchmode_tv;
    private TextView evralia_bottommenu_protrait_switchscreen_tv;
    private TextView evralia_bottommenu_protrait_switchscreen_uncheck_tv;
    private TextView evralia_bottommenu_protrait_peepproof_mode_tv;
    private TextView evralia_bottommenu_protrait_mouse_set_tv;
    private TextView evralia_bottommenu_protrait_landscape_tv;
    private ImageView evralia_bottommenu_protrait_mousemode_checkedicon_iv;
    private ImageView evralia_bottommenu_protrait_touchmode_checkedicon_iv;
    private TextView evralia_bottommenu_voice_tv;
    private TextView evralia_bottommenu_protrait_diykey_tostop_tv;
    private LongClickDragView evralia_desktop_leftmouse_portrait_iv;
    private LongClickDragView evralia_desktop_rightmouse_portrait_iv;
    private FrameLayout evralia_bottommenu_landscape_novice_guide_back_fra;
    private TextView evralia_bottommenu_landscape_novice_guide_touchmode_tv;
    private TextView evralia_bottommenu_landscape_novice_guide_mousemode_tv;
    private ScrollView evralia_bottommenu_landscape_novice_guide_touchmode_scr;
    private ScrollView evralia_bottommenu_landscape_novice_guide_mousemode_scr;
    private FrameLayout evralia_bottommenu_landscape_peepproof_mode_frg;
    private ImageView evralia_bottommenu_landscape_touchmode_checkedicon_iv;
    private AppCompatSeekBar evralia_bottommenu_mousesetting_number_seekbar;
    private ImageView evralia_bottommenu_landscape_mousesetting_back_iv;
    private ImageView evralia_bottommenu_landscape_mousemode_checkedicon_iv;
    private TextView evralia_bottommenu_landscape_diykey_tostop_tv;
    private TextView evralia_bottommenu_landscape_diykey_tv;
    private TextView evralia_bottommenu_landscape_mouse_set_tv;
    private TextView evralia_bottommenu_landscape_portrait_tv;
    private TextView evralia_bottommenu_landscape_peepproof_mode_tv;
    private TextView evralia_bottommenu_landscape_novice_guide_tv;
    private TextView evralia_bottommenu_landscape_mousemode_tv;
    private TextView evralia_bottommenu_landscape_screenunit_tv;
    private TextView evralia_bottommenu_landscape_touchmode_tv;
    private TextView evralia_bottommenu_landscape_switchscreen_tv;
    private TextView evralia_bottommenu_landscape_closelink_tv;
    private TextView evralia_bottommenu_landscape_switchscreen_unckeck_tv;
    private LongClickDragView evralia_desktop_leftmouse_landscape_iv;
    private LongClickDragView evralia_desktop_rightmouse_landscape_iv;
    private ImageView evralia_bottommenu_protrait_close_icon_iv;
    private TextView evralia_bottommenu_protrait_diykey_tv;
    private TextView evralia_bottommenu_landscape_frame_set_tv;

    /**
     * The menu that is currently shown or last shown. It is replaced on every call to
     * showMenuLayout.
     */
    private Layer menuDialog;

    /**
     * Read only when the menu is built, to choose the voice icon.
     */
    private boolean isOpenVoice=false;
    /**
     * Read only when the menu is built, to choose the privacy icon.
     */
    private boolean isOpenPrivateMode=false;
    /**
     * Set to true here only after a type 3 menu has scheduled its mouse mode step, and never reset
     * here.
     */
    private boolean isReportMouseMode=false;
    private ImageView evralia_bottommenu_protrait_close_second_icon_iv;
    private TextView evralia_bottommenu_protrait_closelink_tv;
    private ImageView evralia_bottommenu_protrait_mousesetting_back_iv;
    private TextView evralia_bottommenu_protrait_screenunit_tv;
    private View.OnTouchListener touchListener;

    /**
     * Shows the menu: 1 and 3 use the landscape layouts, anything else the portrait one.
     * With 3 the mouse mode is reported and the menu closes again shortly after.
     */
    protected void showMenuLayout(int menuType) {
        // Android servers get no menu at all. This return also comes before dismissMenuDialog, so
        // a menu that is already open stays open.
        if (RayConfig.serverType == ServerType.ANDROID) {
            return;
        }
        // Any previous menu is closed before menuDialog is overwritten. Otherwise the old layer
        // could no longer be dismissed through this field.
        dismissMenuDialog();
        if (menuType == 1) {
            // Landscape menu, docked on the right. A touch outside closes it, but the back key
            // does not.
            menuDialog = AnyLayer.dialog(this)
                    .contentView(R.layout.layout_bottommenu_landscape)
                    .backgroundBlurScale(0.2f)
                    .cancelableOnTouchOutside(true)
                    .gravity(Gravity.RIGHT)
                    .cancelableOnClickKeyBack(false)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(@NonNull View target) {
                            return AnimatorHelper.createBottomAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(@NonNull View target) {
                            return AnimatorHelper.createBottomAlphaOutAnim(target);
                        }
                    })
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(@NonNull View target) {
                            return AnimatorHelper.createRightAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(@NonNull View target) {
                            return AnimatorHelper.createRightAlphaOutAnim(target);
                        }
                    });
        } else if (menuType == 3) {
            // Same settings as type 1, but with the copy layout, which is inflated for the delayed
            // mouse mode step.
            menuDialog = AnyLayer.dialog(this)
                    .contentView(R.layout.layout_bottommenu_landscape_copy)
                    .backgroundBlurScale(0.2f)
                    .cancelableOnTouchOutside(true)
                    .gravity(Gravity.RIGHT)
                    .cancelableOnClickKeyBack(false)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(@NonNull View target) {
                            return AnimatorHelper.createBottomAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(@NonNull View target) {
                            return AnimatorHelper.createBottomAlphaOutAnim(target);
                        }
                    })
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(@NonNull View target) {
                            return AnimatorHelper.createRightAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(@NonNull View target) {
                            return AnimatorHelper.createRightAlphaOutAnim(target);
                        }
                    });
        } else {
            // Portrait menu, docked at the bottom, with the same rules for closing as the
            // landscape one.
            menuDialog = AnyLayer.dialog(this)
                    .contentView(R.layout.layout_bottommenu_protrait)
                    .backgroundBlurScale(0.2f)
                    .cancelableOnTouchOutside(true)
                    .gravity(Gravity.BOTTOM)
                    .cancelableOnClickKeyBack(false)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(@NonNull View target) {
                            return AnimatorHelper.createBottomAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(@NonNull View target) {
                            return AnimatorHelper.createBottomAlphaOutAnim(target);
                        }
                    });
        }
        // The content views are looked up only after show(), where the layer attaches its content.
        // Keep this order, or the getView calls below may find nothing and the listener calls
        // would throw.
        menuDialog.show();
        evralia_viewflipper = (ViewFlipper) menuDialog.getView(R.id.evralia_viewflipper);
        // A click that reaches the flipper itself, rather than one of its child items, closes the
        // menu.
        evralia_viewflipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMenuDialog();
            }
        });

        // Types 1 and 3 use the same view ids. layout_bottommenu_landscape_copy must therefore
        // hold every id looked up in this branch, or the calls on the missing views throw.
        if (menuType == 1 || menuType == 3) {
            menuDialog.getView(R.id.evralia_bottommenu_landscape_fourth_tab_rel).setOnClickListener(this);
            menuDialog.getView(R.id.evralia_bottommenu_landscape_third_cos).setOnClickListener(this);

            evralia_bottommenu_landscape_mousesetting_back_iv = menuDialog.getView(R.id.evralia_bottommenu_landscape_mousesetting_back_iv);
            evralia_bottommenu_landscape_novice_guide_mousemode_scr = menuDialog.getView(R.id.evralia_bottommenu_landscape_novice_guide_mousemode_scr);
            evralia_bottommenu_landscape_novice_guide_touchmode_scr = menuDialog.getView(R.id.evralia_bottommenu_landscape_novice_guide_touchmode_scr);
            evralia_bottommenu_landscape_novice_guide_back_fra = menuDialog.getView(R.id.evralia_bottommenu_landscape_novice_guide_back_fra);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_novice_guide_mousemode_tv);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_novice_guide_touchmode_tv);
            evralia_bottommenu_mousesetting_number_seekbar = menuDialog.getView(R.id.evralia_bottommenu_landscape_mousesetting_number_seekbar);
            evralia_bottommenu_landscape_peepproof_mode_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_peepproof_mode_tv);
            evralia_bottommenu_landscape_frame_set_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_frame_set_tv);
            evralia_bottommenu_voice_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_voice_tv);
            evralia_bottommenu_landscape_novice_guide_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_novice_guide_tv);
            evralia_bottommenu_landscape_frame_set_tv.setVisibility(View.VISIBLE);
            // touchListener is passed as it is. It must be assigned before this method runs, or
            // these views end up with no touch handling.
            evralia_bottommenu_landscape_frame_set_tv.setOnTouchListener(touchListener);

            evralia_bottommenu_landscape_mouse_set_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_mouse_set_tv);
            evralia_bottommenu_landscape_touchmode_checkedicon_iv = menuDialog.getView(R.id.evralia_bottommenu_landscape_touchmode_checkedicon_iv);
            evralia_bottommenu_landscape_mousemode_checkedicon_iv = menuDialog.getView(R.id.evralia_bottommenu_landscape_mousemode_checkedicon_iv);
            evralia_bottommenu_landscape_switchscreen_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_switchscreen_tv);
            evralia_bottommenu_landscape_switchscreen_unckeck_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_switchscreen_unckeck_tv);
            evralia_bottommenu_landscape_touchmode_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_touchmode_tv);
            evralia_bottommenu_landscape_portrait_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_portrait_tv);
            evralia_bottommenu_landscape_mousemode_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_mousemode_tv);
            evralia_bottommenu_landscape_screenunit_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_screenunit_tv);
            evralia_bottommenu_landscape_closelink_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_closelink_tv);
            evralia_bottommenu_landscape_diykey_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_diykey_tv);
            evralia_bottommenu_landscape_peepproof_mode_frg = menuDialog.getView(R.id.evralia_bottommenu_landscape_peepproof_mode_frg);
            // Screen switching is offered only with at least two entries in queryDevices. For
            // example, with null, 0 or 1 entries the greyed "uncheck" view is shown, and the
            // active view stays invisible with no click listener.
            if (StreamConfig.queryDevices != null && StreamConfig.queryDevices.length >= 2) {
                evralia_bottommenu_landscape_switchscreen_tv.setVisibility(View.VISIBLE);
                evralia_bottommenu_landscape_switchscreen_tv.setOnClickListener(this);
                evralia_bottommenu_landscape_switchscreen_unckeck_tv.setVisibility(View.INVISIBLE);
            } else {
                evralia_bottommenu_landscape_switchscreen_tv.setVisibility(View.INVISIBLE);
                evralia_bottommenu_landscape_switchscreen_unckeck_tv.setVisibility(View.VISIBLE);
            }
            evralia_bottommenu_voice_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_back_fra.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_mousesetting_back_iv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_mouse_set_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_touchmode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_portrait_tv.setOnTouchListener(touchListener);
            // The touch and mouse mode items get both a click listener and the shared touch
            // listener. The delayed type 3 task below depends on the click listener.
            evralia_bottommenu_landscape_touchmode_tv.setOnClickListener(this);
            evralia_bottommenu_landscape_mousemode_tv.setOnClickListener(this);

            evralia_bottommenu_landscape_mousemode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_screenunit_tv.setOnTouchListener(touchListener);
            menuDialog.getView(R.id.evralia_bottommenu_landscape_second_cos).setOnTouchListener(touchListener);
            // On a Mac server the custom-key and privacy items are hidden and receive no touch
            // listener, so they cannot be triggered.
            if (RayConfig.serverType == ServerType.MAC) {
                evralia_bottommenu_landscape_diykey_tostop_tv = menuDialog.getView(R.id.evralia_bottommenu_landscape_diykey_tostop_tv);
                evralia_bottommenu_landscape_diykey_tostop_tv.setVisibility(View.INVISIBLE);
                evralia_bottommenu_landscape_novice_guide_tv.setVisibility(View.VISIBLE);
                evralia_bottommenu_landscape_peepproof_mode_tv.setVisibility(View.INVISIBLE);
                evralia_bottommenu_landscape_diykey_tv.setVisibility(View.INVISIBLE);
            } else {
                evralia_bottommenu_landscape_diykey_tv.setVisibility(View.VISIBLE);
                evralia_bottommenu_landscape_novice_guide_tv.setVisibility(View.VISIBLE);
                evralia_bottommenu_landscape_peepproof_mode_tv.setOnTouchListener(touchListener);
                evralia_bottommenu_landscape_diykey_tv.setOnTouchListener(touchListener);
            }
            evralia_bottommenu_landscape_closelink_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_tv.setOnTouchListener(touchListener);
            // The checked icons mirror RayConfig.isTouchType, and exactly one of the two is shown.
            if (RayConfig.isTouchType) {
                evralia_bottommenu_landscape_mousemode_checkedicon_iv.setVisibility(View.GONE);
                evralia_bottommenu_landscape_touchmode_checkedicon_iv.setVisibility(View.VISIBLE);
            } else {
                evralia_bottommenu_landscape_mousemode_checkedicon_iv.setVisibility(View.VISIBLE);
                evralia_bottommenu_landscape_touchmode_checkedicon_iv.setVisibility(View.GONE);
            }
            // The privacy icon only reflects isOpenPrivateMode here; this method never changes the
            // flag. A null drawable leaves the item with no top icon.
            if (isOpenPrivateMode) {
                evralia_bottommenu_landscape_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableOpen, null, null);
            } else {
                evralia_bottommenu_landscape_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableClose, null, null);
            }
        } else {
            menuDialog.getView(R.id.evralia_bottommenu_protrait_fourth_tab_rel).setOnClickListener(this);
            menuDialog.getView(R.id.evralia_bottommenu_protrait_third_cos).setOnClickListener(this);

            // The portrait layout's guide, frame and seekbar views share the landscape fields
            evralia_bottommenu_protrait_close_second_icon_iv = menuDialog.getView(R.id.evralia_bottommenu_protrait_close_second_icon_iv);
            evralia_bottommenu_landscape_novice_guide_mousemode_scr = menuDialog.getView(R.id.evralia_bottommenu_protrait_novice_guide_mousemode_scr);
            evralia_bottommenu_landscape_novice_guide_touchmode_scr = menuDialog.getView(R.id.evralia_bottommenu_protrait_novice_guide_touchmode_scr);
            evralia_bottommenu_landscape_novice_guide_back_fra = menuDialog.getView(R.id.evralia_bottommenu_protrait_novice_guide_back_fra);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_novice_guide_mousemode_tv);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_novice_guide_touchmode_tv);
            evralia_bottommenu_protrait_mousesetting_back_iv = menuDialog.getView(R.id.evralia_bottommenu_protrait_mousesetting_back_iv);
            evralia_bottommenu_mousesetting_number_seekbar = menuDialog.getView(R.id.evralia_bottommenu_protrait_mousesetting_number_seekbar);
            evralia_bottommenu_protrait_peepproof_mode_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_peepproof_mode_tv);
            evralia_bottommenu_voice_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_voice_tv);
            evralia_bottommenu_landscape_frame_set_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_frame_set_tv);
            evralia_bottommenu_landscape_novice_guide_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_novice_guide_tv);
            evralia_bottommenu_landscape_frame_set_tv.setVisibility(View.VISIBLE);
            evralia_bottommenu_landscape_frame_set_tv.setOnTouchListener(touchListener);

            evralia_bottommenu_protrait_mouse_set_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_mouse_set_tv);
            evralia_bottommenu_protrait_close_icon_iv = menuDialog.getView(R.id.evralia_bottommenu_protrait_close_icon_iv);
            evralia_bottommenu_protrait_touchmode_checkedicon_iv = menuDialog.getView(R.id.evralia_bottommenu_protrait_touchmode_checkedicon_iv);
            evralia_bottommenu_protrait_mousemode_checkedicon_iv = menuDialog.getView(R.id.evralia_bottommenu_protrait_mousemode_checkedicon_iv);
            evralia_bottommenu_protrait_switchscreen_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_switchscreen_tv);
            evralia_bottommenu_protrait_switchscreen_uncheck_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_switchscreen_uncheck_tv);
            evralia_bottommenu_protrait_touchmode_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_touchmode_tv);
            evralia_bottommenu_protrait_mousemode_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_mousemode_tv);
            evralia_bottommenu_protrait_landscape_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_landscape_tv);
            evralia_bottommenu_protrait_screenunit_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_screenunit_tv);
            evralia_bottommenu_protrait_closelink_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_closelink_tv);
            evralia_bottommenu_protrait_diykey_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_diykey_tv);
            evralia_bottommenu_protrait_peepproof_mode_frag = menuDialog.getView(R.id.evralia_bottommenu_protrait_peepproof_mode_frag);
            evralia_bottommenu_protrait_diykey_tostop_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_diykey_tostop_tv);
            // Same two-device rule as the landscape branch, applied to the portrait views.
            if (StreamConfig.queryDevices != null && StreamConfig.queryDevices.length >= 2) {
                evralia_bottommenu_protrait_switchscreen_tv.setVisibility(View.VISIBLE);
                evralia_bottommenu_protrait_switchscreen_tv.setOnClickListener(this);
                evralia_bottommenu_protrait_switchscreen_uncheck_tv.setVisibility(View.INVISIBLE);
            } else {
                evralia_bottommenu_protrait_switchscreen_tv.setVisibility(View.INVISIBLE);
                evralia_bottommenu_protrait_switchscreen_uncheck_tv.setVisibility(View.VISIBLE);
            }
            evralia_bottommenu_voice_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_back_fra.setOnTouchListener(touchListener);
            evralia_bottommenu_protrait_close_icon_iv.setOnClickListener(this);
            evralia_bottommenu_protrait_close_second_icon_iv.setOnClickListener(this);
            evralia_bottommenu_protrait_mousesetting_back_iv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_protrait_mouse_set_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_protrait_touchmode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_protrait_mousemode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_protrait_landscape_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_protrait_screenunit_tv.setOnTouchListener(touchListener);
            menuDialog.getView(R.id.evralia_bottommenu_protrait_second_cos).setOnTouchListener(touchListener);

            if (RayConfig.serverType == ServerType.MAC) {
                // The same lookup as a few lines above; the result is only hidden for Mac servers.
                evralia_bottommenu_protrait_diykey_tostop_tv = menuDialog.getView(R.id.evralia_bottommenu_protrait_diykey_tostop_tv);
                evralia_bottommenu_protrait_diykey_tostop_tv.setVisibility(View.INVISIBLE);
                evralia_bottommenu_landscape_novice_guide_tv.setVisibility(View.VISIBLE);
                evralia_bottommenu_protrait_peepproof_mode_tv.setVisibility(View.INVISIBLE);
                evralia_bottommenu_protrait_diykey_tv.setVisibility(View.INVISIBLE);
            } else {
                evralia_bottommenu_protrait_diykey_tv.setVisibility(View.VISIBLE);
                evralia_bottommenu_protrait_peepproof_mode_tv.setOnTouchListener(touchListener);
                evralia_bottommenu_protrait_diykey_tv.setOnTouchListener(touchListener);
            }
            evralia_bottommenu_protrait_closelink_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_tv.setOnTouchListener(touchListener);
            if (RayConfig.isTouchType) {
                evralia_bottommenu_protrait_mousemode_checkedicon_iv.setVisibility(View.GONE);
                evralia_bottommenu_protrait_touchmode_checkedicon_iv.setVisibility(View.VISIBLE);
            } else {
                evralia_bottommenu_protrait_mousemode_checkedicon_iv.setVisibility(View.VISIBLE);
                evralia_bottommenu_protrait_touchmode_checkedicon_iv.setVisibility(View.GONE);
            }
            // Same icon rule as the landscape privacy item, applied to the portrait view.
            if (isOpenPrivateMode) {
                evralia_bottommenu_protrait_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableOpen, null, null);
            } else {
                evralia_bottommenu_protrait_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableClose, null, null);
            }
        }
        // evralia_bottommenu_voice_tv is bound in both branches above, so this runs for every menu
        // type. The icon only shows isOpenVoice; the flag is not changed here.
        if (isOpenVoice) {
            evralia_bottommenu_voice_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVoiceOpen, null, null);
        } else {
            evralia_bottommenu_voice_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVoiceClose, null, null);
        }
        // Type 3 applies the stored input mode on its own and then closes the menu, so this menu
        // is only briefly visible.
        if (menuType == 3) {
            evralia_bottommenu_landscape_mousemode_tv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Mouse mode is the default: a missing stored value counts as false, which
                    // shows the mouse buttons.
                    if (!SP.getBoolean(StaticData.EVRALIA_DESKTOP_ISTOUCH, false)) {
                        // Exactly one pair of mouse buttons is left visible, chosen by
                        // mIsHorScreen. All four button fields must be bound before this task
                        // runs.
                        if (mIsHorScreen) {
                            evralia_desktop_leftmouse_landscape_iv.setVisibility(View.VISIBLE);
                            evralia_desktop_rightmouse_landscape_iv.setVisibility(View.VISIBLE);
                            evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
                            evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
                        } else {
                            evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
                            evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
                            evralia_desktop_leftmouse_portrait_iv.setVisibility(View.VISIBLE);
                            evralia_desktop_rightmouse_portrait_iv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // This goes through this class's click handling for the touch-mode item.
                        // It only works because its click listener was set in the type 1/3 branch
                        // above. Changing that branch to a touch listener only would make this
                        // click do nothing.
                        evralia_bottommenu_landscape_touchmode_tv.performClick();
                    }
                    // The menu closes after the click, so the click handler still sees this menu's
                    // views. Both outcomes end with the menu closed.
                    dismissMenuDialog();
                }
            }, 50);
            // This is set as soon as the task is posted, so it is already true for about 50 ms
            // before the mode is actually applied.
            isReportMouseMode=true;
        }
    }

}
