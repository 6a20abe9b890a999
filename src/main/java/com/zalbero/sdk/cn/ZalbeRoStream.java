/*
 * Sets up logging and starts a stream session from a StreamSession that the caller builds. initLog
 * passes the flags to L. When C logging is on and a directory is given, it also builds a per-day
 * native log path and passes it to QdpBigger.initLog. startGame copies the session's nested config
 * objects into RayConfig's static fields and stores the application context there. It then opens
 * the given activity and passes only the server ip and port as extras. Every value startGame
 * writes is in RayConfig before the activity is launched. Any block a session leaves out keeps the
 * value from an earlier call or the default.
 */
package com.zalbero.sdk.cn;

import android.content.Context;
import android.text.TextUtils;

import com.module.qjdesktop.nvstream.jni.QdpBigger;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.bean.GameType;
import com.zalbero.sdk.cn.config.bean.GateWayInfo;
import com.zalbero.sdk.cn.config.bean.StreamConf;
import com.zalbero.sdk.cn.config.bean.StreamInfo;
import com.zalbero.sdk.cn.config.bean.StreamSession;
import com.rayvision.core.log.L;
import com.rayvision.core.util.GoActivity;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZalbeRoStream {
    /**
     * 初始化日志路径
     * @param context 上下文
     * @param isWriteJLog 是否要写Java和C日志
     * @param isWriteCLog 是否要写C日志
     * @param logDir 存放日志的目录(绝对路径)，比如：/sdcard/logs 或：/data/data/com.rayvision.game.stream.sdk/logs
     */
    public static void initLog(Context context,boolean isWriteJLog,boolean isWriteCLog,String logDir){
        //clog路径组装规则：dir/date/c.log
        L.initWriteLog(context,isWriteJLog,isWriteCLog,logDir);
        if(isWriteCLog){
            // TextUtils.isEmpty is true for null as well as for an empty string, so either one
            // skips native log setup, while the L setup above has already run.
            if(!TextUtils.isEmpty(logDir)){
                // The separator is added only when it is missing, so "/sdcard/logs" and
                // "/sdcard/logs/" both give exactly one separator before the date folder.
                if(!logDir.endsWith(File.separator)){
                    logDir+=File.separator;
                }
                // The date is taken once per call, in the default time zone; for logDir
                // "/sdcard/logs" the path becomes "/sdcard/logs/yyyy-MM-dd/c.log" with that day
                // filled in.
                String date=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String clogPath=logDir+date+File.separator+"c.log";
                L.i("c log path dir = "+clogPath);
                //存放日志的绝对路径
                QdpBigger.initLog(clogPath);
            }
        }
    }



    /**
     *
     * @param context 上下文
     * @param streamSessionInfo 流会话对象，服务端协议决定该对象相关属性是否要填充，无论以什么协议请求流，以下两个属性要填充（GameType gameType，StreamInfo streamInfo）
     * @param streamActivity 流播界面，稍后该界面
     * @return 是否已启动流播界面
     */
    public static boolean startGame(Context context,StreamSession streamSessionInfo,Class<?> streamActivity){
           // A null session returns before any RayConfig field is touched.
           if(streamSessionInfo==null){
                return false;//跳转校验
           }

           // Without a GameType, serverType and androidIsDesktop keep their current values, and
           // the ANDROID check below then reads that kept serverType.
           if(streamSessionInfo.getGameType()!=null){
               GameType gameType=streamSessionInfo.getGameType();
               RayConfig.serverType= gameType.getServerType();
               RayConfig.androidIsDesktop= gameType.isAndroidIsDesktop();
           }
           // StreamInfo is required: without it the method returns false at the end, although any
           // GameType values above have already been written.
           if(streamSessionInfo.getStreamInfo()!=null){
               StreamInfo streamInfo=streamSessionInfo.getStreamInfo();
               // ip and port are the only values sent to the activity directly; everything else
               // reaches it through RayConfig.
               String ip=streamInfo.getIp();//必填属性
               int port=streamInfo.getPort();//必填属性

               RayConfig.authRandom = streamInfo.getAuth();//网关连接中转鉴权信息
               RayConfig.connectType = streamInfo.isConnectType();//如果是ps的连接协议则配置connectType

               // The gateway, StreamConf and keyboard blocks are optional; a missing block leaves
               // the matching RayConfig fields as they were.
               if(streamSessionInfo.getGateWayInfo()!=null){
                   GateWayInfo gateWayInfo=streamSessionInfo.getGateWayInfo();
                   RayConfig.gatewayIp = gateWayInfo.getHost();//网关ip
                   RayConfig.gatewayPort = gateWayInfo.getPort();//网关port
               }
               // Only these StreamConf fields are copied; hardDecode, minBitValue and maxBitValue
               // are not. With a default StreamConf, bitValue becomes 10000 and autoBitrate
               // becomes true, replacing RayConfig's own defaults of 3500 and false.
               if(streamSessionInfo.getStreamConf()!=null){
                   StreamConf streamConf=streamSessionInfo.getStreamConf();
                   RayConfig.bitValue = streamConf.getBitrate();//有默认值
                   RayConfig.fpsValue = streamConf.getFps();//有默认值
                   RayConfig.autoBitrate = streamConf.isAutoBitrate();//有默认值，码率自适应
                   RayConfig.useH265 = streamConf.isUseH265();//是否用h265编码，有默认值
                   RayConfig.connectProtocol = streamConf.getConnectProtocol();//连接协议（tcp，udp）。 有默认值，不需要关心
                   RayConfig.isSendAudio = streamConf.isSendAudio();//是否启用ai.有默认值
                   RayConfig.isTestSpeed = streamConf.isTestSpeed();//是否对流进行测速，不再提供建议码率
                   RayConfig.vedioHeight = streamConf.getVedioHeight();//视频分辨率高度
                   RayConfig.vedioWidth = streamConf.getVedioWidth();//视频分辨率宽度
               }
               if(streamSessionInfo.getKeyBoardConf()!=null){
                   RayConfig.currentAppKeyboard=streamSessionInfo.getKeyBoardConf().getKeyBoard();//键盘json
               }
               // This method only sets isTouchType to false and never back to true, so the value
               // stays false after a non-ANDROID session unless other code resets it.
               if (RayConfig.serverType != ServerType.ANDROID){
               /*如果为安卓热更，则服务端类型为android
                 如果为PC来投屏，则serverType为WIN或者MAC，是否为投屏，继续根据gameType.isAndroidIsDesktop()判断*/
                   RayConfig.isTouchType = false;//非安卓服务端不使用触屏模式
               }
               // The application context is stored instead of the caller's context, so the static
               // field does not hold on to a shorter-lived Context such as an Activity.
               RayConfig.context = context.getApplicationContext();//用于底层回调
               //启动stream流播界面
               if(streamActivity==null){
                   // A null activity returns false after all the RayConfig fields above have been
                   // written.
                   return false;//跳转校验
               }
               // Keys and values pair by index: "serverIp" carries ip, and "serverPort" carries
               // port, autoboxed to Integer, which is Serializable.
               Serializable[] values=new Serializable[]{ip,port};
               String[] keys=new String[]{"serverIp","serverPort"};
               GoActivity.startActivity(context,streamActivity,keys,values);
               return true;//构造，跳转没异常
           }
           return false;//跳转校验
    }


}
