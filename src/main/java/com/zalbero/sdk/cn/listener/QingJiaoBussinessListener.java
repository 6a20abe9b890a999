package com.zalbero.sdk.cn.listener;

/**
 * Business messages of the stream service.
 */
public interface QingJiaoBussinessListener {
    //抢占者信息：设备id、应用名、用户id、已连接用户信息，cnt为条数
    void onPreempterInfo(byte[] deviceIdArray, byte[] appNameArray, byte[] userIdArray, byte[] connectedUserInfo, int cnt);
}
