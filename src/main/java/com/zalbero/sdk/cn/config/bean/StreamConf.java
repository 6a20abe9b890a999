/*
 * Stream preferences filled in by the caller, with defaults for each field. The defaults are
 * hardware decoding, 60 fps, bitrate 10000, adaptive bitrate on, H265 off and protocol 0 (udp),
 * with audio and speed testing off. When a session includes this object, startGame copies most of
 * its values into RayConfig.
 */
package com.zalbero.sdk.cn.config.bean;

public class StreamConf {
    /**解码器类型:true为硬解,false为软解。默认使用硬解*/
    private boolean hardDecode=true;
    /**帧率*/
    private int fps=60;
    /**码率*/
    private int bitrate=10000;
    /**码率自适应*/
    private boolean isAutoBitrate=true;
    /**是否使用h265编码,默认false*/
    private boolean useH265= false;
    /**连接协议（tcp，udp）。 0是udp、1是tcp*/
    private int connectProtocol=0;
    /*最小码率和和最高码率*/
    private int minBitValue;
    /**
     * Both the minimum and maximum have no initializer, so they are 0 unless set, and startGame
     * does not read them.
     */
    private int maxBitValue;
    /**是否启用ai。默认false*/
    private boolean sendAudio=false;
    /**是否对流进行测速，不再提供建议码率*/
    private boolean testSpeed=false;

    /**
     * Both are 0 by default; startGame copies them into RayConfig.vedioWidth and vedioHeight.
     */
    private int vedioWidth=0;
    private int vedioHeight=0;

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public boolean isAutoBitrate() {
        return isAutoBitrate;
    }

    /**
     * The parameter is named autoBitrate, so the field isAutoBitrate can be assigned without
     * "this".
     */
    public void setAutoBitrate(boolean autoBitrate) {
        isAutoBitrate = autoBitrate;
    }

    /**
     * startGame does not copy hardDecode into RayConfig.
     */
    public boolean isHardDecode() {
        return hardDecode;
    }

    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }
    public boolean isUseH265() {
        return useH265;
    }

    public void setUseH265(boolean useH265) {
        this.useH265 = useH265;
    }

    /**
     * Copied into RayConfig.connectProtocol, not into RayConfig.connectType, which startGame takes
     * from StreamInfo instead.
     */
    public int getConnectProtocol() {
        return connectProtocol;
    }

    public void setConnectProtocol(int connectProtocol) {
        this.connectProtocol = connectProtocol;
    }

    public int getMinBitValue() {
        return minBitValue;
    }

    public void setMinBitValue(int minBitValue) {
        this.minBitValue = minBitValue;
    }

    public int getMaxBitValue() {
        return maxBitValue;
    }

    public void setMaxBitValue(int maxBitValue) {
        this.maxBitValue = maxBitValue;
    }

    public boolean isTestSpeed() {
        return testSpeed;
    }

    public boolean isSendAudio() {
        return sendAudio;
    }

    public void setSendAudio(boolean sendAudio) {
        this.sendAudio = sendAudio;
    }

    public void setTestSpeed(boolean testSpeed) {
        this.testSpeed = testSpeed;
    }

    public int getVedioWidth() {
        return vedioWidth;
    }

    public void setVedioWidth(int vedioWidth) {
        this.vedioWidth = vedioWidth;
    }

    public int getVedioHeight() {
        return vedioHeight;
    }

    public void setVedioHeight(int vedioHeight) {
        this.vedioHeight = vedioHeight;
    }
}
