package com.zalbero.sdk.cn.config.bean;

import com.zalbero.sdk.cn.config.ServerType;

public class GameType {
    /**服务端类型*/
    private ServerType serverType;
    /**是否为安卓桌面*/
    private boolean androidIsDesktop;

    public ServerType getServerType() {
        return serverType;
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    public boolean isAndroidIsDesktop() {
        return androidIsDesktop;
    }

    public void setAndroidIsDesktop(boolean androidIsDesktop) {
        this.androidIsDesktop = androidIsDesktop;
    }
}
