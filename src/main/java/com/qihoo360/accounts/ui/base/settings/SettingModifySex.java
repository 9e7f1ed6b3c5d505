package com.qihoo360.accounts.ui.base.settings;

/** The profile's sex: 1 (male) or 2 (female). */
public class SettingModifySex extends BaseModifyCustomInfo {
    @Override
    protected String getField() {
        return "sex";
    }
}
