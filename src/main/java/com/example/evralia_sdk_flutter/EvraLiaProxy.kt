/*
 * Binds Kotlin to the native library evralia_proxy: the external functions run in native code, and
 * setInterface stores the listener that the two private callback methods forward to. The status
 * and route codes pass through unchanged. The library is loaded both when the companion is
 * initialised and when an instance is built, so the static initProxy works without an instance.
 */
package com.example.evralia_sdk_flutter

class EvraLiaProxy {

    companion object {
        // 初始化proxy
        external fun initProxy(logPath: String, rootSdnInfo: ByteArray, listenPort: Int): String
        init {
            System.loadLibrary("evralia_proxy")
        }
    }
    /**
     * Any callback that runs before setInterface throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: EvraLiaProxyListener

    init {
        // Loading again is ignored by the runtime once the companion has loaded the library.
        System.loadLibrary("evralia_proxy")
    }

    fun setInterface(listener: EvraLiaProxyListener) {
        this.listener = listener
    }

    external fun createNewConnection(sdnId: String): Boolean;
    external fun getSDNRelayRootAddress(): String
    external fun addSdnId(sdnId: String, allowPort: Int)
    external fun createHttpService(sdnId: String): Int
    external fun closeHttpService(sdnId: String)
    external fun getConnectionDropRate(sdnId: String): Int
    external fun getNatType(stunServer: String, port: Int): NetTypeResult
    external fun getNatBehavior(stunServer: String, port: Int): Int

    private fun onConnectedCallback(sdnId: String, status: Int) {
        listener.onConnectedCallback(sdnId, status)
    }

    private fun onSDNRouteChangeCallback(sdnId: String, type: Int) {
        listener.onSDNRouteChange(sdnId, type)
        System.out.println("EvraLia_Proxy onSDNRouteChangeCallback")
    }
}
