/*
 * A LinearLayout that carries its own checked flag. When the flag changes, it pushes the new value
 * to the Checkable children it found after inflation. It then refreshes its drawable state so a
 * selector on the layout can react to state_checked. toggle goes through setChecked, so both share
 * the early return and the child sync.
 */
package com.almefen.q360.commonui.dialog.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 自定义的 LinearLayout
 * 实现了 Checkable 接口
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked;
    /**
     * Filled once in onFinishInflate; children added later are never synced.
     */
    private Set<Checkable> checkableChildren = new HashSet<>();

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 在View的所有子View都加载到内存后才会被调用
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 获取View的子View个数
        int childCount = getChildCount();
        // Only direct children are checked, so a Checkable nested inside another group is not
        // collected.
        for (int i = 0; i < childCount; i++) {
            // 获取下标为 i 的子View
            View view = getChildAt(i);
            // 如果是 Checkable 接口，就将其添加到 checkableChildren集合
            if (view instanceof Checkable) {
                checkableChildren.add((Checkable) view);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again returns before touching children, so a child changed on its
        // own is not resynced.
        if (checked == this.checked) {
            return;
        }

        this.checked = checked;
        // 遍历那些已经设置为Checkable接口的，子View
        // 让它们同步选中状态。
        for (Checkable child : checkableChildren) {
            child.setChecked(checked);
        }

        // 刷新这个View的DrawableState
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        // 切换状态
        setChecked(!checked);
    }

    // 选中时把 state_checked 合并到DrawableState中
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked; mergeDrawableStates needs that free room
        // to append it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
