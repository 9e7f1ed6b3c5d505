package com.qihoo360.accounts.ui;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;

/** The default error dialog: title, message and its buttons (ErrorDialogManager). */
public class ErrorDialog implements IErrorDialog {
}
