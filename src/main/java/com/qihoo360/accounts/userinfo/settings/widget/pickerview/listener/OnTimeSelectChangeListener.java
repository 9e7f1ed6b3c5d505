package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

import java.util.Date;

/** The date the wheels show, each time a wheel turns. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
