/*
 * Plays PCM through one AudioTrack field that setup replaces, start plays, playDecodedAudio writes
 * to, stop pauses and flushes, and cleanup releases. Every method except setup does nothing when
 * the track is null.
 */
package com.module.qjdesktop.nvstream.jni;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zalbero.sdk.cn.config.RayConfig;
import com.rayvision.core.log.L;

/**
 * Plays the stream's decoded audio, 16-bit stereo PCM, through an AudioTrack. Buffers are dropped
 * while RayConfig.isPlayAudio is off.
 */
public class AndroidAudioRenderer implements AudioRenderer {
    private AudioTrack track;

    @Override
    public int setup(int sampleRate) {
        // Releases any earlier track, so calling setup again does not leak one.
        cleanup();
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for parameters the device rejects.
        if (bufferSize <= 0) {
            L.e("AndroidAudioRenderer", "unsupported sample rate " + sampleRate);
            return -1;
        }
        try {
            // Twice the minimum buffer gives room for late writes.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            L.e("AndroidAudioRenderer", "AudioTrack: " + e.getMessage());
            track = null;
            return -1;
        }
        // A track that failed to initialize is released so its native resources are not held.
        if (track.getState() != AudioTrack.STATE_INITIALIZED) {
            track.release();
            track = null;
            return -1;
        }
        return 0;
    }

    @Override
    public void start() {
        if (track != null) {
            track.play();
        }
    }

    @Override
    public void playDecodedAudio(byte[] audioData) {
        if (track != null && RayConfig.isPlayAudio) {
            track.write(audioData, 0, audioData.length);
        }
    }

    @Override
    public void stop() {
        if (track != null) {
            // flush after pause drops the queued audio, so start later does not replay old sound.
            track.pause();
            track.flush();
        }
    }

    @Override
    public void cleanup() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
