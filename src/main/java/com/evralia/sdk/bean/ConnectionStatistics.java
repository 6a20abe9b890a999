/*
 * Holds one session's counters in eight private fields. Each field has a getter, and every field
 * except deviceCode also has a setter. toString prints all of them in declaration order. The int
 * fields start at Java's default 0, so any counter that was never set, minLatency included, reads
 * 0.
 */
package com.evralia.sdk.bean;

/**
 * Statistics of one desktop session. DesktopActivity fills the counters while it runs and posts
 * the bean when it is destroyed; MainActivity reports it to Dart.
 */
public class ConnectionStatistics {

    /**
     * There is no setter for this field, so it keeps its initial "". getDeviceCode and toString
     * therefore show an empty code rather than null.
     */
    private String deviceCode = "";
    private int totalVideoFrameCount;
    private int totalDecodedFrameCount;
    private int averageLatency;
    private int maxLatency;
    private int minLatency;
    private int runningTime;//秒
    private int disconnectNum;

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getTotalVideoFrameCount() {
        return totalVideoFrameCount;
    }

    /**
     * Each setter stores the value as given, with no range check or clamping. A call replaces the
     * previous count rather than adding to it.
     */
    public void setTotalVideoFrameCount(int totalVideoFrameCount) {
        this.totalVideoFrameCount = totalVideoFrameCount;
    }

    public int getTotalDecodedFrameCount() {
        return totalDecodedFrameCount;
    }

    public void setTotalDecodedFrameCount(int totalDecodedFrameCount) {
        this.totalDecodedFrameCount = totalDecodedFrameCount;
    }

    public int getAverageLatency() {
        return averageLatency;
    }

    public void setAverageLatency(int averageLatency) {
        this.averageLatency = averageLatency;
    }

    public int getMaxLatency() {
        return maxLatency;
    }

    public void setMaxLatency(int maxLatency) {
        this.maxLatency = maxLatency;
    }

    public int getMinLatency() {
        return minLatency;
    }

    public void setMinLatency(int minLatency) {
        this.minLatency = minLatency;
    }

    public int getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public int getDisconnectNum() {
        return disconnectNum;
    }

    public void setDisconnectNum(int disconnectNum) {
        this.disconnectNum = disconnectNum;
    }

    @Override
    public String toString() {
        // A fresh bean prints "ConnectionStatistics{deviceCode='', totalVideoFrameCount=0, …,
        // disconnectNum=0}". Only deviceCode is wrapped in quotes.
        return "ConnectionStatistics{" +
                "deviceCode='" + deviceCode + '\'' +
                ", totalVideoFrameCount=" + totalVideoFrameCount +
                ", totalDecodedFrameCount=" + totalDecodedFrameCount +
                ", averageLatency=" + averageLatency +
                ", maxLatency=" + maxLatency +
                ", minLatency=" + minLatency +
                ", runningTime=" + runningTime +
                ", disconnectNum=" + disconnectNum +
                '}';
    }
}
