package com.qihoo360.accounts.ui.base.v;

/** The row of third-party sign-in buttons. */
public interface IAuthLoginView {
    interface IAuthClickListener {
        void onAuthClick(String platform);
    }

    void setAuthClickListener(IAuthClickListener listener);
}
