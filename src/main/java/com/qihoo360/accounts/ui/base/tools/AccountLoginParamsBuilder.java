/*
 * Collects the account pages' options into one Bundle through chained setters, each writing one
 * fixed key, or two for the license and privacy pair. Setters may be called in any order, and a
 * repeated call replaces the earlier value. build hands back the bundle the setters wrote into.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.os.Bundle;

/** Builds the option bundle of the account pages (the keys the pages read). */
public class AccountLoginParamsBuilder {
    /**
     * build returns this instance itself, not a copy, so setters called after build still change
     * the bundle already handed out.
     */
    private final Bundle mBundle = new Bundle();

    /**
     * Each boolean setter stores the given value, so passing false also writes the key explicitly.
     */
    public AccountLoginParamsBuilder hidePhonePwdLogin(boolean hide) {
        mBundle.putBoolean("qihoo_account_is_hide_phone_pwd_login", hide);
        return this;
    }

    /** The low byte 0 lets the register link open e-mail registration. */
    public AccountLoginParamsBuilder hasEmailRegister(int addEmail) {
        mBundle.putInt("add_email", addEmail);
        return this;
    }

    public AccountLoginParamsBuilder setPriRegWay(String way) {
        mBundle.putString("qihoo_accounts_account_register_first_way", way);
        return this;
    }

    public AccountLoginParamsBuilder setPriFindPwdWay(String way) {
        mBundle.putString("qihoo_accounts_account_find_pwd_first_way", way);
        return this;
    }

    public AccountLoginParamsBuilder isFullScreen(boolean fullScreen) {
        mBundle.putBoolean("qihoo_account_is_full_page", fullScreen);
        return this;
    }

    public AccountLoginParamsBuilder hideSmsLogin(boolean hide) {
        mBundle.putBoolean("qihoo_account_is_hide_sms_login", hide);
        return this;
    }

    public AccountLoginParamsBuilder isHideCloseImg(boolean hide) {
        mBundle.putBoolean("qihoo_account_is_hide_close_img", hide);
        return this;
    }

    public AccountLoginParamsBuilder isHidePhoneRegLogin(boolean hide) {
        mBundle.putBoolean("qihoo_account_is_hide_phone_register", hide);
        return this;
    }

    public AccountLoginParamsBuilder isOnlyEmailLogin(boolean only) {
        mBundle.putBoolean("qihoo_account_is_only_email_login", only);
        return this;
    }

    /**
     * Both strings are written even when null, so a null replaces any earlier value for that key.
     */
    public AccountLoginParamsBuilder setLicenseAndPrivacyUrl(String licenseUrl, String privacyUrl) {
        mBundle.putString("qihoo_account_license_url", licenseUrl);
        mBundle.putString("qihoo_account_privacy_url", privacyUrl);
        return this;
    }

    /** The first page shows a back control too (it then closes the pages). */
    public AccountLoginParamsBuilder forceShowBackInFirstpage() {
        // No setter turns this off again; leaving it uncalled keeps the key absent.
        mBundle.putBoolean("qihoo_account_force_show_back", true);
        return this;
    }

    public Bundle build() {
        return mBundle;
    }
}
