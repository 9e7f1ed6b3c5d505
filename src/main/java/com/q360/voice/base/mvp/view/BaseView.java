/*
 * Marker for views in the MVP setup; it adds nothing to MvpView.
 */
package com.q360.voice.base.mvp.view;

public interface BaseView extends MvpView {
}
