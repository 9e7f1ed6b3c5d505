package com.q360.voice.base.common.dialog;

/**
 * An action of a dialog, with the dialog's request code and what it carries.
 */
public interface DialogListener {
    void onEvent(int requestCode, Object value);
}
