package com.qihoo360.accounts.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

/** A title bar whose title, sub-title and logo the caller's options may set (by the keys given). */
public class SpecialTitleBar extends TitleBar {
    private final TextView mSubTitle;

    public SpecialTitleBar(ViewFragment fragment, View root, Bundle args) {
        super(fragment, root, args);
        mSubTitle = (TextView) root.findViewById(R.id.qihoo_accounts_top_sub_title);
    }

    public void updateSpecialTitle(Bundle args, String key, int defaultRes) {
        String title = args == null || TextUtils.isEmpty(key) ? null : args.getString(key);
        if (TextUtils.isEmpty(title)) {
            mTitle.setText(defaultRes);
        } else {
            mTitle.setText(title);
        }
    }

    public void updateSpecialSubTitle(Bundle args, String key, int defaultRes) {
        updateSpecialSubTitle(args, key);
        if (mSubTitle.getVisibility() != View.VISIBLE) {
            mSubTitle.setText(defaultRes);
            mSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /** Without a sub-title under the key, there is none. */
    public void updateSpecialSubTitle(Bundle args, String key) {
        String subTitle = args == null ? null : args.getString(key);
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    /** The logo (a drawable id under "qihoo_account_logo") shows only when the options give one. */
    public void updateLogo(Bundle args) {
        ImageView logo = (ImageView) mRoot.findViewById(R.id.qihoo_accounts_top_logo);
        int res = args == null ? 0 : args.getInt("qihoo_account_logo", 0);
        if (res != 0) {
            logo.setImageResource(res);
        }
        logo.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
    }

    public String getSpecialTitle() {
        return mTitle.getText().toString();
    }
}
