/*
 * Marker interface with no methods, implemented by views paired with a presenter.
 */
package com.q360.voice.base.mvp.view;

public interface MvpView {
}
