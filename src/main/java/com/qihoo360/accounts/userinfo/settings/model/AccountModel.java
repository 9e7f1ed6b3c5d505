package com.qihoo360.accounts.userinfo.settings.model;

import com.qihoo360.accounts.QihooAccount;

/** An account kept on this device, in a group of accounts the user switches between, under its storage key. */
public class AccountModel {
    public QihooAccount mAccount;
    public int mGroupIndex;
    public String mAccountKey;

    public AccountModel(QihooAccount account, int groupIndex, String accountKey) {
        mAccount = account;
        mGroupIndex = groupIndex;
        mAccountKey = accountKey;
    }
}
