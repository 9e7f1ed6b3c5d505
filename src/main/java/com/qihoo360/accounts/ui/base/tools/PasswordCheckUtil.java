/*
 * Validates typed passwords, showing each refusal as a toast through ToastManager and returning
 * false. The new-password check runs the sign-in check first, so an empty value gets the empty
 * message rather than the length one.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;

/** Checks of typed passwords; a refused one is told in a toast. */
public class PasswordCheckUtil {
    public static boolean isLoginPasswordValid(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastManager.getInstance().showToast(context, context.getString(R.string.qihoo_accounts_valid_password_empty));
            return false;
        }
        return true;
    }

    /** A new password: 6 to 20 characters, no spaces. */
    public static boolean isPasswordValid(Context context, String password) {
        if (!isLoginPasswordValid(context, password)) {
            return false;
        }
        // For example, "abc12" (5 chars) and "abc 1234" fail, and "abc123" passes.
        if (password.length() < 6 || password.length() > 20 || password.contains(" ")) {
            ToastManager.getInstance().showToast(context, context.getString(R.string.qihoo_accounts_valid_password_error));
            return false;
        }
        return true;
    }
}
