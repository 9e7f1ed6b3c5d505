/*
 * Holds at most one view at a time: attachView replaces it, and detach and destroy both drop it.
 * Callers check isViewDetached or a null getView before touching the view.
 */
package com.q360.voice.base.mvp.presenter;

import androidx.fragment.app.Fragment;

import com.q360.voice.base.mvp.view.MvpView;

import java.lang.ref.WeakReference;

/**
 * Preferably abstract base presenter implementations on this class.
 * This one stores the view in a WeakReference to prevent memory leaks.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
  private WeakReference<V> viewRef;

  @Override public void attachView(V view) {
    // Replaces any earlier reference without clearing it.
    viewRef = new WeakReference<V>(view);
  }

  @Override public void detach() {
    if (viewRef != null) {
      viewRef.clear();
      viewRef = null;
    }
  }

  @Override
  public void destroy() {
    detach();
  }

  public V getView() {
    return viewRef != null ? viewRef.get() : null;
  }

  public boolean isViewDetached() {
    // Covers a view never attached or already detached, and one the garbage collector has
    // reclaimed.
    if (viewRef == null || viewRef.get() == null) return true;

    if (viewRef.get() instanceof Fragment) {
      Fragment fragment = (Fragment) viewRef.get();
      // A Fragment view counts as attached only when its activity exists, is not finishing, and
      // the fragment is added; other views count as attached while their reference is live.
      return !(fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.isAdded());
    }

    return false;
  }
}
