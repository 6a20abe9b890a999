package com.zalbero.sdk.cn.config.bean;

/**
 * Everything ZalbeRoStream.startGame needs for one stream; parts left null keep RayConfig as is.
 */
public class StreamSession {
    private GameType gameType;
    private StreamInfo streamInfo;
    private GateWayInfo gateWayInfo;
    private StreamConf streamConf;
    private KeyBoardConf keyBoardConf;

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    public GateWayInfo getGateWayInfo() {
        return gateWayInfo;
    }

    public void setGateWayInfo(GateWayInfo gateWayInfo) {
        this.gateWayInfo = gateWayInfo;
    }

    public StreamConf getStreamConf() {
        return streamConf;
    }

    public void setStreamConf(StreamConf streamConf) {
        this.streamConf = streamConf;
    }

    public KeyBoardConf getKeyBoardConf() {
        return keyBoardConf;
    }

    public void setKeyBoardConf(KeyBoardConf keyBoardConf) {
        this.keyBoardConf = keyBoardConf;
    }
}
