package com.qihoo.iot.qvideosurveillance.architecture.function

import android.content.Context

/**
 * The screen's size in pixels, read from the context's display metrics.
 */
class ScreenSize(context: Context) {
    val screenWidth: Int = context.resources.displayMetrics.widthPixels
    val screenHeight: Int = context.resources.displayMetrics.heightPixels
}
