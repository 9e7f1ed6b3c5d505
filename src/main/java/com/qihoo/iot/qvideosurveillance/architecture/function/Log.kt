package com.qihoo.iot.qvideosurveillance.architecture.function

import com.qihoo.iot.qvideosurveillance.QVSsdk

/** The SDK's debug log: written to logcat only in debug mode (QVSsdk.isDebug). */
object Log {
    @JvmStatic
    fun d(tag: String, msg: String) {
        if (QVSsdk.debugMode) android.util.Log.d(tag, msg)
    }
}
