/*
 * Fills the main screen binding. mapBindings returns a six-slot array holding a LinearLayout root,
 * a FrameLayout, a RadioGroup and three RadioButtons, and the private constructor hands these to
 * the base in its parameter order. The rebind cycle carries no data; mDirtyFlags only toggles
 * between 0x1 and 0.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melderio.cameraapp.R;

public class MainActivityDataBindingImpl extends MainActivityDataBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and the ids use slots 1 to 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frameLayout, 1);
        sViewsWithIds.put(R.id.rg, 2);
        sViewsWithIds.put(R.id.rb_home, 3);
        sViewsWithIds.put(R.id.rb_preview, 4);
        sViewsWithIds.put(R.id.rb_my, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public MainActivityDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private MainActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order differs from the slots: rb_my (slot 5) is passed before rb_preview (slot 4),
        // and rg (slot 2) is passed last.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            , (RadioButton) bindings[3]
            , (RadioButton) bindings[5]
            , (RadioButton) bindings[4]
            , (RadioGroup) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the pass scheduled by requestRebind sees a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Field initializers run after super returns, so the constructor's invalidateAll replaces this
     * all-ones start with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
