/*
 * Builds the phone row: the number field from BaseInputView plus a separate country-code TextView.
 * The country code is read and written as plain text. Its own visibility, and taps on it through a
 * caller callback, are controlled apart from the whole row. setVisibility acts on the whole row
 * layout.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/** The phone row: country code and number. */
public class PhoneInputView extends BaseInputView {
    private final View mLayout;
    private final TextView mCountryCode;

    public PhoneInputView(ViewFragment fragment, View root) {
        super(root, R.id.qihoo_accounts_phone);
        mLayout = root.findViewById(R.id.qihoo_accounts_phone_layout);
        mCountryCode = (TextView) root.findViewById(R.id.qihoo_accounts_country_code);
    }

    public String getCountryCode() {
        // Returns the displayed text exactly as shown, with no trimming or checking.
        return mCountryCode.getText().toString();
    }

    public void setCountryCode(String code) {
        mCountryCode.setText(code);
    }

    public void showCountryCode(boolean show) {
        // Hides only the country code. The number field stays visible.
        mCountryCode.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCountryCodeClickAction(final UserActionCallback callback) {
        mCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback makes taps on the country code do nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the whole row, country
     * code included.
     */
    public void setVisibility(int visibility) {
        mLayout.setVisibility(visibility);
    }
}
