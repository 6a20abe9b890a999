/*
 * Supplied by the app: it handles each incoming Flutter call and supplies the ids added to
 * outgoing events.
 */
package com.example.evralia_sdk_flutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface EvraLiaSdkListener {
    fun onMethodCall(proxy: EvraLiaProxy, call: MethodCall, result: MethodChannel.Result)

    fun getSdnId(): String?
    fun getDeviceCode(): String?
}
