/*
 * Binds the preview activity layout's views to the typed fields of its binding base class and
 * tracks whether a rebind is pending. The public constructor maps the view tree into an array
 * indexed by the static id table. The private constructor casts each slot into the base
 * constructor, tags the root and marks the binding dirty. A binding pass only clears the flag,
 * because no variables or observable fields are bound.
 */
package com.melderio.cameraapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melderio.cameraapp.R;

public class PreviewActivityDataBindingImpl extends PreviewActivityDataBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so
        // these ids take 1 through 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.play_view, 1);
        sViewsWithIds.put(R.id.box_surface_view, 2);
        sViewsWithIds.put(R.id.load, 3);
        sViewsWithIds.put(R.id.ll_luping, 4);
        sViewsWithIds.put(R.id.chronmoeter, 5);
        sViewsWithIds.put(R.id.ll_function, 6);
        sViewsWithIds.put(R.id.cb_rtc, 7);
        sViewsWithIds.put(R.id.iv_pic, 8);
        sViewsWithIds.put(R.id.cb_video, 9);
        sViewsWithIds.put(R.id.cb_mute, 10);
        sViewsWithIds.put(R.id.iv_cut, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PreviewActivityDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover the root at index 0 plus the eleven ids above; no included layouts
        // are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PreviewActivityDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not by index: bindings[2],
        // box_surface_view, goes first as the SurfaceView, and bindings[1], play_view, goes last.
        super(bindingComponent, root, 0
            , (android.view.SurfaceView) bindings[2]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.Chronometer) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[3]
            , (com.qihoo.videocloud.view.QHVCTextureView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root so it can be
        // found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A read in hasPendingBindings cannot interleave with this write or with the clear
                // in executeBindings, since all three lock this object.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones initial value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variable id and value, null included.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag makes hasPendingBindings false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
