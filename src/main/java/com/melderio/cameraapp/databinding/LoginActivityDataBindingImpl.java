/*
 * Connects an inflated activity_login tree to LoginActivityDataBinding. mapBindings collects the
 * root and the eleven id-tagged views into a 12-slot array, and the private constructor passes
 * them to the parent in its parameter order. No variables or observable fields exist, so binding
 * state is a single dirty flag: construction and invalidateAll set it, and executeBindings clears
 * it.
 */
package com.melderio.cameraapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public class LoginActivityDataBindingImpl extends LoginActivityDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // The private constructor reads these slot numbers back; for example, btn_login in slot 7
        // becomes btnLogin.
        sViewsWithIds.put(R.id.tex_title, 1);
        sViewsWithIds.put(R.id.lay_name, 2);
        sViewsWithIds.put(R.id.img_name, 3);
        sViewsWithIds.put(R.id.lay_pwd, 4);
        sViewsWithIds.put(R.id.img_pwd, 5);
        sViewsWithIds.put(R.id.img_show, 6);
        sViewsWithIds.put(R.id.btn_login, 7);
        sViewsWithIds.put(R.id.tex_sm, 8);
        sViewsWithIds.put(R.id.tex_pwd_forget, 9);
        sViewsWithIds.put(R.id.lay_register, 10);
        sViewsWithIds.put(R.id.img_phone, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public LoginActivityDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: the root at 0 plus ids numbered 1 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are reordered into the parent's alphabetical parameter list, so img_phone from slot 11
     * lands third.
     */
    private LoginActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            );
        // The root must be a ConstraintLayout here, or this cast fails.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the layout tag mapBindings read, before setRootTag ties root to this binding
        // under its own key.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves hasPendingBindings true until the scheduled executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices with nothing else to track, and it overwrites the all-ones
                // initial value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the lock because a long is not guaranteed to be read atomically
            // otherwise.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag; no view is updated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never requests a rebind, since the parent was told of 0 local fields.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
