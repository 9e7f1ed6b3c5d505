/*
 * Shows the screen that asks the user to activate a registered email: a title, the email address
 * set by the presenter, and an activate button. The presenter fills the text with setEmail and
 * supplies the button action with setActiveAction; both need the views created in onCreateView.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.RegisterEmailActivePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IRegisterEmailActiveView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(RegisterEmailActivePresenter.class)
public class RegisterEmailActiveViewFragment extends ViewFragment implements IRegisterEmailActiveView {
    private View mRootView;
    private TextView mEmailTV;
    private Button mActiveBtn;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls detach the cached
        // root from its old parent so the fragment can return it again without the "already has a
        // parent" error on add.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_register_email_active, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        TitleBar titleBar = new TitleBar(this, mRootView, savedInstanceState);
        titleBar.updateTitle(R.string.qihoo_accounts_dialog_error_active_title);

        mEmailTV = (TextView) mRootView.findViewById(R.id.register_email_addr);
        mActiveBtn = (Button) mRootView.findViewById(R.id.register_email_submit);

        // Enter clicks the activate button, so it runs whatever callback setActiveAction last
        // installed; before that call, the button has no listener and Enter does nothing.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mActiveBtn.performClick();
            }
        });
    }

    @Override
    public void setEmail(String email) {
        mEmailTV.setText(email);
    }

    @Override
    public void setActiveAction(final UserActionCallback activeCallback) {
        // A null callback gives a button that does nothing when tapped. Each call replaces the
        // previous listener.
        mActiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != activeCallback) {
                    activeCallback.call();
                }
            }
        });
    }
}
