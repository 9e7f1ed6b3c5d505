/*
 * A base dialog activity with a title, a submit button and a cancel button above an options area;
 * subclasses supply the title string resource and the submit action. initViews binds the views,
 * sets the title and registers this activity as the click handler for both buttons. onClick sends
 * submit to the subclass and any other click to exitForCancel. The window is sized to full width
 * and content height.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

public abstract class WheelOptionsDialogActivity extends SettingDialogActivity implements View.OnClickListener {
    private TextView mTitleView;
    private TextView mSubmitBtn;
    private TextView mCancelBtn;
    /**
     * Protected so subclasses can reach the container that holds their picker options.
     */
    protected View mPickerViewLayout;

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.activity_setting_wheel_options_dialog;
    }

    @Override
    protected void initViews() {
        mTitleView = (TextView) findViewById(R.id.pickerview_title);
        mSubmitBtn = (TextView) findViewById(R.id.pickerview_submit_btn);
        mCancelBtn = (TextView) findViewById(R.id.pickerview_cancel_btn);
        mPickerViewLayout = findViewById(R.id.picker_options_layout);

        mTitleView.setText(getStringByResourceUtils(getTopBarTitleResId()));

        mSubmitBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    protected abstract int getTopBarTitleResId();

    protected abstract void onTopBarSubmitClicked();

    @Override
    protected WindowManager.LayoutParams getWindowLayoutParams() {
        // The window's own attributes object is changed in place and returned.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The vertical offset is set to the value of getNavigationBarHeight(), so the dialog's
        // position shifts by that amount.
        params.y = getNavigationBarHeight();
        return params;
    }

    @Override
    public void onClick(View v) {
        // Only the submit id is checked, so a click on any other view, including cancel, takes the
        // cancel path.
        if (v.getId() == R.id.pickerview_submit_btn) {
            onTopBarSubmitClicked();
        } else {
            // 点击取消
            exitForCancel();
        }
    }
}
