/*
 * Inflates each layout named in LAYOUTS and checks that every id listed for it resolves to a view
 * of the listed type. It also checks that each XML file in the layout resource directory has a
 * row. Inflation runs under an AppCompat-themed context, with a fresh FrameLayout parent per
 * layout. Problems with individual layouts and ids are collected and reported together at the end,
 * after the coverage check. ConnectJniUtil.streamListener is saved before any inflation and put
 * back in a finally block, so the other tests see the same static value.
 */
package com.evralia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.sdk.view.BallView;
import com.evralia.sdk.view.InputTextView;
import com.evralia.sdk.view.LongClickDragView;
import com.evralia.sdk.view.floation.CustomFloatView;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.StreamListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.zalbero.sdk.cn.view.event.TouchEventView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Robolectric supplies the Android framework classes and this module's resources on the JVM, so
 * LayoutInflater and Resources.getIdentifier work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Each layout name the code inflates (an alias shares its target's row), then the ids the code
     * looks up in it, each after the type the code casts it to (View: only bound or compared).
     */
    private static final String[][] LAYOUTS = {
            {"activity_desktop activity_desktop_pad", "RelativeLayout rlRootView rlKeyBoardView evralia_desktop_scrollbar_up_rl"
                    + " evralia_desktop_scrollbar_mid_rl evralia_desktop_scrollbar_down_rl RayStreamView rayStreamView"
                    + " View evralia_desktop_myfloat_landscape_view evralia_desktop_myfloat_portrait_view"
                    + " evralia_desktop_layout_bottommenu_softkeyboard_landscape evralia_desktop_layout_bottommenu_softkeyboard_protrait"
                    + " ScrollView evralia_desktop_layout_bottommenu_softkeyboard_scr TextView layout_desktop_vk_key_tv"
                    + " FrameLayout flLoadingContainer evralia_desktop_android_controlled_bottommenu_view_back_fra"
                    + " evralia_desktop_android_controlled_bottommenu_view_home_fra evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra"
                    + " LinearLayout evralia_desktop_scrollbar_ll evralia_desktop_android_controlled_bottommenu_view_linear"
                    + " evralia_desktop_android_controlled_rightmmenu_view_linear"
                    + " ImageView evralia_desktop_android_controlled_rightmmenu_view_back_iv evralia_desktop_android_controlled_rightmmenu_view_home_iv"
                    + " evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv evralia_desktop_android_closelink_landscape_iv"
                    + " evralia_desktop_android_closelink_portrait_iv evralia_desktop_android_showbottom_menu_landscape_iv"
                    + " evralia_desktop_android_showbottom_menu_portrait_iv evralia_desktop_menu_landscape_iv evralia_desktop_menu_portrait_iv"
                    + " evralia_desktop_threedmouse_mini_landscape_iv evralia_desktop_threedmouse_mini_portrait_iv"
                    + " evralia_desktop_keyboard_landscape_iv evralia_desktop_keyboard_portrait_iv"
                    + " LongClickDragView evralia_desktop_leftmouse_landscape_iv evralia_desktop_rightmouse_landscape_iv"
                    + " evralia_desktop_leftmouse_portrait_iv evralia_desktop_rightmouse_portrait_iv"
                    + " CustomFloatView evralia_desktop_menu_landscape_flv evralia_desktop_menu_protrait_flv InputTextView inputTextView"},
            {"layout_desktop_float_netinfo", "LinearLayout evralia_float_icon_linear ConstraintLayout evralia_float_details_cons"
                    + " ImageView evralia_float_lock_iv evralia_float_linear_icon_iv RelativeLayout evralia_float_details_close_fram"
                    + " TextView evralia_float_details_iplink_tv evralia_float_details_networksize_data_tv evralia_float_details_framdata_tv"
                    + " evralia_float_linear_delay_tv evralia_float_details_delay_data_tv"},
            {"layout_desktop_softkeyboard", "FrameLayout evralia_desktop_virtual_keyboard_top_windows_fra evralia_desktop_virtual_keyboard_top_alt_fra"
                    + " ImageView evralia_desktop_virtual_keyboard_top_option_iv evralia_desktop_virtual_keyboard_top_command_iv"
                    + " evralia_desktop_virtual_keyboard_top_win_iv evralia_desktop_virtual_left_keyboard_iv evralia_desktop_virtual_right_keyboard_iv"
                    + " evralia_desktop_virtual_keyboard_comkey_iv LinearLayout evralia_desktop_virtual_keyboard_comkey_fra"
                    + " TextView evralia_desktop_virtual_keyboard_comkey_tv evralia_desktop_virtual_keyboard_top_ctrl_tv"
                    + " evralia_desktop_virtual_keyboard_top_shift_tv evralia_desktop_virtual_keyboard_top_alt_tv evralia_desktop_close_softinput_tab_tv"
                    + " ConstraintLayout evralia_desktop_virtual_keyboard_cons EditText evralia_desktop_softinput_nouse_et"
                    + " RadioButton evralia_desktop_system_softinput_tab_rb evralia_desktop_diykey_tab_rb evralia_desktop_virtual_keyboard_tab_rb"
                    + " View evralia_desktop_system_softinput_tab_view evralia_desktop_diykey_tab_view evralia_desktop_virtual_keyboard_tab_view"
                    + " RecyclerView evralia_desktop_diykey_rv evralia_desktop_virtual_left_keyboard_rv evralia_desktop_virtual_right_keyboard_rv"
                    + " ViewFlipper evralia_desktop_virtual_keyboard_rv_viewflipper"},
            {"layout_bottommenu_landscape layout_bottommenu_landscape_copy", "ViewFlipper evralia_viewflipper"
                    + " View evralia_bottommenu_landscape_second_cos evralia_bottommenu_landscape_third_cos evralia_bottommenu_landscape_fourth_tab_rel"
                    + " ImageView evralia_bottommenu_landscape_mousesetting_back_iv evralia_bottommenu_landscape_touchmode_checkedicon_iv"
                    + " evralia_bottommenu_landscape_mousemode_checkedicon_iv"
                    + " ScrollView evralia_bottommenu_landscape_novice_guide_mousemode_scr evralia_bottommenu_landscape_novice_guide_touchmode_scr"
                    + " FrameLayout evralia_bottommenu_landscape_novice_guide_back_fra evralia_bottommenu_landscape_peepproof_mode_frg"
                    + " AppCompatSeekBar evralia_bottommenu_landscape_mousesetting_number_seekbar"
                    + " TextView evralia_bottommenu_landscape_novice_guide_mousemode_tv evralia_bottommenu_landscape_novice_guide_touchmode_tv"
                    + " evralia_bottommenu_landscape_peepproof_mode_tv evralia_bottommenu_landscape_frame_set_tv evralia_bottommenu_landscape_voice_tv"
                    + " evralia_bottommenu_landscape_novice_guide_tv evralia_bottommenu_landscape_mouse_set_tv evralia_bottommenu_landscape_switchscreen_tv"
                    + " evralia_bottommenu_landscape_switchscreen_unckeck_tv evralia_bottommenu_landscape_touchmode_tv"
                    + " evralia_bottommenu_landscape_portrait_tv evralia_bottommenu_landscape_mousemode_tv evralia_bottommenu_landscape_screenunit_tv"
                    + " evralia_bottommenu_landscape_closelink_tv evralia_bottommenu_landscape_diykey_tv evralia_bottommenu_landscape_diykey_tostop_tv"},
            {"layout_bottommenu_protrait", "ViewFlipper evralia_viewflipper"
                    + " View evralia_bottommenu_protrait_second_cos evralia_bottommenu_protrait_third_cos evralia_bottommenu_protrait_fourth_tab_rel"
                    + " ImageView evralia_bottommenu_protrait_close_icon_iv evralia_bottommenu_protrait_close_second_icon_iv"
                    + " evralia_bottommenu_protrait_mousesetting_back_iv evralia_bottommenu_protrait_touchmode_checkedicon_iv"
                    + " evralia_bottommenu_protrait_mousemode_checkedicon_iv"
                    + " ScrollView evralia_bottommenu_protrait_novice_guide_mousemode_scr evralia_bottommenu_protrait_novice_guide_touchmode_scr"
                    + " FrameLayout evralia_bottommenu_protrait_novice_guide_back_fra evralia_bottommenu_protrait_peepproof_mode_frag"
                    + " AppCompatSeekBar evralia_bottommenu_protrait_mousesetting_number_seekbar"
                    + " TextView evralia_bottommenu_protrait_novice_guide_mousemode_tv evralia_bottommenu_protrait_novice_guide_touchmode_tv"
                    + " evralia_bottommenu_protrait_peepproof_mode_tv evralia_bottommenu_protrait_voice_tv evralia_bottommenu_protrait_frame_set_tv"
                    + " evralia_bottommenu_protrait_novice_guide_tv evralia_bottommenu_protrait_mouse_set_tv evralia_bottommenu_protrait_switchscreen_tv"
                    + " evralia_bottommenu_protrait_switchscreen_uncheck_tv evralia_bottommenu_protrait_touchmode_tv evralia_bottommenu_protrait_mousemode_tv"
                    + " evralia_bottommenu_protrait_landscape_tv evralia_bottommenu_protrait_screenunit_tv evralia_bottommenu_protrait_closelink_tv"
                    + " evralia_bottommenu_protrait_diykey_tv evralia_bottommenu_protrait_diykey_tostop_tv"},
            {"layout_desktop_transparent_dialog", ""},
            {"view_my_loading", "View evralia_myload_cancel_tv"},
            {"view_ray_stream", "RelativeLayout rlRayRootView SurfaceView surfaceView TouchEventView touchEventView"},
            {"view_my_float_threed_mouse_pad", "ImageView evralia_float_threed_mouse_close_iv View evralia_float_threed_mouse_details_cons"
                    + " RelativeLayout evralia_float_threed_mouse_scrollbar_rl BallView evralia_float_threed_mouse_scrollbar_bl"
                    + " Button evralia_float_threed_mouse_left_btn evralia_float_threed_mouse_scrollbar_btn evralia_float_threed_mouse_right_btn"
                    + " evralia_float_threed_mouse_midbtn_btn evralia_float_threed_mouse_bottom_btn evralia_float_threed_mouse_midbtn_fra"
                    + " evralia_float_threed_mouse_scrollbar_fra"},
            {"activity_shortcut_key_settings", "ImageView evralia_desktop_back_iv TextView evralia_desktop_reset_default_tv"
                    + " SwipeRecyclerView evralia_desktop_add_shortcut_key_ry LinearLayout evralia_desktop_add_shortcut_key_lin"},
            {"activity_macos_customize", "FrameLayout evralia_desktop_customize_layout_fram ScrollView evralia_desktop_customize_layout_scr"
                    + " ImageView evralia_desktop_customize_back_iv evralia_desktop_customize_delete_iv"
                    + " EditText evralia_desktop_customize_name_et evralia_desktop_customize_input_et RecyclerView evralia_desktop_customize_one_rv"
                    + " TextView evralia_desktop_customize_selectedkey_tv evralia_desktop_customize_sure_tv layout_desktop_diykey_item_f12_tv"},
            {"activity_windows_customize", "FrameLayout evralia_desktop_customize_layout_fram ScrollView evralia_desktop_customize_layout_scr"
                    + " ImageView evralia_desktop_customize_back_iv evralia_desktop_customize_delete_iv"
                    + " EditText evralia_desktop_customize_name_et evralia_desktop_customize_input_et RecyclerView evralia_desktop_customize_one_rv"
                    + " TextView evralia_desktop_customize_selectedkey_tv evralia_desktop_customize_sure_tv layout_desktop_diykey_item_pagedown_tv"
                    + " ConstraintLayout layout_desktop_diykey_item_left_cons layout_desktop_diykey_item_down_cons layout_desktop_diykey_item_right_cons"},
            {"layout_desktop_diykey_item", "TextView layout_desktop_diykey_item_tv layout_desktop_diykey_item_copy_tv"
                    + " ConstraintLayout layout_desktop_shortcutkey_item_bg LinearLayout layout_desktop_diykey_item_copy_lin"},
            {"layout_desktop_diykey_customize_item", "TextView layout_desktop_diykey_item_tv ImageView layout_desktop_diykey_item_iv"
                    + " ConstraintLayout layout_desktop_customize_item_bg"},
            {"layout_desktop_diykey_customize_two_item", "TextView layout_desktop_diykey_item_tv ImageView layout_desktop_diykey_item_iv"},
            {"layout_desktop_vk_item layout_desktop_vk_item_ptotrait layout_desktop_vk_item_ptotrait_right",
                    "ConstraintLayout layout_desktop_diykey_item_bg TextView layout_desktop_diykey_item_tv layout_desktop_diykey_long_item_tv"
                    + " ImageView layout_desktop_diykey_item_iv"},
            {"layout_desktop_shortcutkey_item", "TextView layout_desktop_shortcutkey_item_tv ImageView layout_desktop_shortcutkey_item_iv"
                    + " ConstraintLayout layout_desktop_shortcutkey_item_bg"},
            {"layout_desktop_dialog_msg", "TextView evralia_desktop_dialog_msg_title_tv evralia_desktop_dialog_msg_content_tv"
                    + " evralia_desktop_dialog_msg_bottombtn_left_tv evralia_desktop_dialog_msg_bottombtn_right_tv"
                    + " CheckBox evralia_desktop_dialog_msg_notip_cb View evralia_desktop_dialog_msg_notip_tv"},
            {"layout_desktop_dialog_imgandmsg", "ImageView evralia_desktop_dialog_imgandmsg_icon_iv TextView evralia_desktop_dialog_imgandmsg_content_tv"
                    + " evralia_desktop_dialog_imgandmsg_content_hint_tv evralia_desktop_dialog_makesure_btn"},
            {"layout_desktop_screenswitch_dialog", "AppCompatRadioButton evralia_desktop_screenx_rb evralia_desktop_screenxx_rb"
                    + " evralia_desktop_screenxxx_rb evralia_desktop_screenxxxx_rb evralia_desktop_screenxxxxx_rb"},
            {"layout_desktop_diykey_dialog", "View layout_desktop_diykey1_btn layout_desktop_diykey2_btn layout_desktop_diykey3_btn"
                    + " layout_desktop_diykey4_btn layout_desktop_diykey5_btn layout_desktop_diykey6_btn"},
            {"layout_desktop_frame_set_dialog layout_desktop_frame_set_nodgc_dialog", "View layout_desktop_frame_set1_lin"
                    + " layout_desktop_frame_set2_lin layout_desktop_frame_set3_lin layout_desktop_frame_set_fram layout_desktop_frame_set4_tv"
                    + " TextView layout_desktop_frame_set1_tv layout_desktop_frame_set2_tv layout_desktop_frame_set3_tv"
                    + " ImageView layout_desktop_frame_set1_iv layout_desktop_frame_set2_iv layout_desktop_frame_set3_iv"},
            {"layout_desktop_frame_bit_set_dialog layout_desktop_frame_bit_set_protrait_dialog", "View layout_desktop_bit_set2_lin"
                    + " layout_desktop_bit_set3_lin layout_desktop_bit_set4_lin layout_desktop_bit_set5_lin layout_desktop_bit_set_fram"
                    + " layout_desktop_bit_set6_tv TextView layout_desktop_bit_set2_tv layout_desktop_bit_set3_tv layout_desktop_bit_set4_tv"
                    + " layout_desktop_bit_set5_tv ImageView layout_desktop_bit_set2_iv layout_desktop_bit_set3_iv layout_desktop_bit_set4_iv"
                    + " layout_desktop_bit_set5_iv"},
            {"layout_desktop_frame_bit_diyset_dialog layout_desktop_frame_bit_diyset_protrait_dialog", "View layout_desktop_bit_diyset_lin"
                    + " layout_desktop_bit_diyset_fram layout_desktop_bit_diyset_back_iv AppCompatSeekBar evralia_bottommenu_bit_diyset_seekbar"
                    + " TextView layout_desktop_bit_diyset_value_tv layout_desktop_bit_diyset_title_tv"},
    };

    /**
     * Each row's second string is read word by word: a word that names a class in the types map
     * becomes the cast type for the ids after it, and any other word is an id. For example, in
     * "RelativeLayout rlRootView rlKeyBoardView ... RayStreamView rayStreamView", both rl ids are
     * checked as RelativeLayout and rayStreamView as RayStreamView.
     */
    @Test
    public void eachLayoutInflatesWithTheViewsItsCodeReads() {
        // Keyed by simple class name, so a type word in LAYOUTS must match getSimpleName exactly.
        // A type word missing from this map is taken as an id, and id() then fails the whole test
        // when no such id exists.
        Map<String, Class<?>> types = new HashMap<>();
        for (Class<?> type : Arrays.asList(View.class, TextView.class, ImageView.class, EditText.class, CheckBox.class, Button.class,
                RadioButton.class, FrameLayout.class, LinearLayout.class, RelativeLayout.class, ScrollView.class, ViewFlipper.class,
                SurfaceView.class, ConstraintLayout.class, RecyclerView.class, AppCompatSeekBar.class, AppCompatRadioButton.class,
                SwipeRecyclerView.class, RayStreamView.class, TouchEventView.class, LongClickDragView.class, CustomFloatView.class,
                InputTextView.class, BallView.class)) {
            // Plain class names are enough here because each listed class has a different simple
            // name.
            types.put(type.getSimpleName(), type);
        }
        // The desktop's activities and dialogs run under an AppCompat theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Kept aside before the first inflation so the finally block can restore it even when an
        // inflation throws.
        StreamListener streamListener = ConnectJniUtil.streamListener;
        // Failures are gathered rather than asserted one at a time, so a single run reports every
        // broken layout and id instead of only the first.
        List<String> faults = new ArrayList<>();
        // A sorted set makes the "no row" message list the uncovered layout names in alphabetical
        // order.
        TreeSet<String> uncovered = new TreeSet<>();
        // The relative path resolves against the working directory, so the test expects to run
        // from the module's root. File.list returns null when the directory is not there, and this
        // loop would then throw NullPointerException.
        for (String file : new File("src/main/res/layout").list()) {
            uncovered.add(file.replace(".xml", ""));
        }
        // Every layout is inflated inside this try, so the static listener is restored however the
        // loop ends.
        try {
            // Rows are visited in table order; the result does not depend on that order because
            // each layout gets its own parent.
            for (String[] row : LAYOUTS) {
                // An alias shares its target's ids, so a first string such as "activity_desktop
                // activity_desktop_pad" inflates both layouts and checks each against the same id
                // list.
                for (String layout : row[0].split(" ")) {
                    // The name is removed before inflation, so a layout that fails to inflate
                    // still counts as covered; its failure is recorded as a fault instead.
                    uncovered.remove(layout);
                    // With a fresh parent per layout, findViewById sees only this layout's views.
                    // Attaching to a parent also lets layouts whose root is <merge> inflate, since
                    // a merge root needs a parent and attachToRoot true.
                    FrameLayout parent = new FrameLayout(context);
                    try {
                        // id() runs outside the catch's reach for its own failure: an unknown
                        // layout name raises AssertionError, which is not a RuntimeException, and
                        // ends the test at once.
                        LayoutInflater.from(context).inflate(id(context, layout, "layout"), parent, true);
                    } catch (RuntimeException e) {
                        // The exception's toString carries its class and message, which usually
                        // names the view or attribute that broke.
                        faults.add(layout + " does not inflate: " + e);
                        // The remaining id checks for this layout are skipped, because the parent
                        // holds nothing to look them up in.
                        continue;
                    }
                    // The type is reset to View for each layout, so ids listed before any type
                    // word are checked only for being present, since every view is a View.
                    Class<?> type = View.class;
                    // An empty id list, as for layout_desktop_transparent_dialog, splits into one
                    // empty string, which the isEmpty check below skips; that layout is then only
                    // inflated.
                    for (String word : row[1].split(" ")) {
                        // A type word applies to every id after it until the next type word.
                        if (types.containsKey(word)) {
                            type = types.get(word);
                        } else if (!word.isEmpty()) {
                            // findViewById searches the parent and all its descendants and returns
                            // the first match, so a repeated id is checked only at its first
                            // occurrence. An id name that is not declared at all fails in id() and
                            // stops the test.
                            View view = parent.findViewById(id(context, word, "id"));
                            // isInstance is false for null, so a missing view lands here too. A
                            // subclass of the listed type passes, just as the app's cast would.
                            if (!type.isInstance(view)) {
                                // Example fault: "view_ray_stream/surfaceView is missing, the code
                                // casts it to SurfaceView", or the actual class name when a view
                                // of the wrong type is found.
                                faults.add(layout + "/" + word + " is " + (view == null ? "missing" : view.getClass().getName())
                                        + ", the code casts it to " + type.getSimpleName());
                            }
                        }
                    }
                }
            }
        } finally {
            // RayStreamView's init sets this static listener.
            ConnectJniUtil.streamListener = streamListener;
        }
        // Checked before the faults, so a layout without a row fails the test first and the fault
        // list is not shown in that run.
        assertTrue("layouts with no row here: " + uncovered, uncovered.isEmpty());
        // Comparing with an empty string puts every fault, one per line, into the failure's
        // "actual" text, so a single run lists all of them.
        assertEquals("", String.join("\n", faults));
    }

    /**
     * Resolves a resource name of the given type ("layout" or "id") to its integer id in the app's
     * package, failing the test when the name is unknown.
     */
    private static int id(Context context, String name, String type) {
        // getIdentifier looks the name up at run time and returns 0 when no resource of that type
        // and name exists in the package.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // A misspelled name fails here with a message such as "no id foo", rather than later as a
        // view that is merely missing.
        assertTrue("no " + type + " " + name, id != 0);
        return id;
    }
}
