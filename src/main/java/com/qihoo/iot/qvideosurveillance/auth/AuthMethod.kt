package com.qihoo.iot.qvideosurveillance.auth

import com.qihoo.iot.qvideosurveillance.api.requestKeys
import com.qihoo.qiotlink.bean.KeysBean
import com.qihoo.qiotlink.config.QHVCConfig

/**
 * How the user is known to the video service: by Q and T, or by a token. The product id and the
 * video authorization of a camera come from its license (iot/camera/get_keys).
 */
enum class AuthMethod {
    QTAUTH, TAUTH_360, QIDAUTH, OPENIDAUTH;

    var q: String = ""
    var t: String = ""
    var token: String = ""

    fun getRequestParameter(): String = if (this == QTAUTH) "q=$q&t=$t" else "token=$token"

    class TokenHeader(val appId: String, val productID: String)
    class ProductData(val tokenHeader: TokenHeader)
    class ProductInfo(val data: ProductData?)
    class AuthData(val time: String, val random_num: String, val authorization: String)
    class QHVCAuth(val data: AuthData?)

    suspend fun requestProductID(pk: String, dn: String): ProductInfo = requestLicense(pk, dn).let {
        ProductInfo(it?.let { l -> ProductData(TokenHeader(QHVCConfig.getAppId() ?: "", l.product_id)) })
    }

    suspend fun requestQHVCAuthorization(pk: String, dn: String): QHVCAuth = requestLicense(pk, dn).let {
        QHVCAuth(it?.let { l -> AuthData(l.auth_time.toString(), l.rand_num.toString(), l.authorization) })
    }

    /** The camera's license, or null when the cloud gives none. */
    private suspend fun requestLicense(pk: String, dn: String): KeysBean.LicenseBean? =
        requestKeys(pk, dn)?.first?.data?.license
}
