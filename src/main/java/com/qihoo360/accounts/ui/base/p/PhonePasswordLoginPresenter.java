package com.qihoo360.accounts.ui.base.p;

import com.qihoo360.accounts.ui.base.v.IOverseaPhoneLoginView;

/** Sign-in by phone number and password (the account is the number with its country code). */
public class PhonePasswordLoginPresenter extends BasePasswordLoginPresenter<IOverseaPhoneLoginView> {
}
