/*
 * Configures a CustomToolbar through chained calls; every call first checks that the toolbar is
 * present and throws Resources.NotFoundException when it is null.
 */
package com.q360.voice.base.common;

import android.content.res.Resources;
import android.view.View;

import com.q360.fc.sdk.R;
import com.q360.voice.base.ui.toolbar.CustomToolbar;
import com.q360.voice.base.ui.toolbar.ToolbarAction;

public class ToolbarBuilder {

    private CustomToolbar toolbar;

    public ToolbarBuilder(CustomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Delegates to withTitleColor and then withTitle, which gives a non-bold title in the white
     * toolbar color.
     */
    public ToolbarBuilder withWhiteTitle(String title) {
        return this.withTitleColor(title, R.color.toolbar_title_color_white);
    }

    public ToolbarBuilder withTitleColor(String title, int resId) {
        return withTitle(title, resId, false);
    }

    public ToolbarBuilder withTitle(String title, int resId, boolean bold) {
        checkToolbar();
        toolbar.setTitle(resId, title, bold);
        return this;
    }

    private void checkToolbar() {
        if (toolbar == null) {
            throw new Resources.NotFoundException("Custom Toolbar cannot be null!!");
        }
    }

    /**
     * Goes by the toolbar calls: show hides the back action and hide shows it.
     */
    public void show() {
        checkToolbar();
        toolbar.hideBackAction();
    }

    public void hide() {
        checkToolbar();
        toolbar.showBackAction();
    }

    /** The page's usual state: the back arrow shown. */
    public void showDefaultToolbar() {
        checkToolbar();
        toolbar.showBackAction();
    }

    /** While connecting the page ignores the back arrow, so none is shown. */
    public void showConnectingToolbar() {
        checkToolbar();
        toolbar.hideBackAction();
    }

    /**
     * GONE removes the toolbar from layout; none of these methods makes it visible again.
     */
    public void hideToolbar() {
        checkToolbar();
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Hands the actions straight to the toolbar as an array and returns this for chaining.
     */
    public ToolbarBuilder withActions(ToolbarAction... actions) {
        checkToolbar();
        toolbar.setActionView(actions);
        return this;
    }
}
