/*
 * Provides the LinearLayout llNotData and the XRecyclerView recyclerView of R.layout.fragment_data
 * as final fields. Each static method uses the default binding component and the fragment_data
 * layout id. The library then returns the concrete subclass, which fills both fields.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * The binding of {@code R.layout.fragment_data}: its views with ids, as public final fields.
 */
public abstract class DataDataBinding extends ViewDataBinding {

    public final android.widget.LinearLayout llNotData;
    public final com.jcodecraeer.xrecyclerview.XRecyclerView recyclerView;

    /**
     * A subclass must pass llNotData before recyclerView, which is the alphabetical order of the
     * fields.
     */
    protected DataDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout llNotData, com.jcodecraeer.xrecyclerview.XRecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.llNotData = llNotData;
        this.recyclerView = recyclerView;
    }

    public static DataDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_data, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DataDataBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_data, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Has no overload that takes a component, and the cast assumes the view was inflated from
     * fragment_data.
     */
    public static DataDataBinding bind(View view) {
        return (DataDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_data);
    }
}
