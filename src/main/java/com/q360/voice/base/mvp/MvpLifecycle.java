/*
 * Create and destroy hooks, typed against BasePresenter rather than the MvpPresenter interface
 * that MvpDelegate uses.
 */
package com.q360.voice.base.mvp;

import android.os.Bundle;

import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.mvp.view.MvpView;

public interface MvpLifecycle<V extends MvpView, P extends BasePresenter<V>> {
  void onCreate(Bundle savedInstanceState);

  void onDestroy();
}
