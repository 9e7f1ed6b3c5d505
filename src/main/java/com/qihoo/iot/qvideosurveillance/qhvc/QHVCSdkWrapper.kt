/*
 * Wraps QHVCSdk and QHVCNetGodSees to set up the SDK, start the local network service and open
 * device sessions. initialize sets up the SDK once per process for one appId.
 * startServiceIfNotStarted then starts the local server, but its guard checks QHVCConfig, not the
 * appId stored here. createSession pre-connects the device and opens the session. The shorter
 * overloads only fill in defaults: channel 1, MAIN stream, CALLBACK delivery, signaling 3 and
 * cache size 200.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.qihoo.iot.qvideosurveillance.CreateSessionCallback
import com.qihoo.iot.qvideosurveillance.StartServiceCallback
import com.qihoo.livecloud.sdk.DebugUtils
import com.qihoo.livecloud.sdk.QHVCSdk
import com.qihoo.livecloud.sdk.QHVCSdkConfig
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.config.QilManagerConfig
import com.qihoo.videocloud.api.QHVCNetGodSees

object QHVCSdkWrapper {

    /**
     * Set to true only in the success listener, and reset to false on a failure callback or when
     * startService returns false. The already-running branch leaves it unchanged.
     */
    var isServiceStarted = false
    /**
     * Stays null until the first initialize that completes without throwing, and it fixes the
     * appId for every later call.
     */
    private var mAppId: String? = null

    /**
     * 初始化
     *
     * @param context
     */
    fun initialize(context: Context,appId:String,appVersion:String,machineId:String,uid:String,debugUtils: DebugUtils, options: Map<String, Any>
    ) {
        // A repeat call with an equal appId returns without re-initializing; any other appId
        // throws.
        mAppId?.let {
            if(TextUtils.equals(it,appId))
                return
            else
                throw RuntimeException("暂时仅支持相同视频云appId，当前视频云appId为:$appId,请咨询相关技术人员")
        }
        QHVCSdk.getInstance().init(QHVCSdkConfig.Builder(context.applicationContext).setAppId(appId)
            .setAppVersion(appVersion).setMachineId(machineId).setUserId(uid).setDebugUtils(debugUtils).setOptions(options).build())
        // Assigned after the SDK init, so if init throws, mAppId stays null and a later call can
        // retry.
        mAppId = appId
    }

    /**
     * Synchronized on the object, so concurrent callers run the check and the start one at a time.
     */
    @Synchronized
    fun startServiceIfNotStarted(context: Context, cacheDir: String, deviceId: String, businessId: String, callback: StartServiceCallback, useInternalSignaling:Int = 3,serviceCacheSize:Int = 200): Boolean {
        // Throws a plain Exception when QHVCConfig has no appId, before any service call is made.
        ensureInitialized()
        if (QHVCNetGodSees.isStartLocalServer()) {
            Log.e("xx","isServiceStarted 已经启动localserver")
            // When the local server already runs, success is reported synchronously and the method
            // returns true.
            callback.onSuccess()
            return true
        }

        val params = HashMap<String, Any>()
        params["qhvc_net_param_cache_size"] = serviceCacheSize
        params["qhvc_net_param_use_internal_signaling"] = useInternalSignaling

        Log.e("qq1","params $serviceCacheSize;$useInternalSignaling")
        val result = QHVCNetGodSees.startService(context, cacheDir, deviceId, businessId, params,
            object : QHVCNetGodSees.OnGodSeesCompletionListener {
                override fun onSuccess() {
                    QHVCNetGodSees.setGodSeesNetworkConnectType(7)
                    isServiceStarted = true
                    callback.onSuccess()
                }

                override fun onFailed(code: Int, message: String?) {
                    // A null message is replaced with the default text so that the callback always
                    // gets a non-null string.
                    callback.onFail(code, message ?: "启动 local Server 失败", null)
                    isServiceStarted = false
                }
            })
        // A false return means startService refused to start, and the flag is cleared even if no
        // listener callback follows.
        if (!result) {
            isServiceStarted = false
        }
        return result
    }


    /**
     * 通过productId创建直播会话
     *
     * @param productId
     * @param sn
     * @param authTime
     * @param randomNum
     * @param productSign
     * @param sessionId
     * @param userId
     * @param sessionType
     * @param callback
     */
    fun createSession(productId: String, sn: String, authTime: Long, randomNum: Int, productSign: String, sessionId: String, userId: String, sessionType: SessionType, callback: CreateSessionCallback,
                      deviceChannelNumber: Int = 1,
                      qhvcSessionStreamType: QHVCSessionStreamType = QHVCSessionStreamType.MAIN,
                      qhvcPlayerReceiveDataType: QHVCPlayerReceiveDataType = QHVCPlayerReceiveDataType.CALLBACK) {
        // The wait limit is set and the device is pre-connected before the session is created, on
        // each call.
        QHVCNetGodSees.setGodSeesP2PConnectionSucceedMaxWaitTime(1000);
        QHVCNetGodSees.preConnectGodSeesDevice(sn, deviceChannelNumber)
        var type = qhvcSessionStreamType.getValue();
        // The configured value overrides the argument: 1 gives MAIN, 2 gives SECONDARY and 3 gives
        // THRID, and any other value keeps the argument. For example, config 2 with argument MAIN
        // sends SECONDARY.
        when (QilManagerConfig.getQhvcSessionStreamType()) {
            1 ->
                //主流
                type = QHVCSessionStreamType.MAIN.getValue();
            2 ->
                //子流
                type = QHVCSessionStreamType.SECONDARY.getValue();
            3 ->
                //第三流
                type = QHVCSessionStreamType.THRID.getValue();
            else -> {}
        }
        val params = mapOf(
            "QHVC_NET_GODSEES_KEY_STREAM_TYPE" to type,
            "QHVC_NET_GODSEES_KEY_PLAYER_RECEIVE_DATA_TYPE" to qhvcPlayerReceiveDataType.getValue()
        )
        QHVCNetGodSees.createGodSeesSessionByProductId(productId, authTime, randomNum, productSign, sessionId, userId, sn, deviceChannelNumber, sessionType.getValue(), params,
            object : QHVCNetGodSees.OnCreateSessionCompletionListener {
                override fun onSuccess(sessionId: String?) {
                    // The sessionId returned by the SDK is dropped; the caller gets null plus the
                    // sessionType it passed in.
                    callback.onSuccess(null, sessionType)
                }

                override fun onFailed(code: Int, message: String?) {
                    // A null failure message becomes an empty string.
                    callback.onFail(code, message ?: "", null)
                }
            })
    }



    private fun parseDebugUtils(data: Map<String, Any>?): DebugUtils? {
        return if (data == null) null else DebugUtils().setWriteLogs(data["writeLogs"] as Boolean).setPlayerLogLevel(data["playerLogLevel"] as Int).setTransportLogLevel(data["transportLogLevel"] as Int).setNetLogLevel(data["playerLogLevel"] as Int).setKeyLogLevel(data["playerLogLevel"] as Int)
    }

    /**
     * Only QHVCConfig is checked, so this passes even if initialize above was never called.
     */
    private fun ensureInitialized() {
        if (QHVCConfig.getAppId() == null) {
            throw Exception("sdk not initialized, call initialized first")
        }
    }

    /**
     * These overloads each fill in the next default and delegate, ending at the full version with
     * channel 1, MAIN and CALLBACK.
     */
    fun createSession(productId: String, sn: String, authTime: Long, randomNum: Int, productSign: String, sessionId: String, userId: String, sessionType: SessionType, callback: CreateSessionCallback) {
        createSession(productId, sn, authTime, randomNum, productSign, sessionId, userId, sessionType, callback, 1)
    }

    fun createSession(productId: String, sn: String, authTime: Long, randomNum: Int, productSign: String, sessionId: String, userId: String, sessionType: SessionType, callback: CreateSessionCallback, deviceChannelNumber: Int) {
        createSession(productId, sn, authTime, randomNum, productSign, sessionId, userId, sessionType, callback, deviceChannelNumber, QHVCSessionStreamType.MAIN)
    }

    fun createSession(productId: String, sn: String, authTime: Long, randomNum: Int, productSign: String, sessionId: String, userId: String, sessionType: SessionType, callback: CreateSessionCallback, deviceChannelNumber: Int, qhvcSessionStreamType: QHVCSessionStreamType) {
        createSession(productId, sn, authTime, randomNum, productSign, sessionId, userId, sessionType, callback, deviceChannelNumber, qhvcSessionStreamType, QHVCPlayerReceiveDataType.CALLBACK)
    }

    /**
     * These delegate with signaling 3 and cache size 200, the same defaults as the full version.
     */
    fun startServiceIfNotStarted(context: Context, cacheDir: String, deviceId: String, businessId: String, callback: StartServiceCallback): Boolean {
        return startServiceIfNotStarted(context, cacheDir, deviceId, businessId, callback, 3, 200)
    }

    fun startServiceIfNotStarted(context: Context, cacheDir: String, deviceId: String, businessId: String, callback: StartServiceCallback,useInternalSignaling:Int): Boolean {
        return startServiceIfNotStarted(context, cacheDir, deviceId, businessId, callback, useInternalSignaling, 200)
    }
}
