package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

import java.util.Date;

/** The date the wheels show when the picker is submitted. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date);
}
