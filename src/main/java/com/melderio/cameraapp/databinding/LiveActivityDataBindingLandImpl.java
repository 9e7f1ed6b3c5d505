/*
 * Binds the variant of activity_live built around play_view, ly_menu and rocker_view, which lacks
 * the time ruler, list and call panels that LiveActivityDataBindingImpl finds. Construction
 * follows the same two steps: mapBindings fills an 18-slot array from the id table, then the
 * private constructor passes 17 views and 19 nulls to LiveActivityDataBinding. The dirty flag is
 * set on construction or invalidateAll and cleared by executeBindings.
 */
package com.melderio.cameraapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public class LiveActivityDataBindingLandImpl extends LiveActivityDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers differ from LiveActivityDataBindingImpl for the same ids: play_view is slot
        // 1 here but slot 6 there. Each class must therefore read its own numbering.
        sViewsWithIds.put(R.id.play_view, 1);
        sViewsWithIds.put(R.id.box_surface_view, 2);
        sViewsWithIds.put(R.id.load, 3);
        sViewsWithIds.put(R.id.tv_rate, 4);
        // fl_back, iv_menu and ly_menu appear only in this variant's table; they are why flBack,
        // ivMenu and lyMenu are @Nullable in the parent.
        sViewsWithIds.put(R.id.fl_back, 5);
        sViewsWithIds.put(R.id.iv_menu, 6);
        sViewsWithIds.put(R.id.ly_menu, 7);
        sViewsWithIds.put(R.id.cb_rtc, 8);
        sViewsWithIds.put(R.id.cb_cloud, 9);
        sViewsWithIds.put(R.id.iv_pic, 10);
        sViewsWithIds.put(R.id.cb_video, 11);
        sViewsWithIds.put(R.id.cb_mute, 12);
        sViewsWithIds.put(R.id.cb_quality, 13);
        sViewsWithIds.put(R.id.iv_set, 14);
        sViewsWithIds.put(R.id.ll_luping, 15);
        sViewsWithIds.put(R.id.chronmoeter, 16);
        sViewsWithIds.put(R.id.rocker_view, 17);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public LiveActivityDataBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 covers slot 0 for the root plus slots 1 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private LiveActivityDataBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // views missing from the landscape layout are passed as null
        super(bindingComponent, root, 0
            , (android.view.SurfaceView) bindings[2]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.Chronometer) bindings[16]
            , null
            , null
            , null
            , (android.widget.ImageView) bindings[5]
            , null
            , null
            , null
            , null
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , null
            , (android.widget.ImageView) bindings[14]
            , null
            , null
            , null
            , null
            , (android.widget.LinearLayout) bindings[15]
            , null
            , null
            , (com.wang.avi.AVLoadingIndicatorView) bindings[3]
            , (android.widget.ScrollView) bindings[7]
            , null
            , (com.qihoo.videocloud.view.QHVCTextureView) bindings[1]
            , null
            , (com.melderio.cameraapp.view.MyRockerView) bindings[17]
            , null
            , (android.widget.TextView) bindings[4]
            , null
            , null
            );
        // Casting slot 0 requires this variant's root to be a ConstraintLayout.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 1 and requests a pass, leaving
        // hasPendingBindings true until executeBindings runs.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id without storing anything, as the other variant does.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; no view property is set.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
