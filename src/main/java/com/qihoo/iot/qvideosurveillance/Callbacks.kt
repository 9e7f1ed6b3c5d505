package com.qihoo.iot.qvideosurveillance

import com.qihoo.iot.qvideosurveillance.qhvc.SessionType

/** Told when a session is destroyed. */
fun interface QVSSessionDestoryCallBack {
    fun onDestory(sessionId: String)
}

/** The result of starting the local video service. */
interface StartServiceCallback {
    fun onSuccess()
    fun onFail(code: Int, message: String, cause: Throwable?)
}

/** The result of creating a session with the device. */
interface CreateSessionCallback {
    fun onSuccess(code: Int?, sessionType: SessionType)
    fun onFail(code: Int, message: String, cause: Throwable?)
}
