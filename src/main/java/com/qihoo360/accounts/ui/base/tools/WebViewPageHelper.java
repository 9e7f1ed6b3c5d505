/*
 * Packs a page title and url under the two keys that WebViewFragment reads back from its args.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.os.Bundle;

public class WebViewPageHelper {
    public static final String KEY_TITLE = "qihoo_account_webview_title";
    public static final String KEY_URL = "qihoo_account_webview_url";

    public static Bundle generateBundle(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_URL, url);
        return bundle;
    }
}
