package com.almefen.q360.commonui.dialog.listener;

/**
 * The positive button of a dialog, with the dialog's request code.
 */
public interface DialogResultListener {
    void onDialogButtonClick(int requestCode);
}
