/*
 * Abstract click listener that forwards a click only if more than 200 ms have passed since the
 * last forwarded one.
 */
package com.qihoo.iot.qvideosurveillance.architecture.function

import android.view.View

/**
 *@Description:  点击事件防重复
 */

abstract class NoDoubleOnClickListener : View.OnClickListener {

    private val minimumInterval = 200L //最小间隔时间
    private var lastExecuteTime = 0L //上次执行方法的时间戳

    override fun onClick(v: View?) {
        // lastExecuteTime starts at 0, so the first click always passes; after a click at t=1000,
        // a click at 1150 is dropped and one at 1201 passes.
        if (v !== null && System.currentTimeMillis() - lastExecuteTime > minimumInterval) {
            lastExecuteTime = System.currentTimeMillis()
            noDoubleOnClick(v)
        }
    }

    abstract fun noDoubleOnClick(view: View)

}
