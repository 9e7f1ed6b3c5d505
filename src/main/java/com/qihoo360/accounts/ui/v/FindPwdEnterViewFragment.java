/*
 * Shows a choice between resetting the password by phone code or by email code. Each button opens
 * the matching named view with the bundle this fragment last received. Unlike the neighbouring
 * screens, initViews runs on every onCreateView, including when the cached root is reused. The
 * title bar, text and click listeners are rebuilt each time, and mBundle is replaced with the new
 * arguments.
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
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.widget.TitleBar;

/**
 * 重置密码-短信验证码/邮箱验证码，身份验证方式选择界面
 */
public class FindPwdEnterViewFragment extends ViewFragment implements View.OnClickListener {

    private View mRootView;
    private TitleBar mTitleBar;
    private Button mModifyPwdPhoneBtn;
    private Button mModifyPwdEmailBtn;

    /**
     * Replaced on every initViews call. onClick forwards whatever bundle was stored last.
     */
    private Bundle mBundle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle args) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_enter, container,
                    false);
        } else {
            ViewParent p = mRootView.getParent();
            if (null != p) {
                ViewGroup pa = (ViewGroup) p;
                pa.removeView(mRootView);
            }
        }
        // Outside the if/else, so new arguments take effect even on reuse. A new TitleBar is
        // created each time.
        initViews(args);
        return mRootView;
    }

    private void initViews(Bundle args) {
        mBundle = args;
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.updateTitle(R.string.qihoo_accounts_findpwd_by_mobile_reset);

        mModifyPwdPhoneBtn = (Button) mRootView.findViewById(R.id.reset_pwd_phone_btn);
        mModifyPwdEmailBtn = (Button) mRootView.findViewById(R.id.reset_pwd_email_btn);
        TextView contentTv = (TextView)mRootView.findViewById(R.id.text_content);
        contentTv.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_modify_pwd_enter_tv_content));
        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);
    }

    /**
     * Both buttons share this listener and are told apart by id. A click from any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_pwd_phone_btn) {
            showView("qihoo_account_find_pwd", mBundle);
        } else if (v.getId() == R.id.reset_pwd_email_btn) {
            showView("qihoo_account_find_pwd_other", mBundle);
        }
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }
}
