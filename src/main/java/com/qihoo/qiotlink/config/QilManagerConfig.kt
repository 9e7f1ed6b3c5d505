package com.qihoo.qiotlink.config

import android.annotation.SuppressLint
import android.content.Context
import com.qihoo.qiotlink.bean.QType

/**
 * What the cloud client keeps for every request: the app key and secret, the token, its kind
 * and the video stream type that new sessions use.
 */
class QilManagerConfig {

    companion object {

        /** 1 main stream, 2 secondary stream, 3 third stream; any other value keeps the caller's. */
        @Retention(AnnotationRetention.SOURCE)
        annotation class QhvcSessionStreamType

        @SuppressLint("StaticFieldLeak")
        private var context: Context? = null
        private var appKey: String? = null
        private var appSecret: String? = null
        private var TOKEN: String? = null
        private var qType: QType = QType.QT
        private var qhvcSessionStreamType: Int = 0

        @JvmStatic
        fun setContext(context: Context) {
            this.context = context
        }

        @JvmStatic
        fun setAppKey(appKey: String) {
            this.appKey = appKey
        }

        @JvmStatic
        fun setAppSecret(appSecret: String) {
            this.appSecret = appSecret
        }

        @JvmStatic
        fun getTOKEN(): String? = TOKEN

        @JvmStatic
        fun setTOKEN(token: String) {
            TOKEN = token
        }

        @JvmStatic
        fun getQType(): QType = qType

        @JvmStatic
        fun setQType(qType: QType) {
            this.qType = qType
        }

        @JvmStatic
        fun getQhvcSessionStreamType(): Int = qhvcSessionStreamType

        @JvmStatic
        fun setQhvcSessionStreamType(@QhvcSessionStreamType type: Int) {
            qhvcSessionStreamType = type
        }

        /**
         * The parameters every request carries in its query: the app key.
         */
        @JvmStatic
        fun getCommonParameters(): Map<String, String> {
            val params = LinkedHashMap<String, String>()
            appKey?.let { params["appkey"] = it }
            return params
        }
    }
}
