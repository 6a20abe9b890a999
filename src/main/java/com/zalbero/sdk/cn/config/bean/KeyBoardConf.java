package com.zalbero.sdk.cn.config.bean;

public class KeyBoardConf {
    /**键盘json*/
    private String keyBoard;

    public String getKeyBoard() {
        return keyBoard;
    }

    public void setKeyBoard(String keyBoard) {
        this.keyBoard = keyBoard;
    }
}
