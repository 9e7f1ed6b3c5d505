/*
 * Opens a help page in an H5 page for a guide entry. It prefers the URL stored in a cached guide
 * page for the product key. When that is missing, it falls back to a URL generated from the
 * product key and support mode.
 */
package com.q360.fastconnect.api.logic.help;

import android.app.Activity;
import android.text.TextUtils;

import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.logic.guide.GuideCache;
import com.q360.fastconnect.api.logic.guide.GuideUrlStrategy;
import com.q360.fastconnect.api.logic.guide.IGuideStrategy;
import com.q360.fastconnect.api.model.GuideEntry;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.ui.fragment.H5InfoFragment;

public class HelpOpener implements HelpNavigator {
    @Override
    public void openHelp(Activity activity, NetConfParams params, GuideEntry href) {
        String url = null;
        String pk = params.pk;
        SupportMode mode = params.mode;
        // The cache is keyed by product key; when it yields null, both branches fall back to
        // generated URLs.
        GuidePageInfo pageInfo = (GuidePageInfo) new GuideCache().load(pk);
        IGuideStrategy helpStrategy = new GuideUrlStrategy(pk);
        // Only CONN_NET_ERROR and MORE_HELPER pick a URL, and in each an empty or null cached URL
        // is replaced by the strategy's one.
        if (href == GuideEntry.CONN_NET_ERROR) {
            if (pageInfo != null) {
                url = pageInfo.getMoreSolutionUrl();
            }
            if (TextUtils.isEmpty(url)) {
                url = helpStrategy.generateMoreSolutionUrl(mode);
            }
        } else if (href == GuideEntry.MORE_HELPER) {
            if (pageInfo != null) {
                url = pageInfo.getMoreHelpUrl();
            }
            if (TextUtils.isEmpty(url)) {
                url = helpStrategy.generateMoreHelpUrl(mode);
            }
        }
        // For any other entry, url stays null and the page is started with it.
        H5InfoFragment.start(activity, url, "");
    }
}
