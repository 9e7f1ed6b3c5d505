/*
 * Declares the configuration and operations that QVSsdk forwards to its shared implementation.
 * Credentials from init and the chosen AuthMethod are held as nullable properties, so they can be
 * read before they are set. Each set…AuthMode method selects one way of authenticating. The
 * session and RTC methods take a sessionId, which links a destroy or RTC call to a session created
 * earlier.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.content.Context
import com.qihoo.iot.qvideosurveillance.QVSPlayCallback
import com.qihoo.iot.qvideosurveillance.QVSRTCCallback
import com.qihoo.iot.qvideosurveillance.QVSSessionDestoryCallBack
import com.qihoo.iot.qvideosurveillance.auth.AuthMethod
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType
import com.qihoo.videocloud.view.QHVCTextureView

// 需要哪些参数，如何配置参数
interface QVSAPI {

    /**
     * Nullable because these properties stay empty until init or an auth setter has run.
     */
    var appkey: String?
    var appSecret: String?
    var auth: AuthMethod?
    fun setQTAuthMode(q: String, t: String)
    fun set360TAuthMode(token360: String)
    fun setOpenIdAuthMode(openId: String)
    fun setQIdAuthMode(qid: String)
    fun init(context: Context, appkey: String, appSecret: String)
    fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        qhvcTextureView: QHVCTextureView,
        callback: QVSPlayCallback
    )

    fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        callback: QVSPlayCallback,
        startTime: Long,
        endTime: Long
    )

    /**
     * Callers may pass null when they need no notice that the session was destroyed.
     */
    fun destorySession(sessionId: String, callback: QVSSessionDestoryCallBack?)

    fun startRTC(sessionId: String, qvsrtcCallback: QVSRTCCallback)
    /**
     * This callback is nullable, unlike in startRTC, although QVSsdk always passes one.
     */
    fun stopRTC(sessionId: String, qvsrtcCallback: QVSRTCCallback?)

}
