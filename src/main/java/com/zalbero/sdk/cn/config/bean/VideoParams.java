package com.zalbero.sdk.cn.config.bean;

/**
 * Video parameters of one remote screen, as the stream reports them.
 */
public class VideoParams {
    public int frame_rate;
    public int bit_rate;
    public int intput_width;
    public int intput_height;
    public int out_width;
    public int out_height;
    public boolean use_h265;

    @Override
    public VideoParams clone() {
        VideoParams videoParams = new VideoParams();
        videoParams.frame_rate = frame_rate;
        videoParams.bit_rate = bit_rate;
        videoParams.intput_width = intput_width;
        videoParams.intput_height = intput_height;
        videoParams.out_width = out_width;
        videoParams.out_height = out_height;
        videoParams.use_h265 = use_h265;
        return videoParams;
    }
}
