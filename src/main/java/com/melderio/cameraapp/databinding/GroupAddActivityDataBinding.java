/*
 * Exposes the EditText, the ChipGroup and three TextViews of R.layout.activity_group_add as final
 * fields. Inflation and binding both go through ViewDataBinding with the default component and
 * this layout id. The subclass that the library builds fills the fields once, in the protected
 * constructor.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * The binding of {@code R.layout.activity_group_add}: its views with ids, as public final fields.
 */
public abstract class GroupAddActivityDataBinding extends ViewDataBinding {

    public final android.widget.EditText etGroup;
    public final com.google.android.material.chip.ChipGroup flowLayout;
    public final android.widget.TextView tvCancel;
    public final android.widget.TextView tvSave;
    public final android.widget.TextView tvTitle;

    /**
     * The three TextViews are passed one after another as tvCancel, tvSave and tvTitle. A subclass
     * must keep that order, because a swap would compile and bind the wrong view.
     */
    protected GroupAddActivityDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.EditText etGroup, com.google.android.material.chip.ChipGroup flowLayout, android.widget.TextView tvCancel, android.widget.TextView tvSave, android.widget.TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.etGroup = etGroup;
        this.flowLayout = flowLayout;
        this.tvCancel = tvCancel;
        this.tvSave = tvSave;
        this.tvTitle = tvTitle;
    }

    /**
     * When attachToRoot is true, the inflated layout is added to root.
     */
    public static GroupAddActivityDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_group_add, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static GroupAddActivityDataBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_group_add, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast assumes the view is the root of an activity_group_add layout.
     */
    public static GroupAddActivityDataBinding bind(View view) {
        return (GroupAddActivityDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_group_add);
    }
}
