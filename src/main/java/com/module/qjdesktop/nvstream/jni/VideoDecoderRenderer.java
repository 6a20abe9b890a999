package com.module.qjdesktop.nvstream.jni;

/**
 * Video sink of the bridge. QdpBigger sets it up when the stream reports its video parameters,
 * then hands it every received unit.
 */
public abstract class VideoDecoderRenderer {
    //videoFormat 为 QdpBigger.VIDEO_FORMAT_*，返回0为成功
    public abstract int setup(int videoFormat, int inputWidth, int inputHeight, int width, int height, int redrawRate);

    public abstract void start();

    public abstract void stop();

    public abstract void cleanup();

    public abstract int submitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType, int frameNumber, long receiveTimeMs);

    public abstract void vedioParams(int passValue, int notPassValue);
}
