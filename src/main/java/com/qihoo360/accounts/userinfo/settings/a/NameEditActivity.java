/*
 * Abstract screen for editing one text field. onCreate sets a fixed layout and wires the title
 * bar: back returns a cancelled result, and save calls the subclass's onSaveButtonClicked. It also
 * connects the input box to its clear button. Subclasses supply the title and hint resource ids
 * and, optionally, an edit-text action. They use setInputText, getInputText, showTips and hideTips
 * to fill, read and validate the field.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

abstract public class NameEditActivity extends BaseSettingActivity {

    private TextView mTipsView;
    private EditText mInputEditText;
    private View mDelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_name_edit);
        // Must follow setContentView, since findViewById finds the input, clear button and tips
        // views only once the layout is set.
        initViews();
    }

    private void initViews() {
        initTitleBar();
        mDelView = findViewById(R.id.input_clear_btn);
        mInputEditText = ((EditText) findViewById(R.id.input_name_et));
        mTipsView = (TextView) findViewById(R.id.input_tips);
        // The abstract hint id is requested during onCreate, so a subclass must be able to return
        // it before its own onCreate body continues.
        mInputEditText.setHint(getStringByResourceUtils(getDefaultInputHintResId()));
        // Links the clear button to the input; getEditTextAction is null unless a subclass
        // overrides it.
        EditTextUtil.setEditTextDelEventWithAction(this, mInputEditText, mDelView, getEditTextAction(mInputEditText));
    }

    private void initTitleBar() {
        SettingTitleBar titleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
        titleBar.updateTitle(getTitleResId());
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitForCancel();
            }
        });
        titleBar.showSaveBtn();

        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClicked();
            }
        });
    }

    protected void exitForCancel() {
        // A cancel returns RESULT_CANCELED with no data intent.
        exitForBack(RESULT_CANCELED, null);
    }

    public void showTips(CharSequence textId) {
        mTipsView.setVisibility(View.VISIBLE);
        mTipsView.setText(textId);
    }

    public void hideTips() {
        mTipsView.setVisibility(View.GONE);
    }

    public void setInputText(String inputStr) {
        // Null or empty input leaves the field as it is; otherwise the text is set and the cursor
        // is moved to the end.
        if (!TextUtils.isEmpty(inputStr)) {
            mInputEditText.setText(inputStr);
            EditTextUtil.selectionEnd(mInputEditText);
        }
    }

    public String getInputText() {
        // Returns the text trimmed, so "  Tom " gives "Tom" and an all-space entry gives "". Valid
        // only after initViews has run.
        return mInputEditText.getText().toString().trim();
    }

    protected abstract int getDefaultInputHintResId();

    protected abstract void onSaveButtonClicked();

    protected abstract int getTitleResId();

    protected EditTextUtil.Action getEditTextAction(EditText editText) {
        return null;
    }
}
