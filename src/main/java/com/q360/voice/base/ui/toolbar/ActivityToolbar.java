/*
 * Toolbar subclass whose only constructor passes a null context to Toolbar.
 */
package com.q360.voice.base.ui.toolbar;

import androidx.appcompat.widget.Toolbar;

public class ActivityToolbar extends Toolbar {
    protected ActivityToolbar() {
        super(null);
    }
}
