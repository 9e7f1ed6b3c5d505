/*
 * Carries an auth answer's error number and message with its list of app entries.
 */
package com.qihoo360.accounts.api.auth.p.model;

import java.util.List;

public class AuthInfo {
    public int errno;
    public String errmsg;
    public List<CsAuthResult> mAppList;

    public AuthInfo(int errno) {
        this.errno = errno;
    }
}
