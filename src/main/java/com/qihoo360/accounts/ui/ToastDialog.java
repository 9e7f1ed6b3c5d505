package com.qihoo360.accounts.ui;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;

/** The default notice dialog of ToastManager. */
public class ToastDialog implements IErrorDialog {
}
