/*
 * Builds and shows an AlertDialog through one shared instance. The first label becomes the
 * positive button and the second the negative one, and any further labels are ignored. Each tap
 * reaches the caller's OnDialogClickEvent with the created dialog and the index 0 or 1.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** A dialog with a title and up to two buttons, reported by index (0, 1). */
public class PromptDialogManager {
    private static final PromptDialogManager INSTANCE = new PromptDialogManager();

    public static PromptDialogManager getInstance() {
        return INSTANCE;
    }

    public Dialog showPromptDialog(Activity activity, String title, final OnDialogClickEvent event, String... buttons) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(title);
        // This is a one-element array so the listeners, which are made before the dialog exists,
        // can read the dialog once create() has stored it.
        final Dialog[] dialog = new Dialog[1];
        if (buttons.length > 0) {
            builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    event.onClick(dialog[0], 0);
                }
            });
        }
        if (buttons.length > 1) {
            builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    event.onClick(dialog[0], 1);
                }
            });
        }
        dialog[0] = builder.create();
        // If the activity is finishing, the dialog is built but not shown, and it is still
        // returned.
        if (!activity.isFinishing()) {
            dialog[0].show();
        }
        return dialog[0];
    }
}
