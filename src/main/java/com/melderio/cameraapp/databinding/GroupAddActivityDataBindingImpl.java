/*
 * Builds the activity_group_add binding from a six-slot view array and keeps one dirty flag. The
 * public constructor runs mapBindings. The private constructor routes the slots into the base
 * class's alphabetical parameters, tags the root and calls invalidateAll. No variables or observed
 * fields are kept, so setVariable stores nothing and each rebind pass only clears the flag.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.melderio.cameraapp.R;

public class GroupAddActivityDataBindingImpl extends GroupAddActivityDataBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and the ids use slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_cancel, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_save, 3);
        sViewsWithIds.put(R.id.et_group, 4);
        sViewsWithIds.put(R.id.flow_layout, 5);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public GroupAddActivityDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private GroupAddActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, etGroup is passed first but comes from slot 4, while tvTitle is passed last
        // but comes from slot 2, as the static block assigns them.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.chip.ChipGroup) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root after the root's own tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, because invalidateAll sets
     * the flag to 0x1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
     * Its all-ones start value is replaced during construction.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
