/*
 * Builds the top bar of an account page: back button, title and close button. The constructor sets
 * both buttons' visibility from the fragment and the options bundle. Back is wired to the hosting
 * activity's backView and close to exitForBack. setOnBackClickListener can replace the default
 * back action, and subclasses reach mRoot and mTitle directly.
 */
package com.qihoo360.accounts.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

/**
 * The title bar of an account page: back (not on the first page unless the options force it),
 * title, and close (unless the options hide it).
 */
public class TitleBar {
    protected final View mRoot;
    protected final TextView mTitle;
    private final View mBack;

    public TitleBar(final ViewFragment fragment, View root, Bundle args) {
        mRoot = root;
        mTitle = (TextView) root.findViewById(R.id.qihoo_accounts_top_title);
        mBack = root.findViewById(R.id.qihoo_accounts_top_back);
        boolean forceBack = args != null && args.getBoolean("qihoo_account_force_show_back", false);
        // Back shows unless the fragment says not to, and forceBack overrides that. INVISIBLE, not
        // GONE, keeps the button's space so the title does not shift.
        mBack.setVisibility(!fragment.isNotShowBack() || forceBack ? View.VISIBLE : View.INVISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the activity at click time, not at construction.
                fragment.getAppViewActivity().backView();
            }
        });
        View close = root.findViewById(R.id.qihoo_accounts_top_close);
        // A null bundle leaves the close button visible.
        close.setVisibility(args != null && args.getBoolean("qihoo_account_is_hide_close_img", false) ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the flow with RESULT_CANCELED and no result Intent.
                fragment.getAppViewActivity().exitForBack(Activity.RESULT_CANCELED, null);
            }
        });
    }

    public void updateTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // Replaces the default backView action completely. It does not add to it.
        mBack.setOnClickListener(listener);
    }
}
