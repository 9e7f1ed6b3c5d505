/*
 * Keeps app-wide values in one concurrent map keyed by strings and exposed as globalConfig; init
 * stores the screen size and the Application, so those keys are absent until init runs.
 */
package com.qihoo.iot.qvideosurveillance.architecture.global

import android.app.Application
import androidx.lifecycle.LifecycleObserver
import com.qihoo.iot.qvideosurveillance.architecture.function.ScreenSize
import java.util.concurrent.ConcurrentHashMap

/**
 * 全局Model
 *
 */
object Global {

    /**
     * 全局Config,可扩展
     */
    private val GLOBAL_CONFIG = ConcurrentHashMap<String, Any>()

    /**
     * App全局Config
     */
    @JvmStatic
    val globalConfig: ConcurrentHashMap<String, Any>
        get() = GLOBAL_CONFIG

    /**
     * @param appContext App全局Context
     */
    fun init(appContext: Application) {
        ScreenSize(appContext).run {
            globalConfig["screen_width"] = screenWidth
            globalConfig["screen_height"] = screenHeight
        }
        globalConfig["app_context"] = appContext

    }

    fun addGlobalLifecycleObserver(vararg observer: LifecycleObserver) {
        // Stores the whole vararg array under one key, so a later call replaces the array stored
        // by an earlier one.
        globalConfig["lifecycle_observer"] = observer
    }


}
