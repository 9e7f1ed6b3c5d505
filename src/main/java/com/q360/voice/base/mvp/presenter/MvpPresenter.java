package com.q360.voice.base.mvp.presenter;

import com.q360.voice.base.mvp.view.MvpView;

/**
 * Top level interface that every presenter must implement
 */
public interface MvpPresenter<V extends MvpView>  {


  void attachView(V view);

  void detach();

  void destroy();
}
