package com.qihoo.iot.qvideosurveillance.qhvc

import com.qihoo.iot.qvideosurveillance.QVSRTCListener
import com.qihoo.videocloud.rtc.QHVCRTCClient

object RTCHelper {
    /** A listener that hands the device's audio frames to the RTC client, which plays them. */
    @JvmStatic
    fun createQVSRTCListener(): QVSRTCListener = object : QVSRTCListener {
        override fun onGodSeesFrameData(frameType: Int, frameStamp: Long, buff: Int, size: Long, channels: Int, sampleRate: Int) {
            QHVCRTCClient.inputRemoteAudio(frameStamp, buff, size, channels, sampleRate)
        }
    }
}
