package com.evralia.sdk;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.zalbero.sdk.cn.view.event.BaseEventView;
import com.evralia.sdk.bean.ConnectionStatistics;
import com.evralia.sdk.utils.ClipboardUtil;
import com.evralia.sdk.view.CustomKeyboardUtil;
import com.evralia.sdk.view.DialogUtil;
import com.evralia.sdk.view.InputTextView;
import com.evralia.sdk.view.LongClickDragView;
import com.evralia.sdk.view.MyLoadingView;
import com.evralia.sdk.view.floation.CustomFloatView;
import java.util.List;
import per.goweii.anylayer.Layer;

/**
 * Desktop remote-control activity. These fields hold the screen's views,
 * dialogs, keyboard helpers and connection state.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {

    /**
     * Every final field in this class lacks an initializer, so each constructor must assign every
     * one of them exactly once, or the class does not compile.
     */
    private final String TAG;

    /**
     * SERVERIP and SERVERPORT cannot change after construction for the life of this activity
     * instance.
     */
    private final String SERVERIP;
    private final String SERVERPORT;

    private ConnectionStatistics connectionStatistics;
    /**
     * Only the list reference is final. Elements can still be added, removed or replaced. The same
     * holds for keyVKLeftData and keyVKRightData.
     */
    private final List<String> keyData;

    private RayStreamView rayStreamView;
    private InputTextView inputTextView;

    private final List<String> keyVKLeftData;
    private final List<String> keyVKRightData;

    /**
     * This stays null until it is assigned, so any read before then has to handle null.
     */
    private byte[] msg;

    //虚拟键盘  command option control shift
    private ImageView evralia_desktop_virtual_keyboard_top_command_iv, evralia_desktop_virtual_keyboard_top_option_iv;
    private TextView evralia_desktop_virtual_keyboard_top_ctrl_tv, evralia_desktop_virtual_keyboard_top_shift_tv;
    //虚拟键盘  win alt shift ctrl
    private ImageView evralia_desktop_virtual_keyboard_top_win_iv;
    private TextView evralia_desktop_virtual_keyboard_top_alt_tv;

    private RelativeLayout rlRootView, rlKeyBoardView;
    /**
     * This field is package-private, as are currentScreen, currentTimeCount, the ViewFlipper pair,
     * the drawables, indexKeyboard, resolver and observer. Any class in com.evralia.sdk can read
     * or overwrite them directly.
     */
    Dialog transparentDialog;
    private ScrollView mSoftKeyboardScroll;

    private FrameLayout flLoadingContainer;
    private MyLoadingView loadingView;

    private TextView layout_desktop_vk_key_tv;

    private CustomKeyboardUtil customKeyboardUtil;
    private DialogUtil dialogUtil;

    private TextView evralia_desktop_close_softinput_tab_tv;
    private EditText evralia_desktop_softinput_nouse_et;
    private FrameLayout evralia_desktop_virtual_keyboard_top_alt_fra, evralia_desktop_virtual_keyboard_top_windows_fra;

    private ImageView evralia_desktop_threedmouse_mini_landscape_iv, evralia_desktop_threedmouse_mini_portrait_iv;
    private View evralia_desktop_myfloat_landscape_view, evralia_desktop_myfloat_portrait_view;

    private ImageView evralia_desktop_softinput_left_iv, evralia_desktop_softinput_up_iv, evralia_desktop_softinput_right_iv,
            evralia_desktop_softinput_down_iv, evralia_desktop_softinput_close_iv, evralia_desktop_softinput_window_iv;

    private TextView evralia_desktop_virtual_keyboard_comkey_tv;
    private ImageView evralia_desktop_virtual_keyboard_comkey_iv;
    private LinearLayout evralia_desktop_virtual_keyboard_comkey_fra;
    private ConstraintLayout evralia_desktop_virtual_keyboard_cons;

    private TextView evralia_desktop_softinput_shift_tv, evralia_desktop_softinput_ctrl_tv, evralia_desktop_softinput_alt_tv;
    /**
     * Because the field is final, it always refers to the same Runnable object. The instance
     * handed to a Handler when posting is therefore the same one available later for removal.
     */
    private final Runnable showReconnectRunnable;

    private CustomFloatView mMenuProtraitFlv, mMenuLandscapeFlv;
    private ImageView mMenuPortraitIv, mMenuLandscapeIv;
    private View mMenuSoftKeyboardProtrait, mMenuSoftKeyboardLandscape;

    private LinearLayout evralia_float_icon_linear;
    private ImageView evralia_float_linear_icon_iv, evralia_float_lock_iv;
    /**
     * The Handler reference is fixed at construction and cannot be swapped afterwards.
     */
    private final Handler mHandler;
    private Layer menuDialog;
    private boolean isClickPaste;
    private TextView evralia_bottommenu_landscape_closelink_tv, evralia_bottommenu_landscape_portrait_tv, evralia_bottommenu_landscape_switchscreen_tv, evralia_bottommenu_landscape_screenunit_tv;
    private TextView evralia_bottommenu_landscape_restart_tv, evralia_bottommenu_landscape_frame_set_tv, evralia_bottommenu_landscape_keyborad_tv, evralia_bottommenu_landscape_diykey_tv, evralia_bottommenu_landscape_diykey_tostop_tv;
    private TextView evralia_bottommenu_landscape_mousemode_tv, evralia_bottommenu_landscape_touchmode_tv, evralia_bottommenu_landscape_switchscreen_unckeck_tv, evralia_bottommenu_landscape_peepproof_mode_tv;
    private ImageView evralia_bottommenu_landscape_mousemode_checkedicon_iv, evralia_bottommenu_landscape_touchmode_checkedicon_iv;
    private ImageView evralia_bottommenu_landscape_mousesetting_back_iv;
    private FrameLayout evralia_bottommenu_landscape_peepproof_mode_frg;
    private Bitmap mDisableMouseBitmap;
    private LongClickDragView evralia_desktop_leftmouse_landscape_iv, evralia_desktop_rightmouse_landscape_iv, evralia_desktop_leftmouse_portrait_iv, evralia_desktop_rightmouse_portrait_iv;

    private TextView evralia_bottommenu_protrait_closelink_tv, evralia_bottommenu_protrait_restart_tv, evralia_bottommenu_protrait_keyborad_tv, evralia_bottommenu_protrait_mouse_set_tv, evralia_bottommenu_protrait_landscape_tv;
    private TextView evralia_bottommenu_protrait_switchscreen_tv, evralia_bottommenu_protrait_screenunit_tv, evralia_bottommenu_protrait_switchscreen_uncheck_tv, evralia_bottommenu_protrait_diykey_tv, evralia_bottommenu_protrait_diykey_tostop_tv;
    private TextView evralia_bottommenu_protrait_mousemode_tv, evralia_bottommenu_protrait_touchmode_tv, evralia_bottommenu_protrait_peepproof_mode_tv;
    private ImageView evralia_bottommenu_protrait_mousemode_checkedicon_iv, evralia_bottommenu_protrait_touchmode_checkedicon_iv;
    private ImageView evralia_bottommenu_protrait_mousesetting_back_iv;
    private FrameLayout evralia_bottommenu_protrait_peepproof_mode_frag;
    private ImageView evralia_bottommenu_protrait_close_icon_iv, evralia_bottommenu_protrait_close_second_icon_iv;
    private RelativeLayout evralia_desktop_scrollbar_up_rl, evralia_desktop_scrollbar_down_rl, evralia_desktop_scrollbar_mid_rl;
    private LinearLayout evralia_desktop_scrollbar_ll;

    private int mBottomOffsetY;
    /**
     * This is an int and starts at 0 until it is assigned.
     */
    private int isBackgroundBackCount;

    /**
     * Both counters start at 0 until they are assigned.
     */
    int currentScreen, currentTimeCount;

    //底部导航  虚拟按键
    private ImageView evralia_desktop_android_showbottom_menu_landscape_iv, evralia_desktop_keyboard_landscape_iv, evralia_desktop_android_closelink_landscape_iv;
    private ImageView evralia_desktop_android_showbottom_menu_portrait_iv, evralia_desktop_keyboard_portrait_iv, evralia_desktop_android_closelink_portrait_iv;

    //安卓
    private LinearLayout evralia_desktop_android_controlled_bottommenu_view_linear, evralia_desktop_android_controlled_rightmmenu_view_linear;
    private FrameLayout evralia_desktop_android_controlled_bottommenu_view_back_fra, evralia_desktop_android_controlled_bottommenu_view_home_fra, evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra;
    private ImageView evralia_desktop_android_controlled_bottommenu_view_back_iv, evralia_desktop_android_controlled_bottommenu_view_home_iv, evralia_desktop_android_controlled_bottommenu_view_taskmenu_iv;
    private ImageView evralia_desktop_android_controlled_rightmmenu_view_back_iv, evralia_desktop_android_controlled_rightmmenu_view_home_iv, evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv;

    private boolean isComed;
    /**
     * Each of these flags starts false. A freshly constructed activity therefore reads as not
     * connected, with no modifier key held and private mode off, until code sets them.
     */
    private boolean isShifted, isCtrled, isAlted, isWined, isMacCommanded, isMacOptioned, isMacControled, isMacShifted, isConnected, mIsHorScreen, mIsShowDisableMouse, isFirstConnect, isNetInfoKeepOpen, isReportMouseMode, isFirstmain, isOpenPrivateMode;
    private String pingDelayStr;

    /**
     * This starts false, and privateModeStatusTime starts at 0.
     */
    private boolean isPrivateModeStatus;
    private int privateModeStatusTime;

    private ConstraintLayout evralia_float_details_cons;
    private RelativeLayout mFloatDetailsClose;
    private TextView evralia_float_details_iplink_tv, evralia_float_details_delay_data_tv, evralia_float_details_networksize_data_tv, evralia_float_details_framdata_tv;

    private AppCompatSeekBar evralia_bottommenu_mousesetting_number_seekbar;
    private TextView evralia_bottommenu_landscape_mouse_set_tv;

    private ScrollView evralia_bottommenu_landscape_novice_guide_mousemode_scr, evralia_bottommenu_landscape_novice_guide_touchmode_scr;
    private FrameLayout evralia_bottommenu_landscape_novice_guide_back_fra;
    private TextView evralia_bottommenu_landscape_novice_guide_tv, evralia_bottommenu_landscape_novice_guide_mousemode_tv, evralia_bottommenu_landscape_novice_guide_touchmode_tv;

    private String laseString;

    private ClipboardManager clipboard;
    private ClipboardUtil clipboardUtil;

    //虚拟键盘
    private RecyclerView evralia_desktop_virtual_left_keyboard_rv, evralia_desktop_virtual_right_keyboard_rv;
    private ImageView evralia_desktop_virtual_right_keyboard_iv, evralia_desktop_virtual_left_keyboard_iv;

    ViewFlipper evralia_viewflipper, evralia_desktop_virtual_keyboard_rv_viewflipper;

    //自定义键位相关内容
    private RadioButton evralia_desktop_virtual_keyboard_tab_rb, evralia_desktop_diykey_tab_rb, evralia_desktop_system_softinput_tab_rb;
    private View evralia_desktop_virtual_keyboard_tab_view, evralia_desktop_diykey_tab_view, evralia_desktop_system_softinput_tab_view;
    private TextView evralia_float_linear_delay_tv;

    private RecyclerView evralia_desktop_diykey_rv;

    private boolean isJumpCustomizeActivity;
    private boolean isOpenVoice, isReportOpenVoice;
    private TextView evralia_bottommenu_voice_tv;
    Drawable drawableOpen, drawableClose;
    Drawable drawableVoiceOpen, drawableVoiceClose;

    private TextWatcher textWatcherLandscape;
    private boolean isShowKeyBoard;

    /**
     * This is null until a thread is created. A Java Thread can be started only once, so running
     * the query again needs a new Thread object.
     */
    private Thread floatQueryThread;
    /**
     * All five flags start false.
     */
    private boolean isFirstHRV, isFirstRV, isFirstHRB, isSecondRB, isThirdRB;

    int indexKeyboard;
    ContentResolver resolver;
    ContentObserver observer;

    private View.OnTouchListener touchListener;
    private View.OnTouchListener touchVKListener;

    /**
     * This field is protected and final. Subclasses and classes in this package can read it, but
     * no one can replace it after construction.
     */
    protected final BaseEventView.KeyDownEvent multKeyEvent;
}
