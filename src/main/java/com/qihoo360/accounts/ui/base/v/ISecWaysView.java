/*
 * Offers the login e-mail or the security e-mail, each shown with its address and a callback.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ISecWaysView {
    void showLoginEmailView(String emailName, UserActionCallback callback);

    void showSecEmailView(String emailName, UserActionCallback callback);
}
