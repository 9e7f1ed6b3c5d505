/*
 * Forwards creation, view creation, view destruction and destruction to a lazily created MVP
 * delegate that is built with this fragment as both arguments. Each forward runs after the
 * BaseFragment step, so for example the lazy-load flags are already reset when the delegate sees
 * onDestroyView. The presenter is kept in a field exposed through the getPresenter and
 * setPresenter callback methods.
 */
package com.q360.voice.base.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.q360.voice.base.mvp.FragmentMvpDelegate;
import com.q360.voice.base.mvp.MvpDelegate;
import com.q360.voice.base.mvp.MvpDelegateCallback;
import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.mvp.view.MvpView;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment implements MvpDelegateCallback<V, P> {

    protected P presenter;
    protected MvpDelegate mvpDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMvpDelegate().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * The cast is unchecked, so a subclass must itself implement V for the returned object to be
     * usable as V.
     */
    @SuppressWarnings ("unchecked")
    @Override
    public V getMvpView() {
        return (V) this;
    }

    protected MvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new FragmentMvpDelegate<>(this, this);
        }
        return mvpDelegate;
    }
}
