/*
 * Declares the events one video session reports to its caller, plus an adapter that ignores them
 * all. Every event except onUserRequestDeviceStop carries the session id, so one callback can
 * serve several sessions. Failures are split by stage: starting the service, creating the player,
 * pulling the stream, and a general onFail.
 */
package com.qihoo.iot.qvideosurveillance

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.qiotlink.bean.RateModel
import com.qihoo.videocloud.IQHVCPlayerAdvanced

/**
 * What a video session reports to its caller, from the session set-up to the player.
 */
interface QVSPlayCallback {
    fun onSuccess(sessionId: String, player: IQHVCPlayerAdvanced, qhvcSdkValue: QHVCSdkValue)
    fun onPlayerPrepared(sessionId: String, player: IQHVCPlayerAdvanced)
    /**
     * Sizes arrive as Float because videoSizeChangedCallback converts the player's width and
     * height with toFloat before calling this.
     */
    fun onVideoSizeChanged(sessionId: String, player: IQHVCPlayerAdvanced, width: Float, height: Float)
    /**
     * From netStatsCallback, every report passes the same RateModel, overwritten in place, so copy
     * its values to keep earlier ones.
     */
    fun onPlayerNetRateChanged(sessionId: String, rateModel: RateModel)
    fun onPullDataStreamSuccess(sessionId: String)
    fun onPullDataStreamFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)
    fun onStartServiceFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)
    fun onCreatePlayerFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)
    /**
     * Gets failed key requests with code -1, SDK errors, and player errors whose code is the
     * player's what.
     */
    fun onFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)
    fun onUserRequestDeviceStop()
}

/**
 * A QVSPlayCallback that does nothing, so callers override only what they need.
 */
open class QVSPlayCallbackAdapter : QVSPlayCallback {
    override fun onSuccess(sessionId: String, player: IQHVCPlayerAdvanced, qhvcSdkValue: QHVCSdkValue) {}
    override fun onPlayerPrepared(sessionId: String, player: IQHVCPlayerAdvanced) {}
    override fun onVideoSizeChanged(sessionId: String, player: IQHVCPlayerAdvanced, width: Float, height: Float) {}
    override fun onPlayerNetRateChanged(sessionId: String, rateModel: RateModel) {}
    override fun onPullDataStreamSuccess(sessionId: String) {}
    override fun onPullDataStreamFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {}
    override fun onStartServiceFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {}
    override fun onCreatePlayerFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {}
    override fun onFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {}
    override fun onUserRequestDeviceStop() {}
}
