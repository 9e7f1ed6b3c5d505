/*
 * Supplies "birthday" as the field name BaseModifyCustomInfo asks getField for.
 */
package com.qihoo360.accounts.ui.base.settings;

/** The profile's birthday: yyyy-MM-dd. */
public class SettingModifyBirthday extends BaseModifyCustomInfo {
    @Override
    protected String getField() {
        return "birthday";
    }
}
