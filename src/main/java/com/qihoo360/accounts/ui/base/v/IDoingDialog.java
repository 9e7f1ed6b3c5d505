package com.qihoo360.accounts.ui.base.v;

/** The style of the "working" dialog a request shows (LoadingDialogManager). */
public interface IDoingDialog {
}
