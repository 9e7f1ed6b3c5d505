/*
 * Ties a presenter's life to an Activity. onCreate takes the presenter from the callback, hands it
 * back through setPresenter and attaches the callback's view. onDestroy reads the presenter back
 * and destroys it.
 */
package com.q360.voice.base.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.mvp.view.MvpView;

/**
 * The activity twin of FragmentMvpDelegate: the presenter is made and attached on create, and
 * destroyed with the activity.
 */
public class ActivityMvpDelegateImpl<V extends MvpView, P extends BasePresenter<V>> implements MvpLifecycle<V, P> {

    protected Activity activity;
    private MvpDelegateCallback delegateCallback;

    public ActivityMvpDelegateImpl(Activity activity, MvpDelegateCallback delegateCallback) {
        // Both arguments are checked up front, so the lifecycle methods can use them without null
        // checks.
        if (activity == null)
            throw new NullPointerException("Activity is null!");
        if (delegateCallback == null)
            throw new NullPointerException("MvpDelegateCallback is null!");
        this.activity = activity;
        this.delegateCallback = delegateCallback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        MvpPresenter presenter = delegateCallback.getPresenterOrNull();
        if (presenter == null) {
            throw new IllegalStateException("Presenter returned from getPresenterOrNull() is null");
        }
        // Stored through setPresenter so that onDestroy can read the same instance back with
        // getPresenter.
        delegateCallback.setPresenter(presenter);
        presenter.attachView(delegateCallback.getMvpView());
    }

    @Override
    public void onDestroy() {
        MvpPresenter presenter = delegateCallback.getPresenter();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
