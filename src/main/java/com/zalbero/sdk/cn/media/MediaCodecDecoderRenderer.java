/*
 * Decodes an H.264 or H.265 stream with Android MediaCodec and shows the frames on the surface of
 * a SurfaceHolder. submitDecodeUnit copies each incoming unit into a locked FIFO queue. A decode
 * thread moves queued units into codec input buffers, and a renderer thread takes output buffers,
 * drops all but the newest ready one and releases it to the surface. setup rebuilds the codec only
 * when the stream parameters change, and start launches both threads; setup does not restart
 * threads that prepareForStop has stopped. The volatile stopping and isReleaseIng flags make both
 * threads and submitDecodeUnit2 back off while the codec is torn down, and frame rate, bitrate and
 * decode latency go out through VedioStatusCallback.
 */
package com.zalbero.sdk.cn.media;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.module.qjdesktop.nvstream.jni.VideoDecoderRenderer;
import com.zalbero.sdk.cn.config.RayConfig;
import com.rayvision.core.log.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MediaCodecDecoderRenderer extends VideoDecoderRenderer {
    private final String TAG = "[MediaCodec]";
    /**
     * The size the codec is configured with; the renderer thread overwrites it when the codec
     * reports a new output format.
     */
    private int initialWidth, initialHeight;
    /**
     * Only compared in setup to decide whether a rebuild is needed; prepareForStop zeroes it so
     * the next setup always rebuilds.
     */
    private int inputWidth, inputHeight;
    /**
     * Read by the renderer thread, the decode thread and submitDecodeUnit2, so it is volatile;
     * start clears it and prepareForStop and cleanup set it.
     */
    private volatile boolean stopping;

    private SurfaceHolder renderTarget;

    //是否解码为bitmap对象
    private boolean isDecodeImage = false;
    /**
     * Bitmask checked against VIDEO_FORMAT_MASK_H264 and VIDEO_FORMAT_MASK_H265 in
     * initVedioFormat.
     */
    private int videoFormat,refreshRate;

    /**
     * Together with fpsFrameCount and bitrateTotalSize, a window of about one second over which
     * submitDecodeUnit computes the frame rate and bitrate.
     */
    private long fpsStartTime;  //帧率的初始化时间
    private int fpsFrameCount;
    private int bitrateTotalSize; //码率总大小

    /**
     * Decode-latency statistics, written only by the renderer thread; queueInTime is written by
     * submitDecodeUnit2 on the decode thread.
     */
    private int calDecodeNums;
    private int calRenderNums;
    private long calDecodeTime;
    private long calRenderTime;
    private long calMaxFpsTime;
    private long queueInTime;

    private MediaFormat outputFormat;
    private Callback callback;
    private VedioStatusCallback vedioStatusCallback;

    private MediaCodec videoDecoder;


    private MediaCodecInfo avcDecoder;
    private MediaCodecInfo hevcDecoder;

    private Thread rendererThread, decodeThread;
    /**
     * Guards decodeUnits, which is filled by submitDecodeUnit and setRenderTarget and drained in
     * FIFO order by the decode thread.
     */
    private final Object decodeUnitsLock = new Object();
    private final List<DecodeUnit> decodeUnits = new ArrayList<>();


    /**
     * True only while cleanup stops and releases the codec; the renderer loop and the input-buffer
     * wait in submitDecodeUnit2 skip codec calls while it is set.
     */
    private volatile boolean isReleaseIng = false;

    /**
     * Looks up decoders once; if H.265 is requested but no HEVC decoder is found,
     * RayConfig.useH265 is switched off globally.
     */
    public MediaCodecDecoderRenderer(int decoderRenderer) {
        //查找系统对h264的编解码支持情况
        avcDecoder = findAvcDecoder();

        //判断是否支持h265编解码，如果支持就解析出h265编解码对象，如果不支持就设置为默认关闭h265
        if (RayConfig.useH265) {
            hevcDecoder = findHevcDecoder(false);
            if (hevcDecoder == null) {
                RayConfig.useH265 = false;
            }
        }
    }

    /**
     * 查找系统对h264的编解码支持情况
     */
    private MediaCodecInfo findAvcDecoder() {
        MediaCodecInfo decoder = MediaCodecHelper.findFirstDecoder("video/avc");
        return decoder;
    }

    /**
     * 查找系统对h265的编解码支持情况
     *
     * @param meetsSlowDecodeRequirements
     */
    private MediaCodecInfo findHevcDecoder(boolean meetsSlowDecodeRequirements) {
        // The whitelist result is only logged, so a non-whitelisted HEVC decoder is still returned
        // and used.
        MediaCodecInfo decoder = MediaCodecHelper.findProbableSafeDecoder("video/hevc", -1);
        if (decoder != null) {
            if (!MediaCodecHelper.decoderIsWhitelistedForHevc(decoder.getName(), meetsSlowDecodeRequirements)) {
                L.i2("Found HEVC decoder, but it's not whitelisted - " + decoder.getName());
            }
        }
        return decoder;
    }


    /**
     * With a running codec on API 23 or later, the new surface is swapped in with setOutputSurface
     * instead of rebuilding the codec; otherwise only the reference is stored for the next setup
     * or start.
     */
    public void setRenderTarget(SurfaceHolder renderTarget) {
        this.renderTarget = renderTarget;
        if(renderTarget == null ){
            L.i(TAG,"setRenderTarget renderTarget=null");
        }
        // isInit is true only after initVedioFormat has started the codec, so a half-configured
        // codec is never redirected.
        if (this.videoDecoder != null && isInit ) {
            if (this.renderTarget != null && this.renderTarget.getSurface() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                L.i(TAG,"setRenderTarget setOutputSurface");
                this.videoDecoder.setOutputSurface(this.renderTarget.getSurface());
                // Puts the most recently submitted unit back on the queue, so the decode thread
                // feeds it to the codec again after the surface switch.
                if (lastDecodeUnit != null) {
                    synchronized (decodeUnitsLock) {
                        decodeUnits.add(lastDecodeUnit);
                    }
                }
            }


        }
    }


    /**
     * Stores the stream parameters that setup compares against; it does not touch the codec.
     */
    public void setParams(int videoFormat, int initialWidth, int initialHeight, int refreshRate) {
         this.initialWidth = initialWidth;
         this.initialHeight = initialHeight;
        this.videoFormat = videoFormat;
        this.refreshRate = refreshRate;
    }



    /**
     * Returns 0 without doing anything when the surface is missing or invalid, or when format,
     * size, refresh rate and input size all match. Otherwise it stops the threads, releases the
     * codec, stores the new values and returns the code from initVedioFormat.
     */
    @Override
    public int setup(int videoFormat, int inputWidth, int inputHeight, int width, int height, int redrawRate) {
        if (this.renderTarget == null || this.renderTarget.getSurface() == null || !this.renderTarget.getSurface().isValid()) {
            Log.i(TAG, "surface 无效 ---");
            return 0;

        }
        Log.i(TAG, "setup ---");
        //前后分辨率相同则不需要重新解码
        if (this.videoFormat == videoFormat && initialWidth == width && initialHeight == height && refreshRate == redrawRate) {
            if (this.inputWidth == inputWidth && this.inputHeight == inputHeight) {
                return 0;
            }
        }
        Log.i(TAG, "setup 重置解码器 ---");
        // The threads are stopped before the codec is released so neither keeps using it; start
        // must be called again to restart them.
        prepareForStop();
        cleanup();
        // After a normal cleanup the codec is null, so the listener hears of each rebuild.
        if (this.videoDecoder == null) {
            if (callback != null) {
                callback.onChangeVedioParams(inputWidth, inputHeight, width, height);
            }
        }
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        setParams(videoFormat,width, height, redrawRate);
     return    initVedioFormat();
    }

    private boolean isInit =false;
    /**
     * Returns 0 on success, -1 with no H.264 decoder, -2 with no H.265 decoder, -3 for an unknown
     * format, -4 if the codec can't be created and -5 if configure or start fails.
     */
    public int initVedioFormat() {
        int result = -1;
        isInit = false;
        L.i(TAG, "initVedioFormat start");
        MediaCodecInfo selectedDecoderInfo;
        String mimeType,selectedDecoderName;
        boolean refFrameInvalidationActive;


        // The H.264 mask is tested first, so a format with bits in both bytes is decoded as H.264;
        // for example 0x0100 fails the 0x00FF test and selects HEVC.
        if((videoFormat & MediaCodecDecoderRenderer.VIDEO_FORMAT_MASK_H264) != 0){
            //判断当前解码器是否为null
            mimeType = "video/avc";
            selectedDecoderInfo = avcDecoder;
            if( selectedDecoderInfo == null){
                L.i(TAG,"编码器为空");
                return result;
            }
            selectedDecoderName = selectedDecoderInfo.getName();
            //判断解码器是否支持低延迟
            refFrameInvalidationActive = MediaCodecHelper.decoderSupportsLowLatency(avcDecoder, mimeType);

        }else if((videoFormat & MediaCodecDecoderRenderer.VIDEO_FORMAT_MASK_H265) != 0){
            mimeType = "video/hevc";
            selectedDecoderInfo = hevcDecoder;
            if( selectedDecoderInfo == null){
                return -2;
            }
            selectedDecoderName = selectedDecoderInfo.getName();


            //判断解码器是否支持低延迟
            refFrameInvalidationActive = MediaCodecHelper.decoderSupportsLowLatency(hevcDecoder, mimeType);

        }else{
            L.e(TAG,"Unknown format");
            return -3;
        }
        try {
            L.i(TAG, "selectedDecoderName="+selectedDecoderName);
            this.videoDecoder = MediaCodec.createByCodecName(selectedDecoderName);
            L.i(TAG, "create mediacodec success ");
        } catch (Exception e) {
            L.e(TAG, "setup createByCodecName：" + e.getMessage());
            e.printStackTrace();
            return -4;
        }

        L.i(TAG, "initVedioFormat initialWidth=" + initialWidth + " initialHeight=" + initialHeight);
        // From here the local MediaFormat named videoFormat hides the int field of the same name.
        MediaFormat videoFormat = MediaFormat.createVideoFormat(mimeType, initialWidth, initialHeight);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, RayConfig.fpsValue);
        // The maximum size equals the configured size.
        videoFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, initialWidth);
        videoFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, initialHeight);
        // Decoders that report low-latency support get the standard key; others on API 23 or later
        // get the vendor key where MediaCodecHelper accepts the name, plus the highest operating
        // rate that fits in a short, 32767.
        if (refFrameInvalidationActive) {
            videoFormat.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (MediaCodecHelper.decoderSupportsQcomVendorLowLatency(selectedDecoderName)) {
                    videoFormat.setInteger("vendor.qti-ext-dec-low-latency.enable", 1);
                }
                videoFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, Short.MAX_VALUE);
            }
        }


        try {
            L.i(TAG,"configure");
            //如果是解码视频流为bitmap
            if (isDecodeImage) {
                videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                videoDecoder.configure(videoFormat, null, null, 0);
            } else {
                videoDecoder.configure(videoFormat, this.renderTarget.getSurface(), null, 0);
            }

            // MediaCodec accepts the scaling mode only after configure, so this call must stay
            // between configure and start.
            this.videoDecoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            videoDecoder.start();
            // Set only after start succeeds; setRenderTarget checks it before calling
            // setOutputSurface.
            isInit = true;
        } catch (Exception e) {
            L.e(TAG, "setup 异常：" + e.getMessage());
            e.printStackTrace();
            return -5;
        }
        Log.i(TAG, "initVedioFormat  end");
        return 0;
    }


    /**
     * Does nothing if a renderer thread already exists; prepareForStop nulls the field so a later
     * start creates a fresh one.
     */
    private void startRendererThread() {
        if (this.rendererThread == null) {
            rendererThread = new Thread() {
                @Override
                public void run() {
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    Matrix matrix = new Matrix();
                    Rect src = new Rect();
                    Rect dst = new Rect();
                    Paint paint = new Paint();
                    boolean isFirst = true;
                    // Any exception, including those thrown while the codec is being released, is
                    // swallowed. The loop then retries after 1 ms until stopping is set or
                    // prepareForStop interrupts this thread (a quick start() clears stopping).
                    while (!stopping && !isInterrupted()) {
                        try {
                            // While the codec is absent or being released the loop only sleeps, so
                            // it can run before setup or across a rebuild.
                            if (videoDecoder == null || isReleaseIng) {
                                SystemClock.sleep(1);
                                continue;
                            }
                            //返回一个输出缓冲区的索引，如果当前没有可用那么就返回一个负数。
                            // 一旦我们有了可用的缓冲区，我们就把它放入渲染表面
                            //timeoutUs = 10毫秒
                            int index = videoDecoder.dequeueOutputBuffer(info, 10000);
                            //解码器渲染函数的处理
                            if (index >= 0) {
                                long now = System.currentTimeMillis();
                                if (vedioStatusCallback != null) {
                                    // calDecodeTime restarts only when a new reporting window
                                    // begins, which happens after a report has zeroed
                                    // calDecodeNums.
                                    if (calDecodeNums == 0) {
                                        calDecodeTime = 0;
                                    }
                                    calDecodeNums++;
                                    // queueInTime is overwritten on every input, so this measures
                                    // from the most recently queued input to this output, not per
                                    // frame.
                                    long tm = (now - queueInTime);
                                    if (calMaxFpsTime < tm) {
                                        calMaxFpsTime = tm;
                                    }
                                    calDecodeTime += tm;

                                    // Reports the mean latency of the window: for example 31
                                    // samples totaling 310 ms report 10 ms and 31. The first
                                    // output buffer is reported at once.
                                    if (calDecodeNums > 30 || calDecodeTime > 1000 || isFirst) {
                                        vedioStatusCallback.onDecodeTime((int) (calDecodeTime / calDecodeNums), calDecodeNums);
                                        calMaxFpsTime = 0;
                                        calDecodeNums = 0;
                                        isFirst = false;
                                    }
                                }

                                //保证没有缓冲堆积
                                while (true) {
                                    int cnt = videoDecoder.dequeueOutputBuffer(info, 0);
                                    if (cnt < 0 || isReleaseIng) break;
                                    videoDecoder.releaseOutputBuffer(index, false);
                                    index = cnt;
                                    calDecodeNums++;
                                }

                                if (isDecodeImage) {
                                    videoDecoder.releaseOutputBuffer(index, true);

                                } else {
                                    // Without a render target the frame is released without
                                    // drawing so the codec gets its buffer back.
                                    if (renderTarget == null) {
                                        Log.i(TAG, "3333");
                                        videoDecoder.releaseOutputBuffer(index, false);
                                        continue;
                                    }
                                    // The timestamped overload renders the buffer to the
                                    // configured surface.
                                    videoDecoder.releaseOutputBuffer(index, 0);
                                    continue;
                                }
                            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // The new size goes to both this renderer and the global
                                // RayConfig, so the next setup compares against the size the codec
                                // actually produced.
                                outputFormat = videoDecoder.getOutputFormat();

                                initialWidth = RayConfig.vedioWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                                initialHeight = RayConfig.vedioHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                                Log.i(TAG, "视频流分辨率修改 --- initialWidth=" + initialWidth + " initialHeight=" + initialHeight);
                            }
                        } catch (Exception e) {
                            SystemClock.sleep(1);
                        }

                    }
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            rendererThread.setName("Video - Renderer (MediaCodec)");
            rendererThread.setPriority(Thread.NORM_PRIORITY + 2);
            rendererThread.start();
        }
    }


    /**
     * Starts nothing if the surface is not valid; otherwise clears stopping and creates whichever
     * of the two threads is missing.
     */
    @Override
    public void start() {
        if (this.renderTarget == null || this.renderTarget.getSurface() == null || !this.renderTarget.getSurface().isValid()) {
            Log.i(TAG, "start surface 无效 ---");
            return;
        }
        stopping = false;
        startRendererThread();
        startDecodeFrames();
    }
    /**
     * Set by the decode thread for each unit it takes, so setRenderTarget can queue it again after
     * a surface switch.
     */
    private DecodeUnit lastDecodeUnit;
    /**
     * One thread that polls the queue every millisecond when it is empty and submits units one by
     * one through submitDecodeUnit2, which may block waiting for an input buffer.
     */
    private void startDecodeFrames (){
        if(decodeThread == null){
            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // prepareForStop interrupts this thread, which ends the loop even when
                        // start() has already set up a new decode thread. SystemClock.sleep does
                        // not clear the interrupt flag, so the loop check sees it.
                        while (!Thread.currentThread().isInterrupted()){
                            int len =0 ;
                            synchronized(decodeUnitsLock){
                                len = decodeUnits.size();
                            }
                            if(len>0){
                                DecodeUnit du = null;
                                synchronized(decodeUnitsLock){
                                    du = decodeUnits.remove(0);
                                }
                                // The unit is taken off the queue before stopping is checked, so
                                // while stopping is set queued units are discarded, not decoded.
                                lastDecodeUnit = du;

                                if(stopping) continue;

                                try {
                                   submitDecodeUnit2(du.decodeUnitData,du.decodeUnitLength,du.decodeUnitType,
                                        du.frameNumber,du.timestampUs);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                SystemClock.sleep(1);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            decodeThread.start();
        }
    }

    /**
     * Appends the first len bytes to test.h264 under the app's external files directory, creating
     * the file if needed; each call opens and closes the file.
     */
    private void writeLog(byte[] bs,int len){
        try {
            String path = "/sdcard/Android/data/"+ RayConfig.context.getPackageName()+"/files/test.h264";
            File f = new File(path);
            if(!f.exists()){
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(path,true);
            fos.write(bs,0,len);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets counters and the input size so the next setup never matches the old one and always
     * rebuilds. It also clears pending units and interrupts and detaches both threads. The threads
     * are not joined here; stop() waits for the renderer.
     */
    public void prepareForStop( ) {
        L.i(TAG, "--- prepareForStop ---");
        stopping = true;
        inputWidth = 0;
        inputHeight = 0;
        fpsFrameCount = 0;
        calDecodeNums = 0;
        if (rendererThread != null) {
            rendererThread.interrupt();
            rendererThread = null;
        }

        // Pending units are dropped so a restarted decode thread does not feed frames from the old
        // stream to a new codec.
        synchronized (decodeUnitsLock){
            decodeUnits.clear();
        }
        if(decodeThread   != null) {
            decodeThread.interrupt();
            decodeThread = null;
        }
        L.i(TAG, "--- prepareForStop end---");
    }

    @Override
    public void stop() {
        L.i(TAG, "--- stop ---");
        // prepareForStop nulls the field, so the thread to wait for is taken first.
        Thread rendererThread = this.rendererThread;
        prepareForStop();
        try {
            if (rendererThread != null) {
                // Only the renderer thread is joined; the decode thread is interrupted by
                // prepareForStop but not waited for.
                rendererThread.join();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping and releasing the codec each have their own try block, so release still runs when
     * stop throws.
     */
    @Override
    public void cleanup() {
        L.i(TAG, "--- cleanup ---");
        stopping = true;
        fpsFrameCount = 0;
        calDecodeNums = 0;
        // Cleared first so setRenderTarget stops redirecting output to a codec that is going away.
        isInit = false;
        if (this.videoDecoder != null && !isReleaseIng) {
            // Raising the flag before stop makes the renderer thread and submitDecodeUnit2 back
            // off, and the guard above keeps a second caller from releasing the same codec again.
            isReleaseIng = true;
            try {
                L.i(TAG, "---cleanup  stop ---");
                videoDecoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                L.i(TAG, "---cleanup release ---");
                videoDecoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.videoDecoder = null;
            isReleaseIng = false;
        }
        L.i(TAG, "--- cleanup end---");
    }

    /**
     * One queued unit holding its own copy of the payload, its metadata and the presentation time
     * given to the codec.
     */
    static class DecodeUnit{
        byte[] decodeUnitData;
        int decodeUnitLength;
        int decodeUnitType;
        int frameNumber;
        long receiveTimeMs;
        long timestampUs;
    }
    /**
     * Queues a private copy of the first decodeUnitLength bytes, so the caller's array is not
     * shared with the queue, updates the statistics and always returns 0.
     */
    @Override
    public int submitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType, int frameNumber, long receiveTimeMs) {

        DecodeUnit du = new DecodeUnit();
        du.decodeUnitData = new byte[decodeUnitLength];
        System.arraycopy(decodeUnitData,0,du.decodeUnitData,0,decodeUnitLength);
        du.decodeUnitLength = decodeUnitLength;
        du.decodeUnitType = decodeUnitType;
        du.frameNumber = frameNumber;
        du.receiveTimeMs = receiveTimeMs;
        // Presentation time in microseconds from the monotonic nanoTime clock, taken when the unit
        // is queued, not when it is decoded.
        du.timestampUs = System.nanoTime() / 1000;

        synchronized(decodeUnitsLock){
            decodeUnits.add(du);
        }

        fpsFrameCount++;
        bitrateTotalSize += decodeUnitLength;
        long now = System.currentTimeMillis();
        // fpsStartTime starts at 0, so the first call always takes this branch with a very large
        // span and reports near-zero values.
        if ((now-fpsStartTime) > 1000) {
            float span = (now - fpsStartTime) / 1000f;
            fpsStartTime = now;

            // Bitrate in kilobits per second, after integer division by 1024: 250000 bytes over
            // 1.25 s give 244 * 8 / 1.25 = 1561. 75 frames over the same span give 60 fps.
            int rateValue = (int) ((bitrateTotalSize / 1024) * 8 / span);
            int fps = (int) (fpsFrameCount / span);
            if (vedioStatusCallback != null) {
                vedioStatusCallback.onRealFps(fps, rateValue);
            }
            fpsFrameCount = 0;
            bitrateTotalSize = 0;
        }
        // Called for every unit on the caller's thread, while onDecodeTime comes from the renderer
        // thread.
        if (vedioStatusCallback != null) {
            vedioStatusCallback.onCurrentFpsType(decodeUnitType);
        }

        return 0;
    }

    @Override
    public void vedioParams(int passValue, int notPassValue) {
        if (!RayConfig.autoBitrate) {
            RayConfig.bitValue = passValue;

        }
    }

    public static final int DR_OK = 0;
    public static final int DR_NEED_IDR = -1;

    /**
     * H.264 formats use the low byte and H.265 formats the high byte of the format value.
     */
    public static final int VIDEO_FORMAT_MASK_H264 = 0x00FF;
    public static final int VIDEO_FORMAT_MASK_H265 = 0xFF00;

    /**
     * Always returns DR_OK, whether the unit was queued to the codec or dropped because the
     * renderer is stopping or the codec is gone.
     */
    public int submitDecodeUnit2(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType,
                                    int frameNumber,long timestampUs) {

        int result = DR_OK;

        if (stopping) {
            return result;
        }
        if (this.videoDecoder == null) {
            return result;
        }

        int inputIndex = -1;

        //等待可用的输入buffer，停止或解码器释放时退出
        while (inputIndex < 0 && !stopping && this.videoDecoder != null && !isReleaseIng) {
            inputIndex = this.videoDecoder.dequeueInputBuffer(5000);
        }
        // The state may have changed during the last wait, so it is checked once more before the
        // codec is used.
        if (inputIndex < 0 || stopping || this.videoDecoder == null || isReleaseIng) {
            return result;
        }



        //根据Index获取可用的输入buffer
        ByteBuffer buf = videoDecoder.getInputBuffer(inputIndex);
        // clear resets position and limit, so the put writes from the start of the buffer; data
        // larger than the buffer makes put throw.
        buf.clear();
        //将读取的数据放到现在可用的buffer
        buf.put(decodeUnitData, 0, decodeUnitLength);
        // Read by the renderer thread to measure the time from queueing input to receiving output.
        queueInTime = System.currentTimeMillis();
        //然后把这个输入的buffer送进Decoder中
        videoDecoder.queueInputBuffer(inputIndex, 0, decodeUnitLength, timestampUs, 0);


        return result;

    }


    public int getInitialWidth() {
        return initialWidth;
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public int getRefreshRate() {
        return refreshRate;
    }


    /**
     * Notified in setup when a rebuild has released the codec, with the new input and output
     * sizes.
     */
    public interface Callback {
        void onChangeVedioParams(int inputWidth, int inputHeight, int width, int height);

    }

    /**
     * onRealFps gets frames per second and kilobits per second, onCurrentFpsType the type of each
     * unit, and onDecodeTime the mean latency in milliseconds and the number of samples.
     */
    public interface VedioStatusCallback {
        void onRealFps(int fps, int bitrateType);

        void onCurrentFpsType(int frameType);

        void onDecodeTime(int tme, int nums);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setVedioStatusCallback(VedioStatusCallback vedioStatusCallback) {
        this.vedioStatusCallback = vedioStatusCallback;
    }
}
