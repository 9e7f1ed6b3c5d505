package com.qihoo360.accounts.ui.base.v;

/** The style of the error or notice dialog (ErrorDialogManager, ToastManager). */
public interface IErrorDialog {
}
