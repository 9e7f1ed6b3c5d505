package com.qihoo360.accounts.userinfo.settings.model;

public interface SettingItemClickListener {
    /** position: the row's place in the settings list. */
    void onItemClicked(int position);
}
