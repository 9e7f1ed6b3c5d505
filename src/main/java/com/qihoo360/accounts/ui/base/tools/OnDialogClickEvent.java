package com.qihoo360.accounts.ui.base.tools;

import android.app.Dialog;

/** A tap on a prompt dialog's button; which is the button's index. */
public interface OnDialogClickEvent {
    void onClick(Dialog dialog, int which);
}
