package com.server.cn.config;

/**
 * Transport the controlled-side stream server listens on. Its ordinal is handed to RayStreamServer.
 */
public enum ConnectType {
    TCP
}
