/*
 * Shows a remote video stream in a SurfaceView under a TouchEventView overlay and sizes both to
 * the root layout. start() fills a ConnectBean from RayConfig on a pool thread and calls
 * connectServer(), which sets up the decoder and starts the native connection. Decoder size
 * changes reach onChangeVedioParams, which may rotate the Activity through resetScreenSize before
 * resizeChildViews lays out the views inside a global-layout pass and writes the shared
 * StreamConfig scale and offset. Connection and surface callbacks share flags such as
 * isReconnecting and isInitKeyState with the key handlers, which forward keys to ConnectJniUtil.
 * destroy() releases everything and sets isDestroy.
 */
package com.zalbero.sdk.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.module.qjdesktop.nvstream.jni.KeyboardPacket;
import com.module.qjdesktop.nvstream.jni.NvConnectionListener;
import com.module.qjdesktop.nvstream.jni.StreamListener;
import com.zalbero.sdk.cn.R;
import com.zalbero.sdk.cn.bean.ConnectBean;
import com.zalbero.sdk.cn.bean.ScreenKeyBean;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;
import com.zalbero.sdk.cn.config.bean.VideoParams;
import com.zalbero.sdk.cn.hard.CameraUtil;
import com.zalbero.sdk.cn.hard.TVUtils;
import com.zalbero.sdk.cn.hard.handle.GameHandler;
import com.zalbero.sdk.cn.hard.mouse.MouseUtil;
import com.zalbero.sdk.cn.listener.RayStreamConnectListener;
import com.zalbero.sdk.cn.listener.RayStreamCustomListener;
import com.zalbero.sdk.cn.media.GlPreferences;
import com.zalbero.sdk.cn.media.MediaCodecDecoderRenderer;
import com.zalbero.sdk.cn.media.MediaCodecHelper;
import com.zalbero.sdk.cn.media.VideoDecodeInterface;
import com.zalbero.sdk.cn.util.KeyUtil;
import com.zalbero.sdk.cn.util.KeyboardTranslator;
import com.zalbero.sdk.cn.view.event.BaseEventListenerView;
import com.zalbero.sdk.cn.view.event.TouchEventView;
import com.zalbero.sdk.cn.view.event.TouchHelper;
import com.rayvision.core.log.L;
import com.rayvision.core.util.ThreadPoolUtil;
import com.rayvision.core.views.custom.BaseView;

import java.util.List;

/**
 * 云游戏View
 */
public class RayStreamView extends BaseView {
    private final String TAG = "[RayStreamView]";
    private SurfaceView streamView;
    private TouchEventView touchEventView;
    private RelativeLayout rlRootView;
    /**
     * Parsed from RayConfig.currentAppKeyboard in start(); it keeps its old value if parsing
     * throws, and every use below checks it for null and for an empty list first.
     */
    private List<ScreenKeyBean> menuKeyList;
    private InputManager mIm;
    /**
     * Id of the mouse found by useMouse or onInputDeviceAdded; -1 means none, and
     * onInputDeviceRemoved only reacts when the removed id matches this one.
     */
    private int mouseDeviceId = -1;
    /**
     * Set again by onResume; surfaceChanged clears it the first time it restarts the hidden mouse,
     * so that restart happens once per resume.
     */
    private boolean isResetMousePoint = true;
    private Activity mActivity;
    /**
     * Input size last given to onChangeVedioParams; resizeChildViews falls back to it for the
     * shown size, and resetScreenSize orders it by the stream's orientation.
     */
    private int inputWidth, inputHeight;
    /**
     * Also scratch space inside resizeChildViews: first the source size, then the scaled
     * SurfaceView size, and at the end the size at scale 1 that is handed to touchEventView.
     */
    private int mShowStreamWidth = RayConfig.vedioWidth, mShowStreamHeight = RayConfig.vedioHeight;//流显示的宽高
    /**
     * Zero until the first global layout; resetScreenSize swaps them to match the orientation, and
     * resizeChildViews remeasures the root if either one is zero.
     */
    private int mRootViewWidth, mRootViewHeight;//根布局宽高
    private RayStreamConnectListener rayStreamConnectListener;
    private RayStreamCustomListener rayStreamCustomListener;
    private ConnectBean connectBean;
    /**
     * Non-null only while a camera opened through openCamera is live; closeCamera nulls it, and
     * the delayed open in openCamera skips its work if this is already set.
     */
    private CameraUtil cameraUtil;

    //解码器
    private MediaCodecDecoderRenderer decoderRenderer;
    //解码器接口
    private VideoDecodeInterface videoDecodeInterface;
    //视频回调监听
    private MediaCodecDecoderRenderer.VedioStatusCallback vedioStatusCallback;

    /**
     * True from the moment resizeChildViews is called until its layout listener finishes;
     * resetScreenSize keeps retrying every 100 ms while it is set. Volatile because the flag is
     * read and written from callbacks that may run on different threads.
     */
    private volatile boolean isResizeViewing = false;
    /**
     * When true, the next onKeyDown copies the event's Num, Caps and Scroll lock state into
     * ConnectJniUtil; connection success and surface changes set it back to true.
     */
    private volatile boolean isInitKeyState = true;

    /**
     * Set as the last step of destroy(); resetScreenSize then returns at once, which also ends its
     * posted 100 ms and 300 ms retries.
     */
    private boolean isDestroy = false;
    /**
     * True between reConnectioning and the next success or failure, and cleared by destroy; while
     * it is set, the delayed startDataRunnable skips its startData call.
     */
    private boolean isReconnecting = false;

    public RayStreamView(Context context) {
        super(context);
    }

    public RayStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RayStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates the layout, then waits for the first global layout before attaching
        // surfaceCallback, so the root size is stored from a measured view before any surface
        // event is handled. It also registers the native stream listener and looks up the
        // InputManager that start and destroy use.
        LayoutInflater.from(context).inflate(R.layout.view_ray_stream, this);
        rlRootView = findViewById(R.id.rlRayRootView);
        streamView = findViewById(R.id.surfaceView);
        touchEventView = findViewById(R.id.touchEventView);
        touchEventView.setStreamView(streamView);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so this runs only once; the measured size is kept only if nothing
                // has stored a root size yet.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mRootViewWidth == 0 && mRootViewHeight == 0) {
                    mRootViewWidth = rlRootView.getMeasuredWidth();
                    mRootViewHeight = rlRootView.getMeasuredHeight();
                }
                streamView.getHolder().addCallback(surfaceCallback);
            }
        });
        //初始化视频监听
        ConnectJniUtil.setStreamListener(new StreamListener() {
            // Camera type last opened, -1 when none; an openCamera request with the same type as
            // the last one is dropped before anything is posted.
            int lastCameraType = -1;

            @Override
            public void screenChanged(boolean isHorScreen) {
                //横竖屏切换
                L.i(TAG, "横竖屏切换：isHorScreen=" + isHorScreen);
                // Forwards only the orientation flag; resetScreenSize maps it to landscape or
                // portrait and does the resize.
                resetScreenSize(isHorScreen);
            }

            @Override
            public void openCamera(int cameraType, int width, int height) {
                //打开摄像头
                L.i(TAG, "打开摄像头：lastCameraType=" + lastCameraType + " cameraType=" + cameraType);
                if (lastCameraType == cameraType) {
                    return;
                }
                lastCameraType = cameraType;

                // View.post runs the switch on the UI thread, so the listener and CameraUtil calls
                // below all happen there rather than on the calling thread.
                RayStreamView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closes whatever camera is open but keeps lastCameraType, so a repeat
                        // request for this type stays ignored.
                        if (rayStreamCustomListener != null) {
                            rayStreamCustomListener.closeCamera();
                        }
                        RayStreamView.this.closeCamera();
                        L.i(TAG, "打开摄像头：cameraType=" + cameraType);
                        // Type 0 goes only to the custom listener; any other type uses the
                        // built-in CameraUtil, and only when RayConfig.isAudoSendVideoData is on,
                        // otherwise no camera is opened.
                        if (cameraType == 0) {
                            if (rayStreamCustomListener != null) {
                                rayStreamCustomListener.openCamera(cameraType, width, height);
                            }
                        } else {
                            if (RayConfig.isAudoSendVideoData) {
                                //true-前置 false后置
                                RayStreamView.this.openCamera(cameraType == 1, width, height);
                            }
                        }
                    }
                });

            }

            @Override
            public void closeCamera() {
                //关闭摄像头
                if (rayStreamCustomListener != null) {
                    rayStreamCustomListener.closeCamera();
                }
                RayStreamView.this.closeCamera();
                // Reset so the next openCamera request with any type, including the one just
                // closed, goes through.
                lastCameraType = -1;
            }

            @Override
            public void startRecordAudio() {
                if (rayStreamCustomListener != null) {
                    rayStreamCustomListener.startRecordAudio();
                }
            }

            @Override
            public void stopRecordAudio() {
                //停止录音
                if (rayStreamCustomListener != null) {
                    rayStreamCustomListener.stopRecordAudio();
                }
            }
        });
        // mIm is used only to register and unregister inputDeviceListener, and both steps are
        // skipped when StreamConfig.isConnectMouseInTouchEnable is true.
        mIm = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
    }

    /**
     * 关闭摄像头
     */
    public void closeCamera() {
        // Does nothing when no camera is open, and nulls the field so the delayed check in
        // openCamera sees the slot as free.
        if (cameraUtil != null) {
            L.i(TAG, "关闭摄像头");
            cameraUtil.closeCamera();
            cameraUtil = null;
        }
    }

    /**
     * 打开摄像头
     */
    public void openCamera(final boolean isFront, final int width, final int height) {
        // Closes any open camera, then opens a new one 500 ms later on the UI thread. If another
        // open filled cameraUtil in that gap this one is skipped, so two quick calls open one
        // camera with the first call's parameters.
        closeCamera();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraUtil != null) {
                    return;
                }
                cameraUtil = new CameraUtil();
                cameraUtil.openCamera(isFront, width, height);
            }
        }, 500);
    }

    public void setVedioStatusCallback(MediaCodecDecoderRenderer.VedioStatusCallback callback) {
        vedioStatusCallback = callback;
    }

    public synchronized void resetScreenSize(final boolean isHorScreen) {
        // Maps the flag to landscape or portrait and delegates; synchronized like the two-argument
        // form it calls.
        resetScreenSize(isHorScreen, isHorScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 重新计算流宽高
     *
     * @param isHorScreen true-横屏流  false竖屏流
     */
    public synchronized void resetScreenSize(final boolean isHorScreen, final int orientation) {
        // After destroy this is a no-op, which also stops the retry chains started further down.
        if (isDestroy) {
            L.i(TAG, "--- resetScreenSize  view已销毁 ---");
            return;
        }

        L.i(TAG, "--- resetScreenSize  start ---");
        // A pending resizeChildViews also writes the fields read below, so this call is reposted
        // every 100 ms until that pass clears the flag.
        if (isResizeViewing) {
            L.i(TAG, "--- 当前正在重绘，稍后再试 ---");
            RayStreamView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetScreenSize(isHorScreen, orientation);
                }
            }, 100);
            return;
        }

        // Snapshot taken before the orientation change; the code below orders these by the
        // stream's direction. Example: a landscape stream with input 720x1280 gets a shown size of
        // 1280x720.
        final int iw = inputWidth, ih = inputHeight;
        final int rw = mRootViewWidth, rh = mRootViewHeight;

        boolean isResetKeys = false;
        if (isHorScreen) {//横屏流
            // Only an actual change of requested orientation marks the overlay keys for
            // rebuilding.
            if (mActivity.getRequestedOrientation() != orientation) {
                mActivity.setRequestedOrientation(orientation);
                isResetKeys = true;
            }

            // For ANDROID and IOS servers the new root size comes from swapping the old one
            // instead of waiting for a layout pass; a root of 1080x2340 becomes 2340x1080 for a
            // landscape stream.
            if (RayConfig.serverType == ServerType.ANDROID || RayConfig.serverType == ServerType.IOS) {
                mShowStreamWidth = Math.max(iw, ih);
                mShowStreamHeight = Math.min(iw, ih);

                mRootViewWidth = Math.max(rw, rh);
                mRootViewHeight = Math.min(rw, rh);//设置Root页面宽高
                L.i(TAG, "isHorScreen=" + isHorScreen);
                L.i(TAG, "mRootViewWidth=" + mRootViewWidth + "  mRootViewHeight=" + mRootViewHeight);
                // Passing true as isResetScreen keeps the swapped shown size instead of letting
                // resizeChildViews reset it to inputWidth and inputHeight.
                resizeChildViews(isResetKeys, true);
                L.i(TAG, "--- resetScreenSize  end ---");
                return;
            }
        } else {//竖屏流
            if (mActivity.getRequestedOrientation() != orientation) {
                mActivity.setRequestedOrientation(orientation);
                isResetKeys = true;
            }

            if (RayConfig.serverType == ServerType.ANDROID || RayConfig.serverType == ServerType.IOS) {
                mShowStreamWidth = Math.min(iw, ih);
                mShowStreamHeight = Math.max(iw, ih);

                mRootViewWidth = Math.min(rw, rh);
                mRootViewHeight = Math.max(rw, rh);//设置Root页面宽高
                L.i(TAG, "isHorScreen=" + isHorScreen);
                L.i(TAG, "mRootViewWidth=" + mRootViewWidth + "  mRootViewHeight=" + mRootViewHeight);
                resizeChildViews(isResetKeys, true);
                L.i(TAG, "--- resetScreenSize  end ---");
                return;
            }
        }

        // Other server types remeasure the root in the layout pass after the rotation, then order
        // width and height by the stream's direction before resizing.
        final boolean finalIsResetKeys = isResetKeys;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = rlRootView.getMeasuredWidth();
                int height = rlRootView.getMeasuredHeight();

                if (isHorScreen) {//横屏流
                    mRootViewWidth = Math.max(width, height);
                    mRootViewHeight = Math.min(width, height);//设置Root页面宽高
                } else {//竖屏流
                    mRootViewWidth = Math.min(width, height);
                    mRootViewHeight = Math.max(width, height);//设置Root页面宽高
                }
                L.i(TAG, "isHorScreen=" + isHorScreen);
                L.i(TAG, "mRootViewWidth=" + mRootViewWidth + "  mRootViewHeight=" + mRootViewHeight);
                resizeChildViews(finalIsResetKeys, true);
                L.i(TAG, "--- resetScreenSize  end ---");


                // If the measured root size 300 ms later differs from the stored one, the whole
                // resize runs again; this repeats until the two match or the view is destroyed.
                RayStreamView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int width = rlRootView.getMeasuredWidth();
                        int height = rlRootView.getMeasuredHeight();
                        if (mRootViewWidth != width || mRootViewHeight != height) {
                            L.i(TAG, "--- 300ms后，宽高与原来不一致，重新设置  ---");
                            resetScreenSize(isHorScreen, orientation);
                        }
                    }
                }, 300);
            }
        });
    }

    public void start(final Activity activity, final String serverIP, final int serverPort) {
        // Records the display rotation and registers for input-device changes on the calling
        // thread; the connection setup then runs on a pool thread. mActivity is set only inside
        // that thread, and resetScreenSize and the TV checks in the key handlers read it, so that
        // thread must have run first.
        StreamConfig.displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        if (!StreamConfig.isConnectMouseInTouchEnable) {
            mIm.registerInputDeviceListener(inputDeviceListener, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            String deviceName = Settings.Global.getString(activity.getContentResolver(), "device_name");
            L.i("手机信息", "手机名称=" + deviceName);
        }

        L.i("手机信息", "手机型号=" + android.os.Build.MODEL);
        L.i("手机信息", "手机品牌=" + android.os.Build.BRAND);
        L.i("手机信息", "厂商名=" + android.os.Build.MANUFACTURER);
        L.i("手机信息", "产品名=" + android.os.Build.PRODUCT);
        L.i("手机信息", "主板名=" + android.os.Build.BOARD);
        L.i("手机信息", "序列号=" + android.os.Build.SERIAL);
        L.i("手机信息", "手机Android 版本=" + android.os.Build.VERSION.RELEASE);
        L.i("手机信息", "SDK版本号=" + android.os.Build.VERSION.SDK_INT);
        L.i("手机信息", "CPU架构=" + System.getProperty("os.arch"));
        L.i("rotation", "rotation=" + StreamConfig.displayRotation);

        ThreadPoolUtil.getInstance().newThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                touchEventView.setWindow(activity.getWindow());
                // Reset to the configured video size until the first stream-size callback replaces
                // it.
                mShowStreamWidth = RayConfig.vedioWidth;
                mShowStreamHeight = RayConfig.vedioHeight;

                if (RayConfig.serverType == ServerType.ANDROID || RayConfig.serverType == ServerType.IOS) {
                    StreamConfig.moveIsDragImage = false;
                }

                // A keyboard string that fails to parse leaves menuKeyList as it was; the
                // exception is only printed.
                try {
                    menuKeyList = JSON.parseArray(RayConfig.currentAppKeyboard, ScreenKeyBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /*
                 * 鼠标的初始化
                 */
                MouseUtil.init(activity, touchEventView.getBottomView());
                /*
                 * 连接信息初始化
                 */
                connectBean = new ConnectBean();
                String serverAdress = serverIP;
                int serPort = serverPort;

                // connectType picks the target: 1 connects directly without a gateway and clears
                // authRandom, 0 points the server fields at RayConfig's gateway address, and 2
                // keeps the given address with the gateway on. Any other value leaves
                // enableGateWay as it was.
                switch (RayConfig.connectType) {
                    case 1:
                        RayConfig.enableGateWay = false;
                        RayConfig.authRandom = "";
                        break;
                    case 0:
                        RayConfig.enableGateWay = true;
                        serverAdress = RayConfig.gatewayIp;
                        serPort = RayConfig.gatewayPort;
                        break;
                    case 2:
                        RayConfig.enableGateWay = true;
                        break;
                }

                connectBean.server_adress = serverAdress;
                connectBean.server_port = serPort;
                // With no authRandom the bean gets mode 0 and empty data; connectType 1 always
                // lands here because authRandom was just cleared.
                if (TextUtils.isEmpty(RayConfig.authRandom)) {
                    connectBean.authenticate_mode = 0;
                    connectBean.authenticate_data1 = "";
                } else {
                    connectBean.authenticate_mode = RayConfig.authenticateMode;
                    connectBean.authenticate_data1 = RayConfig.authRandom;
                }
                connectBean.authenticate_data2 = RayConfig.userPassword;
                //是否启用网关
                if (!RayConfig.enableGateWay) {
                    RayConfig.gatewayIp = connectBean.server_adress;
                    RayConfig.gatewayPort = connectBean.server_port;
                }
                connectBean.gateway_tcp = RayConfig.gatewayIp;
                connectBean.gateway_tcp_port = RayConfig.gatewayPort;
                L.i(TAG, "enableGateWay:" + RayConfig.enableGateWay);
                // Only whether authRandom is set is logged, never its value.
                L.i(TAG, "authRandom:" + (TextUtils.isEmpty(RayConfig.authRandom) ? "" : "***"));
                L.i(TAG, "getServer:" + connectBean.server_adress);
                L.i(TAG, "getServerPort:" + connectBean.server_port);
                L.i(TAG, "gatewayIp:" + RayConfig.gatewayIp);
                L.i(TAG, "gateWayPort:" + RayConfig.gatewayPort);
                // Runs on this pool thread, so the decoder setup and startConnect also happen off
                // the UI thread.
                connectServer();
            }
        });
    }

    /**
     * 布局子View
     */
    private synchronized void resizeChildViews(final boolean isResetSizeKeys, final boolean isResetScreen) {
        // Sets the flag at once but does the work in the next global layout pass, so the sizes
        // used below are measured after any orientation change; the flag is cleared only at the
        // end of that pass.
        isResizeViewing = true;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                L.i(TAG, "--- resizeChildViews  start ---" + Thread.currentThread().getName());
                // Falls back to the measured root if either side is still zero, which keeps a zero
                // height out of the divisions below.
                if (mRootViewWidth == 0 || mRootViewHeight == 0) {
                    mRootViewWidth = rlRootView.getMeasuredWidth();
                    mRootViewHeight = rlRootView.getMeasuredHeight();
                }

                // The swapped size from resetScreenSize survives only for ANDROID or IOS servers
                // called with isResetScreen; otherwise the source size is the stream input size.
                if ((RayConfig.serverType != ServerType.ANDROID && RayConfig.serverType != ServerType.IOS) || !isResetScreen) {
                    mShowStreamWidth = inputWidth;
                    mShowStreamHeight = inputHeight;
                }

                // The overlay gets the unscaled stream size here, before mShowStreamWidth and
                // mShowStreamHeight are replaced by the view size.
                touchEventView.setVedioSize(mShowStreamWidth, mShowStreamHeight);

                //当前布局的容器宽高
                int frameWidth = mRootViewWidth;
                int frameHeight = mRootViewHeight;

                float scaledWidth = frameWidth * 1.0f;
                float scaledHeight = frameHeight * 1.0f;

                // Compares aspect ratios: a 2340x1080 root is about 2.167 and a 1920x1080 stream
                // about 1.778, a gap of about 0.389. Any non-zero gap with RayConfig.isScaleSize
                // takes the scaling path.
                float ratioGap = (scaledWidth / scaledHeight) - (mShowStreamWidth / (mShowStreamHeight * 1.0f));
                final float ratioDiff = Math.abs(ratioGap);
                L.i(TAG, "屏幕与图片比例差： " + ratioDiff);
                L.i(TAG, "rootview width=" + frameWidth + "  height=" + frameHeight);
                L.i(TAG, "初始 inputWidth=" + inputWidth + "  inputHeight=" + inputHeight);
                L.i(TAG, "初始 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);
                // Scale factors from stream to root; with the numbers above widthScale is 1.21875
                // and heightScale is 1.0.
                float widthScale = scaledWidth / (1.0f * mShowStreamWidth);//根布局宽度与流宽度的比值
                float heightScale = scaledHeight / (1.0f * mShowStreamHeight);//根布局高度与流高度的比值
                L.i(TAG, "wS=" + widthScale + "  hS=" + heightScale);

                int mOffsetX = 0, mOffsetY = 0;
                if (ratioDiff != 0 && RayConfig.isScaleSize) {
                    // showMaxScaleScreen fills the root by scaling with the larger factor and
                    // letting one side overflow; otherwise the smaller factor fits the whole
                    // stream and the spare space is split into offsets.
                    if (RayConfig.showMaxScaleScreen) {
                        // For non-mobile servers with StreamConfig.isEvraLia the filled image
                        // keeps zero offsets, so the overflow falls past the right or bottom edge
                        // instead of being centred.
                        if (RayConfig.serverType != ServerType.ANDROID && RayConfig.serverType != ServerType.IOS && StreamConfig.isEvraLia) {
                            //铺满且不居中
                            if (widthScale < heightScale) {
                                scaledWidth = mShowStreamWidth * 1.0f * heightScale;
                            } else {
                                scaledHeight = mShowStreamHeight * 1.0f * widthScale;
                            }
                        } else {
                            //铺满并居中
                            if (widthScale < heightScale) {
                                scaledWidth = mShowStreamWidth * 1.0f * heightScale;
                                mOffsetX = (int) ((frameWidth - scaledWidth) / 2f);
                            } else {
                                scaledHeight = mShowStreamHeight * 1.0f * widthScale;
                                mOffsetY = (int) ((frameHeight - scaledHeight) / 2f);
                            }
                        }
                    } else {
                        //完整显示并居中
                        if (widthScale < heightScale) {
                            scaledHeight = mShowStreamHeight * 1.0f * widthScale;
                            mOffsetY = (int) ((frameHeight - scaledHeight) / 2f);
                        } else {
                            scaledWidth = mShowStreamWidth * 1.0f * heightScale;
                            mOffsetX = (int) ((frameWidth - scaledWidth) / 2f);
                        }
                    }

                    // Truncated to whole pixels; the side that was not scaled keeps the root's
                    // size.
                    mShowStreamWidth = (int) scaledWidth;
                    mShowStreamHeight = (int) scaledHeight;
                    L.i(TAG, "等比变化后 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);
                    L.i(TAG, "mOffsetX=" + mOffsetX + "  mOffsetY=" + mOffsetY);
                } else {
                    // Equal ratios, or scaling turned off, stretch the stream over the whole root
                    // with no offsets.
                    mShowStreamWidth = frameWidth;
                    mShowStreamHeight = frameHeight;
                    L.i(TAG, "比例一致，取当前画布分辨率 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);
                }

                L.i(TAG, "当前画布分辨率111 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);
                RelativeLayout.LayoutParams streamviewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                // Margins place the SurfaceView at its offset and make room for a view larger than
                // the root, using negative right and bottom margins for the overflow. With
                // showLeftTopRect and fill mode the image is pinned to the top-left and the
                // offsets are ignored.
                if (RayConfig.showLeftTopRect && RayConfig.showMaxScaleScreen) {
                    streamviewLayoutParams.topMargin = 0;
                    streamviewLayoutParams.bottomMargin = -(mShowStreamHeight - frameHeight);
                    streamviewLayoutParams.leftMargin = 0;
                    streamviewLayoutParams.rightMargin = -(mShowStreamWidth - frameWidth);
                } else {
                    streamviewLayoutParams.topMargin = mOffsetY;
                    // Fit example: width 1920 with mOffsetX 210 gives leftMargin 210 and
                    // rightMargin -(1920 - 2340 + 210) = 210.
                    streamviewLayoutParams.bottomMargin = -(mShowStreamHeight - frameHeight + mOffsetY);
                    streamviewLayoutParams.leftMargin = mOffsetX;
                    streamviewLayoutParams.rightMargin = -(mShowStreamWidth - frameWidth + mOffsetX);
                }
                streamviewLayoutParams.width = mShowStreamWidth;
                streamviewLayoutParams.height = mShowStreamHeight;//设置流宽高
                streamView.setLayoutParams(streamviewLayoutParams);
                L.i(TAG, "初始化 streamView setLayoutParams topMargin=" + streamviewLayoutParams.topMargin + "  bottomMargin=" + streamviewLayoutParams.bottomMargin +
                        "  leftMargin=" + streamviewLayoutParams.leftMargin + "  rightMargin=" + streamviewLayoutParams.rightMargin +
                        " width=" + mShowStreamWidth + " height=" + mShowStreamHeight);
                //如果最大化缩放屏幕
                if (RayConfig.showMaxScaleScreen) {
                    // Divides by the side that overflows the root. Fill example: 2340 / 1316 ≈
                    // 1.778 is below 2340 / 1080 ≈ 2.167, so the value is 1316 / 1080 ≈ 1.219.
                    if (mShowStreamWidth / (mShowStreamHeight * 1.0f) > (frameWidth * 1.0f / frameHeight)) {//宽被充满，要以宽来缩放
                        StreamConfig.doubleScaleViewScaleValue = mShowStreamWidth / (frameWidth * 1.0f);
                    } else {//否则，要以高来缩放
                        StreamConfig.doubleScaleViewScaleValue = mShowStreamHeight / (frameHeight * 1.0f);
                    }
                    // Undoes that scale to get the size at scale 1 and centres it: 2340 / 1.219
                    // rounds to 1920 and 1316 / 1.219 to 1080, giving offsets 210 and 0. These go
                    // to StreamConfig and the overlay, not to the SurfaceView.
                    mShowStreamWidth = Math.round(streamviewLayoutParams.width / StreamConfig.doubleScaleViewScaleValue);
                    mShowStreamHeight = Math.round(streamviewLayoutParams.height / StreamConfig.doubleScaleViewScaleValue);
                    mOffsetX = (mRootViewWidth - mShowStreamWidth) / 2;
                    mOffsetY = (mRootViewHeight - mShowStreamHeight) / 2;
                    StreamConfig.doubleScaleViewScaleOffset.x = mOffsetX;
                    StreamConfig.doubleScaleViewScaleOffset.y = mOffsetY;
                } else {
                    // Without fill mode no extra zoom applies; the margins in this case always
                    // equal the offsets, so the stored offset works out to zero.
                    StreamConfig.doubleScaleViewScaleValue = 1.0f;
                    StreamConfig.doubleScaleViewScaleOffset.x = mOffsetX - streamviewLayoutParams.leftMargin;
                    StreamConfig.doubleScaleViewScaleOffset.y = mOffsetY - streamviewLayoutParams.topMargin;
                }

                L.i(TAG, "doubleScaleViewScaleValue=" + StreamConfig.doubleScaleViewScaleValue);
                L.i2(TAG, "初始化  doubleScaleViewScaleOffset x=" + StreamConfig.doubleScaleViewScaleOffset.x + "  y=" + StreamConfig.doubleScaleViewScaleOffset.y);
                L.i(TAG, "1倍时画布分辨率 mShowStreamWidth=" + mShowStreamWidth + "  mShowStreamHeight=" + mShowStreamHeight);
                // Rebinds the render target after the SurfaceView's size changed; the SDK decoder
                // is used when present, otherwise the external interface.
                if (decoderRenderer != null) {
                    decoderRenderer.setRenderTarget(streamView.getHolder());
                } else if (videoDecodeInterface != null) {
                    videoDecodeInterface.setRenderTarget(streamView.getHolder());
                }
                // The overlay gets the scale-1 size and offset; key views are then added once if
                // none exist yet, and added again with the current visibility when the orientation
                // changed.
                touchEventView.setViewSize(mShowStreamWidth, mShowStreamHeight, mOffsetX, mOffsetY);
                touchEventView.resetBottomLoc();
                if (menuKeyList != null && touchEventView.getNowList().size() == 0 && menuKeyList.size() > 0) {
                    touchEventView.addKeyView(menuKeyList, true);
                }

                if (isResetSizeKeys && menuKeyList != null && menuKeyList.size() > 0) {
                    touchEventView.addKeyView(menuKeyList, touchEventView.isVisibleKeys);
                }
                touchEventView.resetViewsLoc(mRootViewWidth, mRootViewHeight);

                L.i(TAG, "--- resizeChildViews  end ---");
                // Cleared last, so waiting resetScreenSize calls retry only after this layout is
                // fully applied.
                isResizeViewing = false;
            }
        });
    }

    public void setVideoDecodeInterface(VideoDecodeInterface videoDecodeInterface) {
        // Used only when RayConfig.isUseSdkDecode is false, and must be set before start() for
        // initMediaCodec to attach its size callback.
        this.videoDecodeInterface = videoDecodeInterface;
    }

    public SurfaceView getStreamView() {
        return streamView;
    }

    /**
     * 切换视频
     */
    public void switchScreen() {
        L.i(TAG, "========== switchScreen ========");
        // Applies the VideoParams at StreamConfig.currentScreenIndex; an index at or past the end
        // of the list does nothing. The entry's sizes go through the same path as a decoder
        // callback.
        if (StreamConfig.currentScreenIndex < StreamConfig.videoParams.size()) {
            VideoParams videoParams = StreamConfig.videoParams.get(StreamConfig.currentScreenIndex);
            onChangeVedioParams(videoParams.intput_width, videoParams.intput_height,
                    videoParams.out_width, videoParams.out_height);
        }
    }

    /**
     * 自定义鼠标
     *
     * @param bitmap 鼠标位图
     */
    public void setMouseImage(Bitmap bitmap) {
        touchEventView.setCustomMouseBitmap(bitmap);
    }

    /**
     * 设置坐上角为鼠标原点
     */
    public void setMouseLeftTop() {
        touchEventView.setMouseLeftTop();
    }

    /**
     * 设置中心为鼠标原点
     */
    public void setMouseCenter() {
        touchEventView.setMouseCenter();
    }

    /**
     * Called from the decoder callbacks set in initMediaCodec and from switchScreen. The output
     * size becomes the configured video size and decides the orientation: 1920x1080 is landscape,
     * while a square output counts as portrait.
     */
    public synchronized void onChangeVedioParams(final int input_width, final int input_height, final int output_width, final int output_height) {
        L.i(TAG, "========== onChangeVedioParams 视频宽高：：" + " input_width=" + input_width + "  input_height=" + input_height
                + " output_width=" + output_width + " output_height=" + output_height);
        RayConfig.vedioWidth = output_width;
        RayConfig.vedioHeight = output_height;

        inputWidth = input_width;
        inputHeight = input_height;

        //根据视频宽高，是否横屏
        if (RayConfig.serverType == ServerType.ANDROID || RayConfig.serverType == ServerType.IOS || RayConfig.screenAdapterInPc) {
            L.i(TAG, "========== 横竖屏切换配置 =====");
            resetScreenSize(output_width > output_height);
        } else {
            L.i(TAG, "========== 初始化布局  =====");
            mShowStreamWidth = inputWidth;
            mShowStreamHeight = inputHeight;
            resizeChildViews(false, false);
        }
        L.i(TAG, "========== onChangeVedioParams end =====");
    }

    /**
     * 初始化及重置 codec
     */
    private void initMediaCodec(int vedioWidth, int vedioHeight) {
        // Tears down any existing SDK decoder and builds a new one, reusing its size, format and
        // refresh rate when the caller passes a zero size. On the first call there is no old
        // decoder, so a zero size reaches the constructor as zero and setParams is skipped.
        L.i(TAG, "========== initMediaCodec1 vedioWidth=" + vedioWidth + "  vedioHeight=" + vedioHeight);
        GlPreferences glPrefs = GlPreferences.readPreferences(mContext);
        //初始化配置
        MediaCodecHelper.initialize(mContext, glPrefs.glRenderer);

        boolean needReset = false;
        int width = 0;
        int height = 0;
        int format = 0;
        int refreshRate = 0;
        if (decoderRenderer != null) {
            // The old decoder is stopped, cleaned and detached from its callback before its values
            // are read, so it no longer reports size changes into this view.
            decoderRenderer.prepareForStop();
            decoderRenderer.cleanup();
            decoderRenderer.setCallback(null);
            width = decoderRenderer.getInitialWidth();
            height = decoderRenderer.getInitialHeight();
            format = decoderRenderer.getVideoFormat();
            refreshRate = decoderRenderer.getRefreshRate();
            needReset = true;
        }
        // Either side zero means reuse the old decoder's size; both callers in this class pass 0,
        // 0.
        if (vedioWidth == 0 || vedioHeight == 0) {
            vedioWidth = width;
            vedioHeight = height;
        }

        // With isUseSdkDecode the new decoder is handed to the bridge; otherwise a null decoder is
        // bridged and the external interface only gets the size callback. If neither applies, the
        // bridge is not set up here.
        if (RayConfig.isUseSdkDecode) {
            decoderRenderer = new MediaCodecDecoderRenderer(vedioHeight);
            decoderRenderer.setRenderTarget(streamView.getHolder());
            decoderRenderer.setVedioStatusCallback(vedioStatusCallback);
            decoderRenderer.setCallback(new MediaCodecDecoderRenderer.Callback() {
                @Override
                public void onChangeVedioParams(int inputWidth, int inputHeight, int vedioWidth, int vedioHeight) {
                    RayStreamView.this.onChangeVedioParams(inputWidth, inputHeight, vedioWidth, vedioHeight);
                }
            });

            ConnectJniUtil.setupBridge(decoderRenderer, nvConnectionListener);
            // Only a rebuilt decoder is given the previous format, size and refresh rate.
            if (needReset) {
                decoderRenderer.setParams(format, vedioWidth, vedioHeight, refreshRate);
            }
        } else if (videoDecodeInterface != null) {
            ConnectJniUtil.setupBridge(null, nvConnectionListener);
            videoDecodeInterface.setCallback(new MediaCodecDecoderRenderer.Callback() {
                @Override
                public void onChangeVedioParams(int inputWidth, int inputHeight, int vedioWidth, int vedioHeight) {
                    RayStreamView.this.onChangeVedioParams(inputWidth, inputHeight, vedioWidth, vedioHeight);
                }
            });
        }
    }

    /**
     * 连接设备
     */
    private void connectServer() {
        // The decoder and bridge are set up before startConnect. The bean's size is read from
        // RayConfig at this moment, so it is the configured size, not a later stream size.
        initMediaCodec(0, 0);
        connectBean.width = RayConfig.vedioWidth;
        connectBean.height = RayConfig.vedioHeight;
        connectBean.fps = RayConfig.fpsValue;
        connectBean.bitrate = RayConfig.bitValue;
        connectBean.isEvraLia = StreamConfig.isEvraLia;
        connectBean.internalData = StreamConfig.internalData;
        L.i(TAG, "width:" + connectBean.width);
        L.i(TAG, "height:" + connectBean.height);
        L.i(TAG, "开始连接远程");
        ConnectJniUtil.startConnect(connectBean);
    }

    /**
     * 检查是否可用鼠标
     */
    private boolean useMouse() {
        // Scans all input devices for the first non-virtual one whose name contains "Mouse" but
        // not "Keyboard", records its id and returns true; a device named as both is not counted.
        // onInputDeviceAdded repeats the same name test.
        L.i(TAG, "--- useMouse ---");
        boolean hasMouse = false;
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice device = InputDevice.getDevice(deviceIds[i]);
            if (device != null && !device.isVirtual()) {
                if (device.getName().contains("Mouse") && !device.getName().contains("Keyboard")) {
                    hasMouse = true;
                    mouseDeviceId = deviceIds[i];
                    break;
                }
            }
        }
        return hasMouse;
    }

    /**
     * Bridged to the native layer in initMediaCodec; its callbacks report connection state,
     * reconnects and cursor images.
     */
    private final NvConnectionListener nvConnectionListener = new NvConnectionListener() {
        /**
         * 连接失败
         * @param message 提示信息
         */
        @Override
        public void connectionFail(String message, long errorCode) {
            // Failure also ends any reconnect, reports false to the listener and stops camera,
            // audio and bridge.
            isReconnecting = false;
            if (rayStreamConnectListener != null) {
                rayStreamConnectListener.connected(false);
            }
            stopConnection();
        }

        /**
         * 连接成功
         */
        @Override
        public void connectionSuccess() {
            isReconnecting = false;
            L.i(TAG, "========== connectionSuccess ===========");
            // Setup runs on a pool thread, so connected(true) below may reach the listener before
            // this setup finishes.
            ThreadPoolUtil.getInstance().newThread(new Runnable() {
                @Override
                public void run() {
                    // The mouse view is initialised one second later on the UI thread.
                    RayStreamView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            touchEventView.initMouseView();
                        }
                    }, 1000);
                    isInitKeyState = true;
                    boolean isUseMouse = useMouse();
                    //是否隐藏鼠标
                    if (RayConfig.isHideMouse) {
                        MouseUtil.initMouse(false);
                        if (!StreamConfig.isConnectMouseInTouchEnable) {
                            touchEventView.initOnTouch(!isUseMouse);
                        } else {
                            touchEventView.initOnTouch(true);
                        }
                    } else {
                        if (isUseMouse) {
                            StreamConfig.isShowSysMouse = true;
                        }
                        MouseUtil.showMouse();
                    }
                    //是否开启录音
                    if (RayConfig.isSendAudio) {
                        ConnectJniUtil.startRecordAudio();
                    }
                    //是否自动处理码率
                    if (RayConfig.autoBitrate) {
                        // Auto bitrate sends the configured frame rate settings and then bounds
                        // the bitrate by RayConfig's minimum and maximum.
                        ConnectJniUtil.sendVideoSettings(RayConfig.fpsValue, 0, 60);
                        ConnectJniUtil.setVedioBitrateRange(RayConfig.minBitValue, RayConfig.maxBitValue);
                    }
                    touchEventView.connectStart();
                    // Set last; surfaceChanged checks it before restarting the hidden mouse.
                    touchEventView.isDealEvent = true;
                }
            });

            if (rayStreamConnectListener != null) {
                rayStreamConnectListener.connected(true);
            }
        }

        /**
         * 重连
         */
        @Override
        public void reConnectioning() {
            // While this is set, a delayed startDataRunnable skips its startData call.
            isReconnecting = true;
            L.i(TAG, "========== reConnectioning ===========");
            if (rayStreamConnectListener != null) {
                rayStreamConnectListener.reConnection();
            }
        }

        @Override
        public void getMouseBitmap(final Bitmap bitmap, final int offsetX, final int offsetY, final boolean isShowImage, final boolean isUseMouse, final boolean need2Recycled) {
            // Posted so the cursor flag and image update run on the UI thread.
            RayStreamView.this.post(new Runnable() {
                @Override
                public void run() {
                    MouseUtil.setIsShowMouseCursor(isShowImage);
                    touchEventView.showMouseImage(bitmap, offsetX, offsetY, isShowImage, isUseMouse, need2Recycled);
                }
            });
        }

        @Override
        public void loginOtherDevices() {
            if (rayStreamConnectListener != null) {
                rayStreamConnectListener.loginOtherDevices();
            }
        }
    };

    /**
     * Attached after the first layout in init and removed in destroy. isSurfaceDestroyed lets
     * surfaceChanged tell a recreated surface from a plain resize.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        private boolean isSurfaceDestroyed = false;
        // Posted with a 500 ms delay and replaced on each recreate, so a burst of surface changes
        // calls startData once; skipped while reconnecting.
        final Runnable startDataRunnable = new Runnable() {
            @Override
            public void run() {
                if (isReconnecting) {
                    return;
                }
                L.i2(TAG, " =======  startData ======= ");
                ConnectJniUtil.startData();
            }
        };

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            L.e(TAG, " =======  surfaceCreated ======= ");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            L.i2(TAG, " =======  surfaceChanged ======= width=" + width + " height=" + height);
            if (RayConfig.isUseSdkDecode) {
                // Only a recreated surface needs the decoder rebound; a first creation or a resize
                // falls through to the mouse check.
                if (decoderRenderer != null && isSurfaceDestroyed) { //说明surface重新创建
                    L.i2(TAG, " =======  surfaceChanged  reset ======= ");
                    boolean isFail = false;
                    try {
                        decoderRenderer.setRenderTarget(holder);
                    } catch (IllegalStateException e) {
                        isFail = true;
                    }

                    //6.0以下或重设渲染目标失败时重建解码器
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isFail) {
                        //清理jni传过来的解码器
                        ConnectJniUtil.cleanupBridge(false);
                        // The bridge is cleared first so the new decoder built by
                        // initMediaCodec(0, 0) replaces it, reusing the old size, format and rate,
                        // and is then started.
                        initMediaCodec(0, 0);
                        if (decoderRenderer != null) {
                            decoderRenderer.initVedioFormat();
                            decoderRenderer.start();
                        }
                    }
                    isInitKeyState = true;
                    // Removing before posting keeps only the latest pending start.
                    touchEventView.removeCallbacks(startDataRunnable);
                    touchEventView.postDelayed(startDataRunnable, 500);
                }
            } else if (videoDecodeInterface != null) {
                L.i2(TAG, " =======  surfaceChanged  videoDecodeInterface  ======= ");
                // The external decoder restarts data at once on every surface change, not only
                // after a recreate.
                ConnectJniUtil.startData();
                isInitKeyState = true;
            }

            // Runs once per resume: isResetMousePoint is cleared here and set again only in
            // onResume; the cursor is hidden again 500 ms later.
            if (RayConfig.isHideMouse && touchEventView.isDealEvent && isResetMousePoint) {
                L.i2(TAG, " =======  surfaceChanged  connectStart ======= ");
                isResetMousePoint = false;
                touchEventView.connectStart();
                touchEventView.postDelayed(hideMouseRunnable, 500);
            }
            // Reset last so the next change without a destroy counts as a resize.
            isSurfaceDestroyed = false;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Data stops first; the SDK decoder then loses its target, and below API 23 it is
            // stopped because surfaceChanged rebuilds it there.
            ConnectJniUtil.stopData();
            L.e(TAG, " =======  surfaceDestroyed ======= ");
            if (decoderRenderer != null) {
                decoderRenderer.setRenderTarget(null);
                //6.0以下停止解码器
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    decoderRenderer.stop();
                }
                isInitKeyState = true;
            } else if (videoDecodeInterface != null) {

            }
            isSurfaceDestroyed = true;
        }
    };

    private final Runnable hideMouseRunnable = new Runnable() {
        @Override
        public void run() {
            MouseUtil.initMouse(false);
        }
    };


    /**
     * 断开连接
     */
    public void stopConnection() {
        // Called on connection failure; stops camera and audio on the native side before clearing
        // the bridge.
        ConnectJniUtil.closeCamera();
        ConnectJniUtil.stopRecordAudio();
        ConnectJniUtil.cleanupBridge(true);
    }

    public void onPause() {

    }

    public void onResume() {
        // Lets the next surfaceChanged after resume restart the hidden mouse once.
        isResetMousePoint = true;
    }

    /**
     * Releases the native side and resets static state in GameHandler, RayConfig and StreamConfig,
     * so a later view starts at screen index 0 with no keyboard layout or gamepad. The decoder is
     * released on a pool thread; mouse, camera, input listener and surface callback are removed
     * here.
     */
    public void destroy() {
        isReconnecting = false;
        L.i(TAG, "destroy start");
        L.i(TAG, "jni release");
        touchEventView.destroy();
        ConnectJniUtil.release();
        GameHandler.gamepadCount = 0;
        RayConfig.isConnectGamePad = false;
        StreamConfig.currentScreenIndex = 0;
        RayConfig.currentAppKeyboard = "";
        // Only one decoder kind is released, the SDK decoder when present, otherwise the external
        // interface.
        ThreadPoolUtil.getInstance().newThread(new Runnable() {
            @Override
            public void run() {
                if (decoderRenderer != null) {
                    L.i(TAG, "decoderRenderer destroy");
                    decoderRenderer.prepareForStop();
                    decoderRenderer.cleanup();
                } else if (videoDecodeInterface != null) {
                    videoDecodeInterface.release();
                }
            }
        });
        if (!StreamConfig.isConnectMouseInTouchEnable) {
            mIm.unregisterInputDeviceListener(inputDeviceListener);
        }
        L.i(TAG, "MouseUtil destroy");
        MouseUtil.destroy();
        closeCamera();
        L.i(TAG, "cleanupBridge destroy");
        ConnectJniUtil.cleanupBridge(true);
        streamView.getHolder().removeCallback(surfaceCallback);
        GameHandler.release();
        touchEventView.destroy();
        // Set last; from here resetScreenSize returns at once.
        isDestroy = true;
        L.i(TAG, "destroy end");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.i2(TAG, "onKeyDown=" + event.getKeyCode());
        // The first key after connect or a surface change seeds ConnectJniUtil's lock flags from
        // the event; later keys don't reseed them.
        if (isInitKeyState) {
            isInitKeyState = false;
            ConnectJniUtil.numIsLock = event.isNumLockOn();
            ConnectJniUtil.capsIsLock = event.isCapsLockOn();
            ConnectJniUtil.scrollIsLock = event.isScrollLockOn();
        }
        L.i2(TAG, "onKeyDown numIsLock=" + ConnectJniUtil.numIsLock + " capsIsLock=" + ConnectJniUtil.capsIsLock + " scrollIsLock=" + ConnectJniUtil.scrollIsLock);
        //键盘事件隐藏悬浮按钮
        if (event.getSource() == InputDevice.SOURCE_KEYBOARD && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_POWER) {
            if (touchEventView != null && touchEventView.isVisibleKeys) {
                touchEventView.showHideKeys(false);
            }
        }
        // Unhandled keys fall back to the normal view handling.
        boolean isHandleTouch = handleKeyDown(event);
        if (!isHandleTouch) {
            isHandleTouch = super.onKeyDown(keyCode, event);
        }
        return isHandleTouch;
    }

    public boolean handleKeyDown(final KeyEvent event) {
        L.i2(TAG, "handleKeyDown=" + event.getKeyCode());
        // Virtual hard keys return false and go to the system. A mouse back press is sent as a
        // mouse button, and after a gamepad update the gamepad count and flag are reset.
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
            return false;
        }

        if ((event.getSource() == InputDevice.SOURCE_MOUSE
                || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE)
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //处理鼠标返回键
            ConnectJniUtil.sendMouseButton((byte) 7, (byte) 3);
            ConnectJniUtil.sendGamePadUpdate(GameHandler.gameHandlesBeans.size());
            GameHandler.gamepadCount = 0;
            RayConfig.isConnectGamePad = false;
            return true;
        } else {
            // ANDROID servers get every key except volume as a raw Android key code with its meta
            // state; volume stays local.
            if (RayConfig.serverType == ServerType.ANDROID) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                    default:
                        ConnectJniUtil.mobileSendKeyboard(event.getKeyCode(), (byte) 0, event.getMetaState());
                        return true;
                }
            } else {
                boolean hasProcessEvent = false;
                //连接大手柄
                if (GameHandler.isGameControllerDevice(event.getDevice())) {
                    RayConfig.isConnectGamePad = true;
                    if (GameHandler.gamepadCount != 1) {
                        ConnectJniUtil.sendGamePadUpdate(GameHandler.gameHandlesBeans.size());
                    }
                    //云桌面不识别手柄HOME键
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_MODE) {
                        return true;
                    }
                    GameHandler.gamepadCount = GameHandler.gameHandlesBeans.size();
                    hasProcessEvent = GameHandler.handleButtonDown(event, false);
                }
                // Not a gamepad key or not handled: an update is sent if a gamepad was counted,
                // then the count is zeroed, so this happens only on the first such key after
                // gamepad use.
                if (!hasProcessEvent) {
                    if (GameHandler.gamepadCount != 0) {
                        ConnectJniUtil.sendGamePadUpdate(GameHandler.gameHandlesBeans.size());
                    }
                    RayConfig.isConnectGamePad = false;
                    GameHandler.gamepadCount = 0;
                    if (TVUtils.isRunOnTV(mActivity)) {
                        switch (event.getKeyCode()) {
                            default:
                                break;
                        }
                    }

                    if (TVUtils.isRunOnTV(mActivity)) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_P:
                                L.i(TAG, "TV关闭");
                                break;
                        }
                    }
                    // Keyboard keys reach the remote only while MouseUtil.grabbedInput is set;
                    // otherwise they return false.
                    if (!MouseUtil.grabbedInput) {
                        return false;
                    } else {

                        //键盘控制
                        byte modifier = KeyUtil.getModifierState(event);
                        L.i2(TAG, "handleKeyDown  translate=" + (short) event.getKeyCode() + "   modifier=" + modifier);
                        L.i2(TAG, "handleKeyDown  isCapsLockOn=" + event.isCapsLockOn() + "   isNumLockOn=" + event.isNumLockOn() + " isScrollLockOn=" + event.isScrollLockOn());
                        // Keys that translate to 0 go unhandled; others are sent as key-down with
                        // the modifier byte and the original Android code.
                        short translated = KeyboardTranslator.translate(event.getKeyCode());
                        if (translated == 0) {
                            return false;
                        } else {
                            ConnectJniUtil.sendKeyboard(translated, KeyboardPacket.KEY_DOWN, modifier, (short) event.getKeyCode());
                        }
                    }
                }
            }
        }
        // Reached for gamepad keys handled above and for keys that were sent.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        L.i2(TAG, "onKeyUp=" + event.getKeyCode());
        boolean isHandleTouch = handleKeyUp(event);
        if (!isHandleTouch) {
            isHandleTouch = super.onKeyUp(keyCode, event);
        }
        return isHandleTouch;
    }

    public boolean handleKeyUp(final KeyEvent event) {
        L.i2(TAG, "handleKeyUp=" + event.getKeyCode());
        // Mirrors handleKeyDown with the up codes, but leaves gamepad counts alone and does not
        // check grabbedInput, so a key-up is sent for any translatable key.
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
            return false;
        }

        if ((event.getSource() == InputDevice.SOURCE_MOUSE
                || event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE)
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //处理鼠标返回键
            ConnectJniUtil.sendMouseButton((byte) 8, (byte) 3);
            return true;
        } else {
            if (RayConfig.serverType == ServerType.ANDROID) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                    default:
                        ConnectJniUtil.mobileSendKeyboard(event.getKeyCode(), (byte) 1, event.getMetaState());
                        return true;
                }
            } else {
                boolean hasProcessEvent = false;
                if (GameHandler.isGameControllerDevice(event.getDevice())) {
                    RayConfig.isConnectGamePad = true;
                    //云桌面不识别手柄HOME键
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_MODE) {
                        return true;
                    }

                    hasProcessEvent = GameHandler.handleButtonUp(event, false);
                }

                if (!hasProcessEvent) {
                    short translated = KeyboardTranslator.translate(event.getKeyCode());
                    if (translated == 0) {
                        return false;
                    } else {
                        byte modifier = KeyUtil.getModifierState(event);
                        L.i2(TAG, "handleKeyUp  translate=" + translated + "   modifier=" + modifier);
                        ConnectJniUtil.sendKeyboard(translated, KeyboardPacket.KEY_UP, modifier, (short) event.getKeyCode());
                        if (TVUtils.isRunOnTV(mActivity)) {
                            switch (event.getKeyCode()) {
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * Registered in start and unregistered in destroy unless isConnectMouseInTouchEnable. A new
     * mouse calls initOnTouch(false) and removing the tracked mouse calls initOnTouch(true);
     * because one id is stored, only the last added mouse is tracked.
     */
    private final InputManager.InputDeviceListener inputDeviceListener = new InputManager.InputDeviceListener() {
        @Override
        public void onInputDeviceAdded(int deviceId) {
            L.i2(TAG, "onInputDeviceAdded deviceId=" + deviceId);
            InputDevice device = InputDevice.getDevice(deviceId);
            if (device != null && !device.isVirtual()) {
                if (device.getName().contains("Mouse") && !device.getName().contains("Keyboard")) {
                    L.i2(TAG, "onInputDeviceAdded device.getName=" + device.getName());
                    mouseDeviceId = deviceId;
                    touchEventView.initOnTouch(false);
                }
            }
        }

        @Override
        public void onInputDeviceRemoved(int deviceId) {
            L.i2(TAG, "onInputDeviceRemoved deviceId=" + deviceId);
            if (mouseDeviceId == deviceId) {
                touchEventView.initOnTouch(true);
                mouseDeviceId = -1;
            }
        }

        @Override
        public void onInputDeviceChanged(int deviceId) {
            L.i2(TAG, "onInputDeviceChanged");
        }

    };

    public void setRayStreamConnectListener(RayStreamConnectListener listener) {
        rayStreamConnectListener = listener;
    }

    public void showHideKeys(boolean isShow) {
        touchEventView.showHideKeys(isShow);
    }

    public boolean isShowKeys() {
        return touchEventView.isVisibleKeys;
    }

    public void setOnTouchEventListener(BaseEventListenerView.OnTouchEventListener listener) {
        touchEventView.setOnTouchEventListener(listener);
    }

    public void resetHideMouseOnTouchType() {
        L.i(TAG, "resetHideMouseOnTouchType");
        touchEventView.resetHideMouseOnTouchType();
    }

    public void setLocationLeftTop() {
    }

    public void setUseUnifyMouse(boolean isUseUnifyMouse) {
        touchEventView.setUseUnifyMouse(isUseUnifyMouse);
    }

    public void setRayStreamCustomListener(RayStreamCustomListener rayStreamCustomListener) {
        this.rayStreamCustomListener = rayStreamCustomListener;
    }

    /**
     * Calls connectStart at once, unlike onResume, which defers it to the next surfaceChanged.
     */
    public void setResetMousePoint() {
        touchEventView.connectStart();
    }

    public void resetMouseBitmap() {
        touchEventView.resetMouseBitmap();
    }

    public void resetVKMouseBitmap() {
        touchEventView.resetVKMouseBitmap();
    }

    public void setTouchEventCallbackListener(TouchHelper.TouchListener listener) {
        touchEventView.setTouchCallbackListener(listener);
    }

    public void setBottomMoveUpOffsetY(int offsetY) {
        touchEventView.setBottomOffsetY(offsetY);
    }

    /**
     * Exposes the overlay so callers can reach members that this view does not wrap.
     */
    public TouchEventView getTouchEventView() {
        return touchEventView;
    }

    public Point getCurrentMousePoint() {
        return touchEventView.getCurrentMousePoint();
    }

    public Rect getCurrentMouseEdge() {
        return touchEventView.getCurrentMouseEdge();
    }
}
