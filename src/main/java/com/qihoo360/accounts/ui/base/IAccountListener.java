package com.qihoo360.accounts.ui.base;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.Serializable;

/**
 * The caller's listener, handed to the account pages in their bundle. A method that returns true
 * takes over: the pages then do not do their own handling (for a success, closing with the
 * account as result).
 */
public interface IAccountListener extends Serializable {
    boolean handleLoginSuccess(Context context, QihooAccount account);

    boolean handleLoginError(int errorType, int errorCode, String errorDesc);

    boolean handleRegisterSuccess(Context context, UserTokenInfo token);

    boolean handleRegisterError(int errorType, int errorCode, String errorDesc);
}
