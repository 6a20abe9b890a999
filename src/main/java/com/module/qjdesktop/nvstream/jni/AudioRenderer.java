package com.module.qjdesktop.nvstream.jni;

/**
 * Audio sink of the bridge: 16-bit PCM buffers decoded by the stream.
 */
public interface AudioRenderer {
    //返回0为成功
    int setup(int sampleRate);

    void start();

    void playDecodedAudio(byte[] audioData);

    void stop();

    void cleanup();
}
