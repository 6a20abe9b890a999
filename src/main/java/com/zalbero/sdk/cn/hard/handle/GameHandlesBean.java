/*
 * Holds one controller's complete input state, together with the user ID it is sent under and the
 * device key it was registered with. GameHandler changes the public fields directly and passes
 * them to sendGamePadEvent.
 */
package com.zalbero.sdk.cn.hard.handle;

public class GameHandlesBean {
    /**
     * Sent as the first sendGamePadEvent argument; GameHandler assigns it in registration order,
     * starting at 0.
     */
    public int userID;
    /**
     * Map key of the registered device. It is null from the no-argument constructor, and
     * GameHandler treats a bean with a null or empty ID as the shared bean.
     */
    public String deviceID;
    /**
     * After GameHandler's scaling, stick axes range over ±32766, with Y positive for up.
     */
    public short leftStickX;
    public short leftStickY;
    public short rightStickX;
    public short rightStickY;
    /**
     * Triggers hold 0 to 255 as unsigned bit patterns, so a full press reads as -1 in this signed
     * field.
     */
    public byte leftTrigger;
    public byte rightTrigger;
    /**
     * Button bitmask; the bit layout is set by GameHandler's button handlers.
     */
    public int inputMap;

    /**
     * Default state: user ID 0, everything released, and deviceID left null.
     */
    public GameHandlesBean(){
        this.userID = 0;
        this.leftStickX = 0;
        this.leftStickY = 0;
        this.rightStickX = 0;
        this.rightStickY = 0;
        this.leftTrigger = 0;
        this.rightTrigger = 0;
        this.inputMap = 0;
    }

    public GameHandlesBean(int userID, String deviceID){
        this.userID = userID;
        this.deviceID = deviceID;
        this.leftStickX = 0;
        this.leftStickY = 0;
        this.rightStickX = 0;
        this.rightStickY = 0;
        this.leftTrigger = 0;
        this.rightTrigger = 0;
        this.inputMap = 0;
    }

    @Override
    public String toString() {
        return "GameHandlesBean{" +
                "userID=" + userID +
                ", deviceID='" + deviceID + '\'' +
                ", leftStickX=" + leftStickX +
                ", leftStickY=" + leftStickY +
                ", rightStickX=" + rightStickX +
                ", rightStickY=" + rightStickY +
                ", leftTrigger=" + leftTrigger +
                ", rightTrigger=" + rightTrigger +
                ", inputMap=" + inputMap +
                '}';
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setLeftStickX(short leftStickX) {
        this.leftStickX = leftStickX;
    }

    public void setLeftStickY(short leftStickY) {
        this.leftStickY = leftStickY;
    }

    public void setRightStickX(short rightStickX) {
        this.rightStickX = rightStickX;
    }

    public void setRightStickY(short rightStickY) {
        this.rightStickY = rightStickY;
    }

    public void setLeftTrigger(byte leftTrigger) {
        this.leftTrigger = leftTrigger;
    }

    public void setRightTrigger(byte rightTrigger) {
        this.rightTrigger = rightTrigger;
    }

    public void setInputMap(int inputMap) {
        this.inputMap = inputMap;
    }

    public int getUserID() {
        return userID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public short getLeftStickX() {
        return leftStickX;
    }

    public short getLeftStickY() {
        return leftStickY;
    }

    public short getRightStickX() {
        return rightStickX;
    }

    public short getRightStickY() {
        return rightStickY;
    }

    public byte getLeftTrigger() {
        return leftTrigger;
    }

    public byte getRightTrigger() {
        return rightTrigger;
    }

    public int getInputMap() {
        return inputMap;
    }
}
