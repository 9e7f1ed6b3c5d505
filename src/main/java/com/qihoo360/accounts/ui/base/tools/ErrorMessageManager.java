/*
 * Maps an error to display text, preferring the server's message and otherwise looking up client
 * codes in a fixed table with a formatted fallback.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;

/**
 * The text of an error: a server error (type 10000) shows the server's message; the client's own
 * codes have their texts here.
 */
public class ErrorMessageManager {
    public static String getErrorMessage(Context context, int errorType, int errorCode, String errorDesc) {
        // Only type 10000 can return errorDesc; for other types the description is ignored. If the
        // server text is empty, the code lookup below is used; for example, (10000, 5010, "")
        // reaches the default and formats 5010 into the generic text.
        if (errorType == 10000 && !TextUtils.isEmpty(errorDesc)) {
            return errorDesc;
        }
        int text;
        // The switch looks at errorCode only, whatever the type.
        switch (errorCode) {
            case 20100:
            case 20107:
                text = R.string.qihoo_accounts_error_network;
                break;
            case 20001:
                text = R.string.qihoo_accounts_error_data;
                break;
            case 20015:
                text = R.string.qihoo_accounts_error_param;
                break;
            case 20109:
                text = R.string.qihoo_accounts_error_email_not_active;
                break;
            case 201010:
                text = R.string.qihoo_accounts_error_protocol;
                break;
            case 201014:
                text = R.string.qihoo_accounts_error_registered;
                break;
            case 155000:
                text = R.string.qihoo_accounts_error_dynamic_pwd;
                break;
            default:
                return context.getString(R.string.qihoo_accounts_error_default, errorCode);
        }
        return context.getString(text);
    }

    public static boolean isNetErrorCode(int errorCode) {
        // These are the same two codes that share the first text in getErrorMessage.
        return errorCode == 20100 || errorCode == 20107;
    }
}
