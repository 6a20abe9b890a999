package com.zalbero.sdk.cn.listener;

import com.zalbero.sdk.cn.config.bean.VideoParams;

/**
 * Raw media of the stream, for an app that decodes or records it itself.
 */
public interface RayStreamMediaListener {
    //音频参数已更新，音频数据即将到来
    void initAudio();

    //解码后的音频数据
    void onAudioData(byte[] audioData);

    //当前屏幕的视频参数
    void initVideoParams(VideoParams videoParams);

    //一帧视频数据
    void onVideoData(int type, byte[] data, int len, long dataGotTime, int sizeId);

    void onChangeVideoParams(int width, int height);

    void stopVideo();

    void stopAudio();
}
