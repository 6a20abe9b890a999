package com.evralia.sdk;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.zalbero.sdk.cn.view.event.BaseEventView;
import com.evralia.sdk.bean.ConnectionStatistics;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.utils.Utils;
import com.evralia.sdk.view.DialogUtil;
import com.evralia.sdk.view.MyMouseView;
import com.rayvision.core.cache.SP;
import com.rayvision.core.event.EventBusBean;
import com.rayvision.core.event.EventBusUtil;
import com.rayvision.core.log.L;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import per.goweii.anylayer.Layer;

public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {
    private final String TAG = "[远程桌面 DesktopActivity]";

    private final String SERVERIP = "serverIp";
    private final String SERVERPORT = "serverPort";

    Dialog transparentDialog;//通用透明dialog
    private TextView evralia_bottommenu_landscape_peepproof_mode_tv;
    private TextView evralia_bottommenu_protrait_peepproof_mode_tv;

    Drawable drawableClose;
    Drawable drawableOpen;
    Drawable drawableVoiceOpen;
    Drawable drawableVoiceClose;
    private ImageView evralia_desktop_threedmouse_mini_landscape_iv;
    private ImageView evralia_desktop_threedmouse_mini_portrait_iv;
    private boolean mIsHorScreen = true;
    private boolean mIsShowDisableMouse = false;
    private View evralia_desktop_myfloat_landscape_view;

    private LinearLayout evralia_desktop_scrollbar_ll;

    private final List<String> keyData = new ArrayList<>();

    private final List<String> keyVKLeftData = new ArrayList<>();

    private final List<String> keyVKRightData = new ArrayList<>();


    private byte[] msg = null;
    private Bitmap mDisableMouseBitmap = null;
    private ConnectionStatistics connectionStatistics = new ConnectionStatistics();
    int currentTimeCount = 0;
    /**
     * Captured from the static index when the activity is created. It is updated again on each
     * screen switch.
     */
    int currentScreen = StreamConfig.currentScreenIndex;

    private int isBackgroundBackCount = 0;
    private boolean isComed = false;
    private boolean isShifted = false;
    private boolean isCtrled = false;
    private boolean isAlted = false;
    private boolean isWined = false;
    private boolean isMacCommanded = false;
    private boolean isMacOptioned = false;
    private boolean isMacControled = false;
    private boolean isMacShifted = false;
    private boolean isConnected = false;
    private boolean isFirstConnect = true;
    private boolean isNetInfoKeepOpen = false;
    private boolean isReportMouseMode = false;

    private String pingDelayStr = "0ms";
    private boolean isFirstmain = true;
    private boolean isOpenPrivateMode = false;//是否打开了防窥模式
    private boolean isPrivateModeStatus = false;
    private int privateModeStatusTime = 0;
    private boolean isOpenVoice = true;//是否打开了声音
    private boolean isReportOpenVoice = false;
    private boolean isFirstHRV = true, isFirstRV = true, isFirstHRB = false, isSecondRB = false, isThirdRB = false;
    private boolean isJumpCustomizeActivity = false;

    private RayStreamView rayStreamView;

    /**
     * 手机虚拟键盘相关
     */
    private boolean isShowKeyBoard = false;


    /**
     * This Handler is bound to the thread that creates the activity. Posted clipboard sends
     * therefore run on the main thread.
     */
    private final Handler mHandler = new Handler();
    ViewFlipper evralia_viewflipper;

    protected final BaseEventView.KeyDownEvent multKeyEvent = new BaseEventView.KeyDownEvent();

    /**
     * The Handler is created while the activity is constructed, so onChange runs on that (main)
     * thread. This allows reSetOrientation to touch views.
     */
    ContentObserver observer = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            reSetOrientation();
        }

    };


    ContentResolver resolver = null;

    ViewFlipper evralia_desktop_virtual_keyboard_rv_viewflipper;
    private ImageView evralia_desktop_virtual_left_keyboard_iv;
    private ImageView evralia_desktop_virtual_right_keyboard_iv;

private final Runnable showReconnectRunnable = new Runnable() {
    // isConnected is checked when the runnable fires, not when it is posted. A connection made in
    // the meantime suppresses the reconnect dialog.
    @Override
    public void run() {
        if (!isConnected) {
            //弹出重连dialog
            dialogUtil.showReconnect();
        }
    }
};
    private Layer menuDialog;
    private DialogUtil dialogUtil;
    /**
     * Stays -1 until onCreate reads the stored index, and -1 is also the value when nothing is
     * stored.
     */
    int indexKeyboard = -1;
    private ClipboardManager clipboard;
    private String laseString;

    private TextWatcher textWatcherLandscape = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change is forwarded at once. Nothing is done before or after the change.
            editTextChange(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.fixHonorBg(this);
        L.i(TAG, "onCreate " + this);
        // Keeps the display awake for the whole session.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        boolean isPad = Utils.isPad(this);

        // Set before setContentView. Split-screen and Android servers always lock to portrait
        // here.
        if (isInMultiWindowMode() || RayConfig.serverType == ServerType.ANDROID) {
            //分屏模式或安卓服务端时固定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(isPad ? R.layout.activity_desktop_pad : R.layout.activity_desktop);
        // Written to the shared config so other components see the device type used for the
        // layout.
        RayConfig.currentDeviceIsPad = Utils.isPad(mActivity);

        drawableClose = getResources().getDrawable(R.mipmap.evralia_desktop_peepproof_mode);
        drawableOpen = getResources().getDrawable(R.mipmap.evralia_desktop_peepproof_mode_open);
        drawableVoiceOpen = getResources().getDrawable(R.mipmap.evralia_desktop_voice);
        drawableVoiceClose = getResources().getDrawable(R.mipmap.evralia_desktop_voice_close);

        // Posted only when the server is not Android.
        if (RayConfig.serverType != ServerType.ANDROID) {
            EventBusUtil.post(-855638833);
        }
        //初始化界面控件
        initView();
        //初始化浮窗
        showFloatWidget(evralia_desktop_myfloat_landscape_view);

        // Must be read before any keyboard layout choice relies on it.
        indexKeyboard = SP.getInt(StaticData.EVRALIA_DESKTOP_KEYBOARD_INDEX, -1);

        ConnectJniUtil.numIsLock = true;

        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();

        transparentDialog();

        //监听系统自动旋转设置的变化
        resolver = this.getContentResolver();
        Uri uri = Settings.System
                .getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        //注册监听者
        resolver.registerContentObserver(uri, true, observer);
    }

    private void transparentDialog() {
        try {
            transparentDialog = new Dialog(this);
            transparentDialog.setContentView(R.layout.layout_desktop_transparent_dialog);
            transparentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置大小
            transparentDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The dialog is shown and dismissed at once, so it ends up created but hidden. Showing
            // a window for an activity that is finishing can throw, hence the guard.
            if (!isFinishing()) {
                transparentDialog.show();
                transparentDialog.dismiss();
            }
        } catch (Exception e) {
            // 忽略对话框初始化失败
        }

    }

    /**
     * Delivered on the main thread, so the cases below can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusBean message) {
        switch (message.flag) {
            case -855639382:
                //触屏模式下显示迷你鼠标图标
                if (RayConfig.isTouchType && rayStreamView != null) {
                    if (mIsHorScreen) {
                        evralia_desktop_threedmouse_mini_landscape_iv.setVisibility(View.VISIBLE);
                    } else {
                        evralia_desktop_threedmouse_mini_portrait_iv.setVisibility(View.VISIBLE);
                    }
                    if (MyMouseView.getInstance() != null) {
                        MyMouseView.getInstance().setVisiable(false, mIsHorScreen);
                    }
                }
                break;
            case -855638049:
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
            case -285212711:
                //根据屏幕方向重置画面尺寸
                if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    rayStreamView.resetScreenSize(true);
                } else {
                    rayStreamView.resetScreenSize(false);
                }
                break;
            case -855639380:
                if (MyMouseView.getInstance() != null) {
                    MyMouseView.getInstance().setRootViewVisiable();
                }
                break;
            case -855639379:
                StreamConfig.userCustomMouseViewEdgeIsShow = false;
                // The scrollbar is shown only in non-touch mode. The edge flag is cleared either
                // way.
                if (!RayConfig.isTouchType) {
                    evralia_desktop_scrollbar_ll.setVisibility(View.VISIBLE);
                }
                break;
            case -855638102:
                if (rayStreamView != null) {
                    // The flag is set before showDisableMouse is called.
                    mIsShowDisableMouse = true;
                    showDisableMouse();
                }
                break;
            case -855638097:
                if (rayStreamView != null) {
                    rayStreamView.resetHideMouseOnTouchType();
                    mIsShowDisableMouse = false;
                }
                break;
            case -855638065:
                finish();
                break;
            case -855638081:
                //切换屏幕
                if (menuDialog != null) {
                    dismissMenuDialog();
                }
                // currentScreen mirrors the static index so both hold the switched value.
                StreamConfig.currentScreenIndex = message.val1;
                currentScreen = StreamConfig.currentScreenIndex;
                if (rayStreamView != null) {
                    rayStreamView.switchScreen();
                }
                Log.e("QdpBigger==========2", isFirstmain + "=" + isFirstConnect + "currentScreenIndex="
                        + StreamConfig.currentScreenIndex + " currentScreen =" + currentScreen);

                // The whole device array and its length are passed together.
                ConnectJniUtil.setVideoDataSwitch(StreamConfig.queryDevices, StreamConfig.queryDevices.length);

                // Centering the mouse waits 500 ms after the switch.
                rayStreamView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rayStreamView.setMouseCenter();
                    }
                }, 500);
                break;
            case -855639340:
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

                // Runs off the main thread. After 1.5 s it clears the status flag and counter,
                // whatever the mode was set to.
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

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // 手指按下的点为(x1, y1)手指离开屏幕时的点为(x2, y2)
        private float x1;
        private float y1;

        private float x2;
        private float y2;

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
                        DesktopActivity.this.onClick(v);
                        return false;
                    } else {

                        //从左向右滑动（左进右出）
                        if (evralia_viewflipper != null) {
                            // Only the horizontal sign picks the direction, even for a mostly
                            // vertical swipe. Equal x values flip nothing. Stepping happens only
                            // from page 1 back to 0, or from 0 on to 1.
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
            // Always consumes the event except for a tap. A tap returns false after onClick so the
            // view's own handling can still run.
            return true;
        }
    };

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
                    // Returning true on down is what lets this listener receive the matching
                    // ACTION_UP.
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
                        // Only Windows and Mac servers switch pages. For any other server, a swipe
                        // falls through and returns false.
                        if (RayConfig.serverType == ServerType.WIN
                                || RayConfig.serverType == ServerType.MAC
                        ) {
                            //只有Windows和Mac服务端才支持滑动切换
                            if (evralia_desktop_virtual_keyboard_rv_viewflipper != null) {
                                //从左向右滑动（左进右出）
                                if (x1 < x2) {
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
                                // Consumed only when the page flipper exists. Otherwise the up
                                // event returns false.
                                return true;
                            }

                        }
                    }
                    break;
            }
            return false;
        }
    };


    private void sendClipText() {
        try {
            if (clipboard != null) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null) {
                    // Only the first clip item is read, and only when it carries non-empty text.
                    if (clip.getItemCount() > 0) {
                        CharSequence text = clip.getItemAt(0).getText();
                        if (text != null) {
                            if (!TextUtils.isEmpty(text)) {
                                final String pasteString = text.toString();
                                // The clip is skipped when it equals the last one sent, so the
                                // same copied text is sent once.
                                if (!TextUtils.isEmpty(laseString))
                                    if (laseString.equals(pasteString))
                                        return;
                                // Recorded before the delayed send. A repeat check made inside the
                                // 500 ms delay already sees this value.
                                laseString = pasteString;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // getBytes() uses the platform default charset, which is
                                        // UTF-8 on Android. The length passed is the byte count,
                                        // not the character count.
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

}
