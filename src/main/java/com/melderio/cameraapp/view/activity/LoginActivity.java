/*
 * Wires the five clickable views of the sign-in screen to one click handler. On each click the
 * handler builds the account parameters and opens one of three pages: find-password, email
 * registration or, for every other view, the login page. The first two pass a listener tagged
 * "login" and the request code REQUEST_CODE_ACCOUNT_LOGIN, so their results come back through
 * onActivityResult.
 */
package com.melderio.cameraapp.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.LoginActivityDataBinding;
import com.melderio.cameraapp.login.MainAccountListener;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;

/**
 * The sign-in screen: it leads into the account pages to sign in, find a password or register.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LoginActivityDataBinding activityDataBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding inflates the layout and sets it as the content view, and the views used
        // below are fields of it.
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        activityDataBinding.btnLogin.setOnClickListener(this);
        activityDataBinding.layName.setOnClickListener(this);
        activityDataBinding.layPwd.setOnClickListener(this);
        activityDataBinding.texPwdForget.setOnClickListener(this);
        activityDataBinding.layRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same parameters serve every branch and are rebuilt on each click; they limit
        // sign-in, registration and password recovery to email.
        Bundle params = new AccountLoginParamsBuilder()
                .hasEmailRegister(65280)
                .setPriRegWay("pri_email_reg")
                .setPriFindPwdWay("pri_email_find_pwd")
                .isOnlyEmailLogin(true)
                .setLicenseAndPrivacyUrl("https://docs.example/license", "https://docs.example/privacy")
                .build();
        switch (v.getId()) {
            case R.id.tex_pwd_forget:
                AddAccountsUtils.startFindPassword(this, params, new MainAccountListener("login"), REQUEST_CODE_ACCOUNT_LOGIN);
                break;
            case R.id.lay_register:
                AddAccountsUtils.startEmailRegister(this, params, new MainAccountListener("login"), REQUEST_CODE_ACCOUNT_LOGIN);
                break;
            // Only five views are registered, so this branch takes btnLogin, layName and layPwd,
            // and all three lead to the login page.
            default:
                toAccountLoginPage();
                break;
        }
    }
}
