/*
 * Builds the parameter bundle that a video session needs and sets up the video cloud SDK.
 * createQhvSDKValue suspends the caller until a background coroutine on Dispatchers.Default has
 * filled in the appId, productId and authorization, taking each from QHVCConfig when usable and
 * otherwise from the QVSsdk auth requests. init then passes the appId of that bundle to
 * QHVCSdkWrapper.initialize, so the bundle should be created first.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

import android.content.Context
import com.qihoo.iot.qvideosurveillance.QVSPlayCallback
import com.qihoo.iot.qvideosurveillance.QVSsdk
import com.qihoo.livecloud.sdk.DebugUtils
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.qvideosurveillance.utils.DeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class QHVCHelper {
    companion object {
        suspend fun createQhvSDKValue(pk: String, dn: String, sessionId: String, sessionType: SessionType, callback: QVSPlayCallback): QHVCSdkValue = suspendCancellableCoroutine { cancellableContinuation ->
            val qhvSdkValue = QHVCSdkValue().apply {
                this.pk = pk
                this.dn = dn
                this.sessionType = sessionType
                this.sessionId = sessionId
                // This is the minimum expiry in epoch seconds: now plus 3600*40 = 144000 s, or 40
                // hours; at now = 1000 it is 145000.
                this.authTime = System.currentTimeMillis() / 1000 + 3600*40
                this.callback = callback
            }

            CoroutineScope(Dispatchers.Default).launch {
                // This is a Boolean?, and it is true only when the configured appId is non-null
                // and non-empty; a null or empty value falls through to the network request.
                val appId = QHVCConfig.getAppId()?.isNotEmpty()
                if (appId == true) {
                    qhvSdkValue.appId = QHVCConfig.getAppId()
                    qhvSdkValue.productId = QHVCConfig.getProductId()
                } else {
                    // If auth is null or the response has no data, appId and productId keep their
                    // empty defaults.
                    val productInfo = QVSsdk.api.auth?.requestProductID(pk, dn)
                    if (productInfo?.data != null) {
                        qhvSdkValue.appId = productInfo.data!!.tokenHeader.appId;
                        qhvSdkValue.productId = productInfo.data!!.tokenHeader.productID;
                    }
                }
                // Reuse the cached authorization while it stays valid past the required window
                if (QHVCConfig.getAuthTime() > qhvSdkValue.authTime) {
                    // The cached values replace the computed minimum only when they expire later;
                    // a tie or an earlier expiry triggers a fresh request.
                    qhvSdkValue.authTime = QHVCConfig.getAuthTime()
                    qhvSdkValue.randomNum = QHVCConfig.getRandomNum()
                    qhvSdkValue.authorization = QHVCConfig.getAuthorization()
                } else {
                    val qhvcAuth = QVSsdk.api.auth?.requestQHVCAuthorization(pk, dn)
                    if (qhvcAuth?.data != null) {
                        // parseLong and parseInt throw NumberFormatException on non-numeric server
                        // strings, and then resume below is never reached.
                        qhvSdkValue.authTime = java.lang.Long.parseLong(qhvcAuth.data!!.time);
                        qhvSdkValue.randomNum = java.lang.Integer.parseInt(qhvcAuth.data!!.random_num);
                        qhvSdkValue.authorization = qhvcAuth.data!!.authorization;
                    }
                }
                // The continuation resumes only after both lookups finish; failed requests still
                // resume, with the defaults left in the bundle.
                cancellableContinuation.resume(qhvSdkValue)
            }
        }

        /**
         * Throws NullPointerException when QVSsdk.api.auth is null. A second call with a
         * different appId throws in QHVCSdkWrapper.initialize.
         */
        fun init(context: Context,qhvcSdkValue:QHVCSdkValue) {
            val debugUtils = DebugUtils()
            // Player log level 0 and transport log level 1 are fixed here, with log writing on.
            debugUtils.setWriteLogs(true).setPlayerLogLevel(0)
                .setTransportLogLevel(1)
            val options = HashMap<String, Any>()
            options["enable_cloud_control"] = 1
            QHVCSdkWrapper.initialize(context, qhvcSdkValue.appId, "1.0.0",
                DeviceUtils.getM2(context),
                QVSsdk.api.auth!!.getRequestParameter(),debugUtils,options);
        }
    }
}
