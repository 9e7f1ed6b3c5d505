/*
 * Data-binding adapters: image attributes load through Glide, and onClick wraps a handler in the
 * throttled click listener.
 */
package com.qihoo.iot.qvideosurveillance.architecture.binding_adapter

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.qihoo.iot.qvideosurveillance.architecture.function.NoDoubleOnClickListener
import com.qihoo.iot.qvideosurveillance.architecture.mvvm.ActionHandler

@BindingAdapter(value = ["url"])
fun ImageView.src(url: String) {
    // Glide ties the load to this view's context.
    Glide.with(context).load(url).into(this)
}

@BindingAdapter(value = ["src"])
fun ImageView.src(resourceId: Int) {
    // Same attribute path as url, but it takes a resource id.
    Glide.with(context).load(resourceId).into(this)
}

@BindingAdapter(value = ["onClick"])
fun View.onClick(actionHandler: ActionHandler) {
    // A new listener per binding, so throttling is per view and not shared across views.
    setOnClickListener(object : NoDoubleOnClickListener() {
        override fun noDoubleOnClick(view: View) {
            actionHandler.onClick(view)
        }
    })
}
