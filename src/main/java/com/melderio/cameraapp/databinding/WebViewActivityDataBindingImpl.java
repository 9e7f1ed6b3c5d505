/*
 * Binds an inflated view tree to four typed view fields. Resource ids map to slots 1 to 4, with
 * slot 0 holding the root, and the constructor casts those slots into the base fields. A single
 * dirty flag under a lock on this object tracks pending rebinds, and executeBindings only clears
 * it.
 */
package com.melderio.cameraapp.databinding;

import android.view.View;

public class WebViewActivityDataBindingImpl extends WebViewActivityDataBinding  {

private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
static {
    sIncludes = null;
}


private static final android.util.SparseIntArray sViewsWithIds;
static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.melderio.cameraapp.R.id.fl_title, 1);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.iv_back, 2);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.tv_title, 3);
    sViewsWithIds.put(com.melderio.cameraapp.R.id.web_view, 4);
}
// views
private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

public WebViewActivityDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // The size 5 covers the root at slot 0 plus the four slots in the id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
}
private WebViewActivityDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast type must match the view at its slot, and the 0 means no observable fields.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.webkit.WebView) bindings[4]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag after mapping, then stores this binding on the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
}

@Override
public void invalidateAll() {
    synchronized(this) {
        // Only bit 1 is used; any nonzero value makes hasPendingBindings return true.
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
    boolean variableSet = true;
        return variableSet;
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so this never requests a rebind.
    return false;
}




@Override
protected void executeBindings() {
    synchronized(this) {
        // Clearing the flag is the whole rebind, since there are no expressions to evaluate.
        mDirtyFlags = 0;
    }
}
// dirty flag
private  long mDirtyFlags = 0xffffffffffffffffL;
}
