/*
 * Binds the variant of activity_live that contains fl_title, time_ruler_bar, recycler_view_cd and
 * the cl_call, cl_cloud and cl_message panels, handing each located view to
 * LiveActivityDataBinding. The public constructor lets ViewDataBinding.mapBindings walk the root
 * and fill a 34-slot array: slot 0 holds the root, and slots 1 to 33 come from the id table. The
 * private constructor then casts those slots into the parent's positional parameters. With no
 * variables or observable fields, the binding lifecycle reduces to a dirty flag: construction and
 * invalidateAll set it, requestRebind schedules executeBindings, and executeBindings clears it.
 */
package com.melderio.cameraapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public class LiveActivityDataBindingImpl extends LiveActivityDataBinding  {

    /**
     * No <include> layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is the slot where mapBindings stores the view with that id, and the private
        // constructor reads the same numbers back. For example, R.id.box_surface_view goes to slot
        // 7 and leaves as boxSurfaceView, so renumbering here means renumbering there.
        sViewsWithIds.put(R.id.fl_title, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_cut, 4);
        sViewsWithIds.put(R.id.play_con, 5);
        sViewsWithIds.put(R.id.play_view, 6);
        sViewsWithIds.put(R.id.box_surface_view, 7);
        sViewsWithIds.put(R.id.tv_rate, 8);
        sViewsWithIds.put(R.id.load, 9);
        sViewsWithIds.put(R.id.ll_luping, 10);
        sViewsWithIds.put(R.id.chronmoeter, 11);
        sViewsWithIds.put(R.id.ll_function, 12);
        sViewsWithIds.put(R.id.cb_rtc, 13);
        sViewsWithIds.put(R.id.cb_cloud, 14);
        sViewsWithIds.put(R.id.iv_pic, 15);
        sViewsWithIds.put(R.id.cb_video, 16);
        sViewsWithIds.put(R.id.cb_mute, 17);
        sViewsWithIds.put(R.id.cb_quality, 18);
        sViewsWithIds.put(R.id.iv_set, 19);
        sViewsWithIds.put(R.id.cl_message, 20);
        sViewsWithIds.put(R.id.time_ruler_bar, 21);
        sViewsWithIds.put(R.id.ll_time, 22);
        sViewsWithIds.put(R.id.iv_time_left, 23);
        sViewsWithIds.put(R.id.tv_time, 24);
        sViewsWithIds.put(R.id.iv_time_right, 25);
        sViewsWithIds.put(R.id.iv_storage_type, 26);
        sViewsWithIds.put(R.id.recycler_view_cd, 27);
        sViewsWithIds.put(R.id.ll_not_data, 28);
        sViewsWithIds.put(R.id.cl_call, 29);
        sViewsWithIds.put(R.id.iv_db, 30);
        sViewsWithIds.put(R.id.cl_cloud, 31);
        sViewsWithIds.put(R.id.rocker_view, 32);
        sViewsWithIds.put(R.id.iv_reset, 33);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public LiveActivityDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the array size: the root at index 0 plus the 33 ids whose largest slot is 33. A
        // new id in the table needs this size raised to cover its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast throws ClassCastException if the view found at that id is not of the declared
     * type.
     */
    private LiveActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // views missing from the portrait layout (flBack, ivMenu, lyMenu) are passed as null
        super(bindingComponent, root, 0
            , (android.view.SurfaceView) bindings[7]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.CheckBox) bindings[18]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.Chronometer) bindings[11]
            , (ConstraintLayout) bindings[29]
            , (ConstraintLayout) bindings[31]
            , (ConstraintLayout) bindings[20]
            , null
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[30]
            , null
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[22]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[9]
            , null
            , (ConstraintLayout) bindings[5]
            , (com.qihoo.videocloud.view.QHVCTextureView) bindings[6]
            , (com.jcodecraeer.xrecyclerview.XRecyclerView) bindings[27]
            , (com.melderio.cameraapp.view.MyRockerView) bindings[32]
            , (com.melderio.cameraapp.view.MyTimeRulerBar) bindings[21]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 holds the root, which must be a ConstraintLayout in this variant.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Drops the plain tag mapBindings read from the root; setRootTag then stores this binding
        // on root under its own key, so a later lookup of root finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a pass; hasPendingBindings returns true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough with no variables to track separately; this also replaces
                // the field's all-ones initial value during construction.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings use, because a long
            // field is not guaranteed to be read atomically without synchronization.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables exist, so nothing is stored, yet true is returned for any variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * With no expressions to evaluate, a pass only clears the flag, after which hasPendingBindings
     * reports false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * No observable fields are registered, since the parent was given 0 local fields, so no change
     * notification triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
