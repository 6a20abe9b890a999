package com.evralia.sdk;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.QdpBigger;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.view.BaseDeskActivity;
import com.zalbero.sdk.cn.view.RayStreamView;
import com.evralia.sdk.bean.ConnectionStatistics;
import com.evralia.sdk.utils.ClipboardUtil;
import com.evralia.sdk.utils.EvraliaConfig;
import com.evralia.sdk.utils.StaticData;
import com.evralia.sdk.view.DialogUtil;
import com.rayvision.core.event.EventBusUtil;

/**
 * Remote desktop screen. It handles orientation and scaling, clipboard sync, and restoring the
 * screen on reconnect, and updates the floating network-info widget once per second.
 */
public class DesktopActivity extends BaseDeskActivity implements View.OnClickListener {

    private final Handler mHandler;

    private RayStreamView rayStreamView;
    int currentTimeCount;//运行计时（秒）
    private ConnectionStatistics connectionStatistics;//统计信息类
    Dialog transparentDialog;
    private Thread floatQueryThread; //信息获取线程
    private ConstraintLayout evralia_float_details_cons;//展开详情
    private TextView evralia_float_details_networksize_data_tv;//网路大小
    private TextView evralia_float_details_framdata_tv;//帧率
    private LinearLayout evralia_float_icon_linear;
    private TextView evralia_float_details_iplink_tv;//链接方式
    private TextView evralia_float_details_delay_data_tv;//延迟度数据
    private TextView evralia_float_linear_delay_tv;//延迟度数据
    private RelativeLayout mFloatDetailsClose;//关闭展开
    private ImageView evralia_float_lock_iv;//锁定网络信息
    private boolean isNetInfoKeepOpen;//网络信息保持不关闭
    private ImageView evralia_float_linear_icon_iv;//网络信息图标
    private String pingDelayStr;
    private boolean isPrivateModeStatus;

    private int privateModeStatusTime;
    private DialogUtil dialogUtil;
    private boolean isFirstConnect;
    private ImageView evralia_desktop_keyboard_landscape_iv, evralia_desktop_keyboard_portrait_iv;
    private TextView evralia_bottommenu_landscape_touchmode_tv;
    private TextView evralia_bottommenu_landscape_portrait_tv;
    private ImageView evralia_desktop_threedmouse_mini_portrait_iv;
    private ImageView evralia_desktop_threedmouse_mini_landscape_iv;

    private TextView evralia_desktop_close_softinput_tab_tv;


    int currentScreen;
    private boolean mIsHorScreen;
    private ClipboardUtil clipboardUtil;
    private boolean isFirstmain;
    private boolean isJumpCustomizeActivity;

    @Override
    protected void onResume() {
        super.onResume();
        if (mHandler != null) {
            // Clipboard text is sent 1200 ms after resume.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DesktopActivity.this.sendClipText();
                }
            }, 1200);

        }
        //判断跳转
        try {
            // Returning from the customize screen posts the shortcut key string and reopens the
            // keyboard through the button for the current orientation.
            if (isJumpCustomizeActivity) {
                EventBusUtil.post(-855638785, StaticData.shortCutKeyStr);
                if (mIsHorScreen) {
                    evralia_desktop_keyboard_landscape_iv.performClick();
                } else {
                    evralia_desktop_keyboard_portrait_iv.performClick();
                }
            }
            // The flag is cleared so this replay happens once per return. An exception thrown
            // before this line leaves the flag set.
            isJumpCustomizeActivity = false;
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android server types keep whatever orientation they have, and no scaling change is made.
        if (RayConfig.serverType == ServerType.ANDROID) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In multi-window mode a landscape change is forced to portrait with max scale.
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


    public void connectionSuccess() {
        transparentDialog();
        dismissSoftKeyboardDialog();

        // The first successful connection sets up orientation, the screen index and the checks.
        // Every later call takes the reconnect branch.
        if (isFirstConnect) {
            isFirstConnect = false;
            currentScreen = StreamConfig.currentScreenIndex;
            if (StreamConfig.currentScreenIndex == 0) {
                isFirstmain = true;
            } else {
                isFirstmain = false;
            }
            if (this.rayStreamView != null) {
                // Orientation is applied 500 ms after the first connection, not immediately.
                this.rayStreamView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (RayConfig.serverType == ServerType.ANDROID) {
                            return;
                        }
                        // Landscape is used only when the orientation is neither 7 nor portrait
                        // and the activity is not in multi-window mode. Every other case falls
                        // back to portrait with max scale.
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

            // One-off network health check, started only on the first connection. While the
            // frame-rate label exists it takes about one sample per second for 15 seconds. More
            // than 10 zero-FPS samples or more than 13 zero-ping samples posts the warning event.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //15秒内统计帧率为0和PingTime为0的次数，超过阈值判定网络异常
                    long starTime = System.currentTimeMillis();
                    int framRateCount = 0;
                    int pingTimeCount = 0;
                    while ((System.currentTimeMillis() - starTime) < 15 * 1000) {
                        if (evralia_float_details_framdata_tv != null) {
                            String framData = evralia_float_details_framdata_tv.getText().toString();
                            // This matches the exact label text, so any change to how the frame
                            // rate is formatted breaks the count.
                            if (framData.equals("0FPS")) {
                                framRateCount++;
                            }
                            int pingTime = ConnectJniUtil.getPingTime();
                            if (pingTime == 0) {
                                pingTimeCount++;
                            }
                            SystemClock.sleep(1 * 1000);
                        }

                    }
                    //通知消息
                    if (framRateCount > 10 || pingTimeCount > 13) {
                        EventBusUtil.post(-855639342);
                    }
                }
            }).start();
        } else {
            if (clipboardUtil != null) {
                clipboardUtil.sendNewClipText();
            }
            // On reconnect, if the stream came back on a different screen and more than one device
            // is listed, the screen remembered from the first connection is restored. The switch
            // event is posted only when that first screen was not index 0.
            if (currentScreen != -1 && StreamConfig.currentScreenIndex != currentScreen && StreamConfig.queryDevices.length > 1) {
                if (!isFirstmain) {
                    StreamConfig.currentScreenIndex = currentScreen;
                    EventBusUtil.post(-855638081, StreamConfig.currentScreenIndex);
                } else {
                    StreamConfig.currentScreenIndex = currentScreen;
                }
            } else {
                // If the screen index did not change, or there is only one device, the current
                // index becomes the new remembered screen.
                currentScreen = StreamConfig.currentScreenIndex;
            }
            if (evralia_float_icon_linear != null && evralia_float_details_cons != null) {
                evralia_float_icon_linear.requestLayout();
                evralia_float_details_cons.requestLayout();
            }
            // After a reconnect in touch mode with the custom mouse edge shown, touch mode is
            // re-selected through its button. The mini mouse button is clicked 300 ms later.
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
                        evralia_bottommenu_landscape_portrait_tv.performClick();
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
        sendClipText();
        if (dialogUtil != null) {
            dialogUtil.dismissDialog();
        }
        // The query thread is created only once. Later reconnects reuse it because the field stays
        // set.
        if (floatQueryThread == null) {
            floatQueryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Setting the field to null or interrupting the thread ends the loop. Each
                    // pass only posts work to the UI thread and then sleeps one second, so the UI
                    // updates run about once per second.
                    while (floatQueryThread != null && !floatQueryThread.isInterrupted()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    currentTimeCount++;
                                    // The private-mode countdown drops by one per tick. Once it
                                    // reaches 0 the flag is cleared on every tick.
                                    if (privateModeStatusTime > 0) {
                                        privateModeStatusTime = privateModeStatusTime - 1;
                                    } else {
                                        //表示正常网络状态
                                        isPrivateModeStatus = false;
                                    }
                                    if (null != evralia_float_details_networksize_data_tv) {
                                        int networkSpeed = QdpBigger.getNetworkSpeed();
                                        // Integer division runs before the multiply, so the
                                        // reading is truncated to whole units first. For example,
                                        // 2621440 becomes 2560 × 8 = 20480 Kbps, and any reading
                                        // under 1024 shows as 0Kbps.
                                        networkSpeed = (networkSpeed / 1024) * 8;//KB转Kb
                                        if (networkSpeed > 1024) {
                                            // Megabits are also truncated, so 20480 shows as
                                            // 20Mbps and 1536 shows as 1Mbps. Only values above
                                            // 1024 switch units, which means exactly 1024 still
                                            // shows as Kbps.
                                            networkSpeed = networkSpeed / 1024;
                                            evralia_float_details_networksize_data_tv.setText(networkSpeed + "Mbps");
                                        } else {
                                            evralia_float_details_networksize_data_tv.setText(networkSpeed + "Kbps");
                                        }
                                    }

                                    if (null != evralia_float_details_iplink_tv) {
                                        if (EvraliaConfig.evraliaLinkType == 1) {
                                            evralia_float_details_iplink_tv.setText(R.string.evralia_desktop_iplink);
                                        } else if (EvraliaConfig.evraliaLinkType == 2) {
                                            evralia_float_details_iplink_tv.setText(R.string.evralia_desktop_tcp);

                                        } else {
                                            evralia_float_details_iplink_tv.setText(R.string.evralia_desktop_otherlink);
                                        }
                                    }

                                    if (null != evralia_float_linear_delay_tv && null != evralia_float_details_delay_data_tv && null != evralia_float_linear_icon_iv) {
                                        int pingTime = ConnectJniUtil.getPingTime();
                                        // A reading of -1 leaves the UI runnable for this tick, so
                                        // statistics and labels keep their previous values. The
                                        // tick counter above has already been incremented.
                                        if (pingTime == -1) {
                                            return;
                                        }
                                        // Clamping to 8000 caps the stored maximum, the average
                                        // and the displayed value at 8 seconds.
                                        if (pingTime > 8000) {
                                            pingTime = 8000;
                                        }
                                        if (pingTime > connectionStatistics.getMaxLatency()) {
                                            connectionStatistics.setMaxLatency(pingTime);
                                        }
                                        // A minimum of 0 counts as "not yet set", so a 0 ping is
                                        // replaced by whatever sample comes next.
                                        if (pingTime < connectionStatistics.getMinLatency() || connectionStatistics.getMinLatency() == 0) {
                                            connectionStatistics.setMinLatency(pingTime);
                                        }
                                        // The average is seeded with the raw sample only on the
                                        // first tick. After that, every tick blends with the
                                        // stored value.
                                        if (currentTimeCount == 1) {
                                            connectionStatistics.setAverageLatency(pingTime);
                                        } else {
                                            // This is not a true mean. Each tick halves the sum of
                                            // the old average and the new sample, so the newest
                                            // sample always carries half the weight. For example,
                                            // 40 then 80 gives 60, and a following 20 gives 40.
                                            connectionStatistics.setAverageLatency((connectionStatistics.getAverageLatency() + pingTime) / 2);
                                        }
                                        // Whole seconds are truncated, so 1999 ms shows as "1s".
                                        if (pingTime >= 1000) {
                                            pingDelayStr = String.valueOf(pingTime / 1000) + "s";
                                        } else {
                                            pingDelayStr = String.valueOf(pingTime) + "ms";
                                        }
                                        // Colour bands are: under 50 ms green, 50 to 99 ms yellow,
                                        // 100 ms and above red.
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
                                        // A label without "ms" is in seconds form, so its width
                                        // changes and both float containers are re-laid out.
                                        if (!evralia_float_linear_delay_tv.getText().toString().contains("ms")) {
                                            evralia_float_icon_linear.requestLayout();
                                            evralia_float_details_cons.requestLayout();
                                        }
                                        // If both the icon strip and the details panel are hidden,
                                        // the details panel is forced back on screen.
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
                        // This runs on the worker thread right after posting, so the running time
                        // may not yet include the increment from the runnable just posted.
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
        // With no view the fields stay unbound, and the per-second updates skip every part guarded
        // by a null check.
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
        // The lock icon is set from the current state, so rebinding the view keeps the lock shown
        // correctly.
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
        // While locked, the close button does nothing and the details panel stays open.
        if (!isNetInfoKeepOpen) {
            evralia_float_details_cons.setVisibility(View.GONE);
            evralia_float_icon_linear.setVisibility(View.VISIBLE);
        }
    }
}
