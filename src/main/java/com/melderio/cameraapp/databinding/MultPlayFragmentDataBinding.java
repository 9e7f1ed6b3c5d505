/*
 * Gives typed access to the eight views with ids in R.layout.mult_fragment_one_holder: a texture
 * view (playView), a loading indicator, two image views, a LinearLayout and three text views. The
 * factories inflate or bind that layout with the default component. The concrete subclass supplies
 * the views through the protected constructor, whose parameter order matches the field order.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * The binding of {@code R.layout.mult_fragment_one_holder}: one live tile of the preview wall, as public final fields.
 */
public abstract class MultPlayFragmentDataBinding extends ViewDataBinding {

    public final android.widget.ImageView ivSet;
    public final android.widget.ImageView ivState;
    public final com.wang.avi.AVLoadingIndicatorView load;
    public final android.widget.LinearLayout lyOffline;
    public final com.qihoo.videocloud.view.QHVCTextureView playView;
    public final android.widget.TextView tvName;
    public final android.widget.TextView tvOpinion;
    public final android.widget.TextView tvRate;

    /**
     * Parameters arrive in alphabetical field order, which here equals slot order 1 to 8 in the
     * subclass.
     */
    protected MultPlayFragmentDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.ImageView ivSet,
            android.widget.ImageView ivState,
            com.wang.avi.AVLoadingIndicatorView load,
            android.widget.LinearLayout lyOffline,
            com.qihoo.videocloud.view.QHVCTextureView playView,
            android.widget.TextView tvName,
            android.widget.TextView tvOpinion,
            android.widget.TextView tvRate) {
        super(bindingComponent, root, localFieldCount);
        this.ivSet = ivSet;
        this.ivState = ivState;
        this.load = load;
        this.lyOffline = lyOffline;
        this.playView = playView;
        this.tvName = tvName;
        this.tvOpinion = tvOpinion;
        this.tvRate = tvRate;
    }

    public static MultPlayFragmentDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the new root is added to root or root only lends layout
        // params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.mult_fragment_one_holder, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MultPlayFragmentDataBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes stay unapplied.
        return ViewDataBinding.inflateInternal(inflater, R.layout.mult_fragment_one_holder, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static MultPlayFragmentDataBinding bind(View view) {
        // The cast expects the view to be the root of mult_fragment_one_holder.
        return (MultPlayFragmentDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.mult_fragment_one_holder);
    }
}
