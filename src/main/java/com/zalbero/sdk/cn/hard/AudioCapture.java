package com.zalbero.sdk.cn.hard;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.module.qjdesktop.nvstream.jni.ConnectJniUtil;
import com.rayvision.core.log.L;

/**
 * Records the microphone and sends it to the remote side: 48 kHz 16-bit stereo PCM, one buffer
 * every 20 ms, on its own thread.
 */
public class AudioCapture {
    private static final String TAG = "[AudioCapture]";
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_STEREO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    //20ms：48000 * 0.02 帧 * 2 声道 * 2 字节
    private static final int FRAME_BYTES = SAMPLE_RATE / 50 * 2 * 2;
    //sendAudioData 的流类型：麦克风
    private static final int STREAM_TYPE_MIC = 0;

    private volatile boolean running;
    private Thread thread;

    public void start() {
        if (thread != null) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "Audio - Capture");
        thread.start();
    }

    private void record() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING,
                    Math.max(minSize, FRAME_BYTES * 4));
        } catch (Exception e) {
            L.e(TAG, "AudioRecord: " + e.getMessage());
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            //没有录音权限或麦克风不可用
            L.e(TAG, "AudioRecord not initialized");
            audioRecord.release();
            return;
        }
        L.i(TAG, "start record");
        audioRecord.startRecording();
        byte[] buffer = new byte[FRAME_BYTES];
        while (running) {
            int read = 0;
            while (running && read < FRAME_BYTES) {
                int n = audioRecord.read(buffer, read, FRAME_BYTES - read);
                if (n <= 0) {
                    break;
                }
                read += n;
            }
            if (read == FRAME_BYTES) {
                ConnectJniUtil.sendAudioData(STREAM_TYPE_MIC, buffer);
            } else if (read <= 0) {
                L.e(TAG, "read failed");
                break;
            }
        }
        audioRecord.stop();
        audioRecord.release();
        L.i(TAG, "stop record");
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
