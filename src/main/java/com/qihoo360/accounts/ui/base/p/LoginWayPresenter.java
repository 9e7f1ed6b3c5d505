package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import com.qihoo360.accounts.ui.base.v.ILoginWayView;

/** Opens the other way of signing in, with the same options, in place of this page. */
public class LoginWayPresenter extends AbsBasePresenter<ILoginWayView> {
    private Bundle mArgs;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mArgs = args;
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setClickListener(new ILoginWayView.ILoginWayClickListener() {
            @Override
            public void onLoginWayClick(String viewKey) {
                showView(viewKey, mArgs, true);
            }
        });
    }
}
