package com.zalbero.sdk.cn.listener;

/**
 * Connection state of the stream, told to the screen that shows it.
 */
public interface RayStreamConnectListener {
    //连接结果，true成功，false失败
    void connected(boolean isConnected);

    //断线重连中
    void reConnection();

    //账号在其他设备登录
    void loginOtherDevices();
}
