package com.zalbero.sdk.cn.media;

import android.view.SurfaceHolder;

/**
 * A decoder the app brings itself, used by RayStreamView when RayConfig.isUseSdkDecode is off.
 */
public interface VideoDecodeInterface {
    //渲染目标（画布大小变化或surface重建时重新设置）
    void setRenderTarget(SurfaceHolder holder);

    //视频宽高变化回调
    void setCallback(MediaCodecDecoderRenderer.Callback callback);

    //释放解码器
    void release();
}
