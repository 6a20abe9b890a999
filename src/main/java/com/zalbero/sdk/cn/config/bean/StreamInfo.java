package com.zalbero.sdk.cn.config.bean;

public class StreamInfo {
    /**流服务ip*/
    private String ip;
    /**流服务port*/
    private int port;
    /**网关连接中转鉴权信息*/
    private String auth;
    /**连接方式，见RayConfig.connectType*/
    private int connectType;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getAuth() {
        return auth;
    }

    public int isConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }
}
