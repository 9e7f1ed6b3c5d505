/*
 * Builds the password row and its "show" checkbox. The constructor wires the box once, so ticking
 * it switches the field between hidden and visible password input types. setIsShowPsw only decides
 * whether the box is on screen. It does not change the current input type.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

/** The password row, with a "show" box that reveals the typed password. */
public class PasswordInputView extends BaseInputView {
    private final CheckBox mShow;

    public PasswordInputView(ViewFragment fragment, View root) {
        super(root, R.id.qihoo_accounts_password);
        mShow = (CheckBox) root.findViewById(R.id.qihoo_accounts_show_password);
        mShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The password variations only take effect together with TYPE_CLASS_TEXT, so each
                // branch ORs its variation onto the text class.
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | (checked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Changing the input type can move the cursor, so it is put back after the last
                // character and typing carries on at the end.
                mEditText.setSelection(mEditText.getText().length());
            }
        });
    }

    /** Whether the "show" box is offered. */
    public void setIsShowPsw(boolean show) {
        // GONE removes the box from the layout. Any earlier tick on it is left as it was.
        mShow.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
