package com.qihoo360.accounts.config;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.util.Locale;

/** The language of the account pages, which follows the device's. */
public class ResourceManager {
    private static final ResourceManager IMPL = new ResourceManager();

    public static ResourceManager getImpl() {
        return IMPL;
    }

    /** After the device language changes: requests ask for answers in it until a screen sets its own. */
    public void updateLanguage() {
        ClientAuthKey.setQucLanguage(Locale.getDefault().toString());
    }
}
