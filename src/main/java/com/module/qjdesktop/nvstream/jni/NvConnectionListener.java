package com.module.qjdesktop.nvstream.jni;

import android.graphics.Bitmap;

public interface NvConnectionListener {

    // Connection status
    public void connectionSuccess();

    public void connectionFail(String message,long id);

    public void reConnectioning();

    //鼠标显示图片
    public void getMouseBitmap(Bitmap mapMouseReDraw,int cursorX,int cursorY,boolean showCursor,boolean isHotPoint,boolean isNewImage);

    public  void  loginOtherDevices();
}
