package com.qihoo360.accounts.ui.base.v;

import android.content.Context;

/** Shows a short message in place of the system toast. */
public interface IToast {
    void showToast(Context context, String message);
}
