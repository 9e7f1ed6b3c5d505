/*
 * Binds an inflated view tree to five typed view fields. The id table assigns each view a slot,
 * and mapBindings fills the array by those slots. A single dirty flag, locked on this object, is
 * set by invalidateAll and cleared by executeBindings, which updates no views.
 */
package com.melderio.cameraapp.databinding;

import android.view.View;

public class SortActivityDataBindingImpl extends SortActivityDataBinding  {

private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
static {
    sIncludes = null;
}


private static final android.util.SparseIntArray sViewsWithIds;
static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Slot 0 is the root, so these ids take slots 1 to 5 and the array size passed to mapBindings
    // is 6.
    sViewsWithIds.put(com.melderio.cameraapp.R.id.iv_back, 1);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_title, 2);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.iv_group_inster, 3);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.recycler_view, 4);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.ll_not_data, 5);
}
// views
private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

public SortActivityDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
}
private SortActivityDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow the base constructor's parameter order (slots 1, 3, 5, 4, 2), so each cast type
    // must match the view at that slot.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag once its views are mapped.
    this.rootLayout.setTag(null);
    // Attaches this binding to the root view so it can be looked up from that view later.
    setRootTag(root);
    invalidateAll();
}

@Override
public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings, which resets the flag to 0.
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
    // Reports every id as set without storing it; nothing here reads variables.
    boolean variableSet = true;
        return variableSet;
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
}




@Override
protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
}
// dirty flag
private  long mDirtyFlags = 0xffffffffffffffffL;
}
