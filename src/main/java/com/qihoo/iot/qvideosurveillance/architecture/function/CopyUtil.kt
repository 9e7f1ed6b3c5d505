/*
 * Places plain text on the system clipboard with no label, replacing the current clip; JvmStatic
 * lets Java call CopyUtil.copy directly.
 */
package com.qihoo.iot.qvideosurveillance.architecture.function

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts a text on the clipboard. */
object CopyUtil {
    @JvmStatic
    fun copy(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
