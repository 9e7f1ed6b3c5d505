/*
 * Bottom dialog with a title, two option buttons and a cancel button. Subclasses supply its texts
 * and actions through the abstract resource-id and click methods. initViews, which the parent runs
 * before setting up the window, looks up the views, fills in their texts and routes all three
 * clicks to onClick.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

public abstract class TwoOptionsDialogActivity extends SettingDialogActivity implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mOptionOneBtn;
    private TextView mOptionTwoBtn;
    private TextView mCancelBtn;

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.activity_setting_two_options_dialog;
    }

    @Override
    protected void initViews() {
        mTitleView = (TextView) findViewById(R.id.dialog_title);
        mOptionOneBtn = (TextView) findViewById(R.id.option_one_btn);
        mOptionTwoBtn = (TextView) findViewById(R.id.option_two_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);

        mTitleView.setText(getStringByResourceUtils(getDialogTitleResId()));
        mOptionOneBtn.setText(getStringByResourceUtils(getOptionOneResId()));
        mOptionTwoBtn.setText(getStringByResourceUtils(getOptionTwoResId()));

        mOptionOneBtn.setOnClickListener(this);
        mOptionTwoBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    protected WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // Width is 90% of the screen width, so 1080 px gives 972 px; height follows the content.
        lp.width = (int) (dm.widthPixels * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Combined with the parent's bottom gravity, y lifts the dialog by the navigation bar
        // height so the bar does not cover it.
        lp.y = getNavigationBarHeight();
        return lp;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Option ids go to the subclass handlers.
        if (id == R.id.option_one_btn) {
            onOptionOneClicked();
        } else if (id == R.id.option_two_btn) {
            onOptionTwoClicked();
        } else {
            exitForCancel();
        }
    }

    protected abstract int getDialogTitleResId();
    protected abstract int getOptionOneResId();
    protected abstract int getOptionTwoResId();
    protected abstract void onOptionOneClicked();
    protected abstract void onOptionTwoClicked();

}
