package com.example.evralia_sdk_flutter

/**
 * EvraLiaProxy passes sdnId, status and type codes through unchanged.
 */
interface EvraLiaProxyListener {
    fun onConnectedCallback(sdnId: String, status: Int)
    fun onSDNRouteChange(sdnId: String, type: Int)
}
