package com.qihoo.iot.qvideosurveillance

/**
 * What starting and stopping talk (RTC) on a session reports.
 */
interface QVSRTCCallback {
    fun onStartSuccess(sessionId: String)
    fun onRTCFail(sessionId: String, code: Int, msg: String)
    fun onStopSuccess(sessionId: String)
    fun onStopFail(sessionId: String, code: Int, msg: String)
}

/**
 * A QVSRTCCallback that does nothing, so callers override only what they need.
 */
open class QVSRTCCallbackAdapter : QVSRTCCallback {
    override fun onStartSuccess(sessionId: String) {}
    override fun onRTCFail(sessionId: String, code: Int, msg: String) {}
    override fun onStopSuccess(sessionId: String) {}
    override fun onStopFail(sessionId: String, code: Int, msg: String) {}
}

/**
 * Takes the device's audio frames of a session while talk runs.
 */
interface QVSRTCListener {
    fun onGodSeesFrameData(frameType: Int, frameStamp: Long, buff: Int, size: Long, channels: Int, sampleRate: Int)
}
