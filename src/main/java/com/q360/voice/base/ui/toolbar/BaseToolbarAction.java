/*
 * Holds the state shared by toolbar actions: the view, its context, its slot and an enabled flag
 * that starts as true.
 */
package com.q360.voice.base.ui.toolbar;

import android.content.Context;
import android.view.View;

public abstract class BaseToolbarAction implements ToolbarAction {
    protected boolean enabled = true;
    protected View actionView;
    protected Context context;
    protected ActionSlot slot;

    @Override
    public boolean isActionEnabled() {
        return enabled;
    }
}
