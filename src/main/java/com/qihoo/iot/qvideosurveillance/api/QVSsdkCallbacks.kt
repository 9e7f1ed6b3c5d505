/*
 * Bridges the video SDK's listeners to a session's QVSPlayCallback and runs the key requests a
 * session needs. Each factory closes over a QHVCSdkValue, the per-session state, and reads its
 * callback only when the event fires, so a callback set or cleared later still applies.
 * startSuccessCallback chains the set-up: service started, keys fetched, the value filled from the
 * license, then createSession. requestKeys turns KeyCallBack into a suspend call, and
 * updateKeysJob stores the first keys, then refetches them in updateSecurityKeysJob.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.content.Context
import com.qihoo.iot.qvideosurveillance.QVSSessionDestoryCallBack
import com.qihoo.iot.qvideosurveillance.StartServiceCallback
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkWrapper
import com.qihoo.livecloud.tools.DeviceIDUtils
import com.qihoo.qiotlink.bean.KeysBean
import com.qihoo.qiotlink.bean.RateModel
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.manager.QilManager
import com.qihoo.qiotlink.net.KeyCallBack
import com.qihoo.qiotlink.utils.LogUtils
import com.qihoo.videocloud.IQHVCPlayer
import com.qihoo.videocloud.IQHVCPlayerAdvanced
import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.rtc.QHVCRTCClient
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Request
import kotlin.coroutines.resume

/*
 * The listeners and jobs that QVSsdkInternal hands to the video SDK for one session. Each one reports
 * to the session's QVSPlayCallback.
 */

/** A camera's license and stream keys from iot/camera/get_keys, or null when the cloud gives none. */
internal suspend fun requestKeys(pk: String, dn: String): Triple<KeysBean, IntArray, Array<String>>? =
    suspendCancellableCoroutine { continuation ->
        QilManager.getInstance().getLicenseCodebookWithProductkey(pk, dn, object : KeyCallBack {
            override fun onLoadingBefore(request: Request?) {}
            // Hands back the response with the key index and key arrays as one Triple, which
            // callers destructure in one step.
            override fun onSuccess(keysBean: KeysBean, keyIndexes: IntArray, keys: Array<String>) =
                continuation.resume(Triple(keysBean, keyIndexes, keys))
            // Both failure paths resume with null instead of throwing, so callers cannot tell a
            // network error from a cloud error.
            override fun onFailure(request: Request?, e: Exception?) = continuation.resume(null)
            override fun onError(error: String?) = continuation.resume(null)
        })
    }

/** The time-range session: once the service runs, get the keys and create the session. */
internal fun QVSsdkInternal.startSuccessCallback(
    qhvcSdkValue: QHVCSdkValue, context: Context, startTime: Long, endTime: Long
) = object : StartServiceCallback {
    override fun onSuccess() {
        // This listener is not a suspend context, so it calls the cloud directly rather than
        // through requestKeys.
        QilManager.getInstance().getLicenseCodebookWithProductkey(qhvcSdkValue.pk, qhvcSdkValue.dn, object : KeyCallBack {
            override fun onSuccess(response: KeysBean, keys: IntArray, values: Array<String>) {
                val license = response.data.license
                // Pushes the stream keys for the license's sn before the session is created.
                QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(license.sn, keys, values, response.data.secret_interval)
                // Copies the license into the session state; createSession below reads these
                // fields back, so the copies must come first.
                qhvcSdkValue.productId = license.product_id
                qhvcSdkValue.sn = license.sn
                qhvcSdkValue.authTime = license.auth_time
                qhvcSdkValue.randomNum = license.rand_num
                qhvcSdkValue.authorization = license.authorization
                qhvcSdkValue.internal = response.data.secret_interval
                qhvcSdkValue.appId = QHVCConfig.getAppId()
                QHVCNetGodSees.setGodSeesDeviceSupportSignalling(qhvcSdkValue.sn, 3)
                // The !! throws NullPointerException if sessionType was never set on this value.
                QHVCSdkWrapper.createSession(
                    qhvcSdkValue.productId, qhvcSdkValue.sn, qhvcSdkValue.authTime, qhvcSdkValue.randomNum,
                    qhvcSdkValue.authorization, qhvcSdkValue.sessionId, DeviceIDUtils.getIMEI2(context),
                    qhvcSdkValue.sessionType!!,
                    obtainCreateSessionCallback(qhvcSdkValue, response, keys, values, startTime, endTime)
                )
            }

            // A cloud error and a request failure both reach onFail with code -1; a null message
            // becomes an empty string.
            override fun onError(response: String?) {
                qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, -1, response ?: "", null)
            }

            override fun onFailure(request: Request?, e: Exception?) {
                qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, -1, e?.message ?: "", e)
            }

            override fun onLoadingBefore(request: Request?) {}
        })
    }

    // Start failures go to their own event, with the service's code and cause passed on unchanged.
    override fun onFail(code: Int, message: String, cause: Throwable?) {
        qhvcSdkValue.callback?.onStartServiceFail(qhvcSdkValue.sessionId, code, message, cause)
    }
}

/** Talk needs the device's media data, whose audio frames go to the RTC listener. */
internal fun rtcFrameCallBack(sessionId: String) {
    QHVCNetGodSees.mediaDataCallbackSwitch(sessionId, 1)
}

/**
 * RTC events are only logged with the session id, code and message; the caller's callbacks never
 * see them.
 */
internal fun oneToOneRtcCallBack(sessionId: String) = QHVCRTCClient.OnRTCEventListener { code, msg ->
    LogUtils.e("QiotLink", "rtc $sessionId event $code: $msg")
}

/**
 * With a null callback the destroy event is dropped.
 */
internal fun destorySessionCallback(callback: QVSSessionDestoryCallBack?, sessionId: String) =
    QHVCNetGodSees.OnGodSeesDestroyListener { callback?.onDestory(sessionId) }

internal fun godSeesPullStreamSucceedCallback(qhvcSdkValue: QHVCSdkValue) =
    QHVCNetGodSees.OnGodSeesPullStreamSucceedListener { qhvcSdkValue.callback?.onPullDataStreamSuccess(qhvcSdkValue.sessionId) }

/**
 * Builds the same listener as godSeesPullStreamSucceedCallback, so both names report pull success
 * identically.
 */
internal fun godSeesPullStreamSucceedOnlyCallback(qhvcSdkValue: QHVCSdkValue) = godSeesPullStreamSucceedCallback(qhvcSdkValue)

/**
 * The listener's first argument is ignored; the error code reaches onFail with a fixed message.
 */
internal fun godSeesErrorCallback(qhvcSdkValue: QHVCSdkValue) = QHVCNetGodSees.OnGodSeesErrorListener { _, code ->
    qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, code, "QHVC_NET_GODSEES_ERROR", null)
}

internal fun godSeesErrorOnlyCallback(qhvcSdkValue: QHVCSdkValue) = godSeesErrorCallback(qhvcSdkValue)

internal fun preparedCallback(qhvcSdkValue: QHVCSdkValue, player: IQHVCPlayerAdvanced) =
    IQHVCPlayer.OnPreparedListener { qhvcSdkValue.callback?.onPlayerPrepared(qhvcSdkValue.sessionId, player) }

internal fun videoSizeChangedCallback(qhvcSdkValue: QHVCSdkValue, player: IQHVCPlayerAdvanced) =
    IQHVCPlayer.OnVideoSizeChangedListener { _, width, height ->
        qhvcSdkValue.callback?.onVideoSizeChanged(qhvcSdkValue.sessionId, player, width.toFloat(), height.toFloat())
    }

/**
 * Writes into the one RateModel passed in and hands that same object on every report, so earlier
 * values are overwritten; the last three stats are dropped.
 */
internal fun netStatsCallback(rateModel: RateModel, qhvcSdkValue: QHVCSdkValue) =
    IQHVCPlayerAdvanced.OnPlayerNetStatsListener { playerId, videoBps, audioBps, videoFps, audioFps, fps, bitRate, _, _, _ ->
        rateModel.setPlayerId(playerId)
        rateModel.setDownStreamVideoBytePerSecond(videoBps)
        rateModel.setDownStreamAudioBytePerSecond(audioBps)
        rateModel.setDownStreamVideoFPS(videoFps)
        rateModel.setDownStreamAudioFPS(audioFps)
        rateModel.setFPS(fps)
        rateModel.setBitRate(bitRate)
        qhvcSdkValue.callback?.onPlayerNetRateChanged(qhvcSdkValue.sessionId, rateModel)
    }

/**
 * Buffering is only logged; progress is ignored and the session's callback hears nothing.
 */
internal fun bufferingCallback(qhvcSdkValue: QHVCSdkValue) = object : IQHVCPlayer.OnBufferingEventListener {
    override fun onBufferingStart(playerId: Int) = LogUtils.e("QiotLink", "${qhvcSdkValue.sessionId} buffering")
    override fun onBufferingProgress(playerId: Int, percent: Int) {}
    override fun onBufferingStop(playerId: Int) = LogUtils.e("QiotLink", "${qhvcSdkValue.sessionId} buffered")
}

/**
 * The player's what becomes the code, and extra is put into the message text.
 */
internal fun playerErrorCallback(qhvcSdkValue: QHVCSdkValue) = IQHVCPlayer.OnErrorListener { _, what, extra ->
    qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, what, "player error $extra", null)
    false
}

/** Keeps the session's keys and pushes them, then keeps them fresh while the session lives. */
internal suspend fun QVSsdkInternal.updateKeysJob(
    response: KeysBean, keys: IntArray, values: Array<String>, qhvcSdkValue: QHVCSdkValue
) {
    qhvcSdkValue.indexArray = keys
    qhvcSdkValue.keyArray = values
    qhvcSdkValue.refreshInterval = response.data.secret_interval
    // Pushes the first keys at once, then suspends in the refresh loop, so this call returns only
    // when that loop ends.
    updateSecurityKeys(qhvcSdkValue, false)
    updateSecurityKeysJob(qhvcSdkValue)
}

/** Every refreshInterval seconds, gets the camera's keys again and pushes them. */
internal suspend fun QVSsdkInternal.updateSecurityKeysJob(qhvcSdkValue: QHVCSdkValue) {
    // Rechecked every round, because each response resets the interval; a zero or negative value
    // from the cloud ends the loop.
    while (qhvcSdkValue.refreshInterval > 0) {
        // The interval is in seconds: 300 waits 300 000 ms before the next request.
        delay(qhvcSdkValue.refreshInterval * 1000L)
        // A failed request skips this round and waits the same interval again, keeping the old
        // keys.
        val (response, keys, values) = requestKeys(qhvcSdkValue.pk, qhvcSdkValue.dn) ?: continue
        qhvcSdkValue.indexArray = keys
        qhvcSdkValue.keyArray = values
        qhvcSdkValue.refreshInterval = response.data.secret_interval
        updateSecurityKeys(qhvcSdkValue, false)
    }
}
