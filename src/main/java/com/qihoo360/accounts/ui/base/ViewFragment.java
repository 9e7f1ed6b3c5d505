package com.qihoo360.accounts.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One page of the account host (AppViewActivity), shown by its key. */
public abstract class ViewFragment {
    protected AppViewActivity mActivity;

    void attach(AppViewActivity activity) {
        mActivity = activity;
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args);

    public AppViewActivity getAppViewActivity() {
        return mActivity;
    }

    /** The first page of the host shows no back control by default. */
    public boolean isNotShowBack() {
        return mActivity.isFirstView(this);
    }

    public void showView(String key, Bundle args) {
        mActivity.showView(key, args);
    }

    /** finishCurrent: this page leaves the stack, so back does not return to it. */
    public void showView(String key, Bundle args, boolean finishCurrent) {
        mActivity.showView(key, args, finishCurrent);
    }
}
