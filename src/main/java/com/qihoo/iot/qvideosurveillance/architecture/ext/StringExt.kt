/*
 * String helpers that show a short toast, copy to the clipboard through CopyUtil, or log at debug
 * level.
 */
package com.qihoo.iot.qvideosurveillance.architecture.ext

import android.content.Context
import android.widget.Toast
import com.qihoo.iot.qvideosurveillance.architecture.function.CopyUtil
import com.qihoo.iot.qvideosurveillance.architecture.function.Log


fun String.toast(context: Context) = Toast.makeText(context, this, Toast.LENGTH_SHORT).show()

fun String.copy(context: Context) = CopyUtil.copy(context, this)

/**
 * Uses the fixed default tag unless a caller gives another.
 */
fun String.log(tag: String = "测试") = Log.d(tag, this)
