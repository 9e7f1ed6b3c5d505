/*
 * Shows a message with an optional single button, both taken from arguments that
 * SimpleDialogBuilder stores under two keys. buildArguments puts the builder's texts into the
 * Bundle, and buildDialog reads them back each time the view is built. A click tells each
 * DialogResultListener the request code and then dismisses the dialog.
 */
package com.almefen.q360.commonui.dialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.almefen.q360.commonui.dialog.core.BaseDialogBuilder;
import com.almefen.q360.commonui.dialog.core.BaseDialogFragment;
import com.almefen.q360.commonui.dialog.listener.DialogResultListener;

/**
 * A message with one button; the button reports to the DialogResultListener listeners and closes
 * the dialog.
 */
public class SimpleDialogFragment extends BaseDialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_TEXT = "positive_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        // Relies on the arguments set by the builder's show. A message that was never set is null,
        // and the Builder then adds no message line.
        builder.setMessage(getArguments().getCharSequence(ARG_MESSAGE));
        CharSequence positive = getArguments().getCharSequence(ARG_POSITIVE_TEXT);
        // With no button text there is no button, so the dialog closes only by being cancelled.
        if (positive != null) {
            builder.setPositiveButton(positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (DialogResultListener listener : getDialogListeners(DialogResultListener.class)) {
                        listener.onDialogButtonClick(requestCode);
                    }
                    // Listeners are looked up before dismiss is called.
                    dismiss();
                }
            });
        }
        return builder;
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {
        private CharSequence message;
        private CharSequence positiveText;

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, SimpleDialogFragment.class);
        }

        public SimpleDialogBuilder setMessage(int resId) {
            // getText keeps any styling of the resource string; an unknown id throws
            // Resources.NotFoundException.
            message = context.getText(resId);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int resId) {
            positiveText = context.getText(resId);
            return this;
        }

        @Override
        protected SimpleDialogBuilder getBaseBuilder() {
            return this;
        }

        @Override
        protected Bundle buildArguments() {
            Bundle args = new Bundle();
            // An unset text is stored as null and read back as null.
            args.putCharSequence(ARG_MESSAGE, message);
            args.putCharSequence(ARG_POSITIVE_TEXT, positiveText);
            return args;
        }
    }
}
