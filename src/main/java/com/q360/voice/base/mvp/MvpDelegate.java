/*
 * Hooks a host forwards to an MVP delegate for its own creation and destruction and for the
 * creation and teardown of its view.
 */
package com.q360.voice.base.mvp;

import android.os.Bundle;
import android.view.View;

import com.q360.voice.base.mvp.presenter.MvpPresenter;
import com.q360.voice.base.mvp.view.MvpView;

public interface MvpDelegate<V extends MvpView, P extends MvpPresenter<V>>  {

    void onViewCreated(View view, Bundle savedInstanceState);

    void onDestroyView();

    void onCreate(Bundle savedInstanceState);

    void onDestroy();
}
