package com.qihoo360.accounts.ui.widget;

import android.view.View;
import android.widget.CompoundButton;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;

/**
 * The row of third-party sign-in buttons. Third-party sign-in services are not part of this build,
 * so the row offers no platform and stays hidden.
 */
public class AuthLoginInputView implements CompoundButton.OnCheckedChangeListener {
    private final View mLayout;
    private IAuthLoginView.IAuthClickListener mListener;

    public AuthLoginInputView(ViewFragment fragment, View root) {
        mLayout = root.findViewById(R.id.qihoo_accounts_auth_login_layout);
    }

    /** The page the row stands on (its key); no platform is offered on any. */
    public void updateView(String viewKey) {
        mLayout.setVisibility(View.GONE);
    }

    public void setAuthClickListener(IAuthLoginView.IAuthClickListener listener) {
        mListener = listener;
    }

    /** The agreement box: the buttons are usable only when it is ticked. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        mLayout.setEnabled(checked);
    }
}
