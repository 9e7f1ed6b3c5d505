package com.qihoo360.accounts.ui.base.p;

import com.qihoo360.accounts.ui.base.v.IAuthLoginView;

/** Third-party sign-in. Third-party sign-in services are not part of this build: it offers none. */
public class AuthLoginByAutoCompleteInfoPresenter extends AbsBasePresenter<IAuthLoginView> {
}
