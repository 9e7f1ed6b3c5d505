package com.qihoo360.accounts.ui.widget;

import android.view.View;
import android.widget.EditText;

/** An input row of an account page: found in the page's layout by its own ids. */
public abstract class BaseInputView {
    protected final View mRoot;
    protected final EditText mEditText;

    protected BaseInputView(View root, int editTextId) {
        mRoot = root;
        mEditText = (EditText) root.findViewById(editTextId);
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public String getInputValue() {
        return mEditText.getText().toString();
    }

    public void setInputValue(String value) {
        mEditText.setText(value);
    }
}
