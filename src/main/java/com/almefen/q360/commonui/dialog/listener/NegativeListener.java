/*
 * Hears a dialog's negative button, receiving the dialog's request code.
 */
package com.almefen.q360.commonui.dialog.listener;

public interface NegativeListener {
    void onNegativeButtonClicked(int requestCode);
}
