/*
 * Bridges the native proxy and the app's EvraLiaSdkListener to Flutter over three MethodChannels.
 * Calls arriving on any channel go to the listener together with the proxy. Native connection and
 * route events, and the many report methods, send payloads to Dart through the global
 * channelCallback. onAttachedToEngine must run first, and evraliaSdkListener must be called before
 * any incoming call or any report that reads the device code or SDN id. Some senders post through
 * mHandler and others invoke on the calling thread.
 */
package com.example.evralia_sdk_flutter

import android.os.Handler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Top-level and shared by everything in the package; onAttachedToEngine assigns it, and reading it
 * earlier throws. Each new attach replaces it for all senders.
 */
lateinit var channelCallback: MethodChannel

class EvraliaSdkFlutterPlugin : FlutterPlugin, MethodCallHandler, EvraLiaProxyListener {

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    private lateinit var channelProxy: MethodChannel
    private lateinit var proxy: EvraLiaProxy
    /**
     * The report methods read it inside try, so if it was never set the exception is printed
     * instead of thrown. Reads inside posted runnables are outside that try.
     */
    private lateinit var evraLiaSdkListener: EvraLiaSdkListener

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Publishes this plugin through the companion, so code without a reference can call the
        // report methods.
        instance = this
        channelCallback = MethodChannel(flutterPluginBinding.binaryMessenger, "evralia_sdk_flutter/callback")
        // The callback channel also routes incoming calls to the listener, so Dart can call native
        // code on it as well.
        channelCallback.setMethodCallHandler(this)

        channelProxy = MethodChannel(flutterPluginBinding.binaryMessenger, "evralia_sdk_flutter/proxy")

        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "evralia_sdk_flutter")
        channel.setMethodCallHandler(this)

        channelProxy.setMethodCallHandler(this)
        proxy = EvraLiaProxy()
        // This routes native connection and route events into onConnectedCallback and
        // onSDNRouteChange below.
        proxy.setInterface(this)
    }

    /**
     * All three channels share this handler. The listener must be set through evraliaSdkListener
     * before the first incoming call, or the lateinit access throws.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        evraLiaSdkListener.onMethodCall(proxy, call, result)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * Handler() binds to the Looper of the thread that builds the plugin, and throws if that
     * thread has none. It is created at construction, before attach.
     */
    private val mHandler = Handler()
    fun evraliaSdkListener(evraLiaSdkListener: EvraLiaSdkListener) {
        this.evraLiaSdkListener = evraLiaSdkListener
    }

    /**
     * Sends [sdnId, route], for example ["abc", 2], as "sdnRouteChange". Posting moves
     * invokeMethod off whatever thread raised the event.
     */
    override fun onSDNRouteChange(sdnId: String, route: Int) {
        val final_resultArray = ArrayList<Any?>()
        final_resultArray.add(sdnId);
        final_resultArray.add(route);
        mHandler.post(object : Runnable {
            override fun run() {
                channelCallback.invokeMethod("sdnRouteChange",final_resultArray)
            }
        })
    }

    /**
     * Same pattern as the route event: [sdnId, state] goes out as "proxyConnected".
     */
    override fun onConnectedCallback(sdnId: String, state: Int) {
        val final_resultArray = ArrayList<Any?>()
        final_resultArray.add(sdnId);
        final_resultArray.add(state);
        mHandler.post(object : Runnable {
            override fun run() {
                channelCallback.invokeMethod("proxyConnected",final_resultArray)
            }
        })
    }
    /**
     * Sends the device code alone as "reboot", on the caller's thread with no post.
     */
    fun evraliaReStart() {
        System.out.print("reboot")
        try {
            channelCallback.invokeMethod("reboot",evraLiaSdkListener.getDeviceCode())
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Sends the bare captureType integer as "capturerPort".
     */
    fun evraliaCapturerPort(captureType:Int){
        System.out.print("flutter-------capturerPort")
        try {
            channelCallback.invokeMethod("capturerPort",captureType)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Sends [4, false] on the shared "evraliaControlledLinkEvent" method.
     */
    fun evraliaControlledLinkOk() {
        System.out.print("flutter-------evraliaControlledLinkOk")
        try {
            val resultArray = ArrayList<Any>()
            resultArray.add(4)
            resultArray.add(false)
            channelCallback.invokeMethod("evraliaControlledLinkEvent",resultArray)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Sends [deviceCode, 3] as "reportConnectionFailure". A null device code still goes out, as
     * [null, 3].
     */
    fun reportEvraliaLinkError() {
        System.out.print("flutter-------reportEvraliaLinkError")

        try {
            val resultArray = ArrayList<Any?>()
            resultArray.add(evraLiaSdkListener.getDeviceCode())
            resultArray.add(3)
            channelCallback.invokeMethod("reportConnectionFailure",resultArray)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Same method as reportEvraliaLinkError, but with code 4, so Dart tells the two apart only by
     * the second element.
     */
    fun reportConnectionInterruptedError() {
        System.out.print("flutter-------reportConnectionInterruptedError")

        try {
            val resultArray = ArrayList<Any?>()
            resultArray.add(evraLiaSdkListener.getDeviceCode())
            resultArray.add(4)
            channelCallback.invokeMethod("reportConnectionFailure",resultArray)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Sends [deviceCode, switchState] through the handler. The try only covers building the list;
     * a failure inside run() happens later and is not caught here.
     */
    fun openEvraliaPrivateMode(switchState: Int) {
        System.out.print("flutter-------openEvraliaPrivateMode switch=" + switchState)
        try {
            val final_resultArray = ArrayList<Any?>()
            final_resultArray.add(evraLiaSdkListener.getDeviceCode())
            final_resultArray.add(switchState);
            mHandler.post(object : Runnable {
                override fun run() {
                    channelCallback.invokeMethod("openEvraliaPrivateMode",final_resultArray)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun evraliaControlledLinkClose() {
        System.out.print("flutter-------evraliaControlledLinkClose")
        try {
            val resultArray = ArrayList<Any>()
            // evraliaControlledLinkEvent payloads are [type, flag]. This sends 3, link-ok sends 4,
            // and evraliaControlledPermission sends its own PermissionType, so those values share
            // one number space on the Dart side.
            resultArray.add(3)
            resultArray.add(false)
            channelCallback.invokeMethod("evraliaControlledLinkEvent",resultArray)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * The permission type fills the first slot, so it must not clash with the 3 and 4 used by
     * close and link-ok.
     */
    fun evraliaControlledPermission(PermissionType: Int, switchTag: Boolean) {
        System.out.print("flutter------- == evraliaControlledPermission  PermissionType=" + PermissionType + " switchTag=" + switchTag)
        try {
            val resultArray = ArrayList<Any>()
            //權限
            resultArray.add(PermissionType)
            //是否开启
            resultArray.add(switchTag)
            channelCallback.invokeMethod("evraliaControlledLinkEvent",resultArray)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Unlike the commands below, this sends the SDN id, not the device code, as "closeRemote".
     */
    fun evraliaStop() {
        System.out.print("evraliaStop")
        try {
            channelCallback.invokeMethod("closeRemote",evraLiaSdkListener.getSdnId())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This and the three commands that follow each send only the device code, under their own
     * method name.
     */
    fun evraliaCtrlAltDel() {
        System.out.print("evraliaCtrlAltDel")
        try {
            channelCallback.invokeMethod("ctrlAltDel",evraLiaSdkListener.getDeviceCode())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun evraliaLock() {
        System.out.print("lock")
        try {
            channelCallback.invokeMethod("lock",evraLiaSdkListener.getDeviceCode())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun evraliaShutdown() {
        System.out.print("shutdown")
        try {
            channelCallback.invokeMethod("shutdown",evraLiaSdkListener.getDeviceCode())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun evraliaTaskManager() {
        System.out.print("taskmanager")
        try {
            channelCallback.invokeMethod("taskmanager",evraLiaSdkListener.getDeviceCode())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends [deviceCode, type] as "functionReprot" through the handler.
     */
    fun functionReprot(type: Int) {
        System.out.print("evraliaClarity")
        try {

            val final_resultArray = ArrayList<Any?>()
            final_resultArray.add(evraLiaSdkListener.getDeviceCode())
            final_resultArray.add(type);
            mHandler.post(object : Runnable {
                override fun run() {
                    channelCallback.invokeMethod("functionReprot",final_resultArray)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the raw JSON string. The overload taking a type uses the same method name with a map,
     * so Dart receives either a String or a map.
     */
    fun saveShortcutKeyConfiguration(json: String) {
        try {
            mHandler.post(object : Runnable {
                override fun run() {
                    channelCallback.invokeMethod("saveShortcutKeyConfiguration",json)
                }
            })
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Passes the caller's map to Dart unchanged.
     */
    fun recordUserConnectSettings(params: HashMap<Any, Any>) {
        System.out.print("===============recordUserConnectSettings " + params)
        try {
            mHandler.post(object : Runnable {
                override fun run() {
                    channelCallback.invokeMethod("recordUserConnectSettings",params)
                }
            })
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Adds a deviceCode key to the caller's own map before posting it. For example, {"fps": 30}
     * goes out as {"fps": 30, "deviceCode": code} under "sumStatistics".
     */
    fun recordConnectionStatisticsSettings(params: HashMap<Any, Any?>) {
        System.out.print("===============recordConnectionStatisticsSettings " + params)
        try {
            params.put("deviceCode",evraLiaSdkListener.getDeviceCode())
            mHandler.post(object : Runnable {
                override fun run() {
                    channelCallback.invokeMethod("sumStatistics", params)
                }
            })
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Asks Dart for the configuration with {remoteType: type}, and the reply arrives later through
     * Result. callback.onComplete runs only for a non-null String reply. Null, other types, errors
     * and notImplemented only log or do nothing, and this method never calls callback.onError.
     */
    fun getShortcutKeyConfiguration(type: Int, callback: MyCallback){
        System.out.print("===============getShortcutKeyConfiguration " + type)
        try {
            val params = HashMap<Any?, Any?>()
            params["remoteType"] = type

            val result = object : Result {
                override fun success(result: Any?) {
                    // 請求成功，結果會返回到 result 中
                    if (result != null) {
                        if (result is String) {
                            callback.onComplete(result)
                        }else{
                            System.out.println("Flutter error============："+result)
                        }
                    }
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    // 處理錯誤情況
                    System.out.println("Flutter error=============："+errorMessage)
                }

                override fun notImplemented() {
                }
            }
            mHandler.post(object : Runnable {
                override fun run() {
                    if(channelCallback != null) {
                        channelCallback.invokeMethod(
                            "getShortcutKeyConfiguration",
                            params,
                            result
                        )
                    }
                }
            })

        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Sends {remoteType: type, json: json}, so the map form of saveShortcutKeyConfiguration
     * carries the remote type.
     */
    fun saveShortcutKeyConfiguration(type: Int, json: String) {
        System.out.print("===============saveShortcutKeyConfiguration " + type +" == "+json)
        try {
            val params = HashMap<Any, Any>()
            params["remoteType"] = type
            params["json"] = json


            mHandler.post(object : Runnable {
                override fun run() {
                    channelCallback.invokeMethod("saveShortcutKeyConfiguration",params)
                }
            })

        } catch (e: Exception){
            e.printStackTrace()
        }
    }


    companion object {
        /**
         * Null until onAttachedToEngine runs.
         */
        var instance: EvraliaSdkFlutterPlugin? = null
    }
}
