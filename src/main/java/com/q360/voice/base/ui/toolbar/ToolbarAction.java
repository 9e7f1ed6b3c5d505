/*
 * Defines the contract CustomToolbar uses to place an action. The toolbar calls onAttach, reads
 * the slot to choose the container, and then reads the view and the enabled flag.
 */
package com.q360.voice.base.ui.toolbar;

import android.view.View;

public interface ToolbarAction {
    /**
     * 导航栏所在的位置
     */
    enum ActionSlot {
        /**
         * 返回按钮的位置
         */
        BACK,
        /**
         * 右侧文字按钮或图片的位置
         */
        RIGHT_ACTION,
        /**
         * 自定义位置
         */
        CUSTOM;
    }

    /**
     * 绑定Toolbar时回调
     *
     * @param toolbar
     */
    void onAttach(CustomToolbar toolbar);

    /**
     * 是否可用
     *
     * @return
     */
    boolean isActionEnabled();

    View getActionView();

    /**
     * Called on click only when no toolbar click listener is set.
     */
    void onClick(View v);

    ActionSlot getSlot();
}
