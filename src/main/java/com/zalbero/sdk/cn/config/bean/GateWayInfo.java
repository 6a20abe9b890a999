package com.zalbero.sdk.cn.config.bean;

public class GateWayInfo {
    /**网关ip*/
    private String host;
    /**网关port*/
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
