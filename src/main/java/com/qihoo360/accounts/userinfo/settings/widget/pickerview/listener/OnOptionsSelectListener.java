package com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener;

/** The positions the option wheels show when the picker is submitted (unused wheels give 0). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3);
}
