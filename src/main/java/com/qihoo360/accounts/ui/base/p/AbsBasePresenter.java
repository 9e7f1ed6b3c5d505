/*
 * Base for the account-page presenters: attachView stores the host activity and view, the empty
 * lifecycle hooks are overridden only as needed, and showView navigates through the stored
 * activity.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.AppViewActivity;

/** A presenter of one account page; the host calls its lifecycle in this order: onCreate, onResume, onStop, onDestroy. */
public abstract class AbsBasePresenter<V> {
    protected AppViewActivity mActivity;
    protected V mView;

    /**
     * The cast is unchecked, so a view of the wrong type is not caught here but fails later, where
     * mView is used as V.
     */
    @SuppressWarnings("unchecked")
    public final void attachView(AppViewActivity activity, Object view) {
        mActivity = activity;
        mView = (V) view;
    }

    public void onCreate(Bundle args) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void showView(String key, Bundle args) {
        mActivity.showView(key, args);
    }

    protected void showView(String key, Bundle args, boolean finishCurrent) {
        mActivity.showView(key, args, finishCurrent);
    }
}
