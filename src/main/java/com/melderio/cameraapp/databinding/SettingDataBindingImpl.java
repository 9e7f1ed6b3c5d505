/*
 * Binds an inflated view tree to typed view fields. The static id table tells mapBindings which
 * array slot each identified view goes into, and the private constructor casts those slots into
 * the base class fields. A single dirty flag, guarded by a lock on this object, records whether a
 * rebind is pending. No variables or observed fields are handled, so invalidateAll,
 * hasPendingBindings and executeBindings only set, read and clear that flag.
 */
package com.melderio.cameraapp.databinding;

import android.view.View;

public class SettingDataBindingImpl extends SettingDataBinding  {

/**
 * Null because there are no included layouts, so mapBindings scans only the views under root.
 */
private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
static {
    sIncludes = null;
}


private static final android.util.SparseIntArray sViewsWithIds;
static {
    // Maps each view's resource id to its slot in the bindings array. Slot 0 is the root, so these
    // run 1 to 20 and the size passed to mapBindings is 21. Adding a view needs a new unique slot,
    // a larger size and a matching cast in the constructor.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.melderio.cameraapp.R.id.fra_title, 1);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.iv_back, 2);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tex_title, 3);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.lay_equ, 4);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.iv_bg, 5);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_device_name, 6);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.lay_image, 7);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_image, 8);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.lay_event, 9);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_event, 10);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.lay_cloud, 11);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_cloud, 12);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_cl, 13);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.iv_next_cloud, 14);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.lay_sd, 15);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_sd, 16);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_sd_state, 17);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.iv_next_sd, 18);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.lay_senior, 19);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_senior, 20);
}
// views
private final android.widget.LinearLayout rootLayout;

public SettingDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
}
private SettingDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow the base constructor's parameter order, not slot order, so each cast must match
    // the type of the view at that slot. The 0 means no observable fields.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[18]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[20]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's tag once mapBindings has walked the tree.
    this.rootLayout.setTag(null);
    // Attaches this binding to the root view so it can be looked up from that view later.
    setRootTag(root);
    // Sets the dirty flag and schedules the first executeBindings.
    invalidateAll();
}

@Override
public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value counts as pending, and 1 is the only bit this binding uses.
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
public boolean setVariable(int variableId, Object variable)  {
    // Reports every id as set without storing anything, since no code here reads a variable.
    boolean variableSet = true;
        return variableSet;
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields nothing is observed, so no change ever triggers a rebind.
    return false;
}




@Override
protected void executeBindings() {
    synchronized(this) {
        // Clearing the flag is all a rebind does here; no view properties are changed.
        mDirtyFlags = 0;
    }
}
// dirty flag
private  long mDirtyFlags = 0xffffffffffffffffL;
}
