/*
 * Phone password sign-in with a country picker. It adds the picked country, the picker action, the
 * number, and prefilling the last phone.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IOverseaPhoneLoginView extends IPasswordLoginView {
    void updateSelectedCountryInfo(String countryCode, String iso);

    void setCountryAction(UserActionCallback callback);

    String getPhoneNumber();

    void setLastLoginPhone(String countryCode, String iso, String phone);
}
