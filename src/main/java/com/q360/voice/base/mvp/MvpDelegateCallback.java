/*
 * Gives the delegate the presenter and view it manages, and takes back the presenter chosen at
 * creation.
 */
package com.q360.voice.base.mvp;

import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.mvp.view.MvpView;

public interface MvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>> {

    P getPresenterOrNull();

    P getPresenter();

    V getMvpView();

    void setPresenter(P presenter);
}
