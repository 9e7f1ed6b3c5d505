/*
 * Exposes the video SDK through one QVSAPI object held in the companion and shared by every
 * caller. The static init and isDebug set process-wide state. Builder methods store an auth mode
 * on that shared object before build returns a new QVSsdk. Each instance keeps no state of its own
 * and forwards its session, stream and RTC calls to the same object.
 */
package com.qihoo.iot.qvideosurveillance

import android.content.Context
import com.qihoo.iot.qvideosurveillance.api.QVSAPI
import com.qihoo.iot.qvideosurveillance.api.QVSsdkInternal
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType
import com.qihoo.qiotlink.config.QilManagerConfig
import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.view.QHVCTextureView

class QVSsdk private constructor() {

    companion object {

        /**
         * Every QVSsdk and Builder uses this one QVSsdkInternal, so an auth mode set through any
         * Builder applies to all instances.
         */
        internal val api: QVSAPI = QVSsdkInternal()

        internal var debugMode = false

        @JvmStatic
        fun init(context: Context, appkey: String, appSecret: String) {
            api.init(context, appkey, appSecret)
        }

        @JvmStatic
        fun isDebug(debug: Boolean) {
            // Only the flag is stored here; no other line in this class reads it.
            debugMode = debug
        }
    }


    // 实时视频播放
    @JvmOverloads
    fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        qhvcTextureView: QHVCTextureView,
        callback: QVSPlayCallback
    ) {
        // The api creates the session first, then the device-stop listener below is registered
        // under the same sessionId.
        api.createSession(context, pk, dn, sessionId, sessionType, qhvcTextureView, callback)

        // 设备端请求停止时通知回调
        QHVCNetGodSees.setOnGodSeesUserRequestDeviceStopListener(
            sessionId, QHVCNetGodSees.OnGodSeesUserRequestDeviceStopListener { _, _, _ -> callback.onUserRequestDeviceStop() }
        )
    }

    @JvmOverloads
    fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        callback: QVSPlayCallback,
        startTime: Long,
        endTime: Long
    ) {
        // startTime and endTime pass through unchanged, and this overload sets no device-stop
        // listener.
        api.createSession(context, pk, dn, sessionId, sessionType, callback, startTime, endTime)
    }

    // 设置主子码流
    fun setStreamType(@QilManagerConfig.Companion.QhvcSessionStreamType qhvcSessionStreamType: Int) {
        // The value goes to QilManagerConfig, not to any particular session.
        QilManagerConfig.setQhvcSessionStreamType(qhvcSessionStreamType)
    }

    // 关闭播放
    @JvmOverloads
    fun destorySession(sessionId: String, callback: QVSSessionDestoryCallBack? = null) {
        // The callback defaults to null, so @JvmOverloads also gives Java callers a form with
        // sessionId only.
        api.destorySession(sessionId, callback)
    }

    fun startRTC(sessionId: String, qsvRTCCallback: QVSRTCCallback) {
        api.startRTC(sessionId, qsvRTCCallback)
    }

    fun stopRTC(sessionId: String, qsvRTCCallback: QVSRTCCallback) {
        api.stopRTC(sessionId, qsvRTCCallback)
    }

    class Builder {

        fun settingQtAuthMode(q: String, t: String): Builder {
            api.setQTAuthMode(q, t)
            return this
        }

        fun setting360TAuthMode(token360: String): Builder {
            api.set360TAuthMode(token360)
            return this
        }

        fun setOpenIdAuthMode(openId: String): Builder {
            api.setOpenIdAuthMode(openId)
            return this
        }

        fun setQIDAuthMode(qid: String): Builder {
            api.setQIdAuthMode(qid)
            return this
        }

        /**
         * The new instance holds nothing itself; the auth set above lives on the shared api.
         */
        fun build(): QVSsdk {
            return QVSsdk()
        }
    }
}
