package com.qihoo.iot.qvideosurveillance.architecture.mvvm

import android.view.View

/**
 * 用户响应事件监听器
 */
interface ActionHandler {
    /**
     * 用户点击事件回调
     *
     * @param view 被点击的View
     */
    fun onClick(view: View)
}
