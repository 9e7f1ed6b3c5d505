/*
 * Ties a Fragment's lifecycle to an MVP presenter through a callback that supplies the presenter
 * and the view. onCreate passes the presenter from getPresenterOrNull to setPresenter.
 * onViewCreated attaches the view, onDestroyView detaches it, and onDestroy destroys the
 * presenter. Calls should therefore follow the fragment's own order.
 */
package com.q360.voice.base.mvp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.mvp.view.MvpView;

public class FragmentMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> implements MvpDelegate<V, P> {

    /**
     * Global switch shared by every instance; when true, each attach and detach is logged.
     */
    public static boolean DEBUG = false;


    protected Fragment fragment;
    private MvpDelegateCallback<V, P> delegateCallback;


    /**
     * True from onViewCreated until onDestroyView, the span in which the presenter holds this
     * fragment's view.
     */
    private boolean attached = false;

    public FragmentMvpDelegate(Fragment fragment, MvpDelegateCallback<V, P> delegateCallback) {
        // The callback is checked first, so when both arguments are null the message names the
        // callback.
        if (delegateCallback == null)
            throw new NullPointerException("MvpDelegateCallback is null!");
        if (fragment == null)
            throw new NullPointerException("Fragment is null!");

        this.fragment = fragment;
        this.delegateCallback = delegateCallback;
    }

    private P getPresenterOrNull() {
        return delegateCallback.getPresenterOrNull();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        P presenter = getPresenter();
        // getMvpView throws NullPointerException rather than letting a null view be attached.
        presenter.attachView(getMvpView());

        if (DEBUG) Log.d("FragmentMvpVSDelegate", "View" + getMvpView() + " attached to Presenter " + presenter);

        this.attached = true;
    }

    private P getPresenter() {
        P presenter = delegateCallback.getPresenter();
        if (presenter == null)
            throw new NullPointerException("Presenter returned from getPresenter() is null");
        return presenter;
    }

    private V getMvpView() {
        V mvpView = delegateCallback.getMvpView();
        if (mvpView == null)
            throw new NullPointerException("View returned from getMvpView() is null");
        return mvpView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before detaching, so the flag reads false even if getPresenter then throws.
        this.attached = false;
        getPresenter().detach();

        if (DEBUG) {
            Log.d("FragmentMvpVSDelegate", "detached MvpView from Presenter." +
                    " MvpView " + delegateCallback.getMvpView() +
                    "   Presenter: " + getPresenter());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        P presenter;
        if ((presenter = getPresenterOrNull()) == null) {
            // A null presenter at creation is a hard failure, since every later callback needs
            // one.
            throw new IllegalStateException(
                    "Oops, Presenter is null. This seems to be a Mosby internal bug. Please report "
                            + "this issue here: https://github.com/sockeqwe/mosby/issues");
        }
        delegateCallback.setPresenter(presenter);
    }

    @Override
    public void onDestroy() {
        getPresenter().destroy();
    }
}
