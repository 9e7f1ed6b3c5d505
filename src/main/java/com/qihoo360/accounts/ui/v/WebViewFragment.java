/*
 * Builds the page in one pass. The title comes from the args, cookies are set for the url when
 * there are any, and then a WebView with JavaScript enabled loads the url.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/** A web page of the sign-in site (WebViewPageHelper's title and url), signed in by the bundle's Q and T when it has them. */
public class WebViewFragment extends ViewFragment {

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View root = inflater.inflate(R.layout.view_fragment_webview, container, false);
        // The title is read under WebViewPageHelper.KEY_TITLE, the same key generateBundle writes.
        new SpecialTitleBar(this, root, args).updateSpecialTitle(args, WebViewPageHelper.KEY_TITLE, R.string.qihoo_accounts_multi_bind_web_title);
        String url = args.getString(WebViewPageHelper.KEY_URL);
        // The cookies are set before loadUrl, so the first request already carries them.
        if (args.getString("qihoo_account_q") != null) {
            CookieManager.getInstance().setCookie(url, "Q=" + args.getString("qihoo_account_q"));
            CookieManager.getInstance().setCookie(url, "T=" + args.getString("qihoo_account_t"));
        }
        WebView webView = (WebView) root.findViewById(R.id.qihoo_accounts_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return root;
    }
}
