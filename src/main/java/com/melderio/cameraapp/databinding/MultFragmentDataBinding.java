/*
 * Gives typed access to an ImageView and a LinearLayout of R.layout.mult_fragment_holder. Its
 * inflate and bind factories use the default component and return the concrete subclass.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * The binding of {@code R.layout.mult_fragment_holder}: the preview wall of three tiles, as public final fields.
 */
public abstract class MultFragmentDataBinding extends ViewDataBinding {

    public final android.widget.ImageView ivGroup;
    public final android.widget.LinearLayout llNotData;

    /**
     * Stores the two views as passed; the subclass hands in slot 1 for ivGroup and slot 2 for
     * llNotData.
     */
    protected MultFragmentDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.ImageView ivGroup,
            android.widget.LinearLayout llNotData) {
        super(bindingComponent, root, localFieldCount);
        this.ivGroup = ivGroup;
        this.llNotData = llNotData;
    }

    public static MultFragmentDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated root is added to root; with false, root is used only
        // for layout params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.mult_fragment_holder, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MultFragmentDataBinding inflate(LayoutInflater inflater) {
        // The parent is null, so the root's layout_ attributes stay unapplied until it gets a
        // parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.mult_fragment_holder, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static MultFragmentDataBinding bind(View view) {
        // The cast assumes the view is the root of mult_fragment_holder.
        return (MultFragmentDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.mult_fragment_holder);
    }
}
