/*
 * Application that owns its own ViewModelStore and sets up Global with itself in onCreate.
 */
package com.qihoo.iot.qvideosurveillance.architecture

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.qihoo.iot.qvideosurveillance.architecture.global.Global

open class BaseApplication : Application(), ViewModelStoreOwner {

    /**
     * One store for the whole process, so view models kept here live as long as the application.
     */
    override val viewModelStore = ViewModelStore()

    override fun onCreate() {
        super.onCreate()
        Global.init(this)
    }
}
