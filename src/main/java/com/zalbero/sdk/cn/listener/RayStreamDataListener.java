package com.zalbero.sdk.cn.listener;

import android.graphics.Bitmap;

/**
 * Data the remote side sends: screenshots, clipboard text, urls and custom messages.
 */
public interface RayStreamDataListener {
    //截图，解码失败时为null
    void receiveScreenShot(Bitmap bitmap);

    //剪切板文本
    void receiveClipBoard(String text);

    //url消息
    void receiveUrlMessage(byte[] data, int length);

    //自定义消息
    void receiveUserCustomerMessage(byte[] data, int length);
}
