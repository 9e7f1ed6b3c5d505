/*
 * Mutable holder that createQhvSDKValue fills with device identity, session data, auth expiry,
 * random number and authorization; strings start empty, numbers start at zero and references start
 * null until assigned.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

import com.qihoo.iot.qvideosurveillance.QVSPlayCallback

class QHVCSdkValue {
    var appId: String = ""
    var authorization: String = ""
    var productId: String = ""
    var sn: String = ""
    var pk: String = ""
    var dn: String = ""
    var sessionId: String = ""
    var authTime: Long =0
    var randomNum: Int = 0
    var sessionType: SessionType? = null
    var callback: QVSPlayCallback? = null
    var `internal`: Int = 0
    var refreshInterval: Int = 0
    var keyArray: Array<String>? = null
    var indexArray: IntArray? = null
}
