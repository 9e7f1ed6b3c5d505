/*
 * Hears a dialog's neutral button, receiving the dialog's request code.
 */
package com.almefen.q360.commonui.dialog.listener;

public interface NeutralListener {
    void onNeutralButtonClicked(int requestCode);
}
