/*
 * Shows a request's working dialog through one shared instance. The type number picks a string
 * resource, and an AccountCustomDialog is built with that text and the caller's timeout listener.
 * The dialog is then shown unless the activity is finishing, and it is returned either way.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/** Shows the "working" dialog of a request; the type picks its text (1 signing in, 2 registering, 5 sending a code, 9 loading, 12 signing out, 13 uploading, 14 saving, 15 unbinding, 16 switching). */
public class LoadingDialogManager {
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    private Class<? extends IDoingDialog> mDoingDialogClazz;

    /** The dialog style the pages of the last created settings screen chose. */
    public void setDoingDialogClazz(Class<? extends IDoingDialog> clazz) {
        mDoingDialogClazz = clazz;
    }

    /**
     * listener is handed to the dialog unchanged; AccountCustomDialog decides what counts as a
     * timeout.
     */
    public AccountCustomDialog showDoingDialog(Activity activity, int type, AccountCustomDialog.ITimeoutListener listener) {
        int text;
        // Unlisted types, such as 3 or 10, fall back to the generic working text instead of
        // failing.
        switch (type) {
            case 1:
                text = R.string.qihoo_accounts_doing_login;
                break;
            case 2:
                text = R.string.qihoo_accounts_doing_register;
                break;
            case 5:
                text = R.string.qihoo_accounts_doing_send_code;
                break;
            case 9:
                text = R.string.qihoo_accounts_doing_loading;
                break;
            case 12:
                text = R.string.qihoo_accounts_doing_logout;
                break;
            case 13:
                text = R.string.qihoo_accounts_doing_upload;
                break;
            case 14:
                text = R.string.qihoo_accounts_doing_save;
                break;
            case 15:
                text = R.string.qihoo_accounts_doing_unbind;
                break;
            case 16:
                text = R.string.qihoo_accounts_doing_switch;
                break;
            default:
                text = R.string.qihoo_accounts_doing;
        }
        // The text is resolved from resources here, so the dialog receives a plain string.
        AccountCustomDialog dialog = new AccountCustomDialog(activity, activity.getString(text), listener);
        // A finishing activity gets the dialog unshown; it is still returned, so callers cannot
        // assume it is visible.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
