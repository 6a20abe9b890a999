package com.server.cn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rayvision.core.log.L;
import com.server.cn.ControledApi;
import com.server.cn.config.LConfig;
import com.server.cn.media.CaptureRecord;

/**
 * Foreground service that holds the MediaProjection granted through ControledApi and runs the
 * CaptureRecord that encodes the screen for RayStreamServer.
 */
public class CaptureService extends Service {
    private static final String TAG = "CaptureService";
    private static final String CHANNEL_ID = "capture_service";
    private static final int NOTIFICATION_ID = 1001;
    /** Extras of the start intent: the screen capture consent from ControledApi.onActivityResult. */
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_RESULT_DATA = "resultData";

    /** Main-thread handler shared by the capture pipeline (CaptureRecord debounces restarts on it). */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public MediaProjection mediaProjection;
    public CaptureRecord captureRecord;

    private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // The user or the system ended the projection: the capture stops, and isRecordPermission
            // turns false.
            L.i(TAG, "MediaProjection onStop");
            if (captureRecord != null) {
                captureRecord.interrupt();
                captureRecord = null;
            }
            mediaProjection = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        L.i(TAG, "onCreate");
        ControledApi.service = this;
        updateScreenSize();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i(TAG, "onStartCommand");
        startForegroundNotification();
        Intent resultData = intent.getParcelableExtra(EXTRA_RESULT_DATA);
        if (mediaProjection == null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mediaProjection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0), resultData);
            if (mediaProjection != null) {
                mediaProjection.registerCallback(projectionCallback, handler);
                captureRecord = new CaptureRecord(mediaProjection);
                captureRecord.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void startForegroundNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Screen capture", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("Screen capture")
                .setContentText("This screen is being shared")
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Fills LConfig's screen and capture sizes from the real display size.
     */
    private void updateScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        LConfig.screenW = metrics.widthPixels;
        LConfig.screenH = metrics.heightPixels;
        LConfig.densityDpi = metrics.densityDpi;
        if (captureRecord != null) {
            captureRecord.onChangeSize(metrics.widthPixels, metrics.heightPixels);
        } else {
            LConfig.vedioWidth = metrics.widthPixels;
            LConfig.vedioHeight = metrics.heightPixels;
        }
    }

    /**
     * A rotation changes the screen size; the running capture restarts at the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
    }

    @Override
    public void onDestroy() {
        L.i(TAG, "onDestroy");
        if (captureRecord != null) {
            captureRecord.interrupt();
            captureRecord = null;
        }
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        ControledApi.service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
