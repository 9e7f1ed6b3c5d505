/*
 * Image action in the BACK slot. When its context is an Activity, a click calls that activity's
 * onBackPressed, so the BaseActivity back interceptors still apply.
 */
package com.q360.voice.base.ui.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class BackAction extends ImageAction {
    public BackAction(Context context, int imageResId) {
        super(context, imageResId, ActionSlot.BACK);
    }

    @Override
    public void onClick(View v) {
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

}
