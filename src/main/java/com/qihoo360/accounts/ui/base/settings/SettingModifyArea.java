package com.qihoo360.accounts.ui.base.settings;

/** The profile's area: province and city index, "p_c". */
public class SettingModifyArea extends BaseModifyCustomInfo {
    @Override
    protected String getField() {
        return "area";
    }
}
