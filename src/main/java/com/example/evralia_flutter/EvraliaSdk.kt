/*
 * Bridges Flutter method-channel calls from Dart to the native remote-desktop, proxy, NAT-probe
 * and crash-report helpers, and answers each call through its MethodChannel.Result. onMethodCall
 * matches the method name, reads positional arguments, calls FlutterPluginHelper, the given
 * EvraLiaProxy or EventBusUtil, and replies. Any name it does not match gets notImplemented, and
 * an exception thrown on the calling thread becomes result.error. connectRemoteDesktop stores
 * sdnId and devicecode, which getSdnId, getDeviceCode and resetPoxyPort read later, so it must run
 * before them. initProxy, getNatType and getNatBehavior do their work off the calling thread and
 * send the reply through mainHandler.
 */
package com.example.evralia_flutter

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.example.evralia_sdk_flutter.NetTypeResult
import com.example.evralia_sdk_flutter.EvraLiaProxy
import com.example.evralia_sdk_flutter.EvraLiaSdkListener
import com.evralia.sdk.FlutterPluginHelper
import com.evralia.sdk.event.EvraliaEventBusKey
import com.rayvision.core.event.EventBusUtil
import com.rayvision.core.log.L
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * One instance keeps the identity of the current remote-desktop connection between calls, so the
 * same object must serve both connectRemoteDesktop and the later listener getters.
 */
class EvraliaSdk : EvraLiaSdkListener {
    private val TAG: String = "EvraliaSdk"

    /**
     * lateinit with no default: reading it before connectRemoteDesktop has assigned it throws
     * UninitializedPropertyAccessException, which resetPoxyPort checks for and getSdnId does not.
     */
    private lateinit var sdnId:String
    /**
     * Same lateinit rule as sdnId; it is written only after every argument of connectRemoteDesktop
     * has parsed.
     */
    private lateinit var devicecode:String
    /**
     * Returned as-is by the "channelName" call; it is public and mutable, so Dart sees whatever
     * value was set last, "official" by default.
     */
    var channelName: String = "official"

    /** Replies to Dart go out on the main thread, as Flutter requires. */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every matched branch answers once, at once or later from the main thread; the try covers
     * only the synchronous part, so an exception inside a background task never reaches the catch
     * below.
     */
    override fun onMethodCall(
        proxy: EvraLiaProxy,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        try {
            if (call.method == "getPlatformVersion") {
                result.success("Android ${Build.VERSION.RELEASE}")
            } else if (call.method == "channelName") {
                result.success(channelName)
            }
            else if (call.method == "hasPendingCrashReport") {
                // These crash-report helpers' return values go straight to Dart, so they must be
                // types the standard message codec can encode.
                result.success(FlutterPluginHelper.hasPendingCrashReport())
            } else if (call.method == "getCrashReportInfo") {
                result.success(FlutterPluginHelper.getCrashReportInfo())
            } else if (call.method == "purgePendingCrashReport") {
                result.success(FlutterPluginHelper.purgePendingCrashReport(true))
            } else if (call.method == "connectRemoteDesktop") {
                // Arguments are positional. Indices 7, 13 and 14 are never read, and index 2 is
                // only turned into text. Numeric slots are parsed from their string form, so 3 and
                // "3" both give 3, while "3.0" throws and falls into the catch below, which
                // answers Dart with an error.
                val list =  call.arguments as ArrayList<Object>
                val  pcSourceType = (list[0].toString()).toInt()
                val  pcCodecType = (list[1].toString()).toInt()
                list[2].toString()
                val  devicecode = list[3].toString()
                val  secpwd = list[4].toString()
                // sdnId is assigned before the later parses, so if list[6] is "x" the call fails
                // with sdnId already changed while devicecode keeps its old value.
                this.sdnId = list[5].toString()
                val  accountType = (list[6].toString()).toInt()
                val videoQualityType = (list[8].toString()).toInt()
                val frequency = (list[9].toString()).toInt()
                val netSpeed = (list[10].toString()).toInt()
                // colorDepth is the only float slot, so "24" gives 24.0 here.
                val colorDepth = (list[11].toString()).toFloat()
                val colorMode = (list[12].toString()).toInt()
                // toBoolean gives true only for "true" in any letter case; "1", "yes" or a null
                // slot (which reads as "null") all give false.
                val isGatewayConnect = list[15].toString().toBoolean()
                val isSymbonConnect = list[16].toString().toBoolean()
                this.devicecode = devicecode
                // devicecode and sdnId are not passed on; they stay on this object for the
                // listener getters.
                FlutterPluginHelper.GatewayAndIPConnect(pcSourceType,pcCodecType,secpwd,accountType,videoQualityType,frequency,netSpeed,colorDepth,colorMode,isGatewayConnect,isSymbonConnect)
                result.success(true)
            }
            else if (call.method == "initProxy") {
                // Runs on its own single-thread executor, which is shut down after its one task.
                // The arguments are read first, so a bad one falls into the catch below.
                val params = call.arguments as ArrayList<Object>
                val relayUrl = params[0].toString()
                // The certificate must arrive as a ByteArray and its size as an Int, or the
                // cast throws.
                val certificate = params[1] as ByteArray
                val certificateSize = params[2] as Int
                val singleExecutor: ExecutorService = Executors.newSingleThreadExecutor()
                singleExecutor.execute {
                    // The proxy id is passed back to Dart unchanged once initProxy returns on the
                    // executor thread.
                    val proxyId = EvraLiaProxy.initProxy(relayUrl, certificate, certificateSize)
                    mainHandler.post { result.success(proxyId) }
                    singleExecutor.shutdown()
                }
            } else if (call.method == "createConnection") {
                // A null argument becomes the text "null" here instead of throwing, and is passed
                // on as the connection string.
                proxy.createNewConnection(call.arguments.toString())
                result.success(true)
            } else if (call.method == "addAllowPort") {
                val list =  call.arguments as ArrayList<Object>
                val  deviceCode = list[0].toString()
                // The port may arrive as a number or as text; both go through the string form, so
                // 8080 and "8080" give 8080.
                val  port = (list[1].toString()).toInt()
                proxy.addSdnId(deviceCode,port)
                result.success(true)
            } else if (call.method == "manualDisconnect") {
                FlutterPluginHelper.manualDisconnect()
                result.success(true)
            }  else if (call.method == "controlSwitch") {
                val list =  call.arguments as ArrayList<Object>
                // Each switch may be null, but a non-Boolean value throws ClassCastException and a
                // list shorter than four throws IndexOutOfBoundsException, both answered as
                // errors.
                val  voice = list[0] as Boolean?
                val  mouseKeyboard = list[1] as Boolean?
                val  clipboard = list[2] as Boolean?
                val data = list[3] as Boolean?
                if (data!=null) {
                   if (data) {
                       EventBusUtil.post(EvraliaEventBusKey.EVRALIA_OPEN_PRIVATE_MODE_RESPONSE_EVENT,1)
                   }else {
                       EventBusUtil.post(EvraliaEventBusKey.EVRALIA_OPEN_PRIVATE_MODE_RESPONSE_EVENT,0)
                   }
                }
                // -1 when the switch is not given, otherwise 1 for on and 0 for off
                FlutterPluginHelper.setControlDataSwitch(voice?.let { if (it) 1 else 0 } ?: -1, mouseKeyboard?.let { if (it) 1 else 0 } ?: -1,clipboard?.let { if (it) 1 else 0 } ?: -1)
                result.success(true)
            }  else if (call.method == "openAuxiliaryPer") {
                FlutterPluginHelper.openAuxiliaryPer()
                result.success(true)
            }   else if (call.method == "openRecordPer") {
                FlutterPluginHelper.openRecordPer()
                result.success(true)
            }   else if (call.method == "linkingcloseControlledServiceTip") {
                // The reply true means only that the event was posted, not that anything acted on
                // it.
                EventBusUtil.post(-855639343)
                result.success(true)
            }   else if (call.method == "openControlledInit") {
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_OPEN_CONTROLLED_INIT)
                result.success(true)
            }   else if (call.method == "checkAndroidPermission") {
                EventBusUtil.post(-855639334)
                result.success(true)
            }  else if (call.method == "closeControlledService") {
                EventBusUtil.post(-855639331)
                result.success(true)
            }  else if (call.method == "showExitDialog") {
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_ANDROID_EXIT_DIALOG)
                result.success(true)
            }  else if (call.method == "setRemoteConnectType") {
                // The argument is read through its text, so 2 or "2" works, while null becomes
                // "null" and throws NumberFormatException, answered as an error.
                FlutterPluginHelper.setLinkType(call.arguments.toString().toInt())
                result.success(true)
            }
            else if (call.method == "resetPoxyPort") {
                val list =  call.arguments as ArrayList<Object>
                val  requestSdnId = list[0].toString()
                val  port = (list[1].toString()).toInt()
                // sdnId is set only by connectRemoteDesktop, so a reset before any connection is
                // logged and answered false.
                if(!this::sdnId.isInitialized){
                    L.i(TAG,"sdnId is not init")
                    result.success(false)
                    return
                }
                // only reset the port when the request is for the current connection
                if (requestSdnId==this.sdnId){
                    FlutterPluginHelper.resetPort(port)
                }
                // true is also sent when the ids differ, so it does not mean the port changed;
                // with sdnId "a", a request for "b" changes nothing and still answers true.
                result.success(true)
            }
            else if (call.method == "createHttpService") {
                // Returns whatever createHttpService gives back, directly to Dart.
                result.success(proxy.createHttpService(call.arguments.toString()))
            } else if (call.method == "closeHttpService") {
                proxy.closeHttpService(call.arguments.toString())
                result.success(true)
            } else if (call.method == "getHarmonyVersionInfo") {
                result.success(FlutterPluginHelper.getHarmonyVersionInfo())
            } else if (call.method == "getNatType") {
                val listNat =  call.arguments as ArrayList<Object>
                val  natServer  = listNat[0].toString()
                val  natPort = listNat[1].toString().toInt()
                val singleExecutor: ExecutorService = Executors.newSingleThreadExecutor()
                singleExecutor.execute {
                    // The result object is flattened into a two-element list [intValue,
                    // stringValue] because the channel codec cannot encode NetTypeResult itself.
                    val natValue: NetTypeResult = proxy.getNatType(natServer,natPort)
                    val values = ArrayList<Any>()
                    values.add(natValue.intValue)
                    values.add(natValue.stringValue)
                    mainHandler.post { result.success(values) }
                    singleExecutor.shutdown()
                }
            }  else if (call.method == "getNatBehavior") {
                val params = call.arguments as ArrayList<Object>
                val relayServer = params[0].toString()
                val relayPort = params[1].toString().toInt()
                // GlobalScope.launch with no context runs on Dispatchers.Default and is bound to
                // no lifecycle, so it keeps running even if the Flutter side goes away.
                GlobalScope.launch {
                    val natBehavior =  proxy.getNatBehavior(relayServer,relayPort)
                    mainHandler.post { result.success(natBehavior) }
                }
            }  else if (call.method == "getSDNRelayRootAddress") {
                // These two calls run on the calling thread, so a slow answer from the proxy
                // delays the reply.
                result.success(proxy.getSDNRelayRootAddress())
            }  else if (call.method == "getConnectionDropRate") {
                result.success(proxy.getConnectionDropRate(call.arguments.toString()))
            }  else if (call.method == "goLowPowerPage") {
                EventBusUtil.post(EvraliaEventBusKey.EVRALIA_ANDROID_GO_LOW_POWER)
                result.success(true)
            } else {
                // Method names are matched exactly and case-sensitively, so any other spelling
                // lands here.
                result.notImplemented()
            }
        } catch (e: Exception) {
            // The error code is always "error" and the message is e.toString(), which holds the
            // exception class name followed by its message.
            e.printStackTrace()
            result.error("error", e.toString(), null)
        }

    }

    override fun getDeviceCode(): String {
        // Returns the devicecode from the last connectRemoteDesktop whose arguments all parsed,
        // and throws if none has.
        return this.devicecode
    }

    override fun getSdnId(): String {
        // Returns the sdnId from the last connectRemoteDesktop that got as far as slot 5, and
        // throws if none has.
        return this.sdnId
    }
}
