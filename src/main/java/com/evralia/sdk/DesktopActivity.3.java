package com.evralia.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.listener.RayStreamConnectListener;
import com.zalbero.sdk.cn.listener.RayStreamDataListener;
import com.zalbero.sdk.cn.media.MediaCodecDecoderRenderer;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.zalbero.sdk.cn.view.event.BaseEventListenerView;
import com.evralia.sdk.bean.ConnectionStatistics;
import com.evralia.sdk.utils.ClipboardUtil;
import com.evralia.sdk.utils.GlobalLayoutListener;
import com.evralia.sdk.view.CustomKeyboardUtil;
import com.evralia.sdk.view.DialogUtil;
import com.evralia.sdk.view.InputTextView;
import com.evralia.sdk.view.LongClickDragView;
import com.evralia.sdk.view.MyLoadingView;
import com.evralia.sdk.view.floation.CustomFloatView;
import com.rayvision.core.event.EventBusUtil;
import com.rayvision.core.log.L;
import com.rayvision.core.util.BitmapUtil;
import com.rayvision.core.util.DateUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * This is the remote desktop screen. It starts the stream from the serverIp and serverPort extras,
 * shows loading until connected, and routes screenshots, clipboard text and links from the server
 * to the device.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {

    //view fields
    private ImageView mMenuLandscapeIv, mMenuPortraitIv;
    private ScrollView mSoftKeyboardScroll;
    private View evralia_desktop_myfloat_landscape_view, evralia_desktop_myfloat_portrait_view, mMenuSoftKeyboardLandscape, mMenuSoftKeyboardProtrait;
    private ImageView evralia_desktop_android_closelink_portrait_iv, evralia_desktop_android_closelink_landscape_iv, evralia_desktop_android_showbottom_menu_portrait_iv, evralia_desktop_android_showbottom_menu_landscape_iv;
    private LongClickDragView evralia_desktop_leftmouse_landscape_iv, evralia_desktop_leftmouse_portrait_iv, evralia_desktop_rightmouse_landscape_iv, evralia_desktop_rightmouse_portrait_iv;
    //虚拟按钮
    private FrameLayout evralia_desktop_android_controlled_bottommenu_view_taskmenu_fra, evralia_desktop_android_controlled_bottommenu_view_home_fra, evralia_desktop_android_controlled_bottommenu_view_back_fra;
    private LinearLayout evralia_desktop_android_controlled_bottommenu_view_linear, evralia_desktop_android_controlled_rightmmenu_view_linear, evralia_desktop_scrollbar_ll;
    private ImageView evralia_desktop_android_controlled_rightmmenu_view_taskmenu_iv, evralia_desktop_android_controlled_rightmmenu_view_home_iv, evralia_desktop_android_controlled_rightmmenu_view_back_iv;
    //滚动条的上、中、下按钮
    private RelativeLayout evralia_desktop_scrollbar_up_rl, evralia_desktop_scrollbar_down_rl, evralia_desktop_scrollbar_mid_rl;

    private CustomFloatView mMenuLandscapeFlv, mMenuProtraitFlv;
    //3D鼠标 键盘
    private ImageView evralia_desktop_threedmouse_mini_landscape_iv, evralia_desktop_threedmouse_mini_portrait_iv, evralia_desktop_keyboard_landscape_iv, evralia_desktop_keyboard_portrait_iv;
    private boolean mIsShowDisableMouse;
    /**
     * 是否是横屏
     */
    private boolean mIsHorScreen;


    private RelativeLayout rlRootView;
    private RayStreamView rayStreamView;
    private RelativeLayout rlKeyBoardView;
    private FrameLayout flLoadingContainer;
    private TextView layout_desktop_vk_key_tv;
    private InputTextView inputTextView;
    private RelativeLayout mFloatDetailsClose;
    private ConstraintLayout evralia_float_details_cons;
    private TextView evralia_float_details_framdata_tv;
    private MyLoadingView loadingView;
    private ConnectionStatistics connectionStatistics;
    private ClipboardUtil clipboardUtil;
    private ClipboardManager clipboard;
    private DialogUtil dialogUtil;
    private CustomKeyboardUtil customKeyboardUtil;

    /**
     * Reset to 0 on every connect and reconnect. A disconnect is counted only while it is 0.
     */
    private int isBackgroundBackCount;
    private boolean isConnected;
    private boolean isFirstConnect;
    //====== 私有模式 =======
    private boolean isPrivateModeStatus;
    /**
     * Reset to 0 on each reConnection.
     */
    private int privateModeStatusTime;
    private boolean isShowKeyBoard;

    /**
     * The last bottom offset passed to the stream view, kept so an unchanged value is not sent
     * again.
     */
    private int mBottomOffsetY;

    private final Handler mHandler;
    /**
     * When this is -1, the soft-key menu is hidden as the system keyboard closes.
     */
    int indexKeyboard;
    private final Runnable showReconnectRunnable;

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


        // The callbacks read mMenuPortraitIv and mMenuLandscapeIv only when a drag fires. Those
        // fields are assigned further down in this method, before any touch can reach them.
        mMenuProtraitFlv.setFloatCallback(new CustomFloatView.FloatCallback() {
            @Override
            public void onStartDrag() {
                L.i("[远程桌面 DesktopActivity]", "start drag");

                // The menu button is nearly opaque (250) while dragged and fades to 130 when
                // released.
                mMenuPortraitIv.getBackground().setAlpha(250);
            }

            @Override
            public void onEndDrag() {
                L.i("[远程桌面 DesktopActivity]", "end drag");
                mMenuPortraitIv.getBackground().setAlpha(130);
            }
        });


        mMenuLandscapeFlv.setFloatCallback(new CustomFloatView.FloatCallback() {
            @Override
            public void onStartDrag() {
                L.i("[远程桌面 DesktopActivity]", "start drag");
                mMenuLandscapeIv.getBackground().setAlpha(250);
            }

            @Override
            public void onEndDrag() {
                L.i("[远程桌面 DesktopActivity]", "end drag");
                mMenuLandscapeIv.getBackground().setAlpha(130);
            }
        });
        mMenuLandscapeIv = findViewById(R.id.evralia_desktop_menu_landscape_iv);
        mMenuPortraitIv = findViewById(R.id.evralia_desktop_menu_portrait_iv);
        // Both menu buttons start nearly opaque until their first drag ends.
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

        loadingView = new MyLoadingView(this);
        flLoadingContainer.addView(loadingView);
        dialogUtil = new DialogUtil(this);
        clipboardUtil = new ClipboardUtil(this, mHandler);
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        loadingView.startLoading(flLoadingContainer);
        loadingView.findViewById(R.id.evralia_myload_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the loading screen closes the whole activity.
                finish();
            }
        });
        //回调
        rayStreamView.setVedioStatusCallback(new MediaCodecDecoderRenderer.VedioStatusCallback() {
            @Override
            public void onRealFps(int fps, int bitrateKbps) {
                // While the frame-rate text view is null, rates are dropped. Updates go through
                // runOnUiThread because the view may only be touched on the UI thread.
                if (evralia_float_details_framdata_tv != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            evralia_float_details_framdata_tv.setText(fps + "FPS");
                        }
                    });

                }
            }

            @Override
            public void onDecodeTime(int decodeTimeMs, int decodeBytes) {
                // connectionStatistics is not created in this method. It must be set before
                // rayStreamView.start below, because frame callbacks dereference it.
                connectionStatistics.setTotalDecodedFrameCount(connectionStatistics.getTotalDecodedFrameCount() + decodeBytes);
            }

            @Override
            public void onCurrentFpsType(int currentFrameType) {
                // Each frame-type callback counts as one video frame.
                connectionStatistics.setTotalVideoFrameCount(connectionStatistics.getTotalVideoFrameCount() + 1);
            }
        });

        String serverIp = getIntent().getStringExtra("serverIp");
        // If the extra is missing, the port falls back to 10000. A missing serverIp is passed on
        // as null.
        int serverPort = getIntent().getIntExtra("serverPort", 10000);
        rayStreamView.start(mActivity, serverIp, serverPort);
        rayStreamView.setUseUnifyMouse(true);
        rayStreamView.setOnTouchEventListener(new BaseEventListenerView.OnTouchEventListener() {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Any touch on the stream closes the custom keyboard. Returning false leaves the
                // event to the stream view itself.
                if (customKeyboardUtil != null) {
                    customKeyboardUtil.setCustomKeyboard(false);
                }
                // The details panel closes only on finger up, and only when it is visible.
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
                        // The qualifier is needed because the parameter isConnected shadows the
                        // field.
                        DesktopActivity.this.isConnected = true;
                        if (isConnected) {
                            if (loadingView != null) {
                                // connectionSuccess runs only when loadingView exists.
                                loadingView.loadingFinishDelay();
                                connectionSuccess();
                            }
                            if (!mIsShowDisableMouse) {
                                rayStreamView.resetHideMouseOnTouchType();
                            }
                            // A successful connection resets the background-return counter, so a
                            // later drop counts as a disconnect.
                            isBackgroundBackCount = 0;
                        } else {
                            dialogUtil.showNetErrorStopLinkDialogView();
                        }
                    }
                });
            }

            @Override
            public void reConnection() {
                L.i2("[远程桌面 DesktopActivity]", " =======  reConnection ======= ");
                // A disconnect is counted only after an earlier successful connection, not on the
                // first one, and only while isBackgroundBackCount is 0.
                if (!isFirstConnect && isConnected) {
                    if (isBackgroundBackCount == 0) {
                        connectionStatistics.setDisconnectNum(connectionStatistics.getDisconnectNum() + 1);
                    }
                }
                isBackgroundBackCount = 0;
                // Marks the link down until connected() runs again.
                isConnected = false;
                privateModeStatusTime = 0;
                // Outside private mode, the event is posted 1200 ms later from a separate thread,
                // so this callback does not block while waiting.
                if (!isPrivateModeStatus) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1200);
                            EventBusUtil.post(-855639337);
                        }
                    }).start();
                }

                if (rayStreamView != null) {
                    // Removing before posting keeps a single pending prompt, so the reconnect
                    // prompt shows 8000 ms after the latest reConnection call.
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
            @Override
            public void receiveScreenShot(final Bitmap bitmap) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The file name comes from the current formatted time. The save runs on
                        // its own thread so file I/O stays off the callback thread.
                        String picPath = getExternalFilesDir(null) + File.separator + DateUtil.getFormatNowTime() + ".jpg";
                        BitmapUtil.saveBitmap(mActivity, bitmap, picPath);
                    }
                }).start();
            }

            @Override
            public void receiveClipBoard(String s) {
                // isEmpty also covers null. Any exception from setting the local clipboard is
                // swallowed, so a failed copy is silent.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        //将微端的粘贴板内容设置到本地
                        ClipData clipData = ClipData.newPlainText("Label", s);
                        ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        c.setPrimaryClip(clipData);
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void receiveUrlMessage(byte[] bytes, int messagelength) {
                // A zero length is ignored. messagelength must not exceed bytes.length, or
                // arraycopy throws.
                if (messagelength == 0) {
                    return;
                } else {
                    //接收微端的字节数组（url）
                    byte[] xx = new byte[messagelength];
                    // Exactly messagelength bytes are copied, ignoring any extra in the buffer.
                    System.arraycopy(bytes, 0, xx, 0, messagelength);
                    // This decodes with the platform default charset.
                    String url = new String(xx);
                    //接收到信息 url
                    Log.i("---", "接收到信息 url：" + url);

                    //跳转浏览器
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    // Only http and https links are opened. A link with no scheme gives null,
                    // which matches neither and is dropped.
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        return;
                    }
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(it);
                }
            }

            @Override
            public void receiveUserCustomerMessage(byte[] bytes, int length) {
            }
        });


        // Each keyboard show or hide reapplies the hidden navigation bar. When the keyboard closes
        // while indexKeyboard is -1, the soft-key menu and its scroll view are hidden.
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
                // The super call comes first, so the keyboard callback above has already updated
                // the menu visibility that is read below.
                super.onGlobalLayout();
                //计算软键盘菜单遮挡的底部高度
                int rootInvisibleHeight = 0;
                // This measures how much of the root the visible soft-key menu covers: root height
                // minus the menu's top on screen. For example, a root of 2000 with the menu top at
                // 1400 gives 600. This assumes the root starts at the top of the screen, since a
                // screen y is compared with a view height.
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

                // This stops the stream view being reset on every layout pass when the covered
                // height is unchanged.
                if (mBottomOffsetY == rootInvisibleHeight) {
                    return;
                }
                // Offsets from 1 to 499 are ignored and the previous offset stays. Zero still
                // passes, so hiding the menu resets the shift. For example, 300 is skipped, while
                // 600 or 0 is applied.
                if (rootInvisibleHeight > 0 && rootInvisibleHeight < 500) {
                    return;
                }

                L.i2("[远程桌面 DesktopActivity]", "setBottomMoveUpOffsetY " + rootInvisibleHeight + "mBottomOffsetY " + mBottomOffsetY);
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


}
