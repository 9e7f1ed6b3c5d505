/*
 * Exposes two ImageViews, a VerticalTabLayout and a ViewPager from R.layout.activity_equ_manager
 * as final fields. Each static method uses the default binding component and this layout id. The
 * library then supplies the concrete subclass, which fills the fields through the protected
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
 * The binding of {@code R.layout.activity_equ_manager}: its views with ids, as public final fields.
 */
public abstract class EquManagerActivityDataBinding extends ViewDataBinding {

    public final android.widget.ImageView ivBack;
    public final android.widget.ImageView ivManager;
    public final q.rorbin.verticaltablayout.widget.VerticalTabLayout tabLayout;
    public final androidx.viewpager.widget.ViewPager viewPager;

    /**
     * ivBack and ivManager share a type, so their order must match the field order for each view
     * to land in the right field.
     */
    protected EquManagerActivityDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.ImageView ivBack, android.widget.ImageView ivManager, q.rorbin.verticaltablayout.widget.VerticalTabLayout tabLayout, androidx.viewpager.widget.ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.ivBack = ivBack;
        this.ivManager = ivManager;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public static EquManagerActivityDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_equ_manager, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with a null parent, so the layout root comes back without a parent.
     */
    public static EquManagerActivityDataBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_equ_manager, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast assumes the view is the root of an inflated activity_equ_manager layout.
     */
    public static EquManagerActivityDataBinding bind(View view) {
        return (EquManagerActivityDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_equ_manager);
    }
}
