/*
 * Singleton lifecycle observer: once added to a lifecycle, connectListener runs on each ON_RESUME
 * and disConnectListener on each ON_PAUSE, pairing start with stop.
 */
package com.qihoo.iot.qvideosurveillance.architecture.global.state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

object NetStateManager : LifecycleObserver {

    /**
     * 监听网络变化
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun connectListener() {
    }

    /**
     * 取消网络变化
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disConnectListener() {
    }
}
