/*
 * Builds the alarm detail binding from a view tree and runs the dirty-flag cycle that the library
 * drives. The public constructor gathers views into an eight-slot array with mapBindings. The
 * private constructor hands those slots to the base class and then calls invalidateAll to mark a
 * pending pass. No variables or observed fields are kept, so executeBindings only clears the flag
 * and writes nothing into the views.
 */
package com.melderio.cameraapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melderio.cameraapp.R;

public class AlarmDetailedActivityDataBindingImpl extends AlarmDetailedActivityDataBinding {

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
        sViewsWithIds.put(R.id.iv_set, 2);
        sViewsWithIds.put(R.id.iv_thumbnail, 3);
        sViewsWithIds.put(R.id.tv_type, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
        sViewsWithIds.put(R.id.tv_time, 6);
        sViewsWithIds.put(R.id.tv_show_play_back, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public AlarmDetailedActivityDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private AlarmDetailedActivityDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Maps slots onto the base class's alphabetical parameters. For example, tvName comes from
        // slot 5 because R.id.tv_name was put at 5, and it is passed fourth among the views. A
        // cast throws ClassCastException if a slot holds a different widget type.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it; setRootTag then stores this binding
        // on the root.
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
        // Stores nothing and returns true for any id.
        return true;
    }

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
     * Starts with every bit set. The initializer runs before the constructor body, and
     * invalidateAll then replaces the value with 0x1 before any rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
