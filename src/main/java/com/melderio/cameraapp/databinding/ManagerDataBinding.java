/*
 * Static factories inflate or bind R.layout.fragment_manager_data with the default component and
 * return the concrete subclass typed as this class.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * The binding of {@code R.layout.fragment_manager_data}: its views with ids, as public final fields.
 */
public abstract class ManagerDataBinding extends ViewDataBinding {

    public final android.widget.LinearLayout llNotData;
    public final com.jcodecraeer.xrecyclerview.XRecyclerView recyclerView;

    /**
     * Fields are stored as given; the concrete subclass passes llNotData from slot 2 and
     * recyclerView from slot 1.
     */
    protected ManagerDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout llNotData, com.jcodecraeer.xrecyclerview.XRecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.llNotData = llNotData;
        this.recyclerView = recyclerView;
    }

    public static ManagerDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The return type fixes inflateInternal's type argument. With attachToRoot false, root
        // only supplies layout params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_manager_data, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ManagerDataBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied until it is added to one.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_manager_data, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ManagerDataBinding bind(View view) {
        // The view must be the root of fragment_manager_data, because the cast assumes the binding
        // made for that layout.
        return (ManagerDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_manager_data);
    }
}
