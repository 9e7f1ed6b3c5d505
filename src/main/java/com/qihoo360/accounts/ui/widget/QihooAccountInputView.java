/*
 * Builds the account or e-mail row around the qihoo_accounts_zhang_hao field. Its value comes back
 * trimmed, and its label image can be swapped.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

/** The account (or e-mail) row: qihoo_accounts_zhang_hao with its label image. */
public class QihooAccountInputView extends BaseInputView {
    public QihooAccountInputView(ViewFragment fragment, View root) {
        super(root, R.id.qihoo_accounts_zhang_hao);
    }

    @Override
    public String getInputValue() {
        // Trims leading and trailing whitespace, so "  abc " is read as "abc".
        return super.getInputValue().trim();
    }

    public void setLabelImage(int resId) {
        ((ImageView) mRoot.findViewById(R.id.qihoo_accounts_input_label)).setImageResource(resId);
    }
}
