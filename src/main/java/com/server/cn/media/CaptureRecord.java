/*
 * Captures the screen into a hardware H.264 or HEVC encoder and streams every encoded buffer
 * through RayStreamServer.sendAvData. start() spawns one worker thread that configures the codec,
 * creates its input surface and a MediaProjection virtual display drawing into it, then drains
 * output buffers until the thread is replaced or interrupted. Encoder setup, parameter changes and
 * teardown all synchronize on the static encoderLock, while the drain loop reads mEncoder without
 * the lock. Size changes from onChangeSize are debounced through CaptureService.handler and
 * trigger restart(), which calls interrupt() and then start(); encoder settings come from static
 * LConfig fields that this class also rewrites.
 */
package com.server.cn.media;

import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.rayvision.core.log.L;
import com.server.cn.config.LConfig;
import com.server.cn.jni.RayStreamServer;
import com.server.cn.service.CaptureService;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class CaptureRecord {
    private static final String TAG = "[录制视频]";
    /**
     * Static, so every instance and any other class locking it share one monitor; initEncoder,
     * stopEncoder and restart re-enter it on the same thread, which Java monitors allow.
     */
    public static final Object encoderLock = new Object();
    /**
     * Set only by initDisplay and destroyed at the start of stopEncoder.
     */
    private IBinder display;
    private final MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private Surface mSurface;
    private MediaCodec mEncoder;
    /**
     * Holds the latest codec-config buffer so it can be prepended to each following key frame.
     */
    private byte[] configbyte = null;
    /**
     * The current worker thread, or null when stopped; start() creates a new one only while this
     * is null.
     */
    private Thread thread;

    public CaptureRecord(MediaProjection mMediaProjection) {
        this.mMediaProjection = mMediaProjection;
    }

    private void log(String tag, String msg) {
        L.i(tag, msg);
    }

    /**
     * Both width and height are scaled by encodeScale, so 1280x720 at scale 0.5 yields a 640x360
     * format; the virtual display in initEncoder uses the same product.
     */
    private MediaFormat initFormat(int profile, int level) {
        String mime = LConfig.useH265 ? "video/hevc" : "video/avc";
        log(TAG, "vedioWidth=" + LConfig.vedioWidth + "  vedioHeight=" + LConfig.vedioHeight + " encodeScale=" + LConfig.encodeScale);
        MediaFormat format = MediaFormat.createVideoFormat(mime,
                (int) (LConfig.vedioWidth * LConfig.encodeScale),
                (int) (LConfig.vedioHeight * LConfig.encodeScale));
        //颜色空间 从 MediaCodecInfo.CodecCapabilities 中选择
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        //数据流量
        format.setInteger(MediaFormat.KEY_BIT_RATE, LConfig.bit * 1000);
        //视频编码的最大码率通过 "max-bitrate" 来告诉 Codec
        format.setInteger("max-bitrate", LConfig.bit * 1000);
        log(TAG, "bit=" + LConfig.bit + "  fps=" + LConfig.fps);
        //关键帧间隔时间,单位是秒
        if (LConfig.iFrameInterval < 10) {
            // Any interval under 10 seconds, including zero or a negative value, is replaced with
            // 300 and written back to LConfig, so later encoders reuse 300.
            LConfig.iFrameInterval = 300;
        }
        log(TAG, "iFrameInterval=" + LConfig.iFrameInterval);

        format.setInteger(MediaFormat.KEY_FRAME_RATE, LConfig.fps);
        //设置最大帧速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            format.setFloat(MediaFormat.KEY_MAX_FPS_TO_ENCODER, LConfig.fps * 1.0f);
        }
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, LConfig.iFrameInterval);//关键帧设置时间间隔

        // The value is in microseconds: with surface input the encoder resends the last frame when
        // no new one arrives within 100 ms, so a static screen still produces output.
        format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 100_000L);
        //编码档次和级别
        format.setInteger(MediaFormat.KEY_PROFILE, profile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // KEY_LEVEL is only set from API 23 on; older devices get the profile alone.
            format.setInteger(MediaFormat.KEY_LEVEL, level);
        }
        return format;
    }

    private void initEncoder() {
        synchronized (encoderLock) {
            try {
                // Does nothing while an encoder already exists, so a second call cannot create a
                // second codec or display.
                if (mEncoder == null) {
                    log(TAG, "init mEncoder   useH265=" + LConfig.useH265);
                    //设置编码格式
                    String mime = LConfig.useH265 ? "video/hevc" : "video/avc";
                    MediaCodecInfo mediaCodecInfo;
                    if (LConfig.useH265) {
                        mediaCodecInfo = MediaCodecHelper.findProbableSafeEncoder(MediaFormat.MIMETYPE_VIDEO_HEVC, -1);
                    } else {
                        mediaCodecInfo = MediaCodecHelper.findFirstEncoder(mime);
                    }
                    String mediaCodecName = "";
                    // With no matching encoder, only that one device model gets a named software
                    // encoder; every other device returns with mEncoder still null, and the worker
                    // loop then logs and exits.
                    if (mediaCodecInfo == null) {
                        //没有找到编码器
                        log(TAG, "init mEncoder error");
                        if (Build.MODEL.equals("PFUM10")) {
                            mediaCodecName = "OMX.google.h264.encoder";
                        } else {
                            return;
                        }
                    } else {
                        mediaCodecName = mediaCodecInfo.getName();
                    }
                    log(TAG, "mediaCodecInfo name=" + mediaCodecName);
                    mEncoder = MediaCodec.createByCodecName(mediaCodecName);
                    log(TAG, "encode name = " + mEncoder.getName());

                    // Logs vendor parameters and capability ranges only; any exception here is
                    // caught on its own so configuration still goes ahead.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            String info = JSON.toJSONString(mEncoder.getSupportedVendorParameters());
                            log(TAG, "SupportedVendorParameters = " + info);
                        }
                        if (mediaCodecInfo != null) {
                            MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(mime);
                            if (capabilities != null) {
                                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                                if (videoCapabilities != null) {
                                    Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
                                    Range<Integer> frameRates = videoCapabilities.getSupportedFrameRates();
                                    Range<Integer> widths = videoCapabilities.getSupportedWidths();
                                    Range<Integer> heights = videoCapabilities.getSupportedHeights();
                                    L.i(TAG, "support bitrate range = " + bitrateRange.toString());
                                    L.i(TAG, "support frameRates range = " + frameRates.toString());
                                    L.i(TAG, "support widths range = " + widths.toString());
                                    L.i(TAG, "support heights range = " + heights.toString());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        List<MediaCodecInfo.VideoCapabilities.PerformancePoint> list = videoCapabilities.getSupportedPerformancePoints();
                                        L.i(TAG, "support performancePoints range = " + JSON.toJSONString(list));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        log(TAG, "SupportedVendorParameters error = " + e.getMessage());
                    }
                    final MediaFormat format;
                    //配置编码器
                    if (LConfig.useH265) {
                        format = initFormat(MediaCodecInfo.CodecProfileLevel.HEVCProfileMain, MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31);
                    } else if (mediaCodecName.equals("OMX.rk.video_encoder.avc")) {
                        format = initFormat(MediaCodecInfo.CodecProfileLevel.AVCProfileMain, MediaCodecInfo.CodecProfileLevel.AVCLevel2);
                    } else {
                        format = initFormat(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, MediaCodecInfo.CodecProfileLevel.AVCLevel3);
                    }
                    mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                    log(TAG, "init mSurface");
                    // Android requires the input surface to be created after configure and before
                    // start, which fixes this order.
                    mSurface = mEncoder.createInputSurface();

                    mEncoder.start();
                    log(TAG, "mEncoder start");
                    // The display matches the scaled encoder size and renders into the encoder's
                    // input surface, so whatever it shows becomes encoder input.
                    mVirtualDisplay = mMediaProjection.createVirtualDisplay("evralia screen record",
                            (int) (LConfig.vedioWidth * LConfig.encodeScale),
                            (int) (LConfig.vedioHeight * LConfig.encodeScale), LConfig.densityDpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                            mSurface, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // What setup created (codec, surface, display) is released before the retry.
                stopEncoder();
                log(TAG, "initEncoder e=" + e.getMessage());
                // Each failure halves the scale and retries only while it stays at least 0.5: from
                // 1.0 the first failure retries at 0.5, a second failure drops to 0.25 and stops,
                // leaving mEncoder null.
                LConfig.encodeScale = LConfig.encodeScale / 2;
                if (LConfig.encodeScale >= 0.5f) {
                    initEncoder();
                }
            }
        }
    }

    public void requestKeyFrame() {
        synchronized (encoderLock) {
            //请求I帧
            if (mEncoder != null) {
                try {
                    Bundle params = new Bundle();
                    // Asks the encoder to emit a sync frame soon; the value is ignored.
                    // IllegalStateException, thrown when the codec is not running, is only logged.
                    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    mEncoder.setParameters(params);
                } catch (IllegalStateException e) {
                    log(TAG, "requestKeyFrame failed :" + e.getMessage());
                }
            }
        }
    }

    public void updateBitrate(int bitrate) {
        synchronized (encoderLock) {
            if (mEncoder != null) {
                try {
                    Bundle params = new Bundle();
                    // The argument is in kbps like LConfig.bit, so 2000 sets 2,000,000 bps and
                    // raises max-bitrate to match, on the running codec without restarting it.
                    params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate * 1000);
                    params.putInt("max-bitrate", bitrate * 1000);

                    mEncoder.setParameters(params);
                } catch (IllegalStateException e) {
                    log(TAG, "updateBitrate failed :" + e.getMessage());
                }
            }
        }
    }

    /**
     * Without an encoder the new size is only stored for the next initEncoder. With one running,
     * each change cancels any pending restart and schedules a new one 500 ms out, so a burst of
     * resizes causes a single restart after the last.
     */
    public void onChangeSize(int w, int h) {
        if (mEncoder == null) {
            log(TAG, "onChangeSize11" + " w=" + w + " h=" + h);
            if (LConfig.vedioWidth != w || LConfig.vedioHeight != h) {
                LConfig.vedioWidth = w;
                LConfig.vedioHeight = h;
            }
        } else {
            if (LConfig.vedioWidth != w || LConfig.vedioHeight != h) {
                LConfig.vedioWidth = w;
                LConfig.vedioHeight = h;
                log(TAG, "onChangeSize22" + " w=" + w + " h=" + h);
                CaptureService.handler.removeCallbacks(runnable);
                CaptureService.handler.postDelayed(runnable, 500);
            }
        }
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            restart();
        }
    };

    /**
     * Holding encoderLock makes requestKeyFrame, updateBitrate and initEncoder wait until teardown
     * finishes and the new thread is launched; interrupt() clears thread so start() builds a new
     * one.
     */
    private void restart() {
        synchronized (encoderLock) {
            log(TAG, "restart");
            interrupt();
            start();
        }
    }


    public void start() {
        log(TAG, "-----start----");
        if (thread == null) {
            log(TAG, "thread start");
            //录制视频
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    log(TAG, "准备录屏，推流");
                    // Resetting to 1.0 undoes any halving left by an earlier failed setup before
                    // encoding starts again.
                    LConfig.encodeScale = 1.0f;
                    initEncoder();
                    log(TAG, "开始录屏，推流");
                    try {
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        long lastTime = 0;
                        // The loop runs while the shared field names this thread. interrupt()
                        // clears it and a restart sets a new thread, and either ends this loop.
                        while (thread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
                            if (mEncoder == null) {
                                Log.e(TAG, "mEncoder = null");
                                break;
                            }
                            //获取到的数据为编码后数据
                            int mOutIndex = mEncoder.dequeueOutputBuffer(bufferInfo, -1);
                            while (mOutIndex >= 0 && mEncoder != null) {
                                final ByteBuffer buffer = mEncoder.getOutputBuffers()[mOutIndex];
                                byte[] outData = new byte[bufferInfo.size];
                                buffer.get(outData);
                                // Flags are compared for exact equality, so only a buffer carrying
                                // just that one flag is treated as config or key frame; all others
                                // go to the plain-frame branch.
                                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                                    //编码配置信息
                                    configbyte = outData;
                                } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                                    //关键帧 在 配置信息后 需要 同配置信息一起发送
                                    int len1 = bufferInfo.size + configbyte.length;
                                    byte[] keyframe = new byte[len1];
                                    System.arraycopy(configbyte, 0, keyframe, 0, configbyte.length);
                                    System.arraycopy(outData, 0, keyframe, configbyte.length, outData.length);
                                    RayStreamServer.sendAvData(keyframe, len1, true, true, System.currentTimeMillis(), 0);
                                } else {
                                    //其他帧
                                    RayStreamServer.sendAvData(outData, outData.length, true, false, System.currentTimeMillis(), 0);
                                }

                                // stopEncoder() can null the encoder from another thread while a
                                // frame is being sent.
                                if (mEncoder == null) {
                                    break;
                                }
                                mEncoder.releaseOutputBuffer(mOutIndex, false);
                                // Later buffers are drained with a 10 microsecond timeout, so the
                                // inner loop ends as soon as output runs dry and the outer
                                // blocking wait resumes.
                                mOutIndex = mEncoder.dequeueOutputBuffer(bufferInfo, 10);
                                ((Buffer) buffer).clear();
                                long time = System.currentTimeMillis();
                                if (time - lastTime > 1000) {
                                    lastTime = time;
                                }
                            }
                        }

                    } catch (OutOfMemoryError outOfMemoryError) {
                        log(TAG, "OutOfMemoryError e=" + outOfMemoryError.getMessage());
                    } catch (IllegalStateException illegalStateException) {
                        log(TAG, "IllegalStateException vedio e=" + illegalStateException.getMessage());
                    }  catch (Exception e) {
                        e.printStackTrace();
                        log(TAG, "vedio e=" + e.getMessage());
                    }
                    log(TAG, "vedio end");
                }
            });
            thread.start();
        }
    }

    /**
     * Clearing thread before stopEncoder makes the old loop's identity check fail, and the
     * interrupt flag ends it at its next check even if restart immediately sets a new thread.
     */
    public void interrupt() {
        log(TAG, "interrupt");
        if (thread != null) {
            log(TAG, "thread interrupt");
            thread.interrupt();
            thread = null;
        }
        stopEncoder();
    }

    private void stopEncoder() {
        synchronized (encoderLock) {
            if (display != null) {
                // Only a display created by initDisplay is destroyed here; the virtual display is
                // released further down.
                RecordUtil.destroyDisplay(display);
                display = null;
            }
            try {
                log(TAG, "stopEncoder start");
                if (mEncoder != null) {
                    // signalEndOfInputStream is valid here because the encoder uses surface input.
                    // Any exception skips the remaining steps; the catch still releases the codec.
                    mEncoder.signalEndOfInputStream();
                    mEncoder.flush();
                    mEncoder.stop();
                    mEncoder.release();
                    mEncoder = null;
                    log(TAG, "stopEncoder  stop Encoder  success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Whatever step failed, the codec is released and the field cleared so the next
                // initEncoder builds a new one.
                if (mEncoder != null) {
                    mEncoder.release();
                }
                mEncoder = null;
            }
            // The virtual display is released after the encoder whether or not teardown threw.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            log(TAG, "stopEncoder end ---");
            // The surface is released but the field keeps the object, and the next initEncoder
            // replaces it with a new input surface.
            if (mSurface != null) {
                mSurface.release();
            }
        }
    }

    /**
     * Maps the full screen rectangle onto the scaled video rectangle: with screen and video both
     * 1080x2400 and scale 0.5 the output rectangle is 540x1200.
     */
    private void initDisplay(Surface mSurface) {
        display = SurfaceControl.createDisplay("push", /*secure*/true);
        Rect inRect = new Rect(0, 0, LConfig.screenW, LConfig.screenH);
        Rect outRect = new Rect(0, 0, (int) (LConfig.vedioWidth * LConfig.encodeScale), (int) (LConfig.vedioHeight * LConfig.encodeScale));
        L.i(TAG, "initDisplay outVedioWidth=" + LConfig.vedioWidth * LConfig.encodeScale + "  outVedioHeight=" + LConfig.vedioHeight * LConfig.encodeScale);
        RecordUtil.setDisplaySurface(display, mSurface, 0, inRect, outRect, 0);
    }
}
