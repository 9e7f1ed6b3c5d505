/*
 * The constructor finds the input and counter under root, caps input with a length filter, and
 * keeps the counter current through a watcher on every edit. The filter is set before the initial
 * text, so setText also cuts that text to maxChars; null becomes empty. The count is then set
 * directly and the cursor moved to the end.
 */
package com.qihoo360.accounts.userinfo.settings.widget.v;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

/** A multi-line input of at most maxChars characters, with its count shown ("12/100"). */
public class MultiLineInputLayout {
    private final EditText mInput;

    public MultiLineInputLayout(Activity activity, View root, String text, final int maxChars) {
        mInput = (EditText) root.findViewById(R.id.qihoo_accounts_setting_multi_input);
        final TextView count = (TextView) root.findViewById(R.id.qihoo_accounts_setting_multi_count);
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChars)});
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int c, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                count.setText(s.length() + "/" + maxChars);
            }
        });
        mInput.setText(text == null ? "" : text);
        // For example, with maxChars 100 and 12 initial characters this shows "12/100".
        count.setText(mInput.length() + "/" + maxChars);
        mInput.setSelection(mInput.length());
    }

    /** The text without surrounding blanks. */
    public String getInputText() {
        // Only the returned value is trimmed: "  hi " is counted as 5 characters but returned as
        // "hi".
        return mInput.getText().toString().trim();
    }
}
