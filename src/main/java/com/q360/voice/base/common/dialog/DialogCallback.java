package com.q360.voice.base.common.dialog;

/**
 * The result a dialog ends with, with the dialog's request code.
 */
public interface DialogCallback {
    void onResult(int requestCode, Object result);
}
