/*
 * Attaches an MVP delegate to the BaseActivity lifecycle and stores the presenter of type P. The
 * delegate is created lazily with this activity as both of its arguments. onCreate and onDestroy
 * forward to the delegate after the base class step has run. The presenter instance comes from the
 * subclass through onCreatePresenter, which createPresenter returns.
 */
package com.q360.voice.base.ui;

import android.os.Bundle;

import com.q360.voice.base.mvp.ActivityMvpDelegateImpl;
import com.q360.voice.base.mvp.MvpDelegateCallback;
import com.q360.voice.base.mvp.MvpLifecycle;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.mvp.view.MvpView;

public abstract class MvpActivity<V extends MvpView, P extends BasePresenter<V>> extends BaseActivity implements MvpDelegateCallback {
    protected P presenter;
    protected MvpLifecycle mvpDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    public P getTypedPresenter() {
        return presenter;
    }

    @Override
    public MvpPresenter getPresenter() {
        return getTypedPresenter();
    }

    /**
     * The cast is unchecked. Because its static type is P, it selects the setPresenter(P) overload
     * below, so this method does not call itself.
     */
    @SuppressWarnings("all")
    @Override
    public void setPresenter(MvpPresenter presenter) {
        this.setPresenter((P) presenter);
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public abstract P onCreatePresenter();

    @SuppressWarnings ("unchecked")
    @Override
    public V getMvpView() {
        return (V) this;
    }

    protected MvpLifecycle<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegateImpl<>(this, this);
        }
        return mvpDelegate;
    }

    public MvpPresenter createPresenter() {
        return onCreatePresenter();
    }
}
