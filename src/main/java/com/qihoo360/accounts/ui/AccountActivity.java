/*
 * Maps page keys to fragment classes for the AppViewActivity host; both the intent's first-page
 * key and any key a page later passes to showView are resolved here.
 */
package com.qihoo360.accounts.ui;

import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.v.BindEmailFragment;
import com.qihoo360.accounts.ui.v.BindMobileViewFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterFragment;
import com.qihoo360.accounts.ui.v.FindPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherFragment;
import com.qihoo360.accounts.ui.v.ModifyEmailFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdViewFragment;
import com.qihoo360.accounts.ui.v.MultiBindViewFragment;
import com.qihoo360.accounts.ui.v.PhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.RegisterEmailActiveViewFragment;
import com.qihoo360.accounts.ui.v.SecWaysFragment;
import com.qihoo360.accounts.ui.v.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

/** The host of the account pages, by their keys. */
public class AccountActivity extends AppViewActivity {
    /**
     * Filled once by the static block and only read afterwards; a key missing here makes
     * getViewClass return null, which the host logs and ignores, and as the first page closes the
     * host cancelled.
     */
    private static final Map<String, Class<? extends ViewFragment>> VIEWS = new HashMap<>();

    static {
        VIEWS.put("qihoo_account_login_view", QihooAccountLoginViewFragment.class);
        VIEWS.put("qihoo_account_phone_pwd_login_view", PhonePasswordLoginViewFragment.class);
        VIEWS.put("qihoo_account_email_register", EmailRegisterFragment.class);
        VIEWS.put("qihoo_account_register_email_active", RegisterEmailActiveViewFragment.class);
        VIEWS.put("qihoo_account_find_password_enter_view", FindPwdEnterViewFragment.class);
        VIEWS.put("qihoo_account_find_pwd", FindPwdViewFragment.class);
        // Also the first page of the e-mail password change in AddAccountsUtils, which opens it
        // with the address to verify.
        VIEWS.put("qihoo_account_find_pwd_other", FindPwdViewOtherFragment.class);
        VIEWS.put("qihoo_account_modify_pwd", ModifyPwdViewFragment.class);
        VIEWS.put("qihoo_account_multi_bind", MultiBindViewFragment.class);
        VIEWS.put("qihoo_account_sec_ways", SecWaysFragment.class);
        VIEWS.put("qihoo_account_bind_email", BindEmailFragment.class);
        VIEWS.put("qihoo_account_modify_email", ModifyEmailFragment.class);
        // First page both for binding and for changing a phone number; changeBindMobile adds the
        // current number as default_phone_number.
        VIEWS.put("qihoo_account_bind_mobile", BindMobileViewFragment.class);
        VIEWS.put("qihoo_account_web_view", WebViewFragment.class);
    }

    @Override
    protected Class<? extends ViewFragment> getViewClass(String key) {
        // HashMap.get gives null for an unknown or null key.
        return VIEWS.get(key);
    }
}
