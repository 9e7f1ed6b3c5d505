/*
 * Fills the SetSwitchActivityDataBinding fields from an inflated activity_set_switch tree with no
 * data expressions. A static table gives 30 view ids their slots. mapBindings collects the views
 * into a 31-slot array with the root at 0, and the private constructor casts each slot into the
 * superclass parameter order. Once the constructor has scheduled the first pass, the flag methods
 * only report and clear pending work.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public class SetSwitchActivityDataBindingImpl extends SetSwitchActivityDataBinding {

    /**
     * Null because the layout has no bound includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Map from view id to slot index used by mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 30 are listed in a single unbroken run. A new entry needs a matching cast in
        // the constructor and a higher count in the public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fra_title, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.lay_cover, 4);
        sViewsWithIds.put(R.id.ly_cover_auto, 5);
        sViewsWithIds.put(R.id.cb_auto, 6);
        sViewsWithIds.put(R.id.ly_cover_diy, 7);
        sViewsWithIds.put(R.id.cb_diy, 8);
        sViewsWithIds.put(R.id.iv_cover, 9);
        sViewsWithIds.put(R.id.lay_night, 10);
        sViewsWithIds.put(R.id.lay_area, 11);
        sViewsWithIds.put(R.id.lay_open, 12);
        sViewsWithIds.put(R.id.switch_detection_switch, 13);
        sViewsWithIds.put(R.id.lay_jc, 14);
        sViewsWithIds.put(R.id.switch_ai_face, 15);
        sViewsWithIds.put(R.id.ly_area_face, 16);
        sViewsWithIds.put(R.id.tv_area, 17);
        sViewsWithIds.put(R.id.iv_next_area, 18);
        sViewsWithIds.put(R.id.ly_draw_box, 19);
        sViewsWithIds.put(R.id.switch_drawbox, 20);
        sViewsWithIds.put(R.id.switch_motion_detect, 21);
        sViewsWithIds.put(R.id.ly_area_move, 22);
        sViewsWithIds.put(R.id.iv_next_area2, 23);
        sViewsWithIds.put(R.id.lay_sensitivity, 24);
        sViewsWithIds.put(R.id.tv_sensitivity, 25);
        sViewsWithIds.put(R.id.iv_next_sensitivity2, 26);
        sViewsWithIds.put(R.id.lay_remind_event, 27);
        sViewsWithIds.put(R.id.lay_interval, 28);
        sViewsWithIds.put(R.id.lay_feature, 29);
        sViewsWithIds.put(R.id.tv_feature, 30);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Initialized to -1 and replaced by 1 during construction, through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public SetSwitchActivityDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the 30 id entries plus root slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    /**
     * Every superclass view has an id entry here, so no argument is null. Order follows the
     * superclass parameters, not the slot numbers. cbAuto comes from slot 6 and cbDiy from slot 8,
     * layRemindEvent is the RecyclerView in slot 27, and layFeature is the ScrollView in slot 29.
     * A cast that doesn't match the widget in the layout throws ClassCastException here.
     */
    private SetSwitchActivityDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ScrollView) bindings[29]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.Switch) bindings[15]
            , (android.widget.Switch) bindings[13]
            , (android.widget.Switch) bindings[20]
            , (android.widget.Switch) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Marks the binding dirty and requests the first pass.
        invalidateAll();
    }

    /**
     * Locks the instance, sets bit 1 and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True whenever mDirtyFlags is non-zero.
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
     * Reports true for every id without storing the value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always returns false, because the superclass was given 0 observed fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Zeroes the flags under the lock. There are no expressions to apply.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
