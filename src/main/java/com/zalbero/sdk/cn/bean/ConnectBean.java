/*
 * Serializable set of values for one stream connection. It holds server and gateway addresses and
 * ports, the authentication mode and data, media ports, video size, fps, bitrate, packet size and
 * spare internal data. All fields are public and filled in by callers. The constructor sets a few
 * defaults, and toString renders all nineteen fields into one string.
 */
package com.zalbero.sdk.cn.bean;

import java.io.Serializable;

/**
 * 连接相关参数，用于连接
 */
public class ConnectBean implements Serializable {
    /**
     * 流服务器地址
     */
    public String server_adress;//形如ip
    /**
     * 流服务器端口，主连接
     */
    public int server_port;
    /**
     * 网关
     */
    public String gateway_tcp;// 形如ip
    /**
     * 网关端口
     */
    public int gateway_tcp_port;
    /**
     * 流鉴权方式
     */
    public int authenticate_mode;
    /**
     * 流鉴权参数
     */
    public String authenticate_data1;

    public String authenticate_data2;
    /**
     * 流服务器的视频流端口，云桌面的此端口没有
     */
    public int videoStreamPort;
    /**
     * 流服务器的音频流端口，云桌面的此端口没有
     */
    public int audioStreamPort;
    /**
     * 流的宽
     */
    public int width;
    /**
     * 流的高
     */
    public int height;
    /**
     * 流的fps
     */
    public int fps;
    /**
     * 流的码率
     */
    public int bitrate;
    /**
     * 切换网络
     */
    public char network_switched = 0;

    /**
     * Starts at 0 through the constructor.
     */
    public long expireKey;

    /**
     * 包大小
     */
    public int packetSize = 1392;

    /**
     * 是否发送音频
     */
    public int audioConfiguration;
    /**
     * 是否rtsp或rtp连接,默认rtsp连接
     */
    public boolean isEvraLia;

    /** 内部使用的数据-- 获取流的时候带回来的字段如果不知道有什么用的也先保存在这里*/
    public String internalData;

    /**
     * Fields not set here keep Java's defaults: ints are 0, booleans false, and strings such as
     * server_adress are null, which toString prints as "null". packetSize is 1392 both from its
     * initializer and here. internalData starts as a non-null empty string.
     */
    public ConnectBean() {
        expireKey = 0L;
        packetSize = 1392;
        audioConfiguration = 0;
        internalData = "";
    }


    @Override
    public String toString() {
        // network_switched is a char, so its value 0 is appended as the NUL character, not as the
        // digit "0". isEvraLia defaults to false, which its doc marks as the rtsp connection.
        return "ConnectBean{" +
                "server_adress='" + server_adress + '\'' +
                ", server_port=" + server_port +
                ", gateway_tcp='" + gateway_tcp + '\'' +
                ", gateway_tcp_port=" + gateway_tcp_port +
                ", authenticate_mode=" + authenticate_mode +
                ", authenticate_data1='" + authenticate_data1 + '\'' +
                ", authenticate_data2='" + authenticate_data2 + '\'' +
                ", videoStreamPort=" + videoStreamPort +
                ", audioStreamPort=" + audioStreamPort +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", bitrate=" + bitrate +
                ", network_switched=" + network_switched +
                ", expireKey=" + expireKey +
                ", packetSize=" + packetSize +
                ", audioConfiguration=" + audioConfiguration +
                ", isEvraLia=" + isEvraLia +
                ", internalData='" + internalData + '\'' +
                '}';
    }
}
