/*
 * Abstract binding of fragment_home: the constructor stores the four views that a concrete
 * subclass found, and the static inflate and bind methods go through ViewDataBinding with the
 * default DataBindingComponent, so callers reach the views without findViewById.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * The binding of {@code R.layout.fragment_home}: its views with ids, as public final fields.
 */
public abstract class MyHomeDataBinding extends ViewDataBinding {

    public final android.widget.LinearLayout llNotData;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final androidx.viewpager.widget.ViewPager viewPager;
    public final com.jcodecraeer.xrecyclerview.XRecyclerView xRecyclerView;

    /**
     * localFieldCount is passed on to the base class, which sizes its observable-field tracking
     * from it.
     */
    protected MyHomeDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout llNotData, com.google.android.material.tabs.TabLayout tabLayout, androidx.viewpager.widget.ViewPager viewPager, com.jcodecraeer.xrecyclerview.XRecyclerView xRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.llNotData = llNotData;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.xRecyclerView = xRecyclerView;
    }

    public static MyHomeDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the root's layout_ attributes are not
     * applied against a parent; use the three-argument form when the parent is known.
     */
    public static MyHomeDataBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a view of this layout that is already inflated; the result is cast to this type.
     */
    public static MyHomeDataBinding bind(View view) {
        return (MyHomeDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_home);
    }
}
