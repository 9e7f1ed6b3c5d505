/*
 * Declares a single callback that takes no arguments, so implementers learn that something changed
 * but receive no value.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
