/*
 * Exposes the EditText, the ChipGroup, the ImageView ivAdd and two TextViews of
 * R.layout.activity_group_switch as final fields. Every static method passes the default binding
 * component and this layout id to ViewDataBinding. That call produces the concrete subclass, which
 * fills the fields.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * The binding of {@code R.layout.activity_group_switch}: its views with ids, as public final fields.
 */
public abstract class GroupSwitchActivityDataBinding extends ViewDataBinding {

    public final android.widget.EditText etGroup;
    public final com.google.android.material.chip.ChipGroup flowLayout;
    public final android.widget.ImageView ivAdd;
    public final android.widget.TextView tvCancel;
    public final android.widget.TextView tvSave;

    /**
     * Parameters follow the alphabetical field order. tvCancel and tvSave share a type, so
     * swapping them would compile but bind the wrong view.
     */
    protected GroupSwitchActivityDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.EditText etGroup, com.google.android.material.chip.ChipGroup flowLayout, android.widget.ImageView ivAdd, android.widget.TextView tvCancel, android.widget.TextView tvSave) {
        super(bindingComponent, root, localFieldCount);
        this.etGroup = etGroup;
        this.flowLayout = flowLayout;
        this.ivAdd = ivAdd;
        this.tvCancel = tvCancel;
        this.tvSave = tvSave;
    }

    public static GroupSwitchActivityDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_group_switch, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a null parent and attachToRoot set to false, the layout root comes back without a
     * parent.
     */
    public static GroupSwitchActivityDataBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_group_switch, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast assumes the view is the root of an activity_group_switch layout. The layout id
     * passed here selects which binding the library builds.
     */
    public static GroupSwitchActivityDataBinding bind(View view) {
        return (GroupSwitchActivityDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_group_switch);
    }
}
