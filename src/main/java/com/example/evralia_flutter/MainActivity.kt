/*
 * Hosts the Flutter UI as an Android activity and connects native SDK events to the Flutter plugin
 * instance. The SDK posts events on the default EventBus, and onGetMessage receives them on the
 * main thread. It dispatches each one by flag to a plugin call, a ControledApi action, a dialog or
 * a new activity. ControledApi listener callbacks either report straight to the plugin or post
 * flags that onGetMessage handles later. Input-device callbacks and onResume/onPause share
 * isActive, currentScaleState and currentDeviceId, so StreamConfig's scaling and drag flags follow
 * whether a mouse is attached and are applied only while the activity is in the foreground.
 */
package com.example.evralia_flutter

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.input.InputManager
import android.os.Bundle
import android.view.InputDevice
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.example.evralia_sdk_flutter.MyCallback
import com.example.evralia_sdk_flutter.EvraliaSdkFlutterPlugin
import com.zalbero.sdk.cn.config.RayConfig
import com.zalbero.sdk.cn.config.ServerType
import com.zalbero.sdk.cn.config.StreamConfig
import com.evralia.sdk.activity.LowPowerActivity
import com.evralia.sdk.bean.ConnectionStatistics
import com.evralia.sdk.config.FunctionEnum
import com.evralia.sdk.event.EvraliaEventBusKey
import com.evralia.sdk.utils.StaticData
import com.evralia.sdk.utils.Utils
import com.rayvision.core.event.EventBusBean
import com.rayvision.core.event.EventBusUtil
import com.server.cn.ControledApi
import com.server.cn.config.ConnectType
import com.server.cn.config.LConfig

import io.flutter.Log
import io.flutter.embedding.android.FlutterActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

class MainActivity: FlutterActivity(), InputManager.InputDeviceListener  , ControledApi.ControledListener{
    /**
     * Obtained in onCreate; this activity is registered with it as the input-device listener there
     * and unregistered in onDestroy.
     */
    var inputManager: InputManager? = null
    /**
     * Created in onCreate and handed to the plugin instance; being lateinit, reading it before
     * onCreate throws.
     */
    lateinit var evraliaSdk: EvraliaSdk
    /**
     * True from onResume until onPause; device callbacks still record mouse state while false but
     * leave StreamConfig alone until the next onResume applies it.
     */
    var isActive = true

    /**
     * Built on the first showExitDialogView call and reused for later calls.
     */
    var exitDialog : Layer? = null

    /**
     * True means no tracked mouse, so double scaling and drag-image moves are enabled; set to
     * false when a mouse is added and back to true when that device is removed.
     */
    var currentScaleState = true
    /**
     * Id of the last mouse seen; onInputDeviceRemoved acts only when the removed id equals this
     * value. Starts at 0 before any mouse is detected.
     */
    var currentDeviceId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (inputManager == null){
            inputManager = this.getSystemService(Context.INPUT_SERVICE)  as InputManager
        }
        window.statusBarColor = Color.TRANSPARENT
        // Lets content lay out behind the navigation bar, and with the transparent status bar the
        // Flutter view can draw edge to edge.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        //注册输入设备改变监听
        inputManager?.registerInputDeviceListener(this, null)

        // The bus is registered before the listener and SDK setup, so events posted during that
        // setup can reach onGetMessage.
        registerEventBus()

        ControledApi.setControledListener(this)
        evraliaSdk = EvraliaSdk()
        // Stored globally for SDK code; setRequestedOrientation below makes the same Utils.isPad
        // check.
        RayConfig.currentDeviceIsPad = Utils.isPad(this)
        // If the plugin instance is still null, the new evraliaSdk is not passed to it.
        EvraliaSdkFlutterPlugin.instance?.evraliaSdkListener(evraliaSdk)
    }

    /**
     * Forwards orientation requests only on pads; on other devices every request is ignored and
     * the activity keeps its current orientation.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Utils.isPad(context)) {
            super.setRequestedOrientation(requestedOrientation)
        }

    }

    //输入设备改变刷新界面
    override fun onInputDeviceAdded(deviceId: Int) {
        try {
            // getDevice can return null for an id that is already gone, and virtual devices are
            // skipped, so neither changes mouse state.
            val device = InputDevice.getDevice(deviceId)
            if (device != null && !device.isVirtual) {
                val name = device.name
                // Detection is a case-sensitive substring check on the device name: "USB Optical
                // Mouse" matches, while "usb mouse" does not.
                if (name.contains("Mouse")) {
                    // 检测到鼠标连接
                    currentDeviceId = deviceId
                    currentScaleState = false
                    // State is recorded before this return so that onResume can apply it once the
                    // activity is in the foreground again.
                    if (!isActive) {
                        return
                    }
                    StreamConfig.doubleScaleView = false
                    StreamConfig.moveIsDragImage = false
                }
            }
        }catch (e : Exception){

        }

    }

    /**
     * Changes to an existing device have no effect on mouse tracking.
     */
    override fun onInputDeviceChanged(deviceId: Int) { }

    override fun onInputDeviceRemoved(deviceId: Int) {
        try {
            // Removing any device other than the tracked mouse leaves both the state and the
            // StreamConfig flags unchanged.
            if (currentDeviceId == deviceId) {
                // 检测到鼠标断开
                currentScaleState = true
                if (!isActive) {
                    return
                }
                StreamConfig.doubleScaleView = true
                StreamConfig.moveIsDragImage = true
            }
        }catch (e : Exception){}
    }


    override fun onResume() {
        // isActive is set first so device callbacks arriving after this point update StreamConfig
        // directly. The branch then re-applies currentScaleState, covering mouse changes that
        // arrived while paused.
        isActive = true
        if (currentScaleState) {
            StreamConfig.doubleScaleView = true
            StreamConfig.moveIsDragImage = true
        } else {
            StreamConfig.doubleScaleView = false
            StreamConfig.moveIsDragImage = false
        }
        super.onResume()
    }

    //检查并上报权限状态
    fun checkAndroidPermission(){
        // Reports accessibility-service state to Flutter under permission code 2, the same code
        // accessibilityServiceOpen and accessibilityServiceClose use.
        if (LConfig.isAccessibilitySettingsOn(context)) {
            EvraliaSdkFlutterPlugin.instance?.evraliaControlledPermission(2, true)
        } else {
            EvraliaSdkFlutterPlugin.instance?.
            evraliaControlledPermission(2, false)
        }
        // Screen-recording permission is reported under code 1, the same code onActivityResult
        // uses.
        if (!LConfig.isStart && ControledApi.service == null){
            EvraliaSdkFlutterPlugin.instance?.
            evraliaControlledPermission(1, ControledApi.isRecordPermission())
        }else{
            EvraliaSdkFlutterPlugin.instance?.
            evraliaControlledPermission(1, ControledApi.isRecordPermission())
        }
    }

    override fun onPause() {
        // From here on, device callbacks only record state, and onResume applies it later.
        isActive = false
        super.onPause()
    }

    fun registerEventBus(){
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops controlled-side services, then drops the bus and input listeners. An exception
        // from any step skips the steps after it.
        try {
            ControledApi.stopServices(this)
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            inputManager?.unregisterInputDeviceListener(this)
        }catch (e : Exception){

        }

    }

/**
 *按flag分发SDK通过EventBus发送的事件
 */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(data: EventBusBean) {
        // ThreadMode.MAIN delivers these events on the UI thread, so the Toast, dialog and
        // startActivity calls below can run directly. Each flag matches at most one branch, and a
        // flag matching none is only logged.
        Log.e("============FlutterActivity", "msg   $data")
        if (data.flag == EvraliaEventBusKey.EVRALIA_RESTART) {
            // 快捷操作：重新启动
            EvraliaSdkFlutterPlugin.instance?.evraliaReStart()
            // Shortcut actions also report FunctionEnum.SHORTCUTOPERATION after the action call;
            // the Ctrl+Alt+Del, lock, shutdown and task-manager branches do the same.
            EvraliaSdkFlutterPlugin.instance?.functionReprot(FunctionEnum.SHORTCUTOPERATION)
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_STOP) {
            // 停止
            EvraliaSdkFlutterPlugin.instance?.evraliaStop()
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_CTRL_ALT_DEL) {
            // 快捷操作：Ctrl+Alt+Del
            EvraliaSdkFlutterPlugin.instance?.evraliaCtrlAltDel()
            EvraliaSdkFlutterPlugin.instance?.functionReprot(FunctionEnum.SHORTCUTOPERATION)
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_CLOSESCREEN) {
            // 快捷操作：锁定
            EvraliaSdkFlutterPlugin.instance?.evraliaLock()
            EvraliaSdkFlutterPlugin.instance?.functionReprot(FunctionEnum.SHORTCUTOPERATION)
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_SHUTDOWN) {
            // 快捷操作：关机
            EvraliaSdkFlutterPlugin.instance?.evraliaShutdown()
            EvraliaSdkFlutterPlugin.instance?.functionReprot(FunctionEnum.SHORTCUTOPERATION)
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_WORKMANAGER) {
            // 快捷操作：任务管理器
            EvraliaSdkFlutterPlugin.instance?.evraliaTaskManager()
            EvraliaSdkFlutterPlugin.instance?.functionReprot(FunctionEnum.SHORTCUTOPERATION)
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_FUNCTIONREPORT) {
            Log.e("=================", "EvraliaSDKEventBusKey.EVRALIA_FUNCTIONREPORT= ${data.val1}")
            // The SDK supplies the function code in val1, and it is forwarded as is.
            EvraliaSdkFlutterPlugin.instance?.functionReprot(data.val1)

        }  else if (data.flag == -855639330) {
            // This flag is posted by connected() below.
            Log.e("=================", "EvraliaSDKEventBusKey.EVRALIA_CONTROLLED_LINK_OK")
            EvraliaSdkFlutterPlugin.instance?.evraliaControlledLinkOk()
        } else if (data.flag == -855639332) {
            // This flag is posted by closed() below.
            Log.e("=================", "EvraliaSDKEventBusKey.EVRALIA_CONTROLLED_LINK_CLOSE")
            EvraliaSdkFlutterPlugin.instance?.evraliaControlledLinkClose()
        } else if (data.flag == -855639331) {
            Log.e("=================", "EvraliaSDKEventBusKey.EVRALIA_CLOSE_CONTROLLED_SERVICE")
            // Stops controlled-side services on request from the SDK, the same call onDestroy
            // makes.
            ControledApi.stopServices(this)
        } else if (data.flag == -855639334) {
            Log.e("=================", "EvraliaSDKEventBusKey.EVRALIA_CHECK_ANDROID_PERMISSION")
            // Re-sends both permission states to Flutter.
            checkAndroidPermission()
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_OPEN_AUXILIARY_PERMISSION) {
            // 打开权限设置界面
            ControledApi.goSetting(this)
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_OPEN_RECORD_PERMISSION) {
            // 申请录屏权限
            ControledApi.applyRecordPermission(this)
        } else if (data.flag == EvraliaEventBusKey.EVRALIA_OPEN_CONTROLLED_INIT) {
            Log.e("=================", "init")
            // Starts the controlled side over TCP; after that, ControledApi reports through the
            // listener callbacks at the end of this class.
            ControledApi.init(this, ConnectType.TCP, 0)
        } else if (data.flag == -855639329) {
            Log.e(
                "=================",
                "EvraliaSDKEventBusKey.EVRALIA_CONTROLLED_CAPTURERPORT= ${data.val1}"
            )
            // This flag is posted by serviceConnectionPort, which carries the capture port in
            // val1.
            EvraliaSdkFlutterPlugin.instance?.evraliaCapturerPort(data.val1)
        }else if(data.flag == -855639343){
            Log.e("=================", "EvraliaSDKEventBusKey.EVRALIA_ANDROID_AUXILIARY_PERMISSION_ERROR")
            // The long toast tells the user that the controlled device's permissions changed and
            // that they should check them and reconnect.
            Toast.makeText(this,"受控端设备权限发生改变，请检查后并重新连接。", Toast.LENGTH_LONG).show()

        }  else if(data.flag == EvraliaEventBusKey.EVRALIA_ANDROID_REPORT_CONNECTION_FAILURE){
            Log.e("=================", "EvraliaEventBusKey.EVRALIA_ANDROID_REPORT_CONNECTION_FAILURE ")
            EvraliaSdkFlutterPlugin.instance?.reportConnectionInterruptedError()
        }else if(data.flag == EvraliaEventBusKey.EVRALIA_REPORT_LINK_ERROR_EVENT){
            Log.e("=================", "EvraliaSDKEventBusKey.EVRALIA_REPORT_LINK_ERROR_EVENT")
            EvraliaSdkFlutterPlugin.instance?.reportEvraliaLinkError()
        }else if(data.flag == EvraliaEventBusKey.EVRALIA_OPEN_PRIVATE_MODE_EVENT){
            Log.e("=================", "EvraliaEventBusKey.EVRALIA_OPEN_PRIVATE_MODE_EVENT data.val1=${data.val1}")
            EvraliaSdkFlutterPlugin.instance?.openEvraliaPrivateMode(data.val1)
        }else if(data.flag == EvraliaEventBusKey.EVRALIA_ANDROID_HISTORY_SETTING){
            Log.e("=================", "EvraliaEventBusKey.EVRALIA_ANDROID_HISTORY_SETTING data.obj1=${data.obj1}")
            // obj1 must be a list of at least five entries in this fixed order, or the cast or get
            // call throws. mouseScale is normalised through its string form, so a Float 1.5
            // becomes 1.5 and an Int 2 becomes 2.0.
            var map :HashMap<Any,Any> = HashMap<Any ,Any>()
            var list: ArrayList<Any> = data.obj1 as ArrayList<Any>
            map.put("interactionMode",list.get(0))
            map.put("framerate",list.get(1))
            map.put("selectedBitrate",list.get(2))
            map.put("mouseScale",list.get(3).toString().toDouble())
            map.put("customizedBitrate",list.get(4))
            EvraliaSdkFlutterPlugin.instance?.recordUserConnectSettings(map)
        }else if(data.flag == EvraliaEventBusKey.EVRALIA_ANDROID_EXIT_DIALOG){
            Log.e("=================", "EvraliaSDKEventBusKey.EVRALIA_ANDROID_EXIT_DIALOG data.val1=${data.val1}")
            showExitDialogView()
        } else if(data.flag == EvraliaEventBusKey.EVRALIA_LINKLOG_REPORT){
            Log.e("=================", "EvraliaEventBusKey.EVRALIA_LINKLOG_REPORT data.obj1=${data.obj1}")
            var map :HashMap<Any,Any?> = HashMap<Any ,Any?>()
            // obj1 must be a ConnectionStatistics, or the cast throws. The map allows null values,
            // so absent fields are forwarded as null.
            var stat: ConnectionStatistics = data.obj1 as ConnectionStatistics


            map.put("deviceCode",stat.deviceCode)
            map.put("totalVideoFrameCount",stat.totalVideoFrameCount)
            map.put("totalDecodedFrameCount",stat.totalDecodedFrameCount)
            map.put("averageLatency",stat.averageLatency)
            map.put("maxLatency",stat.maxLatency)
            map.put("minLatency",stat.minLatency)
            map.put("runningTime",stat.runningTime)
            map.put("disconnectNum",stat.disconnectNum)
            EvraliaSdkFlutterPlugin.instance?.recordConnectionStatisticsSettings(map)

        }else if(data.flag == EvraliaEventBusKey.EVRALIA_LINKLOG_SEND_GET_CUSTOMIZE_KEY_STRS){
            Log.e("=================", "EvraliaEventBusKey.EVRALIA_LINKLOG_SEND_GET_CUSTOMIZE_KEY_STRS")
            // The shortcut configuration is chosen by server type: 1 for WIN and 2 for MAC. For
            // any other type nothing is requested. The result lands in StaticData.shortCutKeyStr
            // only when onComplete runs.
            if(RayConfig.serverType == ServerType.WIN){
                EvraliaSdkFlutterPlugin.instance?.getShortcutKeyConfiguration(1,object : MyCallback{
                    override fun onComplete(result : String) {
                            StaticData.shortCutKeyStr = result
                        Log.e("=================", "EvraliaEventBusKey.EVRALIA_LINKLOG_SEND_GET_CUSTOMIZE_KEY_STRS StaticData.shortCutKeyStr=${StaticData.shortCutKeyStr}")
                    }

                    override fun onError(error: Throwable) {

                    }

                })
            }else if (RayConfig.serverType == ServerType.MAC){
                EvraliaSdkFlutterPlugin.instance?.getShortcutKeyConfiguration(2,object : MyCallback{
                    override fun onComplete(result : String) {
                        StaticData.shortCutKeyStr = result
                        Log.e("=================", "EvraliaEventBusKey.EVRALIA_LINKLOG_SEND_GET_CUSTOMIZE_KEY_STRS StaticData.shortCutKeyStr=${StaticData.shortCutKeyStr}")
                    }

                    override fun onError(error: Throwable) {

                    }

                })
            }
        }else if(data.flag == EvraliaEventBusKey.EVRALIA_LINKLOG_SAVE_GET_CUSTOMIZE_KEY_STRS){
            Log.e("=================", "EvraliaEventBusKey.EVRALIA_LINKLOG_SAVE_GET_CUSTOMIZE_KEY_STRS data.str1=${data}")
            // Saving uses the same server-type mapping as loading and passes str1 as the
            // configuration text.
            if(RayConfig.serverType == ServerType.WIN){
                EvraliaSdkFlutterPlugin.instance?.saveShortcutKeyConfiguration(1, data.str1)
                Log.e("=================", "EvraliaEventBusKey.EVRALIA_LINKLOG_SAVE_GET_CUSTOMIZE_KEY_STRS data.str11111=${data.str1}")
            }else if (RayConfig.serverType == ServerType.MAC){
                EvraliaSdkFlutterPlugin.instance?.saveShortcutKeyConfiguration(2, data.str1)
            }

        }else if(data.flag == EvraliaEventBusKey.EVRALIA_ANDROID_GO_LOW_POWER){
            // Low-power mode is a separate activity launched on top of this one; this activity is
            // not finished.
            startActivity(Intent(context, LowPowerActivity::class.java))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("=================", "onActivityResult")
        // ControledApi receives every result first. Recording permission is then reported again
        // under code 1, because the result may come from the permission request started by
        // applyRecordPermission.
        ControledApi.onActivityResult(this, requestCode, resultCode, data)
        EvraliaSdkFlutterPlugin.instance?.
        evraliaControlledPermission(1, ControledApi.isRecordPermission())
    }
    override fun serviceConnectionPort(port: Int) {
        Log.e("============", "serviceConnectionPort")
        Log.e("============", "CapturerPort$port")
        // The port is re-posted on the bus instead of being sent straight to the plugin, so
        // onGetMessage forwards it on the main thread.
        EventBusUtil.post(-855639329, port)
    }

    override fun accessibilityServiceOpen() {
        Log.e("============", "accessibilityServiceOpen")
        // Accessibility state goes straight to Flutter under code 2, as in checkAndroidPermission.
        EvraliaSdkFlutterPlugin.instance?.
        evraliaControlledPermission(2, true)
    }

    override fun accessibilityServiceClose() {
        Log.e("============", "accessibilityServiceClose")
        EvraliaSdkFlutterPlugin.instance?.
        evraliaControlledPermission(2, false)
    }

    override fun connected() {
        Log.e("============", "connected")
        // This posts the flag that onGetMessage forwards as evraliaControlledLinkOk.
        EventBusUtil.post(-855639330)
    }

    override fun closed() {
        Log.e("============", "closed")
        // This posts the flag that onGetMessage forwards as evraliaControlledLinkClose.
        EventBusUtil.post(-855639332)
    }


    /**
     * Synchronized and guarded by the isShow check, so a second exit event while the dialog is
     * visible does nothing. Otherwise the cached layer is shown, after it has been built on the
     * first call.
     */
    @Synchronized
    private  fun showExitDialogView(){
        if(exitDialog != null){
            if(exitDialog?.isShow == true){
                return
            }
        }
        if(exitDialog == null) {
            // Touching outside the dialog closes it, but the back key does not. The content slides
            // in and fades from the bottom, with a light background blur.
            exitDialog = AnyLayer.dialog(this)
                .contentView(R.layout.layout_desktop_dialog_msg)
                //设置背景透明度和模糊度
                .backgroundBlurScale(0.2f)
                //设置点击布局外部是否关闭弹窗
                .cancelableOnTouchOutside(true)
                //设置点击返回是否关闭弹窗
                .cancelableOnClickKeyBack(false)
                //设置弹窗内容的进入退出动画
                .contentAnimator(object :Layer.AnimatorCreator{
                    override fun createInAnimator(target: View): Animator {
                        return AnimatorHelper.createBottomAlphaInAnim(target)
                    }

                    override fun createOutAnimator(target: View): Animator {
                        return AnimatorHelper.createBottomAlphaOutAnim(target)
                    }

                })
                //左侧按钮退出应用，右侧按钮回到桌面
                .onClick({layer,view ->
                    layer.dismiss()
                    // Terminates the process right after dismissing the dialog.
                    System.exit(0)
                    finish()
                },R.id.evralia_desktop_dialog_msg_bottombtn_left_tv)
                .onClick({ layer,view ->
                    layer.dismiss()
                    // Starts the launcher's HOME activity in a new task. This activity is not
                    // finished, so it stays in the back stack and the app keeps running in the
                    // background.
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }, R.id.evralia_desktop_dialog_msg_bottombtn_right_tv)
        }
        // The texts are set after every show, not only at build time, so they follow the current
        // string resources. The title and the left button both use the exit-app string.
        exitDialog?.show()
        (exitDialog?.getView<View>(R.id.evralia_desktop_dialog_msg_title_tv)as TextView).text = activity.getString(R.string.evralia_desktop_exit_app)
        (exitDialog?.getView<View>(R.id.evralia_desktop_dialog_msg_content_tv)as TextView).text = activity.getString(R.string.evralia_desktop_exit_or_backgroundrun)
        (exitDialog?.getView<View>(R.id.evralia_desktop_dialog_msg_bottombtn_left_tv) as TextView).text = activity.getString(R.string.evralia_desktop_exit_app)
        (exitDialog?.getView<View>(R.id.evralia_desktop_dialog_msg_bottombtn_right_tv) as TextView).text = activity.getString(R.string.evralia_desktop_backgroundrun)
    }

}
