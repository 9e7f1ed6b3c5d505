/*
 * Non-cancelable dialog that shows a padded text message. Each show() arms a 30-second timer on
 * the main thread, and dismiss() disarms it. When the timer fires, the dialog is passed to
 * onTimeout, but only if it is still showing and a listener was given.
 */
package com.qihoo360.accounts.ui.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** The "working..." dialog of a request; after its timeout it hands itself to the timeout listener. */
public class AccountCustomDialog extends Dialog {
    public interface ITimeoutListener {
        void onTimeout(Dialog dialog);
    }

    private static final long TIMEOUT_MS = 30000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout;

    public AccountCustomDialog(Context context, String message, final ITimeoutListener listener) {
        super(context);
        TextView text = new TextView(context);
        // Converts 24 dp to pixels; at a density of 2.0 the padding is 48 px.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(message);
        setContentView(text);
        setCancelable(false);
        mTimeout = new Runnable() {
            @Override
            public void run() {
                // isShowing is checked again because hide() does not remove the pending callback.
                if (isShowing() && listener != null) {
                    listener.onTimeout(AccountCustomDialog.this);
                }
            }
        };
    }

    @Override
    public void show() {
        super.show();
        mHandler.postDelayed(mTimeout, TIMEOUT_MS);
    }

    @Override
    public void dismiss() {
        // removeCallbacks drops every pending post of this runnable, including posts left by
        // repeated show() calls.
        mHandler.removeCallbacks(mTimeout);
        super.dismiss();
    }
}
