/*
 * Exposes the three id'd views of the activity_equ_add layout to screen code. It also offers ways
 * to inflate that layout or wrap an already inflated one, always with the default binding
 * component.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * The binding of {@code R.layout.activity_equ_add}: its views with ids, as public final fields.
 */
public abstract class AddActivityDataBinding extends ViewDataBinding {

    public final android.widget.ImageView ivBack;
    public final android.widget.ImageView ivScan;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Called only by the Impl class, which passes views taken from its mapped slots.
     */
    protected AddActivityDataBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.ImageView ivBack, android.widget.ImageView ivScan, androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.ivBack = ivBack;
        this.ivScan = ivScan;
        this.recyclerView = recyclerView;
    }

    public static AddActivityDataBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_equ_add, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AddActivityDataBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the returned root still has to be placed, for example with
        // setContentView(binding.getRoot()).
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_equ_add, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static AddActivityDataBinding bind(View view) {
        // Goes through the app's mapper, which throws if the view's tag belongs to another layout.
        return (AddActivityDataBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_equ_add);
    }
}
