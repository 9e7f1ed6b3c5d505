/*
 * Builds the activity_email binding from a view tree and keeps its dirty state. The public
 * constructor collects eight slots through mapBindings. The private constructor passes them to the
 * base class in alphabetical order, clears and then sets the root's tag, and calls invalidateAll.
 * No variables or observed fields are kept, so setVariable stores nothing and executeBindings only
 * resets the flag.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.R;

public class EmailActivityDataBindingImpl extends EmailActivityDataBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and the ids use slots 1 to 7.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.et_opinion, 2);
        sViewsWithIds.put(R.id.tv_tv_max_num, 3);
        sViewsWithIds.put(R.id.rv_opinion, 4);
        sViewsWithIds.put(R.id.tv_iv_max_num, 5);
        sViewsWithIds.put(R.id.et_phone, 6);
        sViewsWithIds.put(R.id.bt_commit, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public EmailActivityDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private EmailActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, btCommit is passed first but comes from slot 7, and tvTvMaxNum is passed
        // last but comes from slot 3, as the static block assigns.
        super(bindingComponent, root, 0
            , (Button) bindings[7]
            , (EditText) bindings[2]
            , (EditText) bindings[6]
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Runs after mapBindings has read the root's tag; setRootTag then stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * Only the flag changes here, and no view receives a value.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The constructor's invalidateAll overwrites this with 0x1. The initializer runs once super
     * returns, before the rest of the constructor body.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
