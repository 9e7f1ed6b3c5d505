/*
 * Builds the mult_fragment_holder binding. mapBindings fills three slots (the root, iv_group and
 * ll_not_data), and the private constructor casts them, tags the root with this binding and
 * schedules a first rebind. Rebinding sets no view; it only clears mDirtyFlags.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.melderio.cameraapp.R;

public class MultFragmentDataBindingImpl extends MultFragmentDataBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and the ids use slots 1 to 2.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_group, 1);
        sViewsWithIds.put(R.id.ll_not_data, 2);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MultFragmentDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 covers slot 0 and the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MultFragmentDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here the base order and the slot order agree: slot 1, then slot 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        // A root of any type other than ConstraintLayout fails this cast.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only tells whether invalidateAll has run since the last executeBindings.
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
        // Nothing is observed, so no field change ever requests a rebind.
        return false;
    }

    /**
     * Field initializers run after super returns, so invalidateAll in the constructor replaces
     * this all-ones start with 0x1 before the first check.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
