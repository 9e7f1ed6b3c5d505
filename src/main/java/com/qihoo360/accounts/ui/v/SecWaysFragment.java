/*
 * Lists the security ways bound to an account as rows in a vertical container: a tip and title
 * come from resources, and the presenter adds a row for the login email and one for the security
 * email. onCreateView empties the container every time it runs, so the rows must be added again
 * through the show methods after each view creation. Each row object is created lazily once and
 * then refreshed and added again on later calls.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ISecWaysView;
import com.qihoo360.accounts.ui.widget.SecWayView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(SecWaysPresenter.class)
public class SecWaysFragment extends ViewFragment implements ISecWaysView {
    private View mRootView;
    private LinearLayout mSecWaysContainer;
    private TextView mSecWaysTips;
    private SecWayView mLoginEmailView;
    private SecWayView mSecEmailView;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and init run only once; a reused root is detached from its old parent before it
        // is returned.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sec_ways, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootView);
            }
        }
        // This runs on both paths, so rows from an earlier show are removed and the presenter's
        // next show calls do not stack duplicates. It also frees the cached row views from their
        // parent so they can be added again.
        mSecWaysContainer.removeAllViews();
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        TitleBar titleBar = new TitleBar(this, mRootView, savedInstanceState);
        titleBar.updateTitle(R.string.qihoo_accounts_sec_ways_title);

        mSecWaysContainer = (LinearLayout) mRootView.findViewById(R.id.sec_ways_container);
        mSecWaysTips = (TextView) mRootView.findViewById(R.id.sec_ways_tips);
        mSecWaysTips.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_tips_sec_ways));
    }

    @Override
    public void showLoginEmailView(String emailName, UserActionCallback loginEmailCallback) {
        // An empty or null email name adds no row, so the container keeps only the ways that have
        // an address.
        if (TextUtils.isEmpty(emailName)) {
            return;
        }

        // One SecWayView is kept and reused; each call updates its icon, label, email and callback
        // before it is added to the container.
        if (mLoginEmailView == null) {
            mLoginEmailView = new SecWayView(mActivity, mSecWaysContainer);
        }
        mLoginEmailView.update(R.drawable.qihoo_accounts_email, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_sec_ways_login_email), emailName,
                loginEmailCallback);
        addView(mLoginEmailView);
    }

    @Override
    public void showSecEmailView(String emailName, UserActionCallback secEmailCallback) {
        // Same rule as the login email: no address means no row.
        if (TextUtils.isEmpty(emailName)) {
            return;
        }

        if (mSecEmailView == null) {
            mSecEmailView = new SecWayView(mActivity, mSecWaysContainer);
        }
        mSecEmailView.update(R.drawable.qihoo_accounts_email, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_sec_ways_sec_email), emailName,
                secEmailCallback);
        addView(mSecEmailView);
    }

    private void addView(SecWayView secWayView) {
        // The row's root view is added at the end of the container, so rows appear in the order
        // the show methods are called.
        mSecWaysContainer.addView(secWayView.getRootView());
    }
}
