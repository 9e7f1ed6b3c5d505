package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/** Shows the "working" dialog of a request; the type picks its text (1 signing in, 2 registering, 5 sending a code, ...). */
public class LoadingDialogManager {
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public AccountCustomDialog showDoingDialog(Activity activity, int type, AccountCustomDialog.ITimeoutListener listener) {
        int text;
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
            default:
                text = R.string.qihoo_accounts_doing;
        }
        AccountCustomDialog dialog = new AccountCustomDialog(activity, activity.getString(text), listener);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
