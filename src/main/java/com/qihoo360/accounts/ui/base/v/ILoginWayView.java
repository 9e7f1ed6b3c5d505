package com.qihoo360.accounts.ui.base.v;

/** The link to the other ways of signing in; a tap names the page key of the way. */
public interface ILoginWayView {
    interface ILoginWayClickListener {
        void onLoginWayClick(String viewKey);
    }

    void setClickListener(ILoginWayClickListener listener);
}
