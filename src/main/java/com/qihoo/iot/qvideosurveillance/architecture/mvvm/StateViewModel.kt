/*
 * Base ViewModel giving views a data-binding title to observe, with loadData left to each
 * subclass.
 */
package com.qihoo.iot.qvideosurveillance.architecture.mvvm

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

/**
 * 状态ViewModel
 *
 */
abstract class StateViewModel : ViewModel() {

    val title = ObservableField<String>()

    /**
     * 加载数据
     */
    abstract fun loadData()
}
