/*
 * Binds the views of a recording-screen layout to the typed fields of RecordActivityDataBinding,
 * with no data expressions involved. A static table gives each view id a slot number. mapBindings
 * walks the inflated tree into an array of 37 objects, with the root in slot 0. The private
 * constructor then casts each slot and passes it to the superclass in that class's fixed parameter
 * order. After that, the dirty-flag methods only track whether a rebind is pending, because
 * executeBindings has nothing to apply.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public class RecordActivityDataBindingImpl extends RecordActivityDataBinding {

    /**
     * Null because this layout pulls in no included layouts that need bindings of their own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array built by mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 36 with no gaps, and slot 0 is kept for the root. Giving another
        // view an id therefore means adding a slot, raising the count of 37 passed by the public
        // constructor, and casting the new slot in the superclass call.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_title, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.fra_cut, 4);
        sViewsWithIds.put(R.id.iv_cut, 5);
        sViewsWithIds.put(R.id.lay_cd, 6);
        sViewsWithIds.put(R.id.ly_play_one, 7);
        sViewsWithIds.put(R.id.play_view_cloud, 8);
        sViewsWithIds.put(R.id.ly_play_two, 9);
        sViewsWithIds.put(R.id.play_view, 10);
        sViewsWithIds.put(R.id.load, 11);
        sViewsWithIds.put(R.id.tv_rate, 12);
        sViewsWithIds.put(R.id.ll_luping, 13);
        sViewsWithIds.put(R.id.chronmoeter, 14);
        sViewsWithIds.put(R.id.scroll, 15);
        sViewsWithIds.put(R.id.cb_mute, 16);
        sViewsWithIds.put(R.id.iv_ten_back, 17);
        sViewsWithIds.put(R.id.cb_play, 18);
        sViewsWithIds.put(R.id.iv_speed, 19);
        sViewsWithIds.put(R.id.iv_pic, 20);
        sViewsWithIds.put(R.id.cb_video, 21);
        sViewsWithIds.put(R.id.cb_download, 22);
        sViewsWithIds.put(R.id.cb_tailoring, 23);
        sViewsWithIds.put(R.id.time_ruler_bar, 24);
        sViewsWithIds.put(R.id.cl_message, 25);
        sViewsWithIds.put(R.id.ll_time, 26);
        sViewsWithIds.put(R.id.iv_time_left, 27);
        sViewsWithIds.put(R.id.tv_time, 28);
        sViewsWithIds.put(R.id.iv_time_right, 29);
        sViewsWithIds.put(R.id.fl_pro, 30);
        sViewsWithIds.put(R.id.progress_bar, 31);
        sViewsWithIds.put(R.id.tv_pro, 32);
        sViewsWithIds.put(R.id.iv_storage_type, 33);
        sViewsWithIds.put(R.id.recycler_view_cd, 34);
        sViewsWithIds.put(R.id.ll_not_data, 35);
        sViewsWithIds.put(R.id.iv_reset, 36);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Bit set of pending work. The initializer runs after super(...) returns, so the value is -1
     * only until invalidateAll in the constructor body sets it to 1. executeBindings sets it back
     * to 0.
     */
    private long mDirtyFlags = -1L;

    /**
     * 37 is the 36 id entries plus the root slot. A count smaller than the highest slot plus one
     * would leave some views without a place in the array.
     */
    public RecordActivityDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the superclass parameter order, not the slot order. The first CheckBox is
     * slot 22 (cb_download) and the second is slot 16 (cb_mute). The 0 is the number of observed
     * local fields. Each null goes to a superclass view that has no entry in this id table. For
     * example, iv_menu and ly_menu, which the landscape variant binds, are absent here.
     */
    private RecordActivityDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.CheckBox) bindings[18]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.Chronometer) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[30]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , null
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.FrameLayout) bindings[26]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[11]
            , null
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (com.qihoo.videocloud.view.QHVCTextureView) bindings[10]
            , (com.qihoo.videocloud.view.QHVCTextureView) bindings[8]
            , (android.widget.ProgressBar) bindings[31]
            , (com.jcodecraeer.xrecyclerview.XRecyclerView) bindings[34]
            , (android.widget.HorizontalScrollView) bindings[15]
            , (com.melderio.cameraapp.view.MyTimeRulerBar) bindings[24]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 always holds the root ConstraintLayout that mapBindings started from.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, so later lookups starting from that view return
        // this instance instead of mapping the tree again.
        setRootTag(root);
        // Marks the state dirty and schedules the first binding pass right away.
        invalidateAll();
    }

    /**
     * Setting bit 1 under the instance lock makes hasPendingBindings report true until
     * executeBindings runs, and requestRebind schedules that pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true for any non-zero flag value. That covers the -1 held during construction as
     * well as the 1 set by invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any id and value. No field of this class stores a variable, so the value is
     * dropped.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No field is ever observed, since 0 local fields were registered, so there is never a change
     * to act on.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flags, because there are no expressions to evaluate. After this runs,
     * hasPendingBindings returns false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
