/*
 * Validates account and e-mail input before a request; each check either returns false and shows a
 * toast naming the problem, or returns true without a message.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;

import java.util.regex.Pattern;

/** Checks of typed accounts; a refused one is told in a toast. */
public class AccountCheckUtil {
    /**
     * The domain needs at least one dot after its first label, so a host with no dot is refused;
     * the local part allows word characters, dot, plus and minus.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isLoginAccountValid(Context context, String account) {
        // Whitespace-only input counts as empty because of the trim check.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(account.trim())) {
            ToastManager.getInstance().showToast(context, context.getString(R.string.qihoo_accounts_valid_account_empty));
            return false;
        }
        return true;
    }

    public static boolean isEmailValid(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            ToastManager.getInstance().showToast(context, context.getString(R.string.qihoo_accounts_valid_email_empty));
            return false;
        }
        // The input is not trimmed first, so leading or trailing spaces make the pattern fail.
        if (!EMAIL.matcher(email).matches()) {
            ToastManager.getInstance().showToast(context, context.getString(R.string.qihoo_accounts_valid_email_error));
            return false;
        }
        return true;
    }
}
