package com.qihoo360.accounts.ui.base.settings;

/** The profile's signature: up to 100 characters. */
public class SettingModifySignature extends BaseModifyCustomInfo {
    @Override
    protected String getField() {
        return "sign";
    }
}
