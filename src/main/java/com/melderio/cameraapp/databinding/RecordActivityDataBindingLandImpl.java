/*
 * Landscape variant of the recording-screen binding. It fills the same RecordActivityDataBinding
 * fields from a smaller layout of 17 id slots plus the root. The constructor passes null for every
 * superclass view that this layout's id table lacks. It also supplies the menu image and menu
 * ScrollView, which the portrait variant leaves null. As in the portrait variant, the flag methods
 * only record whether a rebind is pending.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public class RecordActivityDataBindingLandImpl extends RecordActivityDataBinding {

    /**
     * Null because no included layouts are bound.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 17 are contiguous. Slot numbers differ from the portrait table, so iv_back is
        // slot 8 here but slot 2 there. Each table must therefore stay paired with its own
        // constructor casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ly_play_one, 1);
        sViewsWithIds.put(R.id.play_view_cloud, 2);
        sViewsWithIds.put(R.id.ly_play_two, 3);
        sViewsWithIds.put(R.id.play_view, 4);
        sViewsWithIds.put(R.id.load, 5);
        sViewsWithIds.put(R.id.ll_luping, 6);
        sViewsWithIds.put(R.id.chronmoeter, 7);
        sViewsWithIds.put(R.id.iv_back, 8);
        sViewsWithIds.put(R.id.tv_rate, 9);
        sViewsWithIds.put(R.id.iv_menu, 10);
        sViewsWithIds.put(R.id.ly_menu, 11);
        sViewsWithIds.put(R.id.cb_play, 12);
        sViewsWithIds.put(R.id.iv_ten_back, 13);
        sViewsWithIds.put(R.id.iv_speed, 14);
        sViewsWithIds.put(R.id.cb_mute, 15);
        sViewsWithIds.put(R.id.iv_pic, 16);
        sViewsWithIds.put(R.id.cb_video, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts at -1 and is overwritten with 1 by invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = -1L;

    public RecordActivityDataBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the 17 id entries plus the root slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * Superclass parameter order is fixed, so a view sits at the same argument position in both
     * variants even when its slot differs. cb_mute is the second argument from slot 15 here and
     * from slot 16 in portrait. Nulls stand for views such as cb_download or time_ruler_bar, which
     * have no id entry in this table.
     */
    private RecordActivityDataBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , null
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.CheckBox) bindings[12]
            , null
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.Chronometer) bindings[7]
            , null
            , null
            , null
            , null
            , (android.widget.ImageView) bindings[8]
            , null
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[16]
            , null
            , (android.widget.ImageView) bindings[14]
            , null
            , (android.widget.ImageView) bindings[13]
            , null
            , null
            , null
            , (android.widget.LinearLayout) bindings[6]
            , null
            , null
            , (com.wang.avi.AVLoadingIndicatorView) bindings[5]
            , (android.widget.ScrollView) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (com.qihoo.videocloud.view.QHVCTextureView) bindings[4]
            , (com.qihoo.videocloud.view.QHVCTextureView) bindings[2]
            , null
            , null
            , null
            , null
            , null
            , (android.widget.TextView) bindings[9]
            , null
            , null
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding, so a lookup from the view finds this instance.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 1 under the lock and then schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true while any flag bit is set.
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
     * Returns true whatever it is given and keeps nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always returns false, because with 0 local fields nothing is observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags, and that is the whole pass.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
