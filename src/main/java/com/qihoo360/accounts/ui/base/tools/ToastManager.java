/*
 * Shared holder of the toast used by the account screens. A message goes to the IToast set by
 * setToast, or else to a short system toast on the application context. A null or empty message
 * shows nothing.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IToast;

public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setToast gives one. It is read on every showToast call, so a change applies from
     * the next message.
     */
    private IToast mToast;
    private Class<? extends IErrorDialog> mToastDialog;

    /** A toast of the caller's own, or null for the system toast. */
    public void setToast(IToast toast) {
        mToast = toast;
    }

    public void setToastDialog(Class<? extends IErrorDialog> toastDialog) {
        mToastDialog = toastDialog;
    }

    public void showToast(Context context, String message) {
        if (!TextUtils.isEmpty(message) && mToast != null) {
            mToast.showToast(context, message);
        } else if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
