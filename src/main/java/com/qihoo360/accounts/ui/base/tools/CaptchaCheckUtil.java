/*
 * Checks that a typed captcha or e-mail code is present, showing a toast and returning false when
 * it is empty.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;

/** Checks of typed captchas and codes; a refused one is told in a toast. */
public class CaptchaCheckUtil {
    public static boolean isCaptchaValid(Context context, String captcha) {
        // Only null or empty input is refused; whitespace and length are not checked here.
        if (TextUtils.isEmpty(captcha)) {
            ToastManager.getInstance().showToast(context, context.getString(R.string.qihoo_accounts_valid_captcha_empty));
            return false;
        }
        return true;
    }

    public static boolean isEmailCodeValidate(Context context, String code) {
        // Follows the same rule as isCaptchaValid, with its own empty-code text.
        if (TextUtils.isEmpty(code)) {
            ToastManager.getInstance().showToast(context, context.getString(R.string.qihoo_accounts_valid_code_empty));
            return false;
        }
        return true;
    }
}
