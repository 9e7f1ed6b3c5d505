package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.qihoo360.accounts.QihooAccount;

/**
 * The account field: offers the accounts signed in before in its drop-down, and (on the sign-in
 * page) remembers the account of each successful sign-in.
 */
public class QAccountEditText extends AutoCompleteTextView {
    private static final String PREFS = "qihoo_accounts";
    private static final String KEY_LAST = "last_account";
    private boolean mLoginStat;

    public QAccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public void setHintText(int resId) {
        setHint(resId);
    }

    /** True on the sign-in page: statAccount then records the account. */
    public void setLoginStatBoolean(boolean stat) {
        mLoginStat = stat;
    }

    public void statAccount() {
        if (mLoginStat) {
            prefs().edit().putString(KEY_LAST, getText().toString().trim()).apply();
        }
    }

    public void showLastLoggedAccount(boolean show) {
        if (show) {
            setText(prefs().getString(KEY_LAST, ""));
        }
    }

    public void updateSavedAccounts(QihooAccount[] accounts) {
        String[] names = new String[accounts == null ? 0 : accounts.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts[i].getAccount();
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, names));
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
