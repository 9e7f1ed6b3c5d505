/*
 * Binding screen callbacks: show progress, success, failure with code and message, then close.
 */
package com.q360.fastconnect.api.callback;

public interface IBindPage {
    void onShowBindingView();

    void onShowBindSuccessView();

    void onShowBindFailureView(int errCode, String errMsg);

    void onFinishView();
}
