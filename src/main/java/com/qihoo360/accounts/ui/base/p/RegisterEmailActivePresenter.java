/*
 * On create, fills the view with the e-mail name from EmailActiveHelper; on resume, wires the
 * button to open that helper's mail URL with ACTION_VIEW.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.tools.EmailActiveHelper;

/** Shows the e-mail to activate; the button opens its mail page in the browser. */
public class RegisterEmailActivePresenter extends AbsBasePresenter<com.qihoo360.accounts.ui.base.v.IRegisterEmailActiveView> {
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mView.setEmail(EmailActiveHelper.getEmailName());
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setActiveAction(new UserActionCallback() {
            @Override
            public void call() {
                String url = EmailActiveHelper.getEmailUrl();
                // A null or empty URL makes the button do nothing, and no intent is started.
                if (!TextUtils.isEmpty(url)) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }
}
