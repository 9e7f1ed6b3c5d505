/*
 * Opens device video sessions on the QHVC video cloud libraries, renders them through a player,
 * runs two-way RTC talk for a session and tears sessions down. A session goes from createSession
 * through a check that QHVCConfig is initialised, a service start and a license codebook fetch.
 * The fetched keys and license fields are copied into a QHVCSdkValue, which then drives native
 * session creation. The create-session callback registers GodSees listeners, builds a player when
 * a texture view was given, and pulls the stream. Three maps keyed by sessionId hold per-session
 * state (a coroutine scope, an RTC listener and a player), and destorySession clears all three.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.content.Context
import android.util.Log

import com.qihoo.iot.qvideosurveillance.CreateSessionCallback
import com.qihoo.iot.qvideosurveillance.QVSPlayCallback
import com.qihoo.iot.qvideosurveillance.QVSRTCCallback
import com.qihoo.iot.qvideosurveillance.QVSRTCListener
import com.qihoo.iot.qvideosurveillance.QVSSessionDestoryCallBack
import com.qihoo.iot.qvideosurveillance.QVSsdk
import com.qihoo.iot.qvideosurveillance.StartServiceCallback
import com.qihoo.iot.qvideosurveillance.auth.AuthMethod
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkWrapper
import com.qihoo.iot.qvideosurveillance.qhvc.RTCHelper
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType
import com.qihoo.livecloud.tools.DeviceIDUtils
import com.qihoo.qiotlink.bean.KeysBean
import com.qihoo.qiotlink.bean.RateModel
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.manager.QilManager
import com.qihoo.qiotlink.net.KeyCallBack
import okhttp3.Request
import com.qihoo.qiotlink.qvideosurveillance.utils.DeviceUtils
import com.qihoo.qiotlink.utils.LogUtils
import com.qihoo.videocloud.IQHVCPlayerAdvanced
import com.qihoo.videocloud.QHVCPlayer
import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.rtc.QHVCCallback
import com.qihoo.videocloud.rtc.QHVCRTCClient
import com.qihoo.videocloud.view.QHVCTextureView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class QVSsdkInternal : QVSAPI {

    /**
     * Credentials recorded by init.
     */
    override var appkey: String? = null
    override var appSecret: String? = null

    /**
     * Replaced by each auth setter below, which first writes its credentials onto the chosen
     * AuthMethod value with apply; pullDataStream's retry reads the request parameter from the
     * auth of QVSsdk.api.
     */
    override var auth: AuthMethod? = null

    /**
     * Set by init; createPlayer dereferences it with !! and startRTC passes it to the RTC client,
     * so init has to run before a texture-view session or RTC is started.
     */
    var context: Context? = null

    /**
     * One scope per session, made lazily by getScope; destorySession cancels it and then drops the
     * entry.
     */
    private val qsvScopeMap = mutableMapOf<String, CoroutineScope>()
    /**
     * Filled only when startRTC sees state 1 for the session; the frame listener reads it for
     * type-3 frames, and successful stopRTC or destorySession removes it.
     */
    private val rtcListenerMap = mutableMapOf<String, QVSRTCListener>()
    /**
     * Filled once a player is created for a session, so destorySession can release it.
     */
    private val qsvplayerMap = mutableMapOf<String, IQHVCPlayerAdvanced>()

    /**
     * Indexed by the RTC session state: index 0 is a placeholder, and startRTC reads indexes 2 to
     * 5, so state 4 gives rtcMSG[4].
     */
    val rtcMSG =
        arrayOf("NULL", "固件rtc成功", "固件rtc被占用", "固件拒绝rtc", "固件rtc超时", "固件不支持自研rtc")

    /**
     * Only stores the values; no service is started and nothing is validated here.
     */
    override fun init(context: Context, appkey: String, appSecret: String) {
        this.context = context
        this.appkey = appkey
        this.appSecret = appSecret

    }

    /**
     * The q and t pair becomes the credentials whose request parameter is sent when the first
     * stream pull fails.
     */
    override fun setQTAuthMode(q: String, t: String) {
        auth = AuthMethod.QTAUTH.apply {
            this.q = q
            this.t = t
        }
    }

    override fun set360TAuthMode(token360: String) {
        auth = AuthMethod.TAUTH_360.apply {
            this.token = token360
        }
    }

    override fun setQIdAuthMode(qid: String) {
        auth = AuthMethod.QIDAUTH.apply {
            this.token = qid
        }
    }

    override fun setOpenIdAuthMode(openId: String) {
        auth = AuthMethod.OPENIDAUTH.apply {
            this.token = openId
        }
    }

    /**
     * Runs on the caller's thread, unlike the texture-view overload, and hands startTime and
     * endTime on to the timed service start.
     */
    override fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        callback: QVSPlayCallback, startTime: Long, endTime: Long
    ) {
        val qhvcSdkValue = QHVCSdkValue()
        qhvcSdkValue.pk = pk
        qhvcSdkValue.dn = dn
        qhvcSdkValue.sessionId = sessionId
        qhvcSdkValue.sessionType = sessionType
        qhvcSdkValue.callback = callback
        LogUtils.e("QiotLink", "createQhvSDKValue: qhvcSdkValue:$qhvcSdkValue")
        startQHVC(context, qhvcSdkValue, startTime, endTime)
    }


    /**
     * All work runs inside the session's scope on Dispatchers.Default, so the failure and success
     * callbacks reach the caller from a background thread, and destorySession can cancel a start
     * still in progress.
     */
    override fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        qhvcTextureView: QHVCTextureView,
        callback: QVSPlayCallback
    ) {
        getScope(sessionId).launch {
            LogUtils.e("QiotLink", "createQhvSDKValue: start")
            val qhvcSdkValue = QHVCSdkValue()
            qhvcSdkValue.pk = pk
            qhvcSdkValue.dn = dn
            qhvcSdkValue.sessionId = sessionId
            qhvcSdkValue.sessionType = sessionType
            qhvcSdkValue.callback = callback
            LogUtils.e("QiotLink", "createQhvSDKValue: qhvcSdkValue:$qhvcSdkValue")
            startQHVC(context, qhvcSdkValue, qhvcTextureView)
        }
    }

    /**
     * Gate on QHVCConfig: when it is not initialised, the service is never started and onFail gets
     * -1 with a new Throwable.
     */
    private fun startQHVC(
        context: Context,
        qhvcSdkValue: QHVCSdkValue, qhvcTextureView: QHVCTextureView
    ) {

        val initSuccess = QHVCConfig.getIsInit()
        if (initSuccess) {
            startService(context, qhvcSdkValue, qhvcTextureView)
        } else {
            qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, -1, "sdk未初始化", Throwable())
        }
    }


    private fun startQHVC(
        context: Context,
        qhvcSdkValue: QHVCSdkValue, startTime: Long, endTime: Long
    ) {

        val initSuccess = QHVCConfig.getIsInit()
        if (initSuccess) {
            startService(context, qhvcSdkValue, startTime, endTime)
        } else {
            qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, -1, "sdk未初始化", Throwable())
        }
    }

    /**
     * Starts the service once and leaves the rest of the flow to the callback from
     * startSuccessCallback; a false return is reported as onStartServiceFail with -1.
     */
    private fun startService(
        context: Context,
        qhvcSdkValue: QHVCSdkValue, startTime: Long, endTime: Long
    ) {
        val startServiceSucceed = QHVCSdkWrapper.startServiceIfNotStarted(
            context,
            context.cacheDir.absolutePath,
            DeviceUtils.getM2(context), QHVCConfig.getAppId(),
            startSuccessCallback(qhvcSdkValue, context, startTime, endTime)
        )
        if (!startServiceSucceed) {
            qhvcSdkValue.callback?.onStartServiceFail(
                qhvcSdkValue.sessionId,
                -1,
                "创建服务失败",
                null
            )
        }
    }

    /**
     * On service success, first pushes the value's current key fields, then fetches the license
     * codebook for pk and dn; only its onSuccess goes on to create the native session, while
     * onError, onFailure and onLoadingBefore have empty bodies.
     */
    private fun startService(
        context: Context,
        qhvcSdkValue: QHVCSdkValue, qhvcTextureView: QHVCTextureView
    ) {

        val startSuccess = QHVCSdkWrapper.startServiceIfNotStarted(
            context,
            context.cacheDir.absolutePath,
            DeviceUtils.getM2(context), QHVCConfig.getAppId(),
            object : StartServiceCallback {
                override fun onSuccess() {
                    // With needStartTimer false this pushes sn, indexes, keys and interval
                    // straight away, without launching a coroutine.
                    updateSecurityKeys(qhvcSdkValue, false)

                    QilManager.getInstance()
                        .getLicenseCodebookWithProductkey(qhvcSdkValue.pk, qhvcSdkValue.dn,
                            object : KeyCallBack {
                                override fun onSuccess(
                                    response: KeysBean,
                                    keys: IntArray,
                                    values: Array<String>
                                ) {
                                    // The fetched keys are registered for the license sn before
                                    // the session is created, so the stream for that sn can use
                                    // them.
                                    QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(
                                        response.data.license.sn,
                                        keys, values, response.data.secret_interval
                                    )

                                    // createSession below reads these license fields from the
                                    // value, and the later key updates read sn and the interval.
                                    qhvcSdkValue.productId = response.data.license.product_id
                                    qhvcSdkValue.sn = response.data.license.sn
                                    qhvcSdkValue.authTime = response.data.license.auth_time
                                    qhvcSdkValue.randomNum = response.data.license.rand_num
                                    qhvcSdkValue.authorization =
                                        response.data.license.authorization

                                    qhvcSdkValue.internal = response.data.secret_interval
                                    qhvcSdkValue.appId = QHVCConfig.getAppId()

                                    QHVCNetGodSees.setGodSeesDeviceSupportSignalling(
                                        qhvcSdkValue.sn,
                                        3
                                    )
                                    // sessionType was set from a non-null parameter in
                                    // createSession, so the !! holds on this path; the outcome
                                    // arrives in the texture-view create-session callback.
                                    QHVCSdkWrapper.createSession(
                                        qhvcSdkValue.productId,
                                        qhvcSdkValue.sn,
                                        qhvcSdkValue.authTime,
                                        qhvcSdkValue.randomNum,
                                        qhvcSdkValue.authorization,
                                        qhvcSdkValue.sessionId, DeviceIDUtils.getIMEI2(context),
                                        qhvcSdkValue.sessionType!!,
                                        obtainCreateSessionCallback(
                                            qhvcSdkValue,
                                            qhvcTextureView,
                                            response,
                                            keys,
                                            values
                                        )
                                    )
                                }

                                override fun onError(response: String?) {
                                }

                                override fun onFailure(request: Request?, e: Exception?) {
                                }

                                override fun onLoadingBefore(request: Request?) {
                                }
                            })
                }

                // Failures reported through the service callback carry its own code and cause,
                // unlike the false-return path below, which always reports -1.
                override fun onFail(code: Int, message: String, cause: Throwable?) {
                    qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, code, message, cause)
                }
            }
        )
        // startServiceIfNotStarted returned false, so the failure goes to onStartServiceFail
        // rather than onFail.
        if (!startSuccess) {
            qhvcSdkValue.callback?.onStartServiceFail(
                qhvcSdkValue.sessionId,
                -1,
                "创建服务失败",
                null
            )
        }
    }

    /**
     * The state listener is registered first; state 1 stores a new RTC listener so type-3 frames
     * get forwarded, states 2 to 5 take their message from rtcMSG, and 0, negative values or
     * values above 5 get a generic message. For example state 3 calls onRTCFail with rtcMSG[3].
     */
    override fun startRTC(sessionId: String, rtcCallback: QVSRTCCallback) {
        QHVCNetGodSees.setOnGodSeesRtcSessionListener(sessionId) { _: String?, state: Int ->
            if (state == 1) {
                rtcListenerMap[sessionId] = RTCHelper.createQVSRTCListener()
                rtcCallback.onStartSuccess(sessionId)
            } else if (state > 1 && state <= 5) {
                rtcCallback.onRTCFail(sessionId, state, rtcMSG[state])
            } else {
                rtcCallback.onRTCFail(sessionId, state, "未知错误")
            }
        }

        // The 16000 here matches the rate the frame listener passes along with type-3 frames.
        QHVCNetGodSees.setSendAudioParam(sessionId, 4, 16000, 16, 1)
        QHVCNetGodSees.startTalk(sessionId, 2)

        rtcFrameCallBack(sessionId)

        // Uses the context stored by init; the client's success or failure result is only logged,
        // while the caller learns the outcome from the state listener above.
        QHVCRTCClient.startWithSessionId(
            context,
            sessionId,
            0b00000011,
            0b00000100, null,
            oneToOneRtcCallBack(sessionId),
            object : QHVCCallback<String> {
                override fun onSuccess(data: String?) {
                    Log.e("xx", "p0:$data")
                }

                override fun onFailed(errCode: Int, errMsg: String?) {
                    Log.e("xx", "p0:$errCode p1:$errMsg")
                }
            })

    }

    /**
     * The RTC listener entry is removed only when the client stop succeeds; after a failed stop it
     * stays until destorySession.
     */
    override fun stopRTC(sessionId: String, qvsrtcCallback: QVSRTCCallback?) {
        Log.e("xx", "stopRTC")
        QHVCNetGodSees.stopTalk(sessionId)
        QHVCRTCClient.stop(object : QHVCCallback<String> {
            override fun onSuccess(data: String?) {
                rtcListenerMap.remove(sessionId)
                qvsrtcCallback?.onStopSuccess(sessionId)
            }

            override fun onFailed(errCode: Int, errMsg: String) {
                qvsrtcCallback?.onStopFail(sessionId, errCode, errMsg)
            }
        })
    }

    /**
     * Cancelling the scope first stops coroutines launched for the session, such as key updates or
     * a pending texture-view start. stopRTC is given a null callback, so its result reaches no
     * one. The destroy outcome is reported through the listener from destorySessionCallback.
     */
    override fun destorySession(sessionId: String, callback: QVSSessionDestoryCallBack?) {
        qsvScopeMap[sessionId]?.cancel()
        stopRTC(sessionId, null)
        QHVCNetGodSees.destroyGodSeesSession(sessionId)
        QHVCNetGodSees.setOnGodSeesDestroyListener(sessionId, destorySessionCallback(callback, sessionId))
        qsvplayerMap[sessionId]?.release()
        // Dropping the cancelled scope matters: a cancelled scope would not run new launches, so a
        // later session with the same id gets a fresh one from getScope.
        qsvScopeMap.remove(sessionId)
        rtcListenerMap.remove(sessionId)
        qsvplayerMap.remove(sessionId)
    }

    /**
     * Create-session callback for sessions without a player: on success it starts the key update
     * job, registers only the pull-succeeded and error listeners, and pulls the stream. Failures
     * go to onFail with the native code.
     */
    fun obtainCreateSessionCallback(
        qhvcSdkValue: QHVCSdkValue,
        response: KeysBean,
        keys: IntArray,
        values: Array<String>, startTime: Long, endTime: Long
    ): CreateSessionCallback {
        return object : CreateSessionCallback {
            override fun onSuccess(code: Int?, sessionType: SessionType) {
                updateKeys(qhvcSdkValue, response, keys, values)
                configGodSeeCallBack(qhvcSdkValue)
                // The first pull sends an empty parameter. If it returns non-zero, the pull is
                // repeated with the auth request parameter, and only a failed second call is
                // passed, with its code, to onPullDataStreamFail.
                val code = pullDataStream(qhvcSdkValue.sessionId)
                if (code != 0) {
                    qhvcSdkValue.callback?.onPullDataStreamFail(
                        qhvcSdkValue.sessionId,
                        code,
                        "拉流失败,校验信息未通过",
                        null
                    )
                }
            }

            override fun onFail(code: Int, message: String, cause: Throwable?) {
                qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, code, message, cause)
            }
        }
    }

    /**
     * Create-session callback for texture-view sessions. On success it starts the key update job,
     * builds the player and registers it and its frame listener. It hands the player to the
     * caller, then pulls and prepares.
     */
    fun obtainCreateSessionCallback(
        qhvcSdkValue: QHVCSdkValue,
        qhvcTextureView: QHVCTextureView,
        response: KeysBean,
        keys: IntArray,
        values: Array<String>
    ): CreateSessionCallback {
        return object : CreateSessionCallback {
            override fun onSuccess(code: Int?, sessionType: SessionType) {
                updateKeys(qhvcSdkValue, response, keys, values)
                // A null player means setDataSource failed and onCreatePlayerFail was already
                // sent, so no pull is made.
                val qhvcPlayer = createPlayer(qhvcSdkValue, qhvcTextureView)
                if (qhvcPlayer != null) {
                    qsvplayerMap[qhvcSdkValue.sessionId] = qhvcPlayer
                    // The frame listener is set before the pull, so frames the pull produces have
                    // a player to be written into.
                    configGodSeeCallBack(qhvcSdkValue, qhvcPlayer)
                    // The caller receives the player before it is prepared. prepareAsync runs only
                    // when the first pull, or its retry with the auth parameter, returns 0.
                    qhvcSdkValue.callback?.onSuccess(
                        qhvcSdkValue.sessionId,
                        qhvcPlayer,
                        qhvcSdkValue
                    )
                    val code = pullDataStream(qhvcSdkValue.sessionId)
                    if (code != 0) {
                        qhvcSdkValue.callback?.onPullDataStreamFail(
                            qhvcSdkValue.sessionId,
                            code,
                            "拉流失败,校验信息未通过",
                            null
                        )
                    } else {
                        qhvcPlayer.prepareAsync()
                    }
                }
            }

            override fun onFail(code: Int, message: String, cause: Throwable?) {
                qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, code, message, cause)
            }
        }
    }

    /**
     * Pulls the session's stream with an empty parameter, and again with the auth request
     * parameter when that fails; 0 when either pull succeeded, else the second pull's code.
     */
    private fun pullDataStream(sessionId: String): Int {
        val code = QHVCNetGodSees.pullRemoteDeviceDataStream(sessionId, "")
        if (code != 0) {
            return QHVCNetGodSees.pullRemoteDeviceDataStream(sessionId, QVSsdk.api.auth!!.getRequestParameter())
        }
        return code
    }

    /**
     * Every received frame is written into the player under its player id. Type-3 frames also go
     * to the RTC listener stored for ctxKey, with 1 and 16000, which happens only after startRTC
     * saw state 1 for that key.
     */
    private fun configGodSeeCallBack(
        qhvcSdkValue: QHVCSdkValue,
        qhvcPlayer: IQHVCPlayerAdvanced
    ) {
        QHVCNetGodSees.setOnGodSeesFrameDataListener(
            qhvcSdkValue.sessionId,
            object : QHVCNetGodSees.OnGodSeesReceiveFrameDataListener {
                override fun onGodSeesReceiveFrameData(
                    ctxKey: String,
                    frameType: Int,
                    frameStamp: Long,
                    buff: Int,
                    buff_q: Long,
                    buff_w: Long,
                    buff_e: Int,
                    buff_r: Long
                ) {
                    qhvcPlayer.writeStream(
                        qhvcPlayer.getPlayerId(),
                        frameType,
                        frameStamp,
                        buff,
                        buff_q,
                        buff_w,
                        buff_e,
                        buff_r
                    )
                    if (frameType == 3) {
                        val rtcListener = rtcListenerMap[ctxKey]
                        rtcListener?.onGodSeesFrameData(
                            frameType,
                            frameStamp,
                            buff,
                            buff_w,
                            1,
                            16000
                        )
                    }
                }
            })
        QHVCNetGodSees.setOnGodSeesPullStreamSucceedListener(
            qhvcSdkValue.sessionId,
            godSeesPullStreamSucceedCallback(qhvcSdkValue)
        )
        QHVCNetGodSees.setOnGodSeesErrorListener(
            qhvcSdkValue.sessionId,
            godSeesErrorCallback(qhvcSdkValue)
        )
    }

    /**
     * Without a player no frame listener is set; only pull-succeeded and error listeners are
     * registered, using the callback variants built for this case.
     */
    private fun configGodSeeCallBack(qhvcSdkValue: QHVCSdkValue) {
        QHVCNetGodSees.setOnGodSeesPullStreamSucceedListener(
            qhvcSdkValue.sessionId,
            godSeesPullStreamSucceedOnlyCallback(qhvcSdkValue)
        )
        QHVCNetGodSees.setOnGodSeesErrorListener(
            qhvcSdkValue.sessionId,
            godSeesErrorOnlyCallback(qhvcSdkValue)
        )
    }

    /**
     * The view and player are linked both ways and the data source is the GodSees play URL of the
     * session. All listeners are attached before setDataSource, and any exception while building
     * options or setting the source gives onCreatePlayerFail with -1 and a null result.
     */
    private fun createPlayer(
        qhvcSdkValue: QHVCSdkValue, qhvcTextureView: QHVCTextureView
    ): IQHVCPlayerAdvanced? {
        // Throws if init never stored a context.
        val qhvcPlayer = QHVCPlayer(context!!)
        qhvcTextureView.onPlay()
        qhvcTextureView.setPlayer(qhvcPlayer)
        qhvcPlayer.setDisplay(qhvcTextureView)

        val qhvcDataSource = QHVCNetGodSees.getGodSeesPlayUrl(qhvcSdkValue.sessionId)
        qhvcPlayer.setOnPreparedListener(preparedCallback(qhvcSdkValue, qhvcPlayer))
        qhvcPlayer.setOnVideoSizeChangedListener(
            videoSizeChangedCallback(
                qhvcSdkValue,
                qhvcPlayer
            )
        )
        val rateModel = RateModel()
        qhvcPlayer.setOnPlayerNetStatsListener(netStatsCallback(rateModel, qhvcSdkValue))
        // Code 2017 switches the session's media data callback on and reports a non-zero result
        // through onFail. Code 2013 goes to onFail with the info code itself, 2010 renders only
        // while the player is not paused, and 2014 pauses the surface. 2001 and all other codes
        // are ignored.
        qhvcPlayer.setOnInfoListener { _, what, _ ->
            when (what) {
                // switch the media data callback on
                2017 -> {
                    val code = QHVCNetGodSees.mediaDataCallbackSwitch(
                        qhvcSdkValue.sessionId,
                        1
                    )
                    if (code != 0) {
                        qhvcSdkValue.callback?.onFail(
                            qhvcSdkValue.sessionId,
                            code,
                            "QHVC_NET_GODSEES_ERROR",
                            null
                        )
                    }
                }
                2001 -> {
                }
                2013 -> qhvcSdkValue.callback?.onFail(
                    qhvcSdkValue.sessionId,
                    what,
                    "INFO_DEVICE_RENDER_ERR",
                    null
                )
                2010 ->
                    if (!qhvcPlayer.isPaused()) {
                        qhvcTextureView.render_proc(1, 0)
                    }
                2014 -> qhvcTextureView.pauseSurface()
            }
        }
        qhvcPlayer.setOnBufferingEventListener(bufferingCallback(qhvcSdkValue))
        qhvcPlayer.setOnErrorListener(playerErrorCallback(qhvcSdkValue))
        // The sessionId option ties the player to the same session the GodSees listeners are keyed
        // by.
        try {
            val optionMap = HashMap<String, Any>()
            optionMap["com.qihoo.videocloud.QHVCPlayer.playMode"] = 6
            optionMap["com.qihoo.videocloud.QHVCPlayer.sessionId"] = qhvcSdkValue.sessionId
            optionMap["com.qihoo.videocloud.QHVCPlayer.writeStream"] = 1
            optionMap["com.qihoo.videocloud.QHVCPlayer.enableAnalyzeSei"] = true
            // Only RECORD sessions add the cloud control option.
            if (qhvcSdkValue.sessionType == SessionType.RECORD) {
                optionMap["com.qihoo.videocloud.QHVCPlayer.cloudControlMode"] = 3
            }
            qhvcPlayer.setDataSource(
                0,
                qhvcDataSource,
                qhvcSdkValue.appId,
                "",
                optionMap
            )
            return qhvcPlayer
        } catch (ex: Exception) {
            qhvcSdkValue.callback?.onCreatePlayerFail(
                qhvcSdkValue.sessionId,
                -1,
                "数据源异常",
                null
            )
        }
        return null
    }

    /**
     * Runs updateKeysJob inside the session scope, so destorySession cancels it together with the
     * session.
     */
    private fun updateKeys(
        qhvcSdkValue: QHVCSdkValue,
        response: KeysBean,
        keys: IntArray,
        values: Array<String>
    ) {
        getScope(qhvcSdkValue.sessionId).launch {
            updateKeysJob(response, keys, values, qhvcSdkValue)
        }
    }

    /**
     * With needStartTimer true the update job runs in the session scope; with false the value's
     * current fields are pushed once, right away.
     */
    internal fun updateSecurityKeys(qhvcSdkValue: QHVCSdkValue, needStartTimer: Boolean) {
        if (needStartTimer) {
            getScope(qhvcSdkValue.sessionId).launch {
                updateSecurityKeysJob(qhvcSdkValue)
            }
        } else {
            QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(
                qhvcSdkValue.sn,
                qhvcSdkValue.indexArray,
                qhvcSdkValue.keyArray,
                qhvcSdkValue.refreshInterval
            )
        }
    }

    /**
     * Reuses the scope already stored for the id or creates one on Dispatchers.Default. The
     * SupervisorJob keeps one failing coroutine, such as a key update, from cancelling the others
     * in that session. Entries are removed only by destorySession.
     */
    private fun getScope(sessionId: String): CoroutineScope {
        if (qsvScopeMap.containsKey(sessionId)) {
            return qsvScopeMap[sessionId]!!
        } else {
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
            qsvScopeMap[sessionId] = scope
            return scope
        }
    }
}
