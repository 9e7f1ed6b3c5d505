/*
 * The constructor looks up the title, the right button and the back view under root once, and
 * every other method changes only those views. Both show methods reuse the single right view by
 * setting its text and making it visible, so the last call wins. Listeners attach to the views
 * themselves, so one right-button listener serves both the save and the plus form.
 */
package com.qihoo360.accounts.userinfo.settings.widget.v;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

/** The title bar of a settings screen (layout qihoo_accounts_setting_title_bar): back, title and a right button ("save" or "+"). */
public class SettingTitleBar {
    private final TextView mTitle;
    private final TextView mRightBtn;
    private final View mBackBtn;

    public SettingTitleBar(Activity activity, View root) {
        mTitle = (TextView) root.findViewById(R.id.qihoo_accounts_setting_title);
        mRightBtn = (TextView) root.findViewById(R.id.qihoo_accounts_setting_title_right);
        mBackBtn = root.findViewById(R.id.qihoo_accounts_setting_title_back);
    }

    public void updateTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    public void showSaveBtn() {
        mRightBtn.setText(R.string.qihoo_accounts_setting_save);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public void showPlusBtn() {
        mRightBtn.setText(R.string.qihoo_accounts_setting_plus);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public void hideRightBtn() {
        // GONE also frees the button's space in the bar, unlike INVISIBLE.
        mRightBtn.setVisibility(View.GONE);
    }
}
