package com.qihoo360.accounts.ui;

import com.qihoo360.accounts.ui.base.v.IDoingDialog;

/** The default "working" dialog: a message that waits for the answer (AccountCustomDialog). */
public class DoingDialog implements IDoingDialog {
}
