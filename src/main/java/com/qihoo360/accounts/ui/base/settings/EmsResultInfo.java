package com.qihoo360.accounts.ui.base.settings;

/** A sent code's verify token: a resend to the same address may carry it instead of a captcha. */
public class EmsResultInfo {
    public String vt;
}
