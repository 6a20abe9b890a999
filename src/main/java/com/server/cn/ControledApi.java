package com.server.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.provider.Settings;

import com.rayvision.core.log.L;
import com.server.cn.config.ConnectType;
import com.server.cn.config.LConfig;
import com.server.cn.jni.RayStreamServer;
import com.server.cn.service.CaptureService;

/**
 * Entry of the controlled side: screen capture consent, the capture service and the stream server
 * that a controlling device connects to. Events go to the ControledListener.
 */
public class ControledApi {
    private static final String TAG = "ControledApi";
    private static final int REQUEST_CODE_RECORD = 10086;

    /** The running CaptureService, null while it is not running. */
    public static CaptureService service;

    private static ControledListener controledListener;
    /** Screen capture consent from onActivityResult, kept until stopServices. */
    private static Intent recordResultData;

    public interface ControledListener {
        /** The port the stream server listens on. */
        void serviceConnectionPort(int port);

        void accessibilityServiceOpen();

        void accessibilityServiceClose();

        /** A controlling device connected to the stream server. */
        void connected();

        /** The controlling device left. */
        void closed();
    }

    /**
     * Passes the stream server's and the accessibility service's events on to the app's listener. A
     * newly connected peer also gets a key frame, so it can start decoding a capture that is already
     * running.
     */
    public static final ControledListener serverListener = new ControledListener() {
        @Override
        public void serviceConnectionPort(int port) {
            if (controledListener != null) {
                controledListener.serviceConnectionPort(port);
            }
        }

        @Override
        public void accessibilityServiceOpen() {
            if (controledListener != null) {
                controledListener.accessibilityServiceOpen();
            }
        }

        @Override
        public void accessibilityServiceClose() {
            if (controledListener != null) {
                controledListener.accessibilityServiceClose();
            }
        }

        @Override
        public void connected() {
            CaptureService captureService = service;
            if (captureService != null && captureService.captureRecord != null) {
                captureService.captureRecord.requestKeyFrame();
            }
            if (controledListener != null) {
                controledListener.connected();
            }
        }

        @Override
        public void closed() {
            if (controledListener != null) {
                controledListener.closed();
            }
        }
    };

    public static void setControledListener(ControledListener listener) {
        controledListener = listener;
    }

    /**
     * Starts the stream server on port (0 for any free port) over connectType. The port it gets is
     * reported through serviceConnectionPort.
     */
    public static void init(Context context, ConnectType connectType, int port) {
        L.i(TAG, "init connectType=" + connectType + " port=" + port);
        LConfig.isStart = true;
        RayStreamServer.startServer(connectType.ordinal(), port, serverListener);
    }

    /**
     * Whether screen capture is allowed: the running service holds a projection, or, before the
     * service runs, consent was given.
     */
    public static boolean isRecordPermission() {
        if (service != null) {
            return service.mediaProjection != null;
        }
        return recordResultData != null;
    }

    /**
     * Asks the user for screen capture consent; the answer arrives in onActivityResult.
     */
    public static void applyRecordPermission(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_RECORD);
    }

    /**
     * On consent, starts CaptureService with it, which then captures the screen.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_RECORD) {
            return;
        }
        L.i(TAG, "onActivityResult resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK && data != null) {
            recordResultData = data;
            Intent intent = new Intent(activity, CaptureService.class);
            intent.putExtra(CaptureService.EXTRA_RESULT_CODE, resultCode);
            intent.putExtra(CaptureService.EXTRA_RESULT_DATA, data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        }
    }

    /**
     * Opens the system accessibility settings.
     */
    public static void goSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stops the stream server and the capture service; the consent is dropped with them.
     */
    public static void stopServices(Context context) {
        L.i(TAG, "stopServices");
        RayStreamServer.stopServer();
        context.stopService(new Intent(context, CaptureService.class));
        recordResultData = null;
        LConfig.isStart = false;
    }
}
