/*
 * Builds a link that switches between the account password page and the phone password page.
 * updateView picks the target view key from the current page and the options bundle, then shows or
 * hides the link to match. A tap passes that target to the listener set with setClickListener.
 * updateView must run before taps can do anything, because the target starts out null.
 */
package com.qihoo360.accounts.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.v.ILoginWayView;

/**
 * The link to the other password sign-in: from the account page to the phone page and back. The
 * phone page is left out when the options hide it or allow e-mail only.
 */
public class QihooLoginWayView {
    private final TextView mWay;
    private final Bundle mArgs;
    /**
     * A null target means there is no other page to offer. Both the visibility and the click check
     * rely on this.
     */
    private String mTarget;
    private ILoginWayView.ILoginWayClickListener mListener;

    public QihooLoginWayView(ViewFragment fragment, View root, Bundle args) {
        mWay = (TextView) root.findViewById(R.id.qihoo_accounts_login_way);
        mArgs = args;
        mWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until both a listener and a target exist.
                if (mListener != null && mTarget != null) {
                    mListener.onLoginWayClick(mTarget);
                }
            }
        });
    }

    public void updateView(String viewKey) {
        // On the phone page the link always points back to the account page, and the options are
        // not read. For every other key, mArgs must not be null.
        if ("qihoo_account_phone_pwd_login_view".equals(viewKey)) {
            mTarget = "qihoo_account_login_view";
            mWay.setText(R.string.qihoo_accounts_login_way_account);
        } else if (mArgs.getBoolean("qihoo_account_is_hide_phone_pwd_login", false)
                || mArgs.getBoolean("qihoo_account_is_only_email_login", false)) {
            // Either option hides the link. For example, an e-mail-only sign-in shown on the
            // account page gets no link. The text is left unchanged here because the link is
            // hidden anyway.
            mTarget = null;
        } else {
            mTarget = "qihoo_account_phone_pwd_login_view";
            mWay.setText(R.string.qihoo_accounts_login_way_phone);
        }
        // Visibility follows the target alone, so a later updateView call can show a link that was
        // hidden before.
        mWay.setVisibility(mTarget == null ? View.GONE : View.VISIBLE);
    }

    public void setClickListener(ILoginWayView.ILoginWayClickListener listener) {
        mListener = listener;
    }
}
