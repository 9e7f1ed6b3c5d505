/*
 * Builds the activity_information binding over an inflated root. mapBindings walks the view tree
 * and fills a 37-slot array indexed by the numbers in sViewsWithIds. The private constructor then
 * casts each slot to the type the base constructor expects. The LinearLayout root in slot 0 is
 * kept in mboundView0 and tagged with this binding. No variables or observable fields exist, so
 * the rebind cycle only moves mDirtyFlags between 0x1 after invalidateAll and 0 after
 * executeBindings, and no view is updated.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melderio.cameraapp.R;

public class InformationActivityDataBindingImpl extends InformationActivityDataBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and the ids use slots 1 to 36.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id's number is the slot that mapBindings writes that view into; the numbers must
        // stay distinct and below the array size passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.lay_equ, 3);
        sViewsWithIds.put(R.id.lay_device_name, 4);
        sViewsWithIds.put(R.id.tv_device_name, 5);
        sViewsWithIds.put(R.id.lay_group, 6);
        sViewsWithIds.put(R.id.tv_device_group_name, 7);
        sViewsWithIds.put(R.id.tv_device_model, 8);
        sViewsWithIds.put(R.id.ly_device_version, 9);
        sViewsWithIds.put(R.id.tv_version, 10);
        sViewsWithIds.put(R.id.iv_dot, 11);
        sViewsWithIds.put(R.id.tv_device_serial, 12);
        sViewsWithIds.put(R.id.lay_image, 13);
        sViewsWithIds.put(R.id.lay_cover, 14);
        sViewsWithIds.put(R.id.tv_cover, 15);
        sViewsWithIds.put(R.id.tv_cover_type, 16);
        sViewsWithIds.put(R.id.lay_night, 17);
        sViewsWithIds.put(R.id.tv_night_vision, 18);
        sViewsWithIds.put(R.id.lay_lightling, 19);
        sViewsWithIds.put(R.id.switch_back_lighting, 20);
        sViewsWithIds.put(R.id.switch_flip, 21);
        sViewsWithIds.put(R.id.lay_event, 22);
        sViewsWithIds.put(R.id.lay_people_detection, 23);
        sViewsWithIds.put(R.id.tv_people_detection, 24);
        sViewsWithIds.put(R.id.lay_remind_event, 25);
        sViewsWithIds.put(R.id.tv_remind_event, 26);
        sViewsWithIds.put(R.id.lay_sd, 27);
        sViewsWithIds.put(R.id.tv_sd_state, 28);
        sViewsWithIds.put(R.id.tv_sd_total, 29);
        sViewsWithIds.put(R.id.vw_progress, 30);
        sViewsWithIds.put(R.id.bt_format, 31);
        sViewsWithIds.put(R.id.lay_senior, 32);
        sViewsWithIds.put(R.id.lay_feature, 33);
        sViewsWithIds.put(R.id.tv_feature, 34);
        sViewsWithIds.put(R.id.ly_device_reboot, 35);
        sViewsWithIds.put(R.id.ly_device_delete, 36);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public InformationActivityDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 is the root slot plus the 36 id slots; adding an id means raising this count and
        // giving it a new slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private InformationActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical parameter order, so the slot
        // numbers jump: btFormat comes first from slot 31 (bt_format), ivBack second from slot 1
        // and ivDot third from slot 11.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[31]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.Switch) bindings[20]
            , (android.widget.Switch) bindings[21]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[30]
            );
        // Slot 0 is the root, so a root of any type other than LinearLayout throws
        // ClassCastException here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once mapping is done; from here on the root carries this binding
        // through setRootTag instead.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that later lookups from that view return it.
        setRootTag(root);
        // Runs after all fields are set, so it marks the binding dirty and schedules the first
        // pass only once the binding is complete.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the single dirty bit; writing it under the lock keeps it from racing a clear
            // in executeBindings.
            mDirtyFlags = 0x1L;
        }
        // Called outside the lock; requestRebind schedules the pass that later calls
        // executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored: every id gets true and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no field change
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the dirty flag; no view property is written, so a pass leaves the views
            // exactly as other code set them.
            mDirtyFlags = 0;
        }
    }

    /**
     * Field initializers run right after super returns, so invalidateAll in the constructor
     * overwrites this all-ones value with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
