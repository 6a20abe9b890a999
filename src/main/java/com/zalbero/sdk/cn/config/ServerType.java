/*
 * Server platforms, each tagged with a code from 1 to 4.
 */
package com.zalbero.sdk.cn.config;

/**
 * 服务端类型定义
 */
public enum ServerType {
    /**windows端*/
    WIN(1),
    /**mac端*/
    MAC(2),
    /**安卓端*/
    ANDROID(3),
    IOS(4);


    ServerType(int val){
        this.val=val;
    }
    int val;

}
