package com.qihoo360.accounts.ui.base.v;

import android.view.View;

/** Two steps: a code to the current address (shown by setEmail), then a code to the new one. */
public interface IModifyEmailView extends IBindEmailView {
    void setEmail(String email);

    void setResetEmailListener(View.OnClickListener listener);

    /** After the first step: the code field empties and the new-address field shows. */
    void resetUI();
}
