/*
 * Builds and shows the accounts error dialog through one shared instance. showErrorDialog turns
 * the error into text with ErrorMessageManager, while showEmphaticContentErrorDialog shows its
 * content as given. Both end in show, which wires the buttons to the caller's listener and returns
 * the dialog.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;

/**
 * An error dialog with an ok and a cancel button (a close button when only one); taps are
 * reported by the ids qihoo_accounts_dialog_ok / _cancel / _close. dialogType 1 has one button,
 * 2 has ok and cancel.
 */
public class ErrorDialogManager {
    public interface ErrorDialogOnClickListener {
        void onClick(Dialog dialog, int id);
    }

    private static final ErrorDialogManager INSTANCE = new ErrorDialogManager();

    public static ErrorDialogManager getInstance() {
        return INSTANCE;
    }

    private Class<? extends IErrorDialog> mErrorDialog;

    public void setErrorDialog(Class<? extends IErrorDialog> errorDialog) {
        mErrorDialog = errorDialog;
    }

    public Dialog showErrorDialog(Activity activity, ErrorDialogOnClickListener listener, int dialogType,
                                  int errorType, int errorCode, String errorDesc) {
        // For type 10000 with a non-empty errorDesc, the server's text is shown; otherwise the
        // message comes from errorCode alone.
        return show(activity, listener, dialogType, ErrorMessageManager.getErrorMessage(activity, errorType, errorCode, errorDesc));
    }

    public Dialog showEmphaticContentErrorDialog(Activity activity, ErrorDialogOnClickListener listener, int dialogType,
                                                 int errorType, int errorCode, CharSequence content) {
        // content goes to the dialog as given, so styled CharSequence text keeps its spans.
        return show(activity, listener, dialogType, content);
    }

    private Dialog show(Activity activity, final ErrorDialogOnClickListener listener, int dialogType, CharSequence message) {
        // The click handlers are built before the dialog exists, and anonymous classes capture
        // only effectively final locals, so a one-element array holds the dialog and is filled
        // after create.
        final Dialog[] dialog = new Dialog[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.qihoo_accounts_dialog_error_title).setMessage(message)
                .setPositiveButton(R.string.qihoo_accounts_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClick(dialog[0], R.id.qihoo_accounts_dialog_ok);
                    }
                });
        // Any dialogType other than 2, not only 1, gets the close button.
        if (dialogType == 2) {
            builder.setNegativeButton(R.string.qihoo_accounts_dialog_error_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onClick(dialog[0], R.id.qihoo_accounts_dialog_cancel);
                }
            });
        } else {
            builder.setNegativeButton(R.string.qihoo_accounts_dialog_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onClick(dialog[0], R.id.qihoo_accounts_dialog_close);
                }
            });
        }
        // The dialog is assigned before show, so a click always finds it in dialog[0].
        dialog[0] = builder.create();
        // Showing is skipped on a finishing activity, but the dialog is still created and returned
        // unshown, so callers cannot assume it is visible.
        if (!activity.isFinishing()) {
            dialog[0].show();
        }
        return dialog[0];
    }
}
