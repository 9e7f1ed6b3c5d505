package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;

public class CloseDialogUtil {
    /** Closes a dialog when a request's answer comes, unless its activity is already going. */
    public static void closeDialogsOnCallback(Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public static void closeDialogsOnDestroy(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
