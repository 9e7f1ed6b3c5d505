package com.qihoo.iot.qvideosurveillance.qhvc

/** Live video, or playback of the device's recordings. */
enum class SessionType(private val value: Int) {
    LIVE(1), RECORD(2);

    fun getValue(): Int = value
}

/** Which of the device's streams a session pulls. */
enum class QHVCSessionStreamType(private val value: Int) {
    MAIN(1), SECONDARY(2), THRID(3);

    fun getValue(): Int = value
}

/** How the player gets the session's data: through the frame callback. */
enum class QHVCPlayerReceiveDataType(private val value: Int) {
    CALLBACK(1);

    fun getValue(): Int = value
}
