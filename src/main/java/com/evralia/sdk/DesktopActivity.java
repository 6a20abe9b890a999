/*
 * Hosts one remote desktop session on a RayStreamView. initView binds the layout, starts the
 * stream from the intent extras and registers its callbacks, and each successful connect reaches
 * connectionSuccess, which takes either a first-connect path or a reconnect path that restores the
 * earlier screen and floating mouse. EventBus messages handled in onGetMessage drive screen
 * switching, mouse disabling, disconnect and the privacy-mode reply. The latched modifier flags
 * isCtrled, isShifted, isAlted and isWined are shared by the panel's top row, the custom-key list
 * and both virtual keyboard lists; cancelComKey and resetDiyKey clear them and send the key
 * releases. Menu and panel views are looked up again whenever those are built, so handlers act on
 * whichever copy was bound last.
 */
package com.evralia.sdk;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.evralia.sdk.activity.ShortcutKeySettingsActivity;
import com.evralia.sdk.adapter.MyAdapter;
import com.evralia.sdk.adapter.MyVKAdapter;
import com.evralia.sdk.bean.ConnectionStatistics;
import com.evralia.sdk.config.FunctionEnum;
import com.evralia.sdk.event.EvraliaEventBusKey;
import com.evralia.sdk.utils.ClipboardUtil;
import com.evralia.sdk.utils.EvraliaConfig;
import com.evralia.sdk.utils.GlobalLayoutListener;
import com.evralia.sdk.utils.RecyclerItemClickListener;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.utils.Utils;
import com.evralia.sdk.view.CustomKeyboardUtil;
import com.evralia.sdk.view.DialogUtil;
import com.evralia.sdk.view.InputTextView;
import com.evralia.sdk.view.LongClickDragView;
import com.evralia.sdk.view.MyItemDecoration;
import com.evralia.sdk.view.MyLoadingView;
import com.evralia.sdk.view.MyMouseView;
import com.evralia.sdk.view.floation.CustomFloatView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.KeyboardPacket;
import com.module.qjdesktop.nvstream.jni.QdpBigger;
import com.rayvision.core.cache.SP;
import com.rayvision.core.event.EventBusBean;
import com.rayvision.core.event.EventBusUtil;
import com.rayvision.core.log.L;
import com.rayvision.core.util.BitmapUtil;
import com.rayvision.core.util.DateUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.listener.RayStreamConnectListener;
import com.zalbero.sdk.cn.listener.RayStreamDataListener;
import com.zalbero.sdk.cn.media.MediaCodecDecoderRenderer;
import com.zalbero.sdk.cn.util.KeyUtil;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.zalbero.sdk.cn.view.event.BaseEventListenerView;
import com.zalbero.sdk.cn.view.event.BaseEventView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import per.goweii.anylayer.AnimatorHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

/**
 * The remote desktop screen. It starts the stream from the serverIp and serverPort extras,
 * shows loading until connected, and routes screenshots, clipboard text and links from the server
 * to the device.
 * <p>
 * It handles orientation and scaling, clipboard sync, and restoring the screen on reconnect, and
 * updates the floating network-info widget once per second. It switches the desktop controls
 * between landscape and portrait layouts, and releases streams, dialogs, listeners and saved
 * settings on destroy.
 * <p>
 * onClick maps on-screen controls to remote mouse, key and scroll input and to session settings.
 * Most controls come as a portrait and landscape pair that share one branch.
 * <p>
 * showSoftInput builds the soft-input panel with three tabs: system keyboard, custom keys and
 * virtual keyboard. Their keys reach the stream through ConnectJniUtil.
 * <p>
 * The menu is an AnyLayer dialog, in portrait or landscape form. The menu view fields
 * belong to whichever menu is showing. They are rebound every time the menu is built, so
 * outside showMenuLayout a field may still point at a menu that has already been dismissed.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {
    /**
     * Bound in initView. onGetMessage and connectionSuccess test it for null in places, but
     * switchScreenOrientation, reSetOrientation, onKeyDown, onKeyUp and most onClick branches use
     * it directly, so those need initView to have run first.
     */
    private RayStreamView rayStreamView;
    private InputTextView inputTextView;

    //虚拟键盘  command option control shift
    private ImageView evralia_desktop_virtual_keyboard_top_command_iv, evralia_desktop_virtual_keyboard_top_option_iv;
    /**
     * These top-row modifier views, like the other evralia_desktop_virtual_keyboard_* fields, are
     * looked up by showSoftInput inside the landscape or portrait panel, whichever it opens. They
     * point into the panel built last and stay null until the first showSoftInput has run its
     * delayed block.
     */
    private TextView evralia_desktop_virtual_keyboard_top_ctrl_tv, evralia_desktop_virtual_keyboard_top_shift_tv;
    //虚拟键盘  win alt shift ctrl
    private ImageView evralia_desktop_virtual_keyboard_top_win_iv;
    private TextView evralia_desktop_virtual_keyboard_top_alt_tv;

    /**
     * rlRootView carries the global layout listener added in initView, which tracks the system
     * keyboard and how much of the screen the soft-input panel covers; showSoftInput also posts
     * its delayed build on it.
     */
    private RelativeLayout rlRootView, rlKeyBoardView;
    /**
     * This field is package-private, as are currentScreen, currentTimeCount, the ViewFlipper pair,
     * the drawables, indexKeyboard, resolver and observer. Any class in com.evralia.sdk can read
     * or overwrite them directly.
     */
    Dialog transparentDialog;
    /**
     * Outer container of the soft-input panel. showSoftInput makes it VISIBLE, closeSoftInput
     * makes it INVISIBLE, and the global layout listener makes it GONE when the system keyboard
     * hides while indexKeyboard is -1, the system-keyboard choice.
     */
    private ScrollView mSoftKeyboardScroll;

    /**
     * initView adds the loading view to this container and starts it at once. Its cancel text
     * finishes the activity, and the connected callback ends it with loadingFinishDelay on
     * success.
     */
    private FrameLayout flLoadingContainer;
    private MyLoadingView loadingView;

    /**
     * Key preview label over the virtual keyboard. A tap on a virtual key sets it to that key's
     * text and shows it, and a callback 150 ms later hides it again; switching tabs or closing the
     * panel also hides it.
     */
    private TextView layout_desktop_vk_key_tv;

    private CustomKeyboardUtil customKeyboardUtil;
    /**
     * Created in initView with this activity. It shows the reconnect, stop-link, network-error and
     * settings dialogs, saves the connection settings after mode or sensitivity changes, and is
     * destroyed in onDestroy.
     */
    private DialogUtil dialogUtil;

    /**
     * Non-null once showSoftInput has built a panel. onConfigurationChanged uses that as its test
     * before calling closeSoftInput, which reads several panel views.
     */
    private TextView evralia_desktop_close_softinput_tab_tv;
    /**
     * Hidden edit text that receives system keyboard input. softInputTextWatcher passes each
     * change to editTextChange, which sends the text and clears the field; its key and
     * editor-action listeners forward Delete and Enter as key events.
     */
    private EditText evralia_desktop_softinput_nouse_et;
    private FrameLayout evralia_desktop_virtual_keyboard_top_alt_fra, evralia_desktop_virtual_keyboard_top_windows_fra;

    /**
     * Small icons shown in touch mode while the floating mouse is hidden. Tapping either one
     * brings the floating mouse back through onClick.
     */
    private ImageView evralia_desktop_threedmouse_mini_landscape_iv, evralia_desktop_threedmouse_mini_portrait_iv;
    /**
     * Two copies of the network-info widget, one per orientation. showFloatWidget rebinds the
     * evralia_float_* fields to whichever copy it is given, so the per-second loop updates the
     * copy currently in use.
     */
    private View evralia_desktop_myfloat_landscape_view, evralia_desktop_myfloat_portrait_view;

    private ImageView evralia_desktop_softinput_left_iv, evralia_desktop_softinput_up_iv, evralia_desktop_softinput_right_iv,
            evralia_desktop_softinput_down_iv, evralia_desktop_softinput_close_iv, evralia_desktop_softinput_window_iv;

    /**
     * Combined-key button with its label and icon, rebound with the other panel views.
     * cancelComKey restyles them, so callers test evralia_desktop_virtual_keyboard_comkey_fra for
     * null before calling it.
     */
    private TextView evralia_desktop_virtual_keyboard_comkey_tv;
    private ImageView evralia_desktop_virtual_keyboard_comkey_iv;
    private LinearLayout evralia_desktop_virtual_keyboard_comkey_fra;
    private ConstraintLayout evralia_desktop_virtual_keyboard_cons;

    private TextView evralia_desktop_softinput_shift_tv, evralia_desktop_softinput_ctrl_tv, evralia_desktop_softinput_alt_tv;

    /**
     * Draggable containers for the menu icons. Their drag callbacks raise the icon background
     * alpha to 250 while dragging and lower it to 130 when the drag ends.
     */
    private CustomFloatView mMenuProtraitFlv, mMenuLandscapeFlv;
    private ImageView mMenuPortraitIv, mMenuLandscapeIv;
    private View mMenuSoftKeyboardProtrait, mMenuSoftKeyboardLandscape;

    private LinearLayout evralia_float_icon_linear;
    private ImageView evralia_float_linear_icon_iv, evralia_float_lock_iv;
    /**
     * The menu layer last built by showMenuLayout, or null. dismissMenuDialog clears it only when
     * the layer reports that it is showing; a built but hidden layer keeps its reference.
     */
    private Layer menuDialog;
    private boolean isClickPaste;
    /**
     * Landscape menu views, bound by showMenuLayout for menu types 1 and 3 and null until then.
     * The portrait branch of showMenuLayout also reassigns several landscape-named fields, such as
     * the frame-rate, guide and voice views, to their portrait counterparts.
     */
    private TextView evralia_bottommenu_landscape_closelink_tv, evralia_bottommenu_landscape_portrait_tv, evralia_bottommenu_landscape_switchscreen_tv, evralia_bottommenu_landscape_screenunit_tv;
    private TextView evralia_bottommenu_landscape_restart_tv, evralia_bottommenu_landscape_frame_set_tv, evralia_bottommenu_landscape_keyborad_tv, evralia_bottommenu_landscape_diykey_tv, evralia_bottommenu_landscape_diykey_tostop_tv;
    private TextView evralia_bottommenu_landscape_mousemode_tv, evralia_bottommenu_landscape_touchmode_tv, evralia_bottommenu_landscape_switchscreen_unckeck_tv, evralia_bottommenu_landscape_peepproof_mode_tv;
    private ImageView evralia_bottommenu_landscape_mousemode_checkedicon_iv, evralia_bottommenu_landscape_touchmode_checkedicon_iv;
    private ImageView evralia_bottommenu_landscape_mousesetting_back_iv;
    private FrameLayout evralia_bottommenu_landscape_peepproof_mode_frg;
    /**
     * On-screen left and right mouse buttons for each orientation. onClick sends a press and
     * release for either; switchScreenOrientation, the mode items and the delayed part of menu
     * type 3 decide which pair is visible.
     */
    private LongClickDragView evralia_desktop_leftmouse_landscape_iv, evralia_desktop_rightmouse_landscape_iv, evralia_desktop_leftmouse_portrait_iv, evralia_desktop_rightmouse_portrait_iv;

    /**
     * Portrait menu views, bound only when showMenuLayout builds the portrait layout. Code outside
     * the menu that touches them, such as the reconnect path and the privacy-mode reply, tests
     * them for null first.
     */
    private TextView evralia_bottommenu_protrait_closelink_tv, evralia_bottommenu_protrait_restart_tv, evralia_bottommenu_protrait_keyborad_tv, evralia_bottommenu_protrait_mouse_set_tv, evralia_bottommenu_protrait_landscape_tv;
    private TextView evralia_bottommenu_protrait_switchscreen_tv, evralia_bottommenu_protrait_screenunit_tv, evralia_bottommenu_protrait_switchscreen_uncheck_tv, evralia_bottommenu_protrait_diykey_tv, evralia_bottommenu_protrait_diykey_tostop_tv;
    private TextView evralia_bottommenu_protrait_mousemode_tv, evralia_bottommenu_protrait_touchmode_tv, evralia_bottommenu_protrait_peepproof_mode_tv;
    private ImageView evralia_bottommenu_protrait_mousemode_checkedicon_iv, evralia_bottommenu_protrait_touchmode_checkedicon_iv;
    private ImageView evralia_bottommenu_protrait_mousesetting_back_iv;
    private FrameLayout evralia_bottommenu_protrait_peepproof_mode_frag;
    private ImageView evralia_bottommenu_protrait_close_icon_iv, evralia_bottommenu_protrait_close_second_icon_iv;
    /**
     * Scroll bar beside the stream: up and down send a wheel step of 1 or -1, and the middle sends
     * a middle-button click. It is hidden in touch mode and for an ANDROID server type.
     */
    private RelativeLayout evralia_desktop_scrollbar_up_rl, evralia_desktop_scrollbar_down_rl, evralia_desktop_scrollbar_mid_rl;
    private LinearLayout evralia_desktop_scrollbar_ll;

    /**
     * Last offset passed to setBottomMoveUpOffsetY, starting at 0. The global layout listener
     * compares against it so the stream view is told only when the covered height changes.
     */
    private int mBottomOffsetY;

    //底部导航  虚拟按键
    private ImageView evralia_desktop_android_showbottom_menu_landscape_iv, evralia_desktop_keyboard_landscape_iv, evralia_desktop_android_closelink_landscape_iv;
    /**
     * Close-link and show-menu buttons used with an ANDROID server type; initView shows the
     * portrait pair and hides the landscape pair for that server type.
     */
    private ImageView evralia_desktop_android_showbottom_menu_portrait_iv, evralia_desktop_keyboard_portrait_iv, evralia_desktop_android_closelink_portrait_iv;

    //安卓
    private LinearLayout evralia_desktop_android_controlled_bottommenu_view_linear, evralia_desktop_android_controlled_rightmmenu_view_linear;
    /**
     * Back, home and task-list buttons of the two Android control bars. onClick sends the matching
     * Android key code through mobileSendKeyboard; the show-menu button toggles the bottom bar in
     * portrait and the right bar in landscape.
     */
    private FrameLayout evralia_desktop_android_controlled_bottommenu_view_back_fra, evralia_desktop_android_controlled_bottommenu_view_home_fra, evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra;
    private ImageView evralia_desktop_android_controlled_bottommenu_view_back_iv, evralia_desktop_android_controlled_bottommenu_view_home_iv, evralia_desktop_android_controlled_bottommenu_view_taskmenu_iv;
    private ImageView evralia_desktop_android_controlled_rightmmenu_view_back_iv, evralia_desktop_android_controlled_rightmmenu_view_home_iv, evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv;

    /**
     * Expanded network-info panel and its close area. closeFloatDetails swaps the panel back for
     * the icon row unless isNetInfoKeepOpen is set, and a finger lifted on the stream calls it
     * while the panel is visible.
     */
    private ConstraintLayout evralia_float_details_cons;
    private RelativeLayout mFloatDetailsClose;
    private TextView evralia_float_details_iplink_tv, evralia_float_details_delay_data_tv, evralia_float_details_networksize_data_tv, evralia_float_details_framdata_tv;

    /**
     * Sensitivity seekbar of whichever menu was built last. In the mouse-settings branch of
     * onClick, progress 1 to 5 maps to mouse scale values 1.0, 1.5, 2.0, 3.0 and 5.0.
     */
    private AppCompatSeekBar evralia_bottommenu_mousesetting_number_seekbar;
    private TextView evralia_bottommenu_landscape_mouse_set_tv;

    /**
     * Guide views that both menu layouts bind under these landscape names. The guide mode items in
     * onClick switch between the mouse and touch pages through them.
     */
    private ScrollView evralia_bottommenu_landscape_novice_guide_mousemode_scr, evralia_bottommenu_landscape_novice_guide_touchmode_scr;
    private FrameLayout evralia_bottommenu_landscape_novice_guide_back_fra;
    private TextView evralia_bottommenu_landscape_novice_guide_tv, evralia_bottommenu_landscape_novice_guide_mousemode_tv, evralia_bottommenu_landscape_novice_guide_touchmode_tv;

    /**
     * Last clipboard text handed to the stream by sendClipText, kept so the same text is not sent
     * twice in a row. Null until the first send.
     */
    private String lastSentClipText;

    /**
     * clipboard is read by sendClipText. clipboardUtil is given mHandler in initView, and the
     * reconnect path asks it to resend new clipboard text.
     */
    private ClipboardManager clipboard;
    private ClipboardUtil clipboardUtil;

    //虚拟键盘
    private RecyclerView evralia_desktop_virtual_left_keyboard_rv, evralia_desktop_virtual_right_keyboard_rv;
    /**
     * Page indicators under the virtual keyboard lists. touchVKListener marks the left one
     * selected after flipping back to the first list and the right one after flipping to the
     * second.
     */
    private ImageView evralia_desktop_virtual_right_keyboard_iv, evralia_desktop_virtual_left_keyboard_iv;

    /**
     * evralia_viewflipper holds the menu pages and is rebound with each showMenuLayout: child 0 is
     * the first page, the last child the guide, and the one before it mouse settings. The other
     * flipper switches between the left and right virtual keyboard lists.
     */
    ViewFlipper evralia_viewflipper, evralia_desktop_virtual_keyboard_rv_viewflipper;

    //自定义键位相关内容
    private RadioButton evralia_desktop_virtual_keyboard_tab_rb, evralia_desktop_diykey_tab_rb, evralia_desktop_system_softinput_tab_rb;
    /**
     * Underline views of the three panel tabs. Each tab click checks its own button, unchecks the
     * other two, colors its own text with the selected color and shows only its own underline.
     */
    private View evralia_desktop_virtual_keyboard_tab_view, evralia_desktop_diykey_tab_view, evralia_desktop_system_softinput_tab_view;
    private TextView evralia_float_linear_delay_tv;

    private RecyclerView evralia_desktop_diykey_rv;

    /**
     * Voice item of the menu built last. Both menu branches bind it, so the sound branch of
     * onClick and the end of showMenuLayout can restyle it.
     */
    private TextView evralia_bottommenu_voice_tv;
    /**
     * Icons loaded once in onCreate. The privacy pair shows open or closed on both menus' privacy
     * items, and the voice pair on the voice item.
     */
    Drawable drawableOpen, drawableClose;
    Drawable drawableVoiceOpen, drawableVoiceClose;

    /**
     * Per-second statistics loop started by the first connectionSuccess. The loop ends when the
     * thread is interrupted or this field is null, and onDestroy does both; while the field is
     * set, later connections start no second loop.
     */
    private Thread floatQueryThread;

    private final String TAG = "[远程桌面 DesktopActivity]";

    /**
     * Intent extra keys read by initView: the server address as a string and the port as an int,
     * which defaults to 10000 when absent.
     */
    private final String SERVERIP = "serverIp";
    private final String SERVERPORT = "serverPort";
    /**
     * True while the landscape controls are in use. It starts true, initView sets it false for an
     * ANDROID server type, and switchScreenOrientation sets it for the other types; handlers pick
     * landscape or portrait views from it.
     */
    private boolean mIsHorScreen = true;
    /**
     * Set by the EVRALIA_STOP_MOUSE message and cleared by EVRALIA_RESET_MOUSE. While set, the
     * connected callback keeps the disabled cursor, the mouse-mode items post EVRALIA_STOP_MOUSE
     * again after resetting the cursor, and sensitivity changes redraw the disabled cursor at the
     * new scale.
     */
    private boolean mIsShowDisableMouse = false;

    /**
     * Filled by the Utils list getters when the custom-key tab is built, and read by the adapter
     * that tab creates.
     */
    private final List<String> keyData = new ArrayList<>();

    /**
     * keyVKLeftData gets the same left-list getter for both server types. The virtual key handlers
     * index it by adapter position, and an entry equal to the string "null" marks a blank cell
     * that they ignore.
     */
    private final List<String> keyVKLeftData = new ArrayList<>();

    /**
     * keyVKRightData has a MAC variant and separate landscape and portrait getters, filled by
     * showSoftInput before onShowVirtualKeyboard builds its adapter.
     */
    private final List<String> keyVKRightData = new ArrayList<>();


    /**
     * Bytes of the last text sent by editTextChange, encoded with the platform default charset.
     */
    private byte[] msg = null;
    /**
     * Disabled-cursor image, decoded on first use by showDisableMouse and recycled in onDestroy.
     */
    private Bitmap mDisableMouseBitmap = null;
    /**
     * Session statistics: decode and frame counters from the decoder callbacks, the disconnect
     * count from reConnection, and latency and running time from the per-second loop. onDestroy
     * posts it with EVRALIA_LINKLOG_REPORT.
     */
    private ConnectionStatistics connectionStatistics = new ConnectionStatistics();
    /**
     * Ticks of the per-second loop, increased on the UI thread. The value 1 marks the first
     * latency sample, and the count is copied into the running time.
     */
    int currentTimeCount = 0;
    /**
     * Screen index in use before a reconnect. connectionSuccess compares
     * StreamConfig.currentScreenIndex with it and switches back when they differ, while a
     * screen-switch message sets both to the same value.
     */
    int currentScreen = StreamConfig.currentScreenIndex;

    /**
     * Set to 1 by onPause while connected and back to 0 on connect or reconnect. reConnection
     * counts a disconnect only while it is 0: pausing during a session and then losing the stream
     * adds nothing, while a drop in the foreground adds one.
     */
    private int isBackgroundBackCount = 0;
    /**
     * Combined-key mode of the virtual keyboard. While true, the top-row Ctrl, Shift, Alt and
     * window-key buttons latch instead of sending a key, and each virtual key is sent with the
     * latched modifiers around it.
     */
    private boolean isComboKeyMode = false;
    /**
     * Latched modifier state shared by the top-row buttons, the custom-key list and both virtual
     * keyboard lists. A set flag means a press is held on the host or latched for the next
     * combined key; cancelComKey and resetDiyKey clear the flags and send the releases.
     */
    private boolean isShifted = false;
    private boolean isCtrled = false;
    private boolean isAlted = false;
    private boolean isWined = false;
    private boolean isMacCommanded = false;
    private boolean isMacOptioned = false;
    private boolean isMacControled = false;
    private boolean isMacShifted = false;
    /**
     * Last value from the connected callback, set false again by reConnection. The delayed
     * reconnect runnable shows its dialog only if this is still false after 8 seconds.
     */
    private boolean isConnected = false;
    /**
     * True until the first connectionSuccess. It selects the first-connect path there, and
     * reSetOrientation requests landscape only while it is true and auto-rotate is off.
     */
    private boolean isFirstConnect = true;
    /**
     * Lock for the network-info panel: while true, closeFloatDetails leaves it open and a rebuilt
     * widget is expanded again.
     */
    private boolean isNetInfoKeepOpen = false;
    /**
     * False until the first showMenuLayout(3) sets it, so touch- or mouse-mode clicks before that
     * are not posted as function reports; nothing resets it, so every later mode click is
     * reported.
     */
    private boolean isReportMouseMode = false;

    /**
     * Formatted latency shown on the widget: whole seconds from 1000 ms up, milliseconds below
     * that.
     */
    private String pingDelayStr = "0ms";
    /**
     * Set on the first connection: true when it opened on screen 0. On a reconnect to a different
     * screen, false makes connectionSuccess post EVRALIA_SWITCH_SCREEN, while true only restores
     * the index.
     */
    private boolean isFirstmain = true;
    /**
     * isOpenPrivateMode mirrors the last privacy-mode reply. isPrivateModeStatus and
     * privateModeStatusTime mark a request in flight: a click sets a 20-tick countdown, the
     * per-second loop counts it down and clears the flag at 0, and a reply clears both after 1.5
     * seconds. While the flag is set, reConnection skips its failure report.
     */
    private boolean isOpenPrivateMode = false;//是否打开了防窥模式
    private boolean isPrivateModeStatus = false;
    private int privateModeStatusTime = 0;
    /**
     * isOpenVoice is the sound state shown on the voice item and copied into
     * RayConfig.isPlayAudio; isReportOpenVoice lets the sound function report go out once per
     * activity.
     */
    private boolean isOpenVoice = true;//是否打开了声音
    private boolean isReportOpenVoice = false;
    /**
     * The Undecorated flags let each orientation's three lists get their item decoration once. The
     * tab-shown flags make a repeated click on the open tab return early; closeSoftInput and
     * showSoftInput reset them.
     */
    private boolean isLandscapeListsUndecorated = true, isPortraitListsUndecorated = true, isSystemKeyboardTabShown = false, isDiyKeyTabShown = false, isVirtualKeyboardTabShown = false;
    /**
     * Set when a custom-key entry opens the shortcut key settings screen. onResume then posts the
     * saved key strings, reopens the keyboard panel and clears it.
     */
    private boolean isJumpCustomizeActivity = false;

    /**
     * 手机虚拟键盘相关
     */
    private boolean isShowKeyBoard = false;


    /**
     * Handler bound to the looper of the thread that creates the activity, the main thread. It
     * runs the delayed clipboard sends and tab builds, and onDestroy removes its pending
     * callbacks.
     */
    private final Handler mHandler = new Handler();

    /**
     * Shared modifier state read by KeyUtil.getModifierState and passed to the Utils key handlers.
     * Handlers set the flags they need just before a send and clear them after, and the virtual
     * key handlers clear Ctrl, Shift and Alt before each key so no earlier state carries over.
     */
    protected final BaseEventView.KeyDownEvent multKeyEvent = new BaseEventView.KeyDownEvent();

    /**
     * Registered in onCreate for the auto-rotate setting and unregistered in onDestroy. A change
     * of that setting reapplies the requested orientation through reSetOrientation.
     */
    ContentObserver observer = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            reSetOrientation();
        }

    };


    ContentResolver resolver = null;

/**
 * Posted by reConnection 8 seconds after a drop, after any earlier copy is removed, so at most one
 * is pending. If the connected callback has set isConnected by then, it does nothing. onDestroy
 * removes it.
 */
private final Runnable showReconnectRunnable = new Runnable() {
    @Override
    public void run() {
        if (!isConnected) {
            //弹出重连dialog
            dialogUtil.showReconnect();
        }
    }
};
    /**
     * Last keyboard tab: -1 for the system keyboard, 1 for custom keys, 2 for the virtual
     * keyboard. onCreate reads it from SP with -1 as default, the tab clicks set it, showSoftInput
     * reopens that tab, and onDestroy saves it.
     */
    int indexKeyboard = -1;

    /**
     * Attached to the hidden edit text by showSoftInput and removed by dismissSoftKeyboardDialog
     * and onDestroy. Only onTextChanged acts, passing the new text to editTextChange.
     */
    private TextWatcher softInputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editTextChange(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The requested orientation is fixed to portrait before setContentView in multi-window or for
     * an ANDROID server. initView must follow setContentView because it looks up views and starts
     * the stream; the float widget is then bound to the landscape copy, and the auto-rotate
     * observer is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.fixHonorBg(this);
        L.i(TAG, "onCreate " + this);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        boolean isPad = Utils.isPad(this);

        if (isInMultiWindowMode() || RayConfig.serverType == ServerType.ANDROID) {
            //分屏模式或安卓服务端时固定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Tablets get their own layout; RayConfig.currentDeviceIsPad records the same check for
        // code elsewhere.
        setContentView(isPad ? R.layout.activity_desktop_pad : R.layout.activity_desktop);
        RayConfig.currentDeviceIsPad = Utils.isPad(mActivity);

        drawableClose = getResources().getDrawable(R.mipmap.evralia_desktop_peepproof_mode);
        drawableOpen = getResources().getDrawable(R.mipmap.evralia_desktop_peepproof_mode_open);
        drawableVoiceOpen = getResources().getDrawable(R.mipmap.evralia_desktop_voice);
        drawableVoiceClose = getResources().getDrawable(R.mipmap.evralia_desktop_voice_close);

        // Skipped for an ANDROID server type, whose keyboard buttons initView hides.
        if (RayConfig.serverType != ServerType.ANDROID) {
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_LINKLOG_SEND_GET_CUSTOMIZE_KEY_STRS);
        }
        //初始化界面控件
        initView();
        //初始化浮窗
        showFloatWidget(evralia_desktop_myfloat_landscape_view);

        // Restores the tab chosen in an earlier session; onDestroy writes it back.
        indexKeyboard = SP.getInt(StaticData.EVRALIA_DESKTOP_KEYBOARD_INDEX, -1);

        ConnectJniUtil.numIsLock = true;

        // Hides the navigation bar; the global layout listener repeats this after each keyboard
        // change.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();

        // First call of transparentDialog; connectionSuccess and showSoftInput call it again.
        transparentDialog();

        //监听系统自动旋转设置的变化
        resolver = this.getContentResolver();
        // notifyForDescendants is passed as true, so changes to URIs under this one also reach the
        // observer.
        Uri uri = Settings.System
                .getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        //注册监听者
        resolver.registerContentObserver(uri, true, observer);
    }

    /**
     * Each call creates a new wrap-content dialog with a transparent background and, unless the
     * activity is finishing, shows and dismisses it at once. The new dialog replaces the field,
     * and any exception is dropped, which can leave the field holding a dialog that was only
     * partly set up.
     */
    private void transparentDialog() {
        try {
            transparentDialog = new Dialog(this);
            transparentDialog.setContentView(R.layout.layout_desktop_transparent_dialog);
            transparentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置大小
            transparentDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (!isFinishing()) {
                transparentDialog.show();
                transparentDialog.dismiss();
            }
        } catch (Exception e) {
            // 忽略对话框初始化失败
        }

    }

    /**
     * Runs on the main thread for EventBusBean events on the default bus. The flag picks the
     * branch, val1 carries a screen index or privacy state, and flags not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusBean message) {
        switch (message.flag) {
            // Only in touch mode with a stream view: the mini icon of the current orientation
            // shows and the floating mouse hides, so the icon can bring it back.
            case EvraliaEventBusKey.EVRALIA_CLOSE_THREED_MOUSE:
                //触屏模式下显示迷你鼠标图标
                if (RayConfig.isTouchType && rayStreamView != null) {
                    if (mIsHorScreen) {
                        evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.VISIBLE);
                    } else {
                        evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.VISIBLE);
                    }
                    if (MyMouseView.getInstance() != null) {
                        MyMouseView.getInstance().setVisible(false, mIsHorScreen);
                    }
                }
                break;
            // The stream is stopped and destroyed first with errors dropped, so the close-link
            // layer appears even if that teardown throws.
            case EvraliaEventBusKey.FLUTTER_DISCONNECT:
                //断开连接并提示
                try {
                    if (rayStreamView != null) {
                        rayStreamView.stopConnection();
                        rayStreamView.destroy();
                    }
                } catch (Exception e) {
                    // 忽略断开连接时的异常
                }
                dialogUtil.showCloseLinkAnyLayer();
                break;
            // Passes true for every requested orientation except SCREEN_ORIENTATION_LANDSCAPE, so
            // unspecified and sensor-landscape requests also take the true path.
            case EvraliaEventBusKey.SCREEN_SHOT:
                //根据屏幕方向重置画面尺寸
                if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    rayStreamView.resetScreenSize(true);
                } else {
                    rayStreamView.resetScreenSize(false);
                }
                break;
            // Asks the floating mouse, if one exists, to show its root view again.
            case EvraliaEventBusKey.EVRALIA_CLOSE_THREED_MOUSE_SCROLLBAR:
                if (MyMouseView.getInstance() != null) {
                    MyMouseView.getInstance().setRootViewVisible();
                }
                break;
            // Leaves edge mode; in mouse mode the scroll bar comes back, while in touch mode it
            // stays hidden.
            case EvraliaEventBusKey.EVRALIA_CLOSE_THREED_MOUSE_RESETLOCATION:
                StreamConfig.userCustomMouseViewEdgeIsShow = false;
                if (!RayConfig.isTouchType) {
                    evralia_desktop_scrollbar_ll.setVisibility(View.VISIBLE);
                }
                break;
            // Only with a stream view: records the disabled state and draws the disabled cursor at
            // the current scale.
            case EvraliaEventBusKey.EVRALIA_STOP_MOUSE:
                if (rayStreamView != null) {
                    mIsShowDisableMouse = true;
                    showDisableMouse();
                }
                break;
            // Restores normal cursor handling and clears the disabled state, so the connected
            // callback and mode items stop reapplying it.
            case EvraliaEventBusKey.EVRALIA_RESET_MOUSE:
                if (rayStreamView != null) {
                    rayStreamView.resetHideMouseOnTouchType();
                    mIsShowDisableMouse = false;
                }
                break;
            case EvraliaEventBusKey.EVRALIA_DESKACTIVITY_FINISH:
                finish();
                break;
            // The order matters for what later handlers see: the menu closes, the global and local
            // screen index are set to val1, the view switches, the device list goes to the native
            // layer, and 500 ms later the mouse is recentred. Example: val1 of 1 with two screens
            // leaves both indexes at 1.
            case EvraliaEventBusKey.EVRALIA_SWITCH_SCREEN:
                //切换屏幕
                if (menuDialog != null) {
                    dismissMenuDialog();
                }
                StreamConfig.currentScreenIndex = message.val1;
                currentScreen = StreamConfig.currentScreenIndex;
                if (rayStreamView != null) {
                    rayStreamView.switchScreen();
                }
                Log.e("QdpBigger==========2", isFirstmain + "=" + isFirstConnect + "currentScreenIndex="
                        + StreamConfig.currentScreenIndex + " currentScreen =" + currentScreen);

                // The whole queryDevices array and its length are passed on each switch; no subset
                // is built here.
                ConnectJniUtil.setVideoDataSwitch(StreamConfig.queryDevices, StreamConfig.queryDevices.length);

                rayStreamView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rayStreamView.setMouseCenter();
                    }
                }, 500);
                break;
            // val1 of 1 means privacy mode is on and any other value off. The icons change only on
            // the menu items that are bound.
            case EvraliaEventBusKey.EVRALIA_OPEN_PRIVATE_MODE_RESPONSE_EVENT:
                //防窥模式状态
                if (message.val1 == 1) {
                    isOpenPrivateMode = true;
                    if (evralia_bottommenu_landscape_peepproof_mode_tv != null) {
                        evralia_bottommenu_landscape_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableOpen, null, null);
                    }
                    if (evralia_bottommenu_protrait_peepproof_mode_tv != null) {
                        evralia_bottommenu_protrait_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableOpen, null, null);
                    }
                } else {
                    isOpenPrivateMode = false;
                    if (evralia_bottommenu_landscape_peepproof_mode_tv != null) {
                        evralia_bottommenu_landscape_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableClose, null, null);
                    }
                    if (evralia_bottommenu_protrait_peepproof_mode_tv != null) {
                        evralia_bottommenu_protrait_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableClose, null, null);
                    }
                }

                // 1.5 seconds after the reply, a background thread clears the in-flight flag and
                // countdown, which lets reConnection report failures again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1500);
                        isPrivateModeStatus = false;
                        privateModeStatusTime = 0;
                    }
                }).start();
                break;
        }
    }

    /**
     * Tap-or-swipe listener for menu items. A touch that moves less than 30 px on both axes
     * between down and up is a tap and goes to onClick; a longer move flips the menu between its
     * first two pages. Example: down at x 100 and up at x 180 is a swipe to the right.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // 手指按下的点为(x1, y1)手指离开屏幕时的点为(x2, y2)
        private float x1;
        private float y1;

        private float x2;
        private float y2;

        // Measured in view pixels, compared on each axis separately.
        private int touchSlop = 30;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();
                    //X轴距离
                    float x = x2 - x1;
                    //Y轴距离
                    float y = y2 - y1;

                    //判断是否是单击事件
                    if (Math.abs(x) < touchSlop && Math.abs(y) < touchSlop) {
                        // Returning false on the tap's up event hands it on to the view's own
                        // touch handling.
                        DesktopActivity.this.onClick(v);
                        return false;
                    } else {

                        //从左向右滑动（左进右出）
                        if (evralia_viewflipper != null) {
                            // Rightward swipes act only on page 1 and leftward ones only on page
                            // 0; from the guide or mouse-settings pages a swipe does nothing.
                            if (x1 < x2) {
                                if (evralia_viewflipper.indexOfChild(evralia_viewflipper.getCurrentView()) == 1) {
                                    evralia_viewflipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.evralia_right_out));
                                    evralia_viewflipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.evralia_right_in));
                                    evralia_viewflipper.showPrevious();
                                }
                                //从右向左滑动（右进左出）
                            } else if (x1 > x2) {
                                if (evralia_viewflipper.indexOfChild(evralia_viewflipper.getCurrentView()) == 0) {
                                    evralia_viewflipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.evralia_left_in));
                                    evralia_viewflipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.evralia_left_out));
                                    evralia_viewflipper.showNext();
                                }
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Tap-or-swipe listener for the virtual keyboard area. The slop is 200 px, so a move of 150 px
     * still counts as a tap and goes to onClick; longer horizontal moves flip between the left and
     * right key lists for WIN and MAC servers.
     */
    private View.OnTouchListener touchVKListener = new View.OnTouchListener() {
        // 手指按下的点为(x1, y1)手指离开屏幕时的点为(x2, y2)
        private float x1;
        private float y1;

        private float x2;
        private float y2;

        private int touchSlop = 200;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    // Consuming the down event is what lets this listener receive the matching up
                    // event.
                    return true;
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();
                    //X轴距离
                    float x = x2 - x1;
                    //Y轴距离
                    float y = y2 - y1;

                    //判断是否是单击事件
                    if (Math.abs(x) < touchSlop && Math.abs(y) < touchSlop) {
                        DesktopActivity.this.onClick(v);
                        return false;
                    } else {
                        // For other server types a swipe falls through to return false, so the
                        // event goes on to the view.
                        if (RayConfig.serverType == ServerType.WIN
                                || RayConfig.serverType == ServerType.MAC
                        ) {
                            //只有Windows和Mac服务端才支持滑动切换
                            if (evralia_desktop_virtual_keyboard_rv_viewflipper != null) {
                                //从左向右滑动（左进右出）
                                if (x1 < x2) {
                                    // Flipping back works only from page 1 and updates the
                                    // indicators to mark the left list.
                                    if (evralia_desktop_virtual_keyboard_rv_viewflipper.indexOfChild(evralia_desktop_virtual_keyboard_rv_viewflipper.getCurrentView()) == 1) {
                                        evralia_desktop_virtual_keyboard_rv_viewflipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.evralia_right_out));
                                        evralia_desktop_virtual_keyboard_rv_viewflipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.evralia_right_in));
                                        evralia_desktop_virtual_keyboard_rv_viewflipper.showPrevious();
                                        evralia_desktop_virtual_left_keyboard_iv.setBackground(mActivity.getDrawable(R.mipmap.evralia_desktop_vk_bottom_selected_icon));
                                        evralia_desktop_virtual_right_keyboard_iv.setBackground(mActivity.getDrawable(R.mipmap.evralia_desktop_vk_bottom_default_icon));
                                    }
                                    //从右向左滑动（右进左出）
                                } else if (x1 > x2) {
                                    if (evralia_desktop_virtual_keyboard_rv_viewflipper.indexOfChild(evralia_desktop_virtual_keyboard_rv_viewflipper.getCurrentView()) == 0) {
                                        evralia_desktop_virtual_keyboard_rv_viewflipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.evralia_left_in));
                                        evralia_desktop_virtual_keyboard_rv_viewflipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.evralia_left_out));
                                        evralia_desktop_virtual_keyboard_rv_viewflipper.showNext();
                                        evralia_desktop_virtual_left_keyboard_iv.setBackground(mActivity.getDrawable(R.mipmap.evralia_desktop_vk_bottom_default_icon));
                                        evralia_desktop_virtual_right_keyboard_iv.setBackground(mActivity.getDrawable(R.mipmap.evralia_desktop_vk_bottom_selected_icon));
                                    }
                                }
                                // A swipe is consumed here even when it is already at the last
                                // list in that direction and nothing flips.
                                return true;
                            }

                        }
                    }
                    break;
            }
            return false;
        }
    };


    /**
     * Reads the first item of the primary clip and, if it holds non-empty text that differs from
     * lastSentClipText, sends its bytes 500 ms later on mHandler. Example: copying the same text
     * twice sends it once. Exceptions from the clipboard are dropped.
     */
    private void sendClipText() {
        try {
            if (clipboard != null) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null) {
                    if (clip.getItemCount() > 0) {
                        CharSequence text = clip.getItemAt(0).getText();
                        if (text != null) {
                            if (!TextUtils.isEmpty(text)) {
                                final String pasteString = text.toString();
                                // An empty or null lastSentClipText, as before the first send,
                                // skips the comparison.
                                if (!TextUtils.isEmpty(lastSentClipText))
                                    if (lastSentClipText.equals(pasteString))
                                        return;
                                // Recorded before the delayed send, so a second call within those
                                // 500 ms already treats the text as sent.
                                lastSentClipText = pasteString;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        byte[] data = pasteString.getBytes();
                                        L.i(TAG, "发送剪切板数据长度=" + data.length);
                                        ConnectJniUtil.sendClipText(data, data.length);
                                    }
                                }, 500);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 忽略剪切板读取异常
        }
    }

    /**
     * Binds the layout views, creates the loading view and helpers, starts the stream and wires
     * its callbacks, then applies the ANDROID server layout. It needs setContentView first, and
     * several of its listeners read fields that other methods bind later, such as the menu and
     * panel views.
     */
    private void initView() {

        //注册接收事件
        EventBus.getDefault().register(this);

        mSoftKeyboardScroll = findViewById(R.id.evralia_desktop_layout_bottommenu_softkeyboard_scr);
        evralia_desktop_myfloat_landscape_view = findViewById(R.id.evralia_desktop_myfloat_landscape_view);
        evralia_desktop_myfloat_portrait_view = findViewById(R.id.evralia_desktop_myfloat_portrait_view);
        layout_desktop_vk_key_tv = findViewById(R.id.layout_desktop_vk_key_tv);

        evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra = findViewById(R.id.evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra);
        evralia_desktop_android_controlled_bottommenu_view_home_fra = findViewById(R.id.evralia_desktop_android_controlled_bottommenu_view_home_fra);
        evralia_desktop_android_controlled_bottommenu_view_back_fra = findViewById(R.id.evralia_desktop_android_controlled_bottommenu_view_back_fra);
        evralia_desktop_android_controlled_bottommenu_view_linear = findViewById(R.id.evralia_desktop_android_controlled_bottommenu_view_linear);

        evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv = findViewById(R.id.evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv);
        evralia_desktop_android_controlled_rightmmenu_view_home_iv = findViewById(R.id.evralia_desktop_android_controlled_rightmmenu_view_home_iv);
        evralia_desktop_android_controlled_rightmmenu_view_back_iv = findViewById(R.id.evralia_desktop_android_controlled_rightmmenu_view_back_iv);
        evralia_desktop_android_controlled_rightmmenu_view_linear = findViewById(R.id.evralia_desktop_android_controlled_rightmmenu_view_linear);

        evralia_desktop_android_closelink_portrait_iv = findViewById(R.id.evralia_desktop_android_closelink_portrait_iv);
        evralia_desktop_android_closelink_landscape_iv = findViewById(R.id.evralia_desktop_android_closelink_landscape_iv);
        evralia_desktop_android_showbottom_menu_portrait_iv = findViewById(R.id.evralia_desktop_android_showbottom_menu_portrait_iv);
        evralia_desktop_android_showbottom_menu_landscape_iv = findViewById(R.id.evralia_desktop_android_showbottom_menu_landscape_iv);
        evralia_desktop_leftmouse_landscape_iv = findViewById(R.id.evralia_desktop_leftmouse_landscape_iv);
        evralia_desktop_leftmouse_portrait_iv = findViewById(R.id.evralia_desktop_leftmouse_portrait_iv);
        evralia_desktop_rightmouse_landscape_iv = findViewById(R.id.evralia_desktop_rightmouse_landscape_iv);
        evralia_desktop_rightmouse_portrait_iv = findViewById(R.id.evralia_desktop_rightmouse_portrait_iv);

        evralia_desktop_scrollbar_up_rl = findViewById(R.id.evralia_desktop_scrollbar_up_rl);
        evralia_desktop_scrollbar_down_rl = findViewById(R.id.evralia_desktop_scrollbar_down_rl);
        evralia_desktop_scrollbar_mid_rl = findViewById(R.id.evralia_desktop_scrollbar_mid_rl);
        evralia_desktop_scrollbar_ll = findViewById(R.id.evralia_desktop_scrollbar_ll);
        evralia_desktop_scrollbar_up_rl.setOnClickListener(this);
        evralia_desktop_scrollbar_down_rl.setOnClickListener(this);
        evralia_desktop_scrollbar_mid_rl.setOnClickListener(this);
        evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra.setOnClickListener(this);
        evralia_desktop_android_controlled_bottommenu_view_home_fra.setOnClickListener(this);
        evralia_desktop_android_controlled_bottommenu_view_back_fra.setOnClickListener(this);
        evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv.setOnClickListener(this);
        evralia_desktop_android_controlled_rightmmenu_view_home_iv.setOnClickListener(this);
        evralia_desktop_android_controlled_rightmmenu_view_back_iv.setOnClickListener(this);
        evralia_desktop_leftmouse_landscape_iv.setOnClickListener(this);
        evralia_desktop_leftmouse_portrait_iv.setOnClickListener(this);
        evralia_desktop_rightmouse_landscape_iv.setOnClickListener(this);
        evralia_desktop_rightmouse_portrait_iv.setOnClickListener(this);

        mMenuLandscapeFlv = findViewById(R.id.evralia_desktop_menu_landscape_flv);
        mMenuProtraitFlv = findViewById(R.id.evralia_desktop_menu_protrait_flv);


        // These drag callbacks read mMenuPortraitIv and mMenuLandscapeIv, which are assigned a few
        // steps further on; a drag can only start after initView returns, so the fields are set by
        // then.
        mMenuProtraitFlv.setFloatCallback(new CustomFloatView.FloatCallback() {
            @Override
            public void onStartDrag() {
                L.i(TAG, "start drag");

                mMenuPortraitIv.getBackground().setAlpha(250);
            }

            @Override
            public void onEndDrag() {
                L.i(TAG, "end drag");
                mMenuPortraitIv.getBackground().setAlpha(130);
            }
        });


        mMenuLandscapeFlv.setFloatCallback(new CustomFloatView.FloatCallback() {
            @Override
            public void onStartDrag() {
                L.i(TAG, "start drag");
                mMenuLandscapeIv.getBackground().setAlpha(250);
            }

            @Override
            public void onEndDrag() {
                L.i(TAG, "end drag");
                mMenuLandscapeIv.getBackground().setAlpha(130);
            }
        });
        // Both menu icons start at alpha 250, the same value used while dragging.
        mMenuLandscapeIv = findViewById(R.id.evralia_desktop_menu_landscape_iv);
        mMenuPortraitIv = findViewById(R.id.evralia_desktop_menu_portrait_iv);
        mMenuLandscapeIv.getBackground().setAlpha(250);
        mMenuPortraitIv.getBackground().setAlpha(250);


        mMenuLandscapeIv = findViewById(R.id.evralia_desktop_menu_landscape_iv);
        mMenuPortraitIv = findViewById(R.id.evralia_desktop_menu_portrait_iv);
        evralia_desktop_threedmouse_mini_landscape_iv = findViewById(R.id.evralia_desktop_threedmouse_mini_landscape_iv);
        evralia_desktop_threedmouse_mini_portrait_iv = findViewById(R.id.evralia_desktop_threedmouse_mini_portrait_iv);
        evralia_desktop_keyboard_landscape_iv = findViewById(R.id.evralia_desktop_keyboard_landscape_iv);
        evralia_desktop_keyboard_portrait_iv = findViewById(R.id.evralia_desktop_keyboard_portrait_iv);
        mMenuLandscapeIv.setOnClickListener(this);
        evralia_desktop_threedmouse_mini_landscape_iv.setOnClickListener(this);
        evralia_desktop_threedmouse_mini_portrait_iv.setOnClickListener(this);
        evralia_desktop_keyboard_landscape_iv.setOnClickListener(this);
        evralia_desktop_keyboard_portrait_iv.setOnClickListener(this);
        mMenuPortraitIv.setOnClickListener(this);
        mMenuSoftKeyboardLandscape = findViewById(R.id.evralia_desktop_layout_bottommenu_softkeyboard_landscape);
        mMenuSoftKeyboardProtrait = findViewById(R.id.evralia_desktop_layout_bottommenu_softkeyboard_protrait);


        rlRootView = findViewById(R.id.rlRootView);
        rayStreamView = findViewById(R.id.rayStreamView);
        rlKeyBoardView = findViewById(R.id.rlKeyBoardView);
        flLoadingContainer = findViewById(R.id.flLoadingContainer);
        inputTextView = findViewById(R.id.inputTextView);

        // The loading view is added before startLoading runs; DialogUtil takes this activity, and
        // ClipboardUtil also takes the shared handler.
        loadingView = new MyLoadingView(this);
        flLoadingContainer.addView(loadingView);
        dialogUtil = new DialogUtil(this);
        clipboardUtil = new ClipboardUtil(this, mHandler);
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        loadingView.startLoading(flLoadingContainer);
        loadingView.findViewById(R.id.evralia_myload_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //回调
        rayStreamView.setVedioStatusCallback(new MediaCodecDecoderRenderer.VedioStatusCallback() {
            // The FPS text is set through runOnUiThread, so the update reaches the view on the
            // main thread whichever thread calls. The 15-second probe in connectionSuccess counts
            // readings of exactly "0FPS".
            @Override
            public void onRealFps(int fps, int bitrateKbps) {
                if (evralia_float_details_framdata_tv != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            evralia_float_details_framdata_tv.setText(fps + "FPS");
                        }
                    });

                }
            }

            // Adds decodeBytes, not one, to the decoded-frame total, so that statistic grows by
            // the byte count of each decode.
            @Override
            public void onDecodeTime(int decodeTimeMs, int decodeBytes) {
                connectionStatistics.setTotalDecodedFrameCount(connectionStatistics.getTotalDecodedFrameCount() + decodeBytes);
            }

            // Counts one video frame per call, whatever the frame type.
            @Override
            public void onCurrentFpsType(int currentFrameType) {
                connectionStatistics.setTotalVideoFrameCount(connectionStatistics.getTotalVideoFrameCount() + 1);
            }
        });

        // Without a serverPort extra the port is 10000; an absent serverIp reaches start as null.
        String serverIp = getIntent().getStringExtra(SERVERIP);
        int serverPort = getIntent().getIntExtra(SERVERPORT, 10000);
        rayStreamView.start(mActivity, serverIp, serverPort);
        rayStreamView.setUseUnifyMouse(true);
        // Runs before the stream handles each touch and returns false, so the stream still gets
        // it. Any touch turns a custom keyboard off if one exists, and lifting a finger closes the
        // expanded network panel while it is visible.
        rayStreamView.setOnTouchEventListener(new BaseEventListenerView.OnTouchEventListener() {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (customKeyboardUtil != null) {
                    customKeyboardUtil.setCustomKeyboard(false);
                }
                if (mFloatDetailsClose != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (evralia_float_details_cons.getVisibility() == View.VISIBLE) {
                            closeFloatDetails();
                        }
                    }
                }
                return false;
            }
        });
        //设置远端流连接回调（是否连接成功）
        rayStreamView.setRayStreamConnectListener(new RayStreamConnectListener() {
            @Override
            public void connected(final boolean isConnected) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The state is stored first so the reconnect runnable sees it. On success
                        // the loading view ends, connectionSuccess runs, the cursor resets unless
                        // mouse input is disabled, and the background marker clears; on failure
                        // the network-error dialog shows.
                        DesktopActivity.this.isConnected = isConnected;
                        if (isConnected) {
                            if (loadingView != null) {
                                loadingView.loadingFinishDelay();
                                connectionSuccess();
                            }
                            if (!mIsShowDisableMouse) {
                                rayStreamView.resetHideMouseOnTouchType();
                            }
                            isBackgroundBackCount = 0;
                        } else {
                            dialogUtil.showNetErrorStopLinkDialogView();
                        }
                    }
                });
            }

            // Called on a stream drop. A disconnect is counted only after the first connection,
            // while connected, and with isBackgroundBackCount at 0; then the state resets. Unless
            // a privacy request is in flight, a failure report is posted from a new thread 1.2
            // seconds later, and the reconnect dialog is scheduled for 8 seconds later.
            @Override
            public void reConnection() {
                L.i2(TAG, " =======  reConnection ======= ");
                if (!isFirstConnect && isConnected) {
                    if (isBackgroundBackCount == 0) {
                        connectionStatistics.setDisconnectNum(connectionStatistics.getDisconnectNum() + 1);
                    }
                }
                isBackgroundBackCount = 0;
                isConnected = false;
                privateModeStatusTime = 0;
                if (!isPrivateModeStatus) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1200);
                            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_ANDROID_REPORT_CONNECTION_FAILURE);
                        }
                    }).start();
                }

                // Removing first keeps at most one pending reconnect dialog however many drops
                // arrive.
                if (rayStreamView != null) {
                    rayStreamView.removeCallbacks(showReconnectRunnable);
                    rayStreamView.postDelayed(showReconnectRunnable, 8000);
                }
            }

            @Override
            public void loginOtherDevices() {

            }
        });

        //设置从被控端获取的消息 （截图、剪切板、url）
        ConnectJniUtil.setRayStreamDataListener(new RayStreamDataListener() {
            // Each screenshot is saved on its own new thread as a JPEG in the app's external files
            // directory, named by the formatted current time.
            @Override
            public void receiveScreenShot(final Bitmap bitmap) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String picPath = getExternalFilesDir(null) + File.separator + DateUtil.getFormatNowTime() + ".jpg";
                        BitmapUtil.saveBitmap(mActivity, bitmap, picPath);
                    }
                }).start();
            }

            // Non-empty server clipboard text becomes the local primary clip under the label
            // "Label"; failures are dropped.
            @Override
            public void receiveClipBoard(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        //将微端的粘贴板内容设置到本地
                        ClipData clipData = ClipData.newPlainText("Label", s);
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(clipData);
                    } catch (Exception e) {

                    }

                }
            }

            // A length of 0 returns at once. Otherwise the first messagelength bytes are copied
            // and decoded with the default charset, and the result is opened only if its scheme is
            // http or https, ignoring case. A length larger than the array makes arraycopy throw.
            @Override
            public void receiveUrlMessage(byte[] bytes, int messagelength) {
                if (messagelength == 0) {
                    return;
                } else {
                    //接收微端的字节数组（url）
                    byte[] urlBytes = new byte[messagelength];
                    System.arraycopy(bytes, 0, urlBytes, 0, messagelength);
                    String url = new String(urlBytes);
                    //接收到信息 url
                    Log.i("---", "接收到信息 url：" + url);

                    //跳转浏览器
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        return;
                    }
                    // The BROWSABLE category limits the match to activities that accept links
                    // opened from a browser.
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(it);
                }
            }

            @Override
            public void receiveUserCustomerMessage(byte[] bytes, int length) {
            }
        });


        // The callback gets whether the system keyboard is showing. It stores that in
        // isShowKeyBoard, hides the navigation bar again, and when the keyboard goes away with the
        // system tab chosen (indexKeyboard -1) hides the whole panel.
        rlRootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(rlRootView, (isShow, x, y, w) -> {
            isShowKeyBoard = isShow;
            ImmersionBar.with(mActivity).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
            if (!isShow) {
                if (indexKeyboard == -1) {
                    mSoftKeyboardScroll.setVisibility(View.GONE);
                    mMenuSoftKeyboardLandscape.setVisibility(View.GONE);
                    mMenuSoftKeyboardProtrait.setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            public void onGlobalLayout() {
                // After the base class runs, this measures how much of the root the open panel
                // covers: root height minus the panel's top on screen, or 0 when neither panel is
                // visible. Example: a root of 2000 px and a panel top at 1200 give 800, which is
                // passed on and stored.
                super.onGlobalLayout();
                //计算软键盘菜单遮挡的底部高度
                int rootInvisibleHeight = 0;
                if (mMenuSoftKeyboardLandscape.getVisibility() == View.VISIBLE) {
                    int location[] = new int[2];
                    mMenuSoftKeyboardLandscape.getLocationOnScreen(location);
                    int rootViewVisibleHeight = rlRootView.getHeight();
                    rootInvisibleHeight = rootViewVisibleHeight - location[1];

                } else if (mMenuSoftKeyboardProtrait.getVisibility() == View.VISIBLE) {
                    int location[] = new int[2];
                    mMenuSoftKeyboardProtrait.getLocationOnScreen(location);
                    int rootViewVisibleHeight = rlRootView.getHeight();
                    rootInvisibleHeight = rootViewVisibleHeight - location[1];
                }

                // Unchanged height: the stream view already has this offset.
                if (mBottomOffsetY == rootInvisibleHeight) {
                    return;
                }
                // Heights from 1 to 499 are ignored and the stored value kept; 0 and 500 or more
                // are applied. Example: 480 leaves the stream offset as it was, while 0 after the
                // panel closes resets it.
                if (rootInvisibleHeight > 0 && rootInvisibleHeight < 500) {
                    return;
                }

                L.i2(TAG, "setBottomMoveUpOffsetY " + rootInvisibleHeight + "mBottomOffsetY " + mBottomOffsetY);
                rayStreamView.setBottomMoveUpOffsetY(rootInvisibleHeight);
                mBottomOffsetY = rootInvisibleHeight;
            }
        });

        evralia_desktop_android_closelink_portrait_iv.setOnClickListener(this);
        evralia_desktop_android_showbottom_menu_portrait_iv.setOnClickListener(this);
        evralia_desktop_android_closelink_landscape_iv.setOnClickListener(this);
        evralia_desktop_android_showbottom_menu_landscape_iv.setOnClickListener(this);

        //==== 判断被控端是否是安卓
        if (RayConfig.serverType == ServerType.ANDROID) {
            // For an ANDROID server only the portrait close and show-menu buttons stay; the scroll
            // bar, menu, mini mouse and keyboard icons are hidden, and mIsHorScreen becomes false
            // to match the portrait request made in onCreate.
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
            mIsHorScreen = false;
        }


    }

    /**
     * 1.2 seconds after each resume the local clipboard is offered to the host. On return from the
     * shortcut settings screen, the edited key strings are posted and the keyboard button of the
     * current orientation is clicked, which rebuilds the panel on its saved tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DesktopActivity.this.sendClipText();
                }
            }, 1200);

        }
        //判断跳转
        try {
            if (isJumpCustomizeActivity) {
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_LINKLOG_SAVE_GET_CUSTOMIZE_KEY_STRS, StaticData.shortCutKeyStr);
                if (mIsHorScreen) {
                    evralia_desktop_keyboard_landscape_iv.performClick();
                } else {
                    evralia_desktop_keyboard_portrait_iv.performClick();
                }
            }
            isJumpCustomizeActivity = false;
        } catch (Exception e) {

        }
    }

    /**
     * Ignored for an ANDROID server. A landscape change in multi-window is pushed back to portrait
     * with max scale on; outside multi-window, landscape turns max scale off, and portrait turns
     * it on. A built soft-input panel is then closed, as its views belong to the old orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (RayConfig.serverType == ServerType.ANDROID) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mActivity.isInMultiWindowMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                RayConfig.showMaxScaleScreen = true;
                switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                RayConfig.showMaxScaleScreen = false;
                switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RayConfig.showMaxScaleScreen = true;
            switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (evralia_desktop_close_softinput_tab_tv != null) {
            closeSoftInput();
        }

    }


    /**
     * Runs on the UI thread from the connected callback on each successful connect. The first call
     * records the screen, picks an orientation after 500 ms and starts a 15-second health probe;
     * later calls resend clipboard text, return to the earlier screen and restore touch mode. Both
     * paths then send the clipboard, close dialogs and start the statistics loop if it is absent.
     */
    public void connectionSuccess() {
        // Any panel or menu from before the drop is closed and the hidden edit text cleared.
        transparentDialog();
        dismissSoftKeyboardDialog();

        if (isFirstConnect) {
            isFirstConnect = false;
            currentScreen = StreamConfig.currentScreenIndex;
            if (StreamConfig.currentScreenIndex == 0) {
                isFirstmain = true;
            } else {
                isFirstmain = false;
            }
            if (this.rayStreamView != null) {
                this.rayStreamView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (RayConfig.serverType == ServerType.ANDROID) {
                            return;
                        }
                        // Outside multi-window, a configuration orientation that is neither
                        // portrait nor the other value tested here selects landscape with max
                        // scale off; anything else selects portrait with max scale on.
                        if (mActivity.getResources().getConfiguration().orientation != 7 &&
                                mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT &&
                                !mActivity.isInMultiWindowMode()) {
                            RayConfig.showMaxScaleScreen = false;
                            switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            RayConfig.showMaxScaleScreen = true;
                            switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }


                    }
                }, 500);


            }

            // For 15 seconds, while the FPS view is bound, this thread reads the FPS text and the
            // ping about once a second and counts zero readings. More than 10 zero-FPS seconds or
            // more than 13 zero-ping seconds posts the link error. Example: 11 readings of "0FPS"
            // report, 10 do not.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //15秒内统计帧率为0和PingTime为0的次数，超过阈值判定网络异常
                    long startTime = System.currentTimeMillis();
                    int zeroFpsCount = 0;
                    int zeroPingCount = 0;
                    while ((System.currentTimeMillis() - startTime) < 15 * 1000) {
                        if (evralia_float_details_framdata_tv != null) {
                            String frameRateText = evralia_float_details_framdata_tv.getText().toString();
                            if (frameRateText.equals("0FPS")) {
                                zeroFpsCount++;
                            }
                            int pingTime = ConnectJniUtil.getPingTime();
                            if (pingTime == 0) {
                                zeroPingCount++;
                            }
                            SystemClock.sleep(1 * 1000);
                        }

                    }
                    //通知消息
                    if (zeroFpsCount > 10 || zeroPingCount > 13) {
                        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_REPORT_LINK_ERROR_EVENT);
                    }
                }
            }).start();
        } else {
            // Reconnect path. If a previous screen is known, the current index differs from it and
            // there is more than one screen, the earlier screen is restored. Example:
            // currentScreen 1, index 0 after reconnect, two screens and isFirstmain false set the
            // index to 1 and post EVRALIA_SWITCH_SCREEN with 1.
            if (clipboardUtil != null) {
                clipboardUtil.sendNewClipText();
            }
            if (currentScreen != -1 && StreamConfig.currentScreenIndex != currentScreen && StreamConfig.queryDevices.length > 1) {
                // With isFirstmain true only the index is set back and no switch message is
                // posted.
                if (!isFirstmain) {
                    StreamConfig.currentScreenIndex = currentScreen;
                    EventBusUtil.post(EvraliaEventBusKey.EVRALIA_SWITCH_SCREEN, StreamConfig.currentScreenIndex);
                } else {
                    StreamConfig.currentScreenIndex = currentScreen;
                }
            } else {
                // No switch needed: the local copy follows the current index.
                currentScreen = StreamConfig.currentScreenIndex;
            }
            if (evralia_float_icon_linear != null && evralia_float_details_cons != null) {
                evralia_float_icon_linear.requestLayout();
                evralia_float_details_cons.requestLayout();
            }
            // Edge mode in touch mode is rebuilt by clicking the touch-mode item and, 300 ms
            // later, the mini mouse icon, which shows the floating mouse again.
            if (StreamConfig.userCustomMouseViewEdgeIsShow) {
                if (RayConfig.isTouchType) {
                    if (mIsHorScreen) {
                        evralia_bottommenu_landscape_touchmode_tv.performClick();
                        evralia_desktop_threedmouse_mini_landscape_iv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                evralia_desktop_threedmouse_mini_landscape_iv.performClick();
                            }
                        }, 300);
                    } else {
                        // Bound only once the portrait menu has been opened.
                        if (evralia_bottommenu_protrait_touchmode_tv != null) {
                            evralia_bottommenu_protrait_touchmode_tv.performClick();
                        }
                        evralia_desktop_threedmouse_mini_portrait_iv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                evralia_desktop_threedmouse_mini_portrait_iv.performClick();
                            }
                        }, 300);
                    }
                }

            }
        }
        Log.e("QdpBigger==========1", isFirstmain + "=" + isFirstConnect + "currentScreenIndex=" + StreamConfig.currentScreenIndex + " currentScreen =" + currentScreen);
        // Both paths offer the local clipboard; sendClipText skips text already sent.
        sendClipText();
        if (dialogUtil != null) {
            dialogUtil.dismissDialog();
        }
        // Started once per activity. About once a second it posts one UI update and stores the
        // tick count as running time; the posted body catches exceptions, so a failed update does
        // not stop the loop.
        if (floatQueryThread == null) {
            floatQueryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (floatQueryThread != null && !floatQueryThread.isInterrupted()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The tick and the privacy countdown run before anything else.
                                    // Example: a privacy click sets 20, so without a reply the
                                    // in-flight flag clears about 20 ticks later.
                                    currentTimeCount++;
                                    if (privateModeStatusTime > 0) {
                                        privateModeStatusTime = privateModeStatusTime - 1;
                                    } else {
                                        //表示正常网络状态
                                        isPrivateModeStatus = false;
                                    }
                                    if (null != evralia_float_details_networksize_data_tv) {
                                        // Integer math: the reading is divided by 1024 and
                                        // multiplied by 8, and results above 1024 are divided
                                        // again and shown as Mbps. Example: 262144 gives 256, then
                                        // 2048, shown as "2Mbps"; 100000 gives 97, then 776, shown
                                        // as "776Kbps".
                                        int networkSpeed = QdpBigger.getNetworkSpeed();
                                        networkSpeed = (networkSpeed / 1024) * 8;//KB转Kb
                                        if (networkSpeed > 1024) {
                                            networkSpeed = networkSpeed / 1024;
                                            evralia_float_details_networksize_data_tv.setText(networkSpeed + "Mbps");
                                        } else {
                                            evralia_float_details_networksize_data_tv.setText(networkSpeed + "Kbps");
                                        }
                                    }

                                    if (null != evralia_float_details_iplink_tv) {
                                        // Link types 1 and 2 each have their own label, and any
                                        // other value uses the third.
                                        if (EvraliaConfig.evraliaLinkType == 1) {
                                            evralia_float_details_iplink_tv.setText(R.string.evralia_desktop_iplink);
                                        } else if (EvraliaConfig.evraliaLinkType == 2) {
                                            evralia_float_details_iplink_tv.setText(R.string.evralia_desktop_tcp);

                                        } else {
                                            evralia_float_details_iplink_tv.setText(R.string.evralia_desktop_otherlink);
                                        }
                                    }

                                    if (null != evralia_float_linear_delay_tv && null != evralia_float_details_delay_data_tv && null != evralia_float_linear_icon_iv) {
                                        // A ping of -1 ends this tick's update early, leaving the
                                        // latency views and statistics as they were; readings
                                        // above 8000 are capped at 8000.
                                        int pingTime = ConnectJniUtil.getPingTime();
                                        if (pingTime == -1) {
                                            return;
                                        }
                                        if (pingTime > 8000) {
                                            pingTime = 8000;
                                        }
                                        // A stored minimum of 0 counts as unset, so the first
                                        // valid sample becomes the minimum.
                                        if (pingTime > connectionStatistics.getMaxLatency()) {
                                            connectionStatistics.setMaxLatency(pingTime);
                                        }
                                        if (pingTime < connectionStatistics.getMinLatency() || connectionStatistics.getMinLatency() == 0) {
                                            connectionStatistics.setMinLatency(pingTime);
                                        }
                                        // The first tick sets the average; later ticks halve the
                                        // sum of the stored average and the new ping, so recent
                                        // samples weigh more. Example: an average of 40 and a ping
                                        // of 80 give 60; integer division drops remainders.
                                        if (currentTimeCount == 1) {
                                            connectionStatistics.setAverageLatency(pingTime);
                                        } else {
                                            connectionStatistics.setAverageLatency((connectionStatistics.getAverageLatency() + pingTime) / 2);
                                        }
                                        // Whole seconds from 1000 ms: 1500 shows "1s", 999 shows
                                        // "999ms".
                                        if (pingTime >= 1000) {
                                            pingDelayStr = String.valueOf(pingTime / 1000) + "s";
                                        } else {
                                            pingDelayStr = String.valueOf(pingTime) + "ms";
                                        }
                                        // Bands for the icon and both latency texts: below 50
                                        // green, 50 to 99 yellow, 100 and above red.
                                        if (pingTime < 50) {
                                            evralia_float_linear_icon_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_float_icon_green));
                                            evralia_float_linear_delay_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_folat_green_35EE47));
                                            evralia_float_details_delay_data_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_folat_green_35EE47));
                                            evralia_float_linear_delay_tv.setText(pingDelayStr);
                                            evralia_float_details_delay_data_tv.setText(pingDelayStr);
                                        } else if (pingTime >= 50 && pingTime < 100) {
                                            evralia_float_linear_icon_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_float_icon_yellow));
                                            evralia_float_linear_delay_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_folat_yellow_FFC700));
                                            evralia_float_details_delay_data_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_folat_yellow_FFC700));
                                            evralia_float_linear_delay_tv.setText(pingDelayStr);
                                            evralia_float_details_delay_data_tv.setText(pingDelayStr);
                                        } else {
                                            evralia_float_linear_icon_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_float_icon_red));
                                            evralia_float_linear_delay_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_folat_red_FF2500));
                                            evralia_float_details_delay_data_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_folat_red_FF2500));
                                            evralia_float_linear_delay_tv.setText(pingDelayStr);
                                            evralia_float_details_delay_data_tv.setText(pingDelayStr);
                                        }
                                        // A seconds value changes the text width, so both widget
                                        // parts are laid out again.
                                        if (!evralia_float_linear_delay_tv.getText().toString().contains("ms")) {
                                            evralia_float_icon_linear.requestLayout();
                                            evralia_float_details_cons.requestLayout();
                                        }
                                        // When both widget parts are hidden, the expanded panel is
                                        // shown and the icon row stays gone.
                                        if (evralia_float_icon_linear.getVisibility() != View.VISIBLE && evralia_float_details_cons.getVisibility() != View.VISIBLE) {
                                            evralia_float_details_cons.setVisibility(View.VISIBLE);
                                            evralia_float_icon_linear.setVisibility(View.GONE);
                                            evralia_float_icon_linear.requestLayout();
                                            evralia_float_details_cons.requestLayout();
                                        }
                                    }
                                } catch (Exception e) {
                                }

                            }
                        });
                        connectionStatistics.setRunningTime(currentTimeCount);
                        SystemClock.sleep(1 * 1000);
                    }
                }
            });
            floatQueryThread.start();
        }
    }

    /*显示悬浮窗*/
    private void showFloatWidget(View floatView) {
        // Rebinds the widget fields to the views inside floatView, sets the lock icon from
        // isNetInfoKeepOpen, and installs click handlers: the icon row expands to details, the
        // close area collapses unless locked, and the lock toggles. A null view returns with
        // nothing changed. It ends by dismissing any open menu.
        if (null == floatView) {
            return;
        }
        evralia_float_icon_linear = floatView.findViewById(R.id.evralia_float_icon_linear);
        evralia_float_details_cons = floatView.findViewById(R.id.evralia_float_details_cons);
        evralia_float_lock_iv = floatView.findViewById(R.id.evralia_float_lock_iv);
        evralia_float_linear_icon_iv = floatView.findViewById(R.id.evralia_float_linear_icon_iv);
        mFloatDetailsClose = floatView.findViewById(R.id.evralia_float_details_close_fram);
        evralia_float_details_iplink_tv = floatView.findViewById(R.id.evralia_float_details_iplink_tv);
        evralia_float_details_networksize_data_tv = floatView.findViewById(R.id.evralia_float_details_networksize_data_tv);
        evralia_float_details_framdata_tv = floatView.findViewById(R.id.evralia_float_details_framdata_tv);
        evralia_float_linear_delay_tv = floatView.findViewById(R.id.evralia_float_linear_delay_tv);
        evralia_float_details_delay_data_tv = floatView.findViewById(R.id.evralia_float_details_delay_data_tv);
        if (isNetInfoKeepOpen) {
            evralia_float_lock_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_lock_icon));
        } else {
            evralia_float_lock_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_unlock_icon));
        }
        evralia_float_icon_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evralia_float_details_cons.setVisibility(View.VISIBLE);
                evralia_float_icon_linear.setVisibility(View.GONE);
            }
        });
        mFloatDetailsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFloatDetails();
            }
        });
        evralia_float_lock_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNetInfoKeepOpen = !isNetInfoKeepOpen;
                if (isNetInfoKeepOpen) {
                    evralia_float_lock_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_lock_icon));
                } else {
                    evralia_float_lock_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_unlock_icon));
                }
            }
        });
        dismissMenuDialog();
    }

    /*关闭网络信息面板*/
    private void closeFloatDetails() {
        // Does nothing while the lock is on.
        if (!isNetInfoKeepOpen) {
            evralia_float_details_cons.setVisibility(View.GONE);
            evralia_float_icon_linear.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The stop and statistics events are posted before super.onDestroy. The rest sits in one try:
     * settings are saved, keys released, the loop and stream stopped, listeners and dialogs
     * removed, and the floating-mouse reference cleared; an exception skips every later step.
     */
    @Override
    protected void onDestroy() {
        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_STOP);
        EventBusUtil.post(EvraliaEventBusKey.EVRALIA_LINKLOG_REPORT, connectionStatistics);
        super.onDestroy();
        try {
            if(resolver!=null)
                resolver.unregisterContentObserver(observer);
            L.i(TAG, "----desktop onDestroy----" + connectionStatistics.toString());
            SP.save(StaticData.EVRALIA_DESKTOP_KEYBOARD_INDEX, indexKeyboard);
            SP.setBoolean(StaticData.EVRALIA_DESKTOP_ISTOUCH, RayConfig.isTouchType);
            // The scale is saved as an int, so 1.5 is stored as 1.
            SP.save(StaticData.EVRALIA_DESKTOP_MOUSE_SCALEVALUE, (int) RayConfig.mouseScaleValue);
            // Latched modifiers are released, with key-up events, before the stream view is
            // destroyed further down.
            if (isComboKeyMode && evralia_desktop_virtual_keyboard_comkey_fra != null) {
                cancelComKey();
            }
            resetDiyKey();
            // Interrupt first, then clear the field; the loop condition checks both.
            if (floatQueryThread != null) {
                floatQueryThread.interrupt();
                floatQueryThread = null;
            }

            if (rayStreamView != null) {
                rayStreamView.removeCallbacks(showReconnectRunnable);
                rayStreamView.destroy();
            }
            if (evralia_desktop_softinput_nouse_et != null) {
                evralia_desktop_softinput_nouse_et.removeTextChangedListener(softInputTextWatcher);
            }
            // Drops the delayed clipboard sends and tab builds still waiting on the shared
            // handler.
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
                mDisableMouseBitmap.recycle();
                mDisableMouseBitmap = null;
            }

            // Clears the static floating-mouse reference held by MyMouseView.
            MyMouseView.myMouseView = null;

        } catch (Exception e) {
        }
    }

    /**
     * Leaving the activity closes the keyboard panel. While connected it marks the session as
     * backgrounded, so the next drop is not counted as a disconnect.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissSoftKeyboardDialog();
        if(isConnected) {
            isBackgroundBackCount = 1;
        }
    }


    /**
     * SCREEN_ORIENTATION_LANDSCAPE switches to the landscape layout and SCREEN_ORIENTATION_PORTRAIT
     * to the portrait layout. Any other value skips the layout change but still hides the mouse
     * view, recenters the mouse and reapplies orientation. An ANDROID server type returns before
     * any of this.
     */
    private void switchScreenOrientation(int orientation) {
        if (RayConfig.serverType == ServerType.ANDROID)
            return;
        if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == orientation) {
            mIsHorScreen = true;
            RayConfig.isHorScreen = true;
            // The stream view is resized for landscape with the sensor-landscape value;
            // RayConfig.isHorScreen gives other code the same state.
            rayStreamView.resetScreenSize(true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (RayConfig.serverType != ServerType.ANDROID) {
                RayConfig.showLeftTopRect = false;
                if(evralia_float_details_cons!= null){
                    if(RayConfig.serverType != ServerType.ANDROID && !RayConfig.isTouchType){
                        showMenuLayout(3);
                    }
                    // The panel is made invisible now and the controls are swapped 200 ms later.
                    // After the swap the float widget is rebound to the landscape copy and, with
                    // the lock on, expanded again.
                    evralia_float_details_cons.setVisibility(View.INVISIBLE);
                    evralia_float_details_cons.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            evralia_float_details_cons.setVisibility(View.GONE);
                            evralia_float_icon_linear.setVisibility(View.VISIBLE);
                            mMenuLandscapeIv.setVisibility(View.VISIBLE);
                            evralia_desktop_keyboard_landscape_iv.setVisibility(View.VISIBLE);
                            // Touch mode shows the landscape mini mouse and hides all four mouse
                            // buttons; mouse mode shows the pair that matches mIsHorScreen when
                            // the callback runs.
                            if(RayConfig.isTouchType) {
                                evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.VISIBLE);
                                evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
                                evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
                                evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
                                evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
                            }else {
                                evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);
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
                            if (isNetInfoKeepOpen) {
                                evralia_float_icon_linear.performClick();
                            }
                        }
                    }, 200);
                }
                // Any menu still showing at this point is dismissed.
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
        } else if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
            mIsHorScreen = false;
            RayConfig.isHorScreen = false;
            // Portrait mirrors the landscape branch with the sensor-portrait value,
            // showLeftTopRect on, and the portrait controls and float copy.
            rayStreamView.resetScreenSize(false, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (RayConfig.serverType != ServerType.ANDROID) {
                RayConfig.showLeftTopRect = true;
                if(evralia_float_details_cons!= null){
                    evralia_float_details_cons.setVisibility(View.INVISIBLE);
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
        // For both orientation values the mouse is recentred after 500 ms, the floating mouse is
        // hidden, and the requested orientation is reapplied from the auto-rotate setting.
        rayStreamView.postDelayed(new Runnable() {
            @Override
            public void run() {
                rayStreamView.setMouseCenter();
            }
        }, 500);
        if (MyMouseView.getInstance() != null)
            MyMouseView.getInstance().setVisible(false, mIsHorScreen);
        reSetOrientation();
    }

    //自动旋转方向
    public void reSetOrientation() {
        // Runs 100 ms later. Outside multi-window and for non-ANDROID servers, auto-rotate on
        // (setting 1) frees the orientation to follow the sensor; with it off, landscape is
        // requested only before the first connection, and later the request is left alone.
        // Multi-window or an ANDROID server gets portrait.
        rayStreamView.postDelayed(() -> {
            if (RayConfig.serverType != ServerType.ANDROID && !mActivity.isInMultiWindowMode()) {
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.evralia_desktop_scrollbar_mid_rl){//滚轮中键点击
            // The middle button uses the same pair of first arguments, 7 then 8, as the left and
            // right buttons, with 2 as the second argument where they use 1 and 3. Its pause is 50
            // ms, theirs 100 ms.
            ConnectJniUtil.sendMouseButton((byte) 7, (byte) 2);
            SystemClock.sleep(50);
            ConnectJniUtil.sendMouseButton((byte) 8, (byte) 2);
        }
        if (id == R.id.evralia_desktop_android_closelink_portrait_iv ||id == R.id.evralia_desktop_android_closelink_landscape_iv){//关闭连接
            dialogUtil.showStopLinkDialogView();
        }
        if (id == R.id.evralia_desktop_android_showbottom_menu_portrait_iv ||
                id == R.id.evralia_desktop_android_showbottom_menu_landscape_iv){//显示/隐藏菜单
            // Toggles between VISIBLE and GONE; any state other than VISIBLE becomes VISIBLE.
            if (mIsHorScreen){
                evralia_desktop_android_controlled_rightmmenu_view_linear.setVisibility(evralia_desktop_android_controlled_rightmmenu_view_linear.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
            }else {
                evralia_desktop_android_controlled_bottommenu_view_linear.setVisibility(evralia_desktop_android_controlled_bottommenu_view_linear.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
            }
        }
        if (id == R.id.evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra ||
                id == R.id.evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv){//任务列表
            // Task list, home and back each send mobileSendKeyboard action bytes 0 (down) then 1 (up);
            // KEY_DOWN and KEY_UP are the down/up bytes of sendKeyboard, used for the modifier keys below.
            ConnectJniUtil.mobileSendKeyboard(KeyEvent.KEYCODE_APP_SWITCH, (byte) 0, 0);
            ConnectJniUtil.mobileSendKeyboard(KeyEvent.KEYCODE_APP_SWITCH, (byte) 1, 0);
        }
        if (id == R.id.evralia_desktop_android_controlled_bottommenu_view_home_fra ||
                id == R.id.evralia_desktop_android_controlled_rightmmenu_view_home_iv){//home键
            ConnectJniUtil.mobileSendKeyboard(KeyEvent.KEYCODE_HOME, (byte) 0, 0);
            ConnectJniUtil.mobileSendKeyboard(KeyEvent.KEYCODE_HOME, (byte) 1, 0);
        }
        if (id == R.id.evralia_desktop_android_controlled_bottommenu_view_back_fra ||
                id == R.id.evralia_desktop_android_controlled_rightmmenu_view_back_iv){//返回
            ConnectJniUtil.mobileSendKeyboard(KeyEvent.KEYCODE_BACK, (byte) 0, 0);
            ConnectJniUtil.mobileSendKeyboard(KeyEvent.KEYCODE_BACK, (byte) 1, 0);
        }
        // One wheel step per tap: -1 for down here, 1 for up further on.
        if (id == R.id.evralia_desktop_scrollbar_down_rl){//滑轮向下滚动
            ConnectJniUtil.sendMouseScroll((byte)-1);
        }
        if (id == R.id.evralia_bottommenu_landscape_frame_set_tv ||
                id == R.id.evralia_bottommenu_protrait_frame_set_tv){//帧率设置
            dialogUtil.showFrameSetAnyLayer();
        }

        // Each tap flips the sound state; the function report is posted on the first tap only.
        if (id == R.id.evralia_bottommenu_landscape_voice_tv ||
                id == R.id.evralia_bottommenu_protrait_voice_tv){//声音
            isOpenVoice = !isOpenVoice;
            if (!isReportOpenVoice){
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.SOUND);
                isReportOpenVoice = true;
            }
            if (isOpenVoice){
                RayConfig.isPlayAudio = true;
                evralia_bottommenu_voice_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVoiceOpen, null, null);
            }else {
                RayConfig.isPlayAudio = false;
                evralia_bottommenu_voice_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableVoiceClose, null, null);
            }
        }
        if (id == R.id.evralia_desktop_scrollbar_up_rl){//滑轮向上滚动
            ConnectJniUtil.sendMouseScroll((byte)1);
        }
        if (id == R.id.evralia_bottommenu_protrait_close_icon_iv ||
                id == R.id.evralia_bottommenu_protrait_close_second_icon_iv){//关闭底部菜单栏
            dismissMenuDialog();
        }
        // The menu type follows the current layout: 1 for landscape, 2 for portrait.
        if (id == R.id.evralia_desktop_menu_portrait_iv || id == R.id.evralia_desktop_menu_landscape_iv){//菜单icon
            if (mIsHorScreen){
                showMenuLayout(1);
            }else {
                showMenuLayout(2);
            }
        }
        // In touch mode the floating mouse is hidden first and the mini icon shown in its place,
        // so it can be brought back after the panel closes.
        if (id == R.id.evralia_desktop_keyboard_portrait_iv ||
                id == R.id.evralia_desktop_keyboard_landscape_iv){//键盘
            if (RayConfig.isTouchType){
                if (mIsHorScreen){
                    evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.VISIBLE);
                }else{
                    evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.VISIBLE);
                }
                if (MyMouseView.getInstance() != null){
                    MyMouseView.getInstance().setVisible(false, mIsHorScreen);
                }
            }
            showSoftInput();
        }
        // Only when a floating mouse exists: it is shown over the stream view, both mini icons
        // hide, and the virtual cursor image is reset.
        if (id == R.id.evralia_desktop_threedmouse_mini_portrait_iv ||
                id == R.id.evralia_desktop_threedmouse_mini_landscape_iv){//悬浮球
            if (MyMouseView.getInstance() != null){
                MyMouseView.getInstance().setVisible(true, mIsHorScreen, rayStreamView);
                evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.GONE);
                evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);
                rayStreamView.resetVKMouseBitmap();
            }
        }
        if (id == R.id.evralia_bottommenu_protrait_switchscreen_tv ||
                id == R.id.evralia_bottommenu_landscape_switchscreen_tv){//切换屏幕
            // The switch dialog needs more than one screen; with one or none the tap does nothing.
            if (null != StreamConfig.queryDevices && StreamConfig.queryDevices.length > 1){
                dialogUtil.showScreenSwitchAnyLayer(StreamConfig.currentScreenIndex);
            }
        }
        // Touch mode in portrait: the custom mouse view flag and RayConfig.isTouchType become
        // true, the portrait mini mouse shows, the check icons swap when bound, the scroll bar and
        // all four mouse buttons hide, and the settings are saved.
        if (id == R.id.evralia_bottommenu_protrait_touchmode_tv){//竖屏触屏模式
            StreamConfig.userCustomMouseViewIsShow = true;
            RayConfig.isTouchType = true;
            if (isReportMouseMode){
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.TOUCHCONTROLMODE);
            }
            evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.VISIBLE);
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
        // Mouse mode in portrait: both flags become false, the mini mouse hides, the cursor is
        // reset and, if mouse input is disabled, the disabled cursor is requested again. The check
        // icons swap when bound.
        if (id == R.id.evralia_bottommenu_protrait_mousemode_tv){//竖屏鼠标模式
            StreamConfig.userCustomMouseViewIsShow = false;
            RayConfig.isTouchType = false;
            if (isReportMouseMode){
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.POINTERMODE);
            }
            evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.GONE);
            rayStreamView.resetHideMouseOnTouchType();
            if (mIsShowDisableMouse){
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_STOP_MOUSE);
            }
            if (evralia_bottommenu_protrait_touchmode_checkedicon_iv != null &&
                    evralia_bottommenu_protrait_mousemode_checkedicon_iv != null){
                evralia_bottommenu_protrait_touchmode_checkedicon_iv.setVisibility(View.GONE);
                evralia_bottommenu_protrait_mousemode_checkedicon_iv.setVisibility(View.VISIBLE);
            }
            //当前为边缘模式时，隐藏悬浮鼠标并重新设置屏幕方向
            if (StreamConfig.userCustomMouseViewEdgeIsShow){
                if (MyMouseView.getInstance() != null){
                    MyMouseView.getInstance().setVisible(false, mIsHorScreen);
                }
                // The landscape-to-portrait button passes the same value, so this re-applies
                // portrait. Returning here skips recordUserConnectSettings and leaves the scroll
                // bar and mouse buttons as they were.
                switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            // Outside edge mode the scroll bar and the portrait mouse buttons show and the
            // settings are saved.
            evralia_desktop_scrollbar_ll.setVisibility(View.VISIBLE);
            dialogUtil.recordUserConnectSettings();
            evralia_desktop_leftmouse_landscape_iv.setVisibility(View.GONE);
            evralia_desktop_leftmouse_portrait_iv.setVisibility(View.VISIBLE);
            evralia_desktop_rightmouse_landscape_iv.setVisibility(View.GONE);
            evralia_desktop_rightmouse_portrait_iv.setVisibility(View.VISIBLE);
        }
        // Left button: press, a 100 ms pause on the UI thread, then release, with 1 as the second
        // argument.
        if (id == R.id.evralia_desktop_leftmouse_landscape_iv ||
                id == R.id.evralia_desktop_leftmouse_portrait_iv){//左键
            ConnectJniUtil.sendMouseButton((byte)7,(byte)1);
            SystemClock.sleep(100);
            ConnectJniUtil.sendMouseButton((byte) 8,(byte) 1);
        }
        if (id == R.id.evralia_desktop_rightmouse_landscape_iv ||
                id == R.id.evralia_desktop_rightmouse_portrait_iv){//右键
            ConnectJniUtil.sendMouseButton((byte)7,(byte)3);
            SystemClock.sleep(100);
            ConnectJniUtil.sendMouseButton((byte) 8,(byte) 3);
        }
        if (id == R.id.evralia_bottommenu_protrait_landscape_tv){//竖屏切横屏
            // In multi-window the activity stays portrait, so the switch is refused.
            if (mActivity.isInMultiWindowMode()) {//处于分屏模式
                return;
            }
            // Landscape turns the max-scale flag off and portrait turns it on, each set before the
            // orientation switch.
            RayConfig.showMaxScaleScreen = false;
            switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.SWITCHSCREENORIENTATION);
        }
        // The bitrate dialog is told which orientation is active.
        if (id == R.id.evralia_bottommenu_protrait_screenunit_tv ||
                id == R.id.evralia_bottommenu_landscape_screenunit_tv){//比特率
            dialogUtil.showBitSetAnyLayer(mIsHorScreen);
        }
        if (id == R.id.evralia_bottommenu_protrait_closelink_tv ||
                id == R.id.evralia_bottommenu_landscape_closelink_tv){//关闭连接
            dialogUtil.showStopLinkDialogView();
        }
        if (id == R.id.evralia_bottommenu_landscape_touchmode_tv){//横屏触屏模式
            StreamConfig.userCustomMouseViewIsShow = true;
            RayConfig.isTouchType = true;
            if (isReportMouseMode){
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.TOUCHCONTROLMODE);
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
        // Unlike the portrait-to-landscape item, this branch has no multi-window check.
        if (id == R.id.evralia_bottommenu_landscape_portrait_tv){//横屏切竖屏
            RayConfig.showMaxScaleScreen = true;
            switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.SWITCHSCREENORIENTATION);
        }

        // Like the portrait mouse-mode branch, except that the scale is held at 1.0 while the
        // floating mouse hides and the cursor resets, then restored. Example: a saved scale of 3.0
        // reads as 1.0 for those calls and is 3.0 again afterwards.
        if (id == R.id.evralia_bottommenu_landscape_mousemode_tv){//横屏鼠标模式
            StreamConfig.userCustomMouseViewIsShow = false;
            RayConfig.isTouchType = false;
            if (isReportMouseMode){
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.POINTERMODE);
            }
            float savedScaleValue = RayConfig.mouseScaleValue;
            RayConfig.mouseScaleValue = 1.0f;
            evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.GONE);
            if (MyMouseView.getInstance() != null){
                MyMouseView.getInstance().setVisible(false, mIsHorScreen);
            }
            rayStreamView.resetHideMouseOnTouchType();
            if (mIsShowDisableMouse){
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_STOP_MOUSE);
            }
            RayConfig.mouseScaleValue = savedScaleValue;
            if (evralia_bottommenu_landscape_touchmode_checkedicon_iv != null &&
                    evralia_bottommenu_landscape_mousemode_checkedicon_iv != null){
                evralia_bottommenu_landscape_touchmode_checkedicon_iv.setVisibility(View.GONE);
                evralia_bottommenu_landscape_mousemode_checkedicon_iv.setVisibility(View.VISIBLE);
            }
            //当前为边缘模式时，隐藏悬浮鼠标并重新设置屏幕方向
            if (StreamConfig.userCustomMouseViewEdgeIsShow){
                if (MyMouseView.getInstance() != null){
                    MyMouseView.getInstance().setVisible(false, mIsHorScreen);
                }
                // The portrait-to-landscape button passes the same value, so this re-applies
                // landscape. As in the portrait branch, the return skips saving settings and the
                // button visibility updates.
                switchScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            }
            evralia_desktop_scrollbar_ll.setVisibility(View.VISIBLE);
            dialogUtil.recordUserConnectSettings();
            evralia_desktop_leftmouse_landscape_iv.setVisibility(View.VISIBLE);
            evralia_desktop_leftmouse_portrait_iv.setVisibility(View.GONE);
            evralia_desktop_rightmouse_landscape_iv.setVisibility(View.VISIBLE);
            evralia_desktop_rightmouse_portrait_iv.setVisibility(View.GONE);
        }

        // When privacy mode is not supported a toast shows and the menu stays open. Otherwise a
        // request is marked in flight for 20 ticks and the opposite of the current state is
        // requested: 0 when it is on, 1 when it is off. isOpenPrivateMode changes only when the
        // reply arrives.
        if (id == R.id.evralia_bottommenu_landscape_peepproof_mode_tv ||
                id == R.id.evralia_bottommenu_protrait_peepproof_mode_tv){//隐私模式
            if (!StaticData.isPrivacyModeSupported){
                Toast.makeText(mActivity, mActivity.getString(R.string.evralia_desktop_not_support_privacy_mode), Toast.LENGTH_SHORT).show();
                return;
            }
            isPrivateModeStatus = true;
            privateModeStatusTime = 20;
            if (isOpenPrivateMode){
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_OPEN_PRIVATE_MODE_EVENT, 0);
            }else {
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_OPEN_PRIVATE_MODE_EVENT, 1);
            }
            EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.PRIVACYMODE);
            dismissMenuDialog();
        }
        // The guide is the last page of the menu flipper.
        if (id == R.id.evralia_bottommenu_landscape_novice_guide_tv ||
                id == R.id.evralia_bottommenu_protrait_novice_guide_tv){//新手引导
            evralia_viewflipper.setDisplayedChild(evralia_viewflipper.getChildCount() - 1);
        }
        if (id == R.id.evralia_bottommenu_landscape_diykey_tv||
                id == R.id.evralia_bottommenu_protrait_diykey_tv){//自定义按键
            dialogUtil.showSwitchDiyKeyAnyLayer();
        }
        // Back from mouse settings goes to page 0; back from the guide goes to page 1.
        if (id == R.id.evralia_bottommenu_landscape_mousesetting_back_iv ||
                id == R.id.evralia_bottommenu_protrait_mousesetting_back_iv){//鼠标灵敏度返回
            if (evralia_viewflipper != null){
                evralia_viewflipper.setDisplayedChild(0);
            }
        }
        // These two guide branches style the views held under the landscape names, which the
        // portrait menu also fills, so they work in both menus.
        if (id == R.id.evralia_bottommenu_landscape_novice_guide_mousemode_tv ||
                id == R.id.evralia_bottommenu_protrait_novice_guide_mousemode_tv){//鼠标模式
            evralia_bottommenu_landscape_novice_guide_mousemode_scr.setVisibility(View.VISIBLE);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setBackground(mActivity.getDrawable(R.drawable.evralia_desktop_novice_guide_r15));
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setTextColor(mActivity.getResources().getColor(R.color.white));
            evralia_bottommenu_landscape_novice_guide_touchmode_scr.setVisibility(View.GONE);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setBackground(mActivity.getDrawable(R.color.transparent));
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_A7B4BB));
        }

        if (id == R.id.evralia_bottommenu_landscape_novice_guide_touchmode_tv ||
                id == R.id.evralia_bottommenu_protrait_novice_guide_touchmode_tv){//触屏模式
            evralia_bottommenu_landscape_novice_guide_mousemode_scr.setVisibility(View.GONE);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setBackground(mActivity.getDrawable(R.color.transparent));
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_A7B4BB));
            evralia_bottommenu_landscape_novice_guide_touchmode_scr.setVisibility(View.VISIBLE);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setBackground(mActivity.getDrawable(R.drawable.evralia_desktop_novice_guide_r15));
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setTextColor(mActivity.getResources().getColor(R.color.white));
        }

        if (id == R.id.evralia_bottommenu_landscape_novice_guide_back_fra ||
                id == R.id.evralia_bottommenu_protrait_novice_guide_back_fra){//新手引导返回
            if (evralia_viewflipper != null){
                evralia_viewflipper.setDisplayedChild(1);
            }
        }
        // Shows the second-to-last page, or the last when there is only one. The current scale
        // sets the start position: 1.0 to 1, 1.5 to 2, 2.0 to 3, 3.0 to 4, 5.0 to 5; any other
        // value leaves the bar as it is. On a fresh seekbar that start position does not reach the
        // listener, which is attached afterwards.
        if (id == R.id.evralia_bottommenu_landscape_mouse_set_tv ||
                id == R.id.evralia_bottommenu_protrait_mouse_set_tv){//鼠标灵敏度
            if (evralia_viewflipper != null){
                if (evralia_viewflipper.getChildCount() > 1){
                    evralia_viewflipper.setDisplayedChild(evralia_viewflipper.getChildCount() - 2);
                }else {
                    evralia_viewflipper.setDisplayedChild(evralia_viewflipper.getChildCount() - 1);
                }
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
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT, FunctionEnum.MOUSESETTINGS);
                evralia_bottommenu_mousesetting_number_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress maps back to a scale, and a value outside 1 to 5 leaves it
                        // unchanged. Example: 4 sets 3.0. The cursor is redrawn on the next frame,
                        // disabled or normal, and the settings are saved.
                        try {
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
        // Turning the mode on only restyles the button; turning it off calls cancelComKey, which
        // releases every latched modifier and restores the top-row looks.
        if (id == R.id.evralia_desktop_virtual_keyboard_comkey_fra){ //组合键
            try {
                isComboKeyMode = !isComboKeyMode;
                if (!isComboKeyMode){
                    cancelComKey();
                }else{
                    evralia_desktop_virtual_keyboard_comkey_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_40C259));
                    evralia_desktop_virtual_keyboard_comkey_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_comkey_default_icon));
                    evralia_desktop_virtual_keyboard_comkey_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_comkey_selected_icon));
                    evralia_desktop_virtual_keyboard_comkey_fra.setBackground(mActivity.getResources().getDrawable(mIsHorScreen?R.drawable.evralia_desktop_vk_bg_r6: R.drawable.evralia_desktop_vk_bg_protrait_r6));
                }
            }catch (Exception e){}
        }
        // In combined mode the tap only toggles the latch and its look, and nothing is sent until
        // a virtual key is tapped. Otherwise Ctrl goes out as a down carrying its modifier bit,
        // then an up with no modifiers.
        if (id == R.id.evralia_desktop_virtual_keyboard_top_ctrl_tv){//Ctrl键：组合键模式下切换锁定，否则单击
            if (isComboKeyMode){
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
                multKeyEvent.isCtrlPressed = true;
                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_DOWN, modifierFlag);
                multKeyEvent.isCtrlPressed = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
            }
        }
        // Same pattern as Ctrl, with the Shift modifier bit on the down event.
        if (id == R.id.evralia_desktop_virtual_keyboard_top_shift_tv){//Shift键
            if (isComboKeyMode){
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
                multKeyEvent.isShiftPressed = true;
                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_DOWN, modifierFlag);
                multKeyEvent.isShiftPressed = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
            }
        }
        // Same pattern as Ctrl and Shift, with the look applied to the Alt frame and its label.
        if (id == R.id.evralia_desktop_virtual_keyboard_top_alt_fra){//Alt键
            if (isComboKeyMode){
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
                multKeyEvent.isAltPressed = true;
                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_DOWN, modifierFlag);
                multKeyEvent.isAltPressed = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
            }
        }
        // The window key carries no modifier bit here: macCommandLock is set around the down event
        // instead, and in combined mode it stays set while the key is latched.
        if (id == R.id.evralia_desktop_virtual_keyboard_top_windows_fra){//Windows键
            if (isComboKeyMode){
                if (isWined){
                    ConnectJniUtil.macCommandLock = false;
                    isWined = false;
                    evralia_desktop_virtual_keyboard_top_windows_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
                }else {
                    ConnectJniUtil.macCommandLock = true;
                    isWined = true;
                    evralia_desktop_virtual_keyboard_top_windows_fra.setBackground(mActivity.getResources().getDrawable(mIsHorScreen?R.drawable.evralia_desktop_vk_bg_r6: R.drawable.evralia_desktop_vk_bg_protrait_r6));
                }
            }else {
                ConnectJniUtil.macCommandLock = true;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_DOWN, (byte) 0);
                ConnectJniUtil.macCommandLock = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_UP, (byte) 0);
            }
        }
    }

    //禁用鼠标
    private void showDisableMouse() {
        // The resource is decoded once, and each call scales it by mouseScaleValue through
        // BitmapUtil.scaleBitmap. On OutOfMemoryError the unscaled image is used. A null or
        // recycled result is not applied.
        if (mDisableMouseBitmap == null) {
            mDisableMouseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.evralia_desktop_stopmouse_icon);
        }
        Bitmap scaledBitmap = mDisableMouseBitmap;
        try {
            scaledBitmap = BitmapUtil.scaleBitmap(scaledBitmap, RayConfig.mouseScaleValue, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            rayStreamView.setMouseImage(scaledBitmap);
        }
    }

    /**
     * 重置自定义按键状态
     */
    private void resetDiyKey() {
        // Each flag is cleared before its release is sent. An exception stops the remaining
        // releases and is dropped. Unlike cancelComKey, no views are restyled and isComboKeyMode is left
        // unchanged.
        try {
            if (isCtrled) {
                isCtrled = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
            }
            if (isShifted) {
                isShifted = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
            }
            if (isAlted) {
                isAlted = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
            }
            if (isWined) {
                isWined = false;
                ConnectJniUtil.macCommandLock = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_UP, (byte) 0);
            }
        } catch (Exception e) {
        }
    }

    // Releases held modifier keys and resets the combined-key buttons to their default look
    private void cancelComKey() {
        // Each flag is cleared and its release sent before its view is restyled, so these views
        // must be bound. Example: with isCtrled set and the Ctrl view null, the Ctrl release goes
        // out, the restyle throws, the catch ends the method, and the later flags stay as they
        // were.
        try {
            if (isCtrled) {
                isCtrled = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                evralia_desktop_virtual_keyboard_top_ctrl_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                evralia_desktop_virtual_keyboard_top_ctrl_tv.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
            }
            if (isShifted) {
                isShifted = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                evralia_desktop_virtual_keyboard_top_shift_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                evralia_desktop_virtual_keyboard_top_shift_tv.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
            }
            if (isAlted) {
                isAlted = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                evralia_desktop_virtual_keyboard_top_alt_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                evralia_desktop_virtual_keyboard_top_alt_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
            }
            if (isWined) {
                isWined = false;
                ConnectJniUtil.macCommandLock = false;
                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_UP, (byte) 0);
                evralia_desktop_virtual_keyboard_top_windows_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
            }
            // Reached only when no call above throws. All flags, including isComboKeyMode, and the
            // command lock then end false, and the combined-key button returns to its default
            // look.
            ConnectJniUtil.macCommandLock = false;
            isCtrled = false;
            isAlted = false;
            isShifted = false;
            isWined = false;
            isComboKeyMode = false;
            evralia_desktop_virtual_keyboard_comkey_tv.setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
            evralia_desktop_virtual_keyboard_comkey_iv.setBackground(mActivity.getResources().getDrawable(R.mipmap.evralia_desktop_comkey_default_icon));
            evralia_desktop_virtual_keyboard_comkey_fra.setBackground(mActivity.getResources().getDrawable(R.drawable.evralia_desktop_softinput_dialog_item_bg_r6));
        } catch (Exception e) {
        }
    }

    /**
     * Clears menuDialog only when the layer reports that it is showing; a built but hidden layer
     * keeps its reference.
     */
    private void dismissMenuDialog() {
        if (menuDialog != null && menuDialog.isShow()) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    /**
     * Resets keyboard status, closes the menu, hides whichever panel is visible while
     * switchSoftKeyboard marks the IME hidden, then empties and unfocuses the hidden edit text
     * before detaching its watcher.
     */
    private void dismissSoftKeyboardDialog() {
        resetKeyboardStatus();
        dismissMenuDialog();
        if (mMenuSoftKeyboardLandscape != null && mMenuSoftKeyboardLandscape.getVisibility() == View.VISIBLE) {
            mMenuSoftKeyboardLandscape.setVisibility(View.GONE);
            // switchSoftKeyboard acts only when isShowKeyBoard differs, so calling it for both
            // panels toggles at most once.
            switchSoftKeyboard(false);
        }
        if (mMenuSoftKeyboardProtrait != null && mMenuSoftKeyboardProtrait.getVisibility() == View.VISIBLE) {
            mMenuSoftKeyboardProtrait.setVisibility(View.GONE);
            switchSoftKeyboard(false);
        }
        // Text is cleared while softInputTextWatcher is still attached, so that watcher receives
        // the clearing edit. The listener is removed only afterwards.
        if (evralia_desktop_softinput_nouse_et != null) {
            evralia_desktop_softinput_nouse_et.setText("");
            evralia_desktop_softinput_nouse_et.clearFocus();
            evralia_desktop_softinput_nouse_et.removeTextChangedListener(softInputTextWatcher);
        }
    }


    /**
     * Clears any earlier panel and menu, then 200 ms later builds the panel for the current
     * orientation: it fills the key lists, binds the panel views, wires the tabs and the hidden
     * edit text, and opens the tab saved in indexKeyboard.
     */
    private void showSoftInput(){
        dismissSoftKeyboardDialog();
        transparentDialog();

        // The tab flags are reset here and again inside the delayed block, so the performClick
        // that opens the saved tab is not ignored.
        isSystemKeyboardTabShown = false;
        isDiyKeyTabShown = false;
        isVirtualKeyboardTabShown = false;
        rlRootView.postDelayed(() -> {
            mSoftKeyboardScroll.setVisibility(View.VISIBLE);
            if (mIsHorScreen) { //横屏时表现出的效果
                // The left list uses the same getter for both server types; the right list has a
                // MAC variant.
                if (RayConfig.serverType == ServerType.MAC) {
                    Utils.getVirtualKeyboardLeftProtraitList(keyVKLeftData);
                    Utils.getVirtualKeyboardMacRightList(keyVKRightData);
                } else {
                    Utils.getVirtualKeyboardLeftProtraitList(keyVKLeftData);
                    Utils.getVirtualKeyboardRightHoList(keyVKRightData);
                }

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
                evralia_desktop_diykey_rv.setVisibility(View.GONE);
                evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.GONE);

                // Each orientation's lists get a MyItemDecoration of 5 only the first time.
                // RecyclerView keeps every added decoration, so adding one on each build would
                // stack their offsets.
                if (isLandscapeListsUndecorated) {
                    evralia_desktop_diykey_rv.addItemDecoration(new MyItemDecoration(5));
                    evralia_desktop_virtual_left_keyboard_rv.addItemDecoration(new MyItemDecoration(5));
                    evralia_desktop_virtual_right_keyboard_rv.addItemDecoration(new MyItemDecoration(5));
                }
                isLandscapeListsUndecorated = false;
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

                if (isPortraitListsUndecorated) {
                    evralia_desktop_diykey_rv.addItemDecoration(new MyItemDecoration(5));
                    evralia_desktop_virtual_left_keyboard_rv.addItemDecoration(new MyItemDecoration(5));
                    evralia_desktop_virtual_right_keyboard_rv.addItemDecoration(new MyItemDecoration(5));
                }
                isPortraitListsUndecorated = false;
            }

            // MAC servers relabel Ctrl and Shift, show the command and option icons, and hide the
            // window-key icon and the Alt text. The views keep their ids, so the onClick branches
            // are shared.
            if (RayConfig.serverType == ServerType.MAC) {
                evralia_desktop_virtual_keyboard_top_ctrl_tv.setText(mActivity.getString(R.string.evralia_desktop_control));
                evralia_desktop_virtual_keyboard_top_shift_tv.setText(mActivity.getString(R.string.evralia_desktop_shift));
                evralia_desktop_virtual_keyboard_top_command_iv.setVisibility(View.VISIBLE);
                evralia_desktop_virtual_keyboard_top_option_iv.setVisibility(View.VISIBLE);
                // Mac 服务端时，win图标和alt按键隐藏
                evralia_desktop_virtual_keyboard_top_win_iv.setVisibility(View.GONE);
                evralia_desktop_virtual_keyboard_top_alt_tv.setVisibility(View.GONE);
            }

            // The top-row buttons use the 200 px tap slop, so small drags still count as taps.
            evralia_desktop_virtual_keyboard_comkey_fra.setOnTouchListener(touchVKListener);
            evralia_desktop_virtual_keyboard_top_ctrl_tv.setOnTouchListener(touchVKListener);
            evralia_desktop_virtual_keyboard_top_shift_tv.setOnTouchListener(touchVKListener);
            evralia_desktop_virtual_keyboard_top_windows_fra.setOnTouchListener(touchVKListener);
            evralia_desktop_virtual_keyboard_top_alt_fra.setOnTouchListener(touchVKListener);

            isSystemKeyboardTabShown = false;
            isDiyKeyTabShown = false;
            isVirtualKeyboardTabShown = false;
            // System keyboard tab: cancels combined mode, releases latched keys, clears
            // ConnectJniUtil.macIsVirtualKey, hides the other tabs' content and asks
            // switchSoftKeyboard to show the IME.
            evralia_desktop_system_softinput_tab_rb.setOnClickListener(view -> {
                if (isSystemKeyboardTabShown) return;
                // A pending combination is cancelled only while isComboKeyMode is set and the combined
                // key view has been bound.
                if (isComboKeyMode && evralia_desktop_virtual_keyboard_comkey_fra !=null) {
                    cancelComKey(); //取消合并
                }
                // -1 makes the global layout listener hide the panel when the IME closes.
                indexKeyboard = -1;
                resetDiyKey(); //重置自定义键盘和虚拟键盘
                ConnectJniUtil.macIsVirtualKey = false;
                isSystemKeyboardTabShown = true;
                isDiyKeyTabShown = false;
                isVirtualKeyboardTabShown = false;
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
            // Virtual keyboard tab: releases latched keys, sets macIsVirtualKey and index 2. When
            // the IME is marked up, the build waits 50 ms and the hide request below runs before
            // it. Unlike the other tabs, combined mode is not cancelled here; the virtual key
            // handlers read it.
            evralia_desktop_virtual_keyboard_tab_rb.setOnClickListener(view -> {
                if (isVirtualKeyboardTabShown) return;
                resetDiyKey(); //重置自定义键盘和虚拟键盘
                ConnectJniUtil.macIsVirtualKey = true;
                indexKeyboard = 2;
                isSystemKeyboardTabShown = false;
                isDiyKeyTabShown = false;
                isVirtualKeyboardTabShown = true;
                if (isShowKeyBoard) {
                    mHandler.postDelayed(this::onShowVirtualKeyboard, 50);
                } else {
                    onShowVirtualKeyboard();
                }
                switchSoftKeyboard(false);
            });
            // Custom key tab: cancels combined mode, clears macIsVirtualKey, sets index 1 and
            // builds the list, waiting 50 ms when the IME is marked up.
            evralia_desktop_diykey_tab_rb.setOnClickListener(view -> {
                if (isDiyKeyTabShown) return;
                if (isComboKeyMode && evralia_desktop_virtual_keyboard_comkey_fra !=null) {
                    cancelComKey(); //取消合并
                }
                ConnectJniUtil.macIsVirtualKey = false;
                indexKeyboard = 1;
                resetDiyKey(); //重置自定义键盘和虚拟键盘
                isSystemKeyboardTabShown = false;
                isVirtualKeyboardTabShown = false;
                isDiyKeyTabShown = true;
                if (isShowKeyBoard) {
                    mHandler.postDelayed(this::onShowDiyKey, 50);
                } else {
                    onShowDiyKey();
                }
                switchSoftKeyboard(false);
            });
            // The close tab releases keys and hides the panel through closeSoftInput.
            evralia_desktop_close_softinput_tab_tv.setOnClickListener(view -> closeSoftInput());
            // Status is reset before the watcher is attached; the empty setText that follows
            // reaches the watcher, and editTextChange ignores empty text.
            resetKeyboardStatus();
            evralia_desktop_softinput_nouse_et.addTextChangedListener(softInputTextWatcher);
            evralia_desktop_softinput_nouse_et.setText("");
            evralia_desktop_softinput_nouse_et.setFocusable(true);
            evralia_desktop_softinput_nouse_et.setFocusableInTouchMode(true);
            evralia_desktop_softinput_nouse_et.requestFocus();
            // performClick runs the tab listener just installed; the flags reset above keep it
            // from returning early.
            if (indexKeyboard == 1) {
                //直接默认自定义键盘窗口
                evralia_desktop_diykey_tab_rb.performClick();
            } else if (indexKeyboard == 2) {
                evralia_desktop_virtual_keyboard_tab_rb.performClick();
            } else {
                //直接默认系统键盘窗口
                evralia_desktop_system_softinput_tab_rb.performClick();
            }
            // The custom and virtual tabs keep the IME hidden. For the system tab, whose click has
            // already asked switchSoftKeyboard to show the IME, the flag is set to hidden and the
            // IME is shown directly on the edit text.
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
                    // Delete is forwarded as a remote key: ACTION_DOWN is sent as KEY_DOWN and
                    // ACTION_UP as KEY_UP. Returning true consumes the event so the local edit text
                    // does not handle it. Every other key returns false and takes the default
                    // path.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_DEL), KeyboardPacket.KEY_DOWN,
                                (byte) 0);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_DEL), KeyboardPacket.KEY_UP,
                                (byte) 0);
                        return true;
                    }
                    return false;
                }
            });
            if (!Build.BRAND.equals("vivo")) {
                evralia_desktop_softinput_nouse_et.setHorizontallyScrolling(false);// vivo 以外的机型关闭水平滚动
            }
            // With a key event, Enter goes out as KEY_DOWN on ACTION_DOWN and KEY_UP on ACTION_UP.
            // With a null event and an action not listed, reading its key code throws and the
            // catch returns false, leaving default handling.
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
                        // Enter is sent as a down/up pair, KEY_DOWN and KEY_UP as for Delete. The IME
                        // action button brings no key event, so its Send or Done sends both at once.
                        if (event == null && (tempActionId == EditorInfo.IME_ACTION_SEND || tempActionId == EditorInfo.IME_ACTION_DONE
                                || tempActionId == EditorInfo.IME_NULL)) {
                            ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ENTER), KeyboardPacket.KEY_DOWN, (byte) 0);
                            ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ENTER), KeyboardPacket.KEY_UP, (byte) 0);
                            return true;
                        }
                        if ((tempActionId == EditorInfo.IME_ACTION_SEND || tempActionId == EditorInfo.IME_ACTION_DONE
                                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || tempActionId == EditorInfo.IME_NULL) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ENTER),
                                    KeyboardPacket.KEY_DOWN, (byte) 0);
                            return true;
                        } else if ((tempActionId == EditorInfo.IME_ACTION_SEND || tempActionId == EditorInfo.IME_ACTION_DONE
                                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || tempActionId == EditorInfo.IME_NULL) && event.getAction() == KeyEvent.ACTION_UP) {
                            ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ENTER),
                                    KeyboardPacket.KEY_UP, (byte) 0);
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
        }, 200);

    }

    /**
     * Styles the custom key tab as selected, fills keyData for the server type and builds a new
     * adapter each time. Landscape lays the keys out in 2 horizontal rows and portrait in 5.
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
            Utils.getMacDiyKeyList(keyData);
        } else {
            Utils.getDiyKeyList(keyData);
        }
        MyAdapter diyKeyAdapter = new MyAdapter(keyData, mActivity);
        StaggeredGridLayoutManager staggeredGridLayoutManager;
        if (mIsHorScreen) {
            staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.HORIZONTAL);
        }
        evralia_desktop_diykey_rv.setLayoutManager(staggeredGridLayoutManager);
        evralia_desktop_diykey_rv.setAdapter(diyKeyAdapter);
        // Added once per list: this runs each time the tab opens, and every added listener would fire on one tap.
        if (evralia_desktop_diykey_rv.getTag() == null) {
            // The tag marks a list that already has its item listener.
            evralia_desktop_diykey_rv.setTag(Boolean.TRUE);
        evralia_desktop_diykey_rv.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, evralia_desktop_diykey_rv, (itemView, position) -> {
            // Modifier keys toggle between pressed (KEY_DOWN) and released (KEY_UP); other keys go to the per-platform handler
            if (RayConfig.serverType == ServerType.MAC) {
                // Keys are matched by the cell's label. Modifier labels latch: the flag flips at
                // once and the press or release is posted to the item view, so a second tap sends
                // the release. While Control, Option or Shift is latched, multKeyEvent keeps its
                // flag, so other keys given to the MAC handler carry it.
                switch (((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString()) {
                    case "Control":
                        // Example: the first tap on Control sets isCtrled and sends a down with
                        // the Control bit; the next tap clears the bit and sends the up.
                        isCtrled = !isCtrled;
                        if (isCtrled) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                multKeyEvent.isCtrlPressed = true;
                                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_DOWN, modifierFlag);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                multKeyEvent.isCtrlPressed = false;
                                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_UP, modifierFlag);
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
                                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_DOWN, modifierFlag);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                multKeyEvent.isAltPressed = false;
                                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_UP, modifierFlag);
                            });
                        }
                        break;
                    // Both the English and the Chinese settings labels open the shortcut settings
                    // screen, and the flag makes onResume reopen the panel afterwards.
                    case "shortcut key settings":
                    case "自定义":
                        isJumpCustomizeActivity = true;
                        Intent intent = new Intent(mActivity, ShortcutKeySettingsActivity.class);
                        startActivity(intent);
                        break;
                    case "Command":
                        // Command latches through isWined; macCommandLock is set before the down
                        // and cleared before the up, as with the window-key button.
                        isWined = !isWined;
                        if (isWined) {
                            itemView.post(() -> {
                                ConnectJniUtil.macCommandLock = true;
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_DOWN, (byte) 0);
                            });
                        } else {
                            itemView.post(() -> {
                                ConnectJniUtil.macCommandLock = false;
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_UP, (byte) 0);
                            });
                        }
                        break;
                    case "Shift":
                        isShifted = !isShifted;
                        if (isShifted) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                multKeyEvent.isShiftPressed = true;
                                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_DOWN, modifierFlag);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                multKeyEvent.isShiftPressed = false;
                                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_UP, modifierFlag);
                            });
                        }
                        break;
                    default:
                        Utils.dealMacDiyKey(((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString(), multKeyEvent);
                        break;
                }
            } else {
                // WIN labels: Ctrl, Shift and Win send their down or up with no modifier bits,
                // while Alt uses the shared state as on MAC. Other labels go to the WIN handler
                // with multKeyEvent.
                switch (((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString()) {
                    case "Ctrl":
                        isCtrled = !isCtrled;
                        if (isCtrled) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_DOWN, (byte) 0);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                            });
                        }
                        break;
                    case "Alt":
                        isAlted = !isAlted;
                        if (isAlted) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                multKeyEvent.isAltPressed = true;
                                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_DOWN, modifierFlag);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                multKeyEvent.isAltPressed = false;
                                byte modifierFlag = KeyUtil.getModifierState(multKeyEvent);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_UP, modifierFlag);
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
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_DOWN, (byte) 0);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_UP, (byte) 0);
                            });
                        }
                        break;
                    case "Shift":
                        isShifted = !isShifted;
                        if (isShifted) {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_scrollbar_11C871));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(true);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_DOWN, (byte) 0);
                            });
                        } else {
                            itemView.post(() -> {
                                ((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).setTextColor(mActivity.getResources().getColor(R.color.evralia_desktop_softinput_506572));
                                itemView.findViewById(R.id.layout_desktop_shortcutkey_item_bg).setPressed(false);
                                ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                            });
                        }
                        break;
                    default:
                        Utils.dealWinDiyKey(((TextView) itemView.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString(), multKeyEvent);
                        break;
                }
            }
        }));
        }
    }

    /**
     * 初始化虚拟键盘
     */
    private void onShowVirtualKeyboard() {
        // Styles the virtual keyboard tab and builds two new adapters from the lists filled by
        // showSoftInput. The left list has 10 vertical columns; the right has 10 in landscape and
        // a 6-column grid in portrait. Both lists get the 200 px swipe listener.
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

        evralia_desktop_diykey_rv.setVisibility(View.GONE);
        evralia_desktop_virtual_keyboard_cons.setVisibility(View.VISIBLE);
        evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.VISIBLE);
        evralia_desktop_diykey_tab_rb.setTextColor(getResources().getColor(R.color.evralia_desktop_softinput_506572));

        MyVKAdapter leftAdapter = new MyVKAdapter(keyVKLeftData, mActivity, mIsHorScreen, true);

        StaggeredGridLayoutManager leftLayoutManager = new StaggeredGridLayoutManager(10, StaggeredGridLayoutManager.VERTICAL);
        evralia_desktop_virtual_left_keyboard_rv.setLayoutManager(leftLayoutManager);
        evralia_desktop_virtual_left_keyboard_rv.setAdapter(leftAdapter);

        MyVKAdapter rightAdapter = new MyVKAdapter(keyVKRightData, mActivity, mIsHorScreen, false);

        if (mIsHorScreen) {
            StaggeredGridLayoutManager rightLayoutManager = new StaggeredGridLayoutManager(10, StaggeredGridLayoutManager.VERTICAL);
            evralia_desktop_virtual_right_keyboard_rv.setLayoutManager(rightLayoutManager);
        } else {
            GridLayoutManager rightLayoutManager = new GridLayoutManager(mActivity, 6);
            evralia_desktop_virtual_right_keyboard_rv.setLayoutManager(rightLayoutManager);
        }

        evralia_desktop_virtual_right_keyboard_rv.setAdapter(rightAdapter);

        evralia_desktop_virtual_left_keyboard_rv.setOnTouchListener(touchVKListener);

        evralia_desktop_virtual_right_keyboard_rv.setOnTouchListener(touchVKListener);

        // Added once per list: this runs each time the tab opens, and every added listener would fire on one tap.
        if (evralia_desktop_virtual_left_keyboard_rv.getTag() == null) {
            evralia_desktop_virtual_left_keyboard_rv.setTag(Boolean.TRUE);
        evralia_desktop_virtual_left_keyboard_rv.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, evralia_desktop_virtual_left_keyboard_rv, (view, position) -> {
            // Cells holding the string "null" are blanks and do nothing.
            if (keyVKLeftData.get(position) != null && keyVKLeftData.get(position).equals("null")) {
                return;
            }

            // Flags left over from an earlier key are cleared before this key is handled.
            multKeyEvent.isCtrlPressed = false;
            multKeyEvent.isShiftPressed = false;
            multKeyEvent.isAltPressed = false;

            // The preview and the pressed look are applied on the next frame through view.post.
            view.post(() -> {
                layout_desktop_vk_key_tv.setVisibility(View.GONE);
                view.findViewById(R.id.layout_desktop_diykey_item_bg).setPressed(true);
                layout_desktop_vk_key_tv.setText(keyVKLeftData.get(position));
                layout_desktop_vk_key_tv.setVisibility(View.VISIBLE);
            });
            // MAC: latched modifiers are set on multKeyEvent and the command lock, and the MAC
            // handler sends the key with them; the three flags are cleared again afterwards.
            if (RayConfig.serverType == ServerType.MAC) {
                if (isComboKeyMode) {
                    if (isWined) ConnectJniUtil.macCommandLock = true;
                    if (isCtrled) multKeyEvent.isCtrlPressed = true;
                    if (isAlted) multKeyEvent.isAltPressed = true;
                    if (isShifted) multKeyEvent.isShiftPressed = true;
                }

                // Both paths read the key from keyVKLeftData at the tapped position: the cell's
                // TextView is empty for Space and Enter, which show in the long text.
                Utils.dealMacLeftVKKey(keyVKLeftData.get(position), multKeyEvent);

                multKeyEvent.isCtrlPressed = false;
                multKeyEvent.isShiftPressed = false;
                multKeyEvent.isAltPressed = false;
            } else {
                // Held modifiers are sent as KEY_DOWN before the key and as KEY_UP after it.
                // This brackets the single key as a chord. Keep that order: sending the key first
                // would reach the host without its modifiers.
                if (isComboKeyMode) {
                    //如果alt是按下的，则发送alt键盘命名，
                    if (isAlted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_DOWN, (byte) 0);
                    //如果ctrl键是按下的，则发送ctrl键盘命令，
                    if (isCtrled)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_DOWN, (byte) 0);
                    //如果shift键是按下的，则发送shift键盘命令，
                    if (isShifted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_DOWN, (byte) 0);
                    //如果命令键是按下的，则发送命令键盘命令，
                    if (isWined)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_DOWN, (byte) 0);
                }

                Utils.dealWinLeftVKKey(keyVKLeftData.get(position));

                if (isComboKeyMode) {
                    //如果alt键是按下的，则发送alt弹起键的命令，
                    if (isAlted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                    //如果ctrl键是按下的，则发送ctrl弹起键的命令，
                    if (isCtrled)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                    //如果shift键是按下的，则发送shift弹起键的命令，
                    if (isShifted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                    //如果命令键是按下的，则发送命令弹起键的命令，
                    if (isWined)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_UP, (byte) 0);
                }
            }

            // 150 ms later the cell is released and the preview hidden.
            view.postDelayed(() -> {
                view.findViewById(R.id.layout_desktop_diykey_item_bg).setPressed(false);
                layout_desktop_vk_key_tv.setVisibility(View.GONE);
            }, 150);
        }));
        }

        // Added once per list: this runs each time the tab opens, and every added listener would fire on one tap.
        if (evralia_desktop_virtual_right_keyboard_rv.getTag() == null) {
            evralia_desktop_virtual_right_keyboard_rv.setTag(Boolean.TRUE);
        evralia_desktop_virtual_right_keyboard_rv.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, evralia_desktop_virtual_right_keyboard_rv, (view, position) -> {
            if (keyVKRightData.get(position) != null && keyVKRightData.get(position).equals("null")) {
                return;
            }
            multKeyEvent.isCtrlPressed = false;
            multKeyEvent.isShiftPressed = false;
            multKeyEvent.isAltPressed = false;

            // The right preview shows the label before setting its text; the left one sets the
            // text first.
            view.post(new Runnable() {
                @Override
                public void run() {
                    layout_desktop_vk_key_tv.setVisibility(View.GONE);
                    view.findViewById(R.id.layout_desktop_diykey_item_bg).setPressed(true);
                    layout_desktop_vk_key_tv.setVisibility(View.VISIBLE);
                    layout_desktop_vk_key_tv.setText(keyVKRightData.get(position));
                }
            });

            // This mirrors the left handler, except that the Windows path takes the key from the
            // cell's TextView.
            if (RayConfig.serverType == ServerType.MAC) {
                if (isComboKeyMode) {
                    if (isWined) ConnectJniUtil.macCommandLock = true;
                    if (isCtrled) multKeyEvent.isCtrlPressed = true;
                    if (isAlted) multKeyEvent.isAltPressed = true;
                    if (isShifted) multKeyEvent.isShiftPressed = true;
                }

                // The MAC handler reads the key from keyVKRightData by position, like the left
                // path.
                Utils.dealMacRightVKKey(keyVKRightData.get(position), multKeyEvent);

                multKeyEvent.isCtrlPressed = false;
                multKeyEvent.isShiftPressed = false;
                multKeyEvent.isAltPressed = false;
            } else {
                if (isComboKeyMode) {
                    if (isAlted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_DOWN, (byte) 0);
                    if (isCtrled)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_DOWN, (byte) 0);
                    if (isShifted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_DOWN, (byte) 0);
                    if (isWined)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_DOWN, (byte) 0);
                }

                Utils.dealWinRightVKKey(((TextView) view.findViewById(R.id.layout_desktop_diykey_item_tv)).getText().toString());

                if (isComboKeyMode) {
                    if (isAlted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_ALT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                    if (isCtrled)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_CTRL_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                    if (isShifted)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_LEFT), KeyboardPacket.KEY_UP, (byte) 0);
                    if (isWined)
                        ConnectJniUtil.sendKeyboard(KeyboardTranslator.translate(KeyEvent.KEYCODE_WINDOW), KeyboardPacket.KEY_UP, (byte) 0);
                }
            }

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.findViewById(R.id.layout_desktop_diykey_item_bg).setPressed(false);
                    layout_desktop_vk_key_tv.setVisibility(View.GONE);
                }
            }, 150);
        }));
        }
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftInput() {
        // Releases latched keys, hides the panel parts, hides the IME when it is marked up, and
        // clears the tab flags so the next showSoftInput can open any tab. The outer scroll view
        // becomes INVISIBLE here rather than GONE.
        if (isComboKeyMode && evralia_desktop_virtual_keyboard_comkey_fra != null) {
            cancelComKey();
        }
        resetDiyKey();

        mSoftKeyboardScroll.setVisibility(View.INVISIBLE);
        mMenuSoftKeyboardProtrait.setVisibility(View.GONE);
        mMenuSoftKeyboardLandscape.setVisibility(View.GONE);
        layout_desktop_vk_key_tv.setVisibility(View.GONE);
        evralia_desktop_diykey_rv.setVisibility(View.GONE);
        evralia_desktop_virtual_keyboard_rv_viewflipper.setVisibility(View.GONE);
        if (isShowKeyBoard) {
            switchSoftKeyboard(false);
        }
        isShowKeyBoard = false;
        isSystemKeyboardTabShown = false;
        isDiyKeyTabShown = false;
        isVirtualKeyboardTabShown = false;
    }

    /**
     * 用来处理短文本
     */
    private void editTextChange(CharSequence s) {
        // Sends the whole current text as bytes in the default charset, UTF-8 on Android, then
        // clears the field. Clearing fires the watcher again with empty text, which is skipped.
        // Example: typing "a" sends 1 byte, a single Chinese character 3.
        try {
            if (s != null && s.length() > 0) {
                msg = s.toString().getBytes();
                ConnectJniUtil.sendTextData(msg.length, msg);
                evralia_desktop_softinput_nouse_et.setText("");
            }
        } catch (Exception e) {
            L.e(TAG, "editTextChange error" + e.toString());
        }
    }

    /**
     * 切换软键盘
     */
    private void switchSoftKeyboard(boolean isShow) {
        // Returns when isShowKeyBoard already matches. The new state is stored before the IME
        // call, and both directions call toggleSoftInput, which flips the IME, so the result is
        // right only while isShowKeyBoard matches the real keyboard; the global layout listener
        // updates it on each change.
        Log.e("================", "------------12=isShowKeyBoard=" + isShowKeyBoard + "=isShow=" + isShow + indexKeyboard);

        if (isShowKeyBoard == isShow) return;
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
        // The stream view sees key events first; only keys it does not consume reach the default
        // activity handling.
        return rayStreamView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events follow the same order as key-down.
        return rayStreamView.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Shows the menu: 1 and 3 use the landscape layouts, anything else the portrait one.
     * With 3 the mouse mode is reported and the menu closes again shortly after.
     */
    protected void showMenuLayout(int menuType) {
        // An ANDROID server type gets no menu.
        if (RayConfig.serverType == ServerType.ANDROID) {
            return;
        }
        // The previous menu is dismissed first, so at most one menu layer is held.
        dismissMenuDialog();
        if (menuType == 1) {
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
        // Views are looked up only after show, from the new layer, and replace the fields from any
        // earlier menu.
        menuDialog.show();
        evralia_viewflipper = menuDialog.getView(R.id.evralia_viewflipper);
        // A tap on the flipper itself, outside its items, closes the menu.
        evralia_viewflipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMenuDialog();
            }
        });

        // Types 1 and 3 share the landscape binding.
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
            // The switch item is shown and given a click listener only with two or more screens;
            // otherwise the unchecked copy shows in its place.
            if (StreamConfig.queryDevices != null && StreamConfig.queryDevices.length >= 2) {
                evralia_bottommenu_landscape_switchscreen_tv.setVisibility(View.VISIBLE);
                evralia_bottommenu_landscape_switchscreen_tv.setOnClickListener(this);
                evralia_bottommenu_landscape_switchscreen_unckeck_tv.setVisibility(View.INVISIBLE);
            } else {
                evralia_bottommenu_landscape_switchscreen_tv.setVisibility(View.INVISIBLE);
                evralia_bottommenu_landscape_switchscreen_unckeck_tv.setVisibility(View.VISIBLE);
            }
            // Items with touchListener call onClick on a tap and flip pages on a horizontal swipe;
            // the touch and mouse mode items also get a plain click listener.
            evralia_bottommenu_voice_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_back_fra.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_mousesetting_back_iv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_mousemode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_novice_guide_touchmode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_mouse_set_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_touchmode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_portrait_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_touchmode_tv.setOnClickListener(this);
            evralia_bottommenu_landscape_mousemode_tv.setOnClickListener(this);

            evralia_bottommenu_landscape_mousemode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_landscape_screenunit_tv.setOnTouchListener(touchListener);
            menuDialog.getView(R.id.evralia_bottommenu_landscape_second_cos).setOnTouchListener(touchListener);
            // MAC servers hide the custom key, stop and privacy items, and those items get no
            // touch listener.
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
            // The check icons follow RayConfig.isTouchType at the moment the menu opens.
            if (RayConfig.isTouchType) {
                evralia_bottommenu_landscape_mousemode_checkedicon_iv.setVisibility(View.GONE);
                evralia_bottommenu_landscape_touchmode_checkedicon_iv.setVisibility(View.VISIBLE);
            } else {
                evralia_bottommenu_landscape_mousemode_checkedicon_iv.setVisibility(View.VISIBLE);
                evralia_bottommenu_landscape_touchmode_checkedicon_iv.setVisibility(View.GONE);
            }
            if (isOpenPrivateMode) {
                evralia_bottommenu_landscape_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableOpen, null, null);
            } else {
                evralia_bottommenu_landscape_peepproof_mode_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableClose, null, null);
            }
        } else {
            // Portrait binding uses its own ids, while its guide, frame-rate, seekbar and voice
            // views go into the shared landscape-named fields.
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
            // Same two-screen rule as the landscape branch.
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
            // The reconnect path in connectionSuccess clicks this item, as the landscape branch does with its touch-mode item.
            evralia_bottommenu_protrait_touchmode_tv.setOnClickListener(this);
            evralia_bottommenu_protrait_mousemode_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_protrait_landscape_tv.setOnTouchListener(touchListener);
            evralia_bottommenu_protrait_screenunit_tv.setOnTouchListener(touchListener);
            menuDialog.getView(R.id.evralia_bottommenu_protrait_second_cos).setOnTouchListener(touchListener);

            // Same MAC rule as the landscape branch, hiding the portrait stop, privacy and custom
            // key items.
            if (RayConfig.serverType == ServerType.MAC) {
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
        // Type 3 closes itself after 50 ms. With the saved touch setting false, the mouse buttons
        // for the current orientation show; with it true, the touch-mode item is clicked. It reads
        // the value onDestroy saved in SP, not RayConfig.isTouchType.
        if (menuType == 3) {
            evralia_bottommenu_landscape_mousemode_tv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!SP.getBoolean(StaticData.EVRALIA_DESKTOP_ISTOUCH, false)) {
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
                        evralia_bottommenu_landscape_touchmode_tv.performClick();
                    }
                    dismissMenuDialog();
                }
            }, 50);
            // Set right after the post and before the delayed click runs, so that click is
            // reported.
            isReportMouseMode=true;
        }
    }
}
