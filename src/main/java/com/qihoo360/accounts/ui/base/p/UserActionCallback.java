package com.qihoo360.accounts.ui.base.p;

/** A user action a view hands to its presenter (a tap, a new captcha). */
public interface UserActionCallback {
    void call();
}
