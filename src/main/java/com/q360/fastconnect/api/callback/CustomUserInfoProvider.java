/*
 * Deprecated source of a UserInfo object supplied by the caller.
 */
package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.bean.UserInfo;

@Deprecated
public interface CustomUserInfoProvider {
    UserInfo getUserInfo();

}
