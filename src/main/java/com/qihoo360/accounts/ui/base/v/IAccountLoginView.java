/*
 * Account sign-in page. It extends IPasswordLoginView with filling the inputs, the last-account
 * toggle, the saved accounts and a success hook.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.QihooAccount;

public interface IAccountLoginView extends IPasswordLoginView {
    void setAccount(String account);

    void setPassword(String password);

    void showLastLoggedAccount(boolean show);

    void updateSavedAccounts(QihooAccount[] accounts);

    void onLoginSuccess();
}
