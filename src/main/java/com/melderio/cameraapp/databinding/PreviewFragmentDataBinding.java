/*
 * Exposes the fragment preview layout's title container, group image, linear layout and recycler
 * view as final fields. Static factories either inflate fragment_preview or attach to a view
 * already inflated from it. Each factory without a component argument fetches DataBindingUtil's
 * default component and delegates to its deprecated overload, which hands the layout id to
 * ViewDataBinding.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public abstract class PreviewFragmentDataBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clTitle;

    @NonNull
    public final ImageView ivGroup;

    @NonNull
    public final android.widget.LinearLayout llNotData;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Subclasses supply the views in this parameter order; _localFieldCount tells the base how
     * many observable fields to track.
     */
    protected PreviewFragmentDataBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clTitle
        , ImageView ivGroup
        , android.widget.LinearLayout llNotData
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clTitle = clTitle;
        this.ivGroup = ivGroup;
        this.llNotData = llNotData;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static PreviewFragmentDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout parameters, and it may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PreviewFragmentDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PreviewFragmentDataBinding>inflateInternal(inflater, R.layout.fragment_preview, root, attachToRoot, component);
    }

    @NonNull
    public static PreviewFragmentDataBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component, ending in an inflate with no parent and no
        // attachment.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PreviewFragmentDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and no attachment, the caller must add the returned root view to a
        // hierarchy itself.
        return ViewDataBinding.<PreviewFragmentDataBinding>inflateInternal(inflater, R.layout.fragment_preview, null, false, component);
    }

    public static PreviewFragmentDataBinding bind(@NonNull View view) {
        // Reuses an existing view instead of inflating a new tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PreviewFragmentDataBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which binding type is built for the view; the result is cast to
        // this class.
        return (PreviewFragmentDataBinding)bind(component, view, R.layout.fragment_preview);
    }
}
