package com.qihoo360.accounts.ui.base.tools;

/** Masks a phone number for showing: 13812345678 gives 138****5678; anything else stays. */
public class MobileMaskUtil {
    public static String mask(String account) {
        if (account == null || !account.matches("\\+?\\d{7,}")) {
            return account;
        }
        int n = account.length();
        return account.substring(0, Math.max(0, n - 8)) + "****" + account.substring(n - 4);
    }
}
