/*
 * Page after e-mail registration. It shows the address and takes the activate action.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IRegisterEmailActiveView {
    void setEmail(String email);

    void setActiveAction(UserActionCallback callback);
}
