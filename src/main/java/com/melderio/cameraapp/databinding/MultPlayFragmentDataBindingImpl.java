/*
 * Builds the single-tile binding. mapBindings fills a nine-slot array from the ConstraintLayout
 * root and eight ids. The private constructor casts each slot to its base type, clears and then
 * sets the root's tag, and calls invalidateAll. executeBindings writes no view, so the binding's
 * only state is mDirtyFlags going from 0x1 to 0.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.melderio.cameraapp.R;

public class MultPlayFragmentDataBindingImpl extends MultPlayFragmentDataBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and the ids use slots 1 to 8.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_set, 1);
        sViewsWithIds.put(R.id.iv_state, 2);
        sViewsWithIds.put(R.id.load, 3);
        sViewsWithIds.put(R.id.ly_offline, 4);
        sViewsWithIds.put(R.id.play_view, 5);
        sViewsWithIds.put(R.id.tv_name, 6);
        sViewsWithIds.put(R.id.tv_opinion, 7);
        sViewsWithIds.put(R.id.tv_rate, 8);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MultPlayFragmentDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus ids 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private MultPlayFragmentDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers and base parameter order coincide, so each argument is bindings[n] for n
        // from 1 to 8; renumbering sViewsWithIds means moving these casts to match.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.qihoo.videocloud.view.QHVCTextureView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Slot 0 must be a ConstraintLayout, or this cast throws.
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
        // Called after the flag is set, so the scheduled pass finds the binding dirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing the value.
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
     * Field initializers run after super returns, so the constructor's invalidateAll overwrites
     * this all-ones start with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
