/*
 * Builds a generic dialog from up to five text arguments: a title, a message, and positive,
 * negative and neutral button labels. Each part is added to the builder only when its text is
 * non-empty, so a missing argument simply leaves that part out. Each button click forwards the
 * inherited requestCode to the listener type matching that button, collected through
 * getDialogListeners.
 */
package com.q360.fastconnect.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.q360.voice.base.common.utils.LogPrinter;
import com.almefen.q360.commonui.dialog.listener.NegativeListener;
import com.almefen.q360.commonui.dialog.listener.NeutralListener;
import com.almefen.q360.commonui.dialog.listener.DialogResultListener;
import com.almefen.q360.commonui.dialog.core.BaseDialogFragment;

import java.util.List;

@Deprecated
public class FcSimpleDialogFragment extends BaseDialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        CharSequence title = getTitle();
        // TextUtils.isEmpty is true for null, so a missing title key omits the title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        CharSequence message = getMessage();
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        CharSequence positiveButton = getPositiveButtonText();
        if (!TextUtils.isEmpty(positiveButton)) {
            // The positive click notifies listeners but never calls dismiss(), so the dialog stays
            // open unless something else closes it.
            builder.setPositiveButton(positiveButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<DialogResultListener> listeners = getPositiveListeners();
                    for (DialogResultListener listener : listeners) {
                        listener.onDialogButtonClick(requestCode);
                    }
                }
            });
        }

        CharSequence negativeButton = getNegativeButtonText();
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<NegativeListener> listeners = getNegativeListeners();
                    for (NegativeListener listener : listeners) {
                        listener.onNegativeButtonClicked(requestCode);
                    }
                    // Listeners are notified before dismissal, so they run while the fragment is
                    // still attached.
                    dismiss();
                }
            });
        }

        CharSequence neutralButton = getNeutralButtonText();
        if (!TextUtils.isEmpty(neutralButton)) {
            builder.setNeutralButton(neutralButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<NeutralListener> listeners = getNeutralListeners();
                    for (NeutralListener listener : listeners) {
                        listener.onNeutralButtonClicked(requestCode);
                    }
                    dismiss();
                }
            });
        }

        return builder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1002 is handled, by logging and dismissing; any other result is
        // ignored.
        if (requestCode == 1002) {
            LogPrinter.d("-----onActivityResult---->", String.valueOf(requestCode));
            dismiss();
        }
    }

    /**
     * Every getter reads getArguments(), so arguments must be set before buildDialog runs. A
     * missing key returns null, which buildDialog treats as absent.
     */
    protected CharSequence getMessage() {
        return getArguments().getCharSequence("message");
    }

    protected CharSequence getTitle() {
        return getArguments().getCharSequence("title");
    }

    protected CharSequence getPositiveButtonText() {
        return getArguments().getCharSequence("positive_button");
    }

    protected CharSequence getNegativeButtonText() {
        return getArguments().getCharSequence("negative_button");
    }

    protected CharSequence getNeutralButtonText() {
        return getArguments().getCharSequence("neutral_button");
    }

    /**
     * Each listener getter asks getDialogListeners for a single interface type, matching the
     * button whose click notifies it.
     */
    protected List<DialogResultListener> getPositiveListeners() {
        return getDialogListeners(DialogResultListener.class);
    }

    protected List<NegativeListener> getNegativeListeners() {
        return getDialogListeners(NegativeListener.class);
    }

    protected List<NeutralListener> getNeutralListeners() {
        return getDialogListeners(NeutralListener.class);
    }

}
