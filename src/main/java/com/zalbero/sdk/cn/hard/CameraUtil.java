package com.zalbero.sdk.cn.hard;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.rayvision.core.log.L;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Sends the phone camera to the remote side: NV21 preview frames are encoded to H.264 and handed
 * to ConnectJniUtil.sendVedioData, with the codec config put in front of each key frame.
 */
public class CameraUtil {
    private static final String TAG = "[CameraUtil]";
    private static final int FRAME_RATE = 30;
    //sendVedioData 的流类型：1 前置，2 后置
    private static final int CAMERA_FRONT = 1;
    private static final int CAMERA_BACK = 2;

    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private MediaCodec encoder;
    private byte[] configBytes;
    private byte[] nv12;
    private int streamType;
    private long startNanos;

    /**
     * @param isFront true 前置，false 后置
     */
    public void openCamera(boolean isFront, int width, int height) {
        streamType = isFront ? CAMERA_FRONT : CAMERA_BACK;
        try {
            camera = Camera.open(findCamera(isFront));
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes(), width, height);
            parameters.setPreviewSize(size.width, size.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);

            startEncoder(size.width, size.height);
            ConnectJniUtil.setVedioSize(size.width, size.height);

            int frameBytes = size.width * size.height * 3 / 2;
            nv12 = new byte[frameBytes];
            camera.addCallbackBuffer(new byte[frameBytes]);
            camera.addCallbackBuffer(new byte[frameBytes]);
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    encodeFrame(data);
                    cam.addCallbackBuffer(data);
                }
            });
            surfaceTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(surfaceTexture);
            startNanos = System.nanoTime();
            camera.startPreview();
            L.i(TAG, "openCamera isFront=" + isFront + " size=" + size.width + "x" + size.height);
        } catch (Exception e) {
            //无摄像头、无权限或被占用
            L.e(TAG, "openCamera: " + e.getMessage());
            closeCamera();
        }
    }

    private static int findCamera(boolean isFront) {
        int facing = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    //与请求宽高面积最接近的预览尺寸
    private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = sizes.get(0);
        long wanted = (long) width * height;
        for (Camera.Size size : sizes) {
            if (Math.abs((long) size.width * size.height - wanted) < Math.abs((long) best.width * best.height - wanted)) {
                best = size;
            }
        }
        return best;
    }

    private void startEncoder(int width, int height) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    private synchronized void encodeFrame(byte[] nv21) {
        if (encoder == null) {
            return;
        }
        //NV21(YVU) -> NV12(YUV)
        int ySize = nv12.length * 2 / 3;
        System.arraycopy(nv21, 0, nv12, 0, ySize);
        for (int i = ySize; i + 1 < nv12.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        try {
            int inputIndex = encoder.dequeueInputBuffer(10000);
            if (inputIndex >= 0) {
                ByteBuffer input = encoder.getInputBuffer(inputIndex);
                input.clear();
                input.put(nv12);
                encoder.queueInputBuffer(inputIndex, 0, nv12.length, (System.nanoTime() - startNanos) / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex;
            while ((outputIndex = encoder.dequeueOutputBuffer(info, 0)) >= 0) {
                ByteBuffer output = encoder.getOutputBuffer(outputIndex);
                byte[] data = new byte[info.size];
                output.position(info.offset);
                output.get(data, 0, info.size);
                encoder.releaseOutputBuffer(outputIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    configBytes = data;
                } else if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && configBytes != null) {
                    byte[] keyFrame = new byte[configBytes.length + data.length];
                    System.arraycopy(configBytes, 0, keyFrame, 0, configBytes.length);
                    System.arraycopy(data, 0, keyFrame, configBytes.length, data.length);
                    ConnectJniUtil.sendVedioData(streamType, keyFrame, keyFrame.length);
                } else {
                    ConnectJniUtil.sendVedioData(streamType, data, data.length);
                }
            }
        } catch (IllegalStateException e) {
            L.e(TAG, "encode: " + e.getMessage());
        }
    }

    public synchronized void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (IllegalStateException e) {
                L.e(TAG, "encoder stop: " + e.getMessage());
            }
            encoder.release();
            encoder = null;
        }
        configBytes = null;
    }
}
