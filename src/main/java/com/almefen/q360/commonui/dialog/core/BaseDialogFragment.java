/*
 * Turns the arguments that BaseDialogBuilder.show stores into a dialog window whose content is
 * built in code. onCreate reads the request code, onCreateDialog makes the themed Dialog and
 * applies the outside-touch flag, and onCreateView has the subclass fill a fresh Builder.
 * DialogFragment then sets the view that create() returns as the window's content. Subclass click
 * handlers fetch listeners with getDialogListeners and pass them requestCode, which onCreate has
 * read before any click can arrive.
 */
package com.almefen.q360.commonui.dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog built by its subclass in buildDialog and shown through a BaseDialogBuilder. Its clicks
 * reach the listeners of getDialogListeners: the target fragment when the builder set one,
 * otherwise the activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Read from the arguments in onCreate. It stays 0 when the fragment has no arguments, and 0 is
     * also what a builder sends when no code was set.
     */
    protected int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getInt(BaseDialogBuilder.ARG_REQUEST_CODE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the window and its theme are made here; the content comes from onCreateView.
        Dialog dialog = new Dialog(requireContext(), getThemeResId());
        Bundle args = getArguments();
        if (args != null) {
            // The builder's show always stores this flag, so the default of true applies only to
            // arguments that lack the key.
            dialog.setCanceledOnTouchOutside(args.getBoolean(BaseDialogBuilder.ARG_CANCELED_ON_TOUCH_OUTSIDE, true));
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new Builder on each call, so a recreated view is built again from the arguments and
        // keeps nothing from earlier views.
        return buildDialog(new Builder(requireContext(), inflater)).create();
    }

    /**
     * Fills the builder with the dialog's content.
     */
    protected abstract Builder buildDialog(Builder builder);

    /**
     * 0: the context's dialog theme.
     */
    protected int getThemeResId() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> getDialogListeners(Class<T> listenerType) {
        List<T> listeners = new ArrayList<>();
        // A target fragment takes precedence: when one is set the activity is never asked. A
        // target that lacks the listener type therefore yields an empty list even if the activity
        // implements it.
        Fragment target = getTargetFragment();
        if (target != null) {
            if (listenerType.isInstance(target)) {
                listeners.add((T) target);
            }
        } else if (listenerType.isInstance(getActivity())) {
            listeners.add((T) getActivity());
        }
        // Holds at most one listener. Callers loop over it, so an empty list just means no one is
        // told.
        return listeners;
    }

    /**
     * The dialog's content: a title, a message or a view of its own, and up to three buttons.
     */
    public static class Builder {
        private final Context context;
        private final LayoutInflater inflater;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        private CharSequence neutralText;
        private View.OnClickListener neutralListener;

        public Builder(Context context, LayoutInflater inflater) {
            this.context = context;
            this.inflater = inflater;
        }

        public LayoutInflater getLayoutInflater() {
            return inflater;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /**
         * A view of its own is the whole content; otherwise title, message and buttons are laid
         * out one below the other.
         */
        public View create() {
            // Only a bare custom view, with no title, message or button text, is returned
            // unwrapped; setting any of them wraps the view in the padded column below.
            if (view != null && title == null && message == null && positiveText == null
                    && negativeText == null && neutralText == null) {
                return view;
            }
            // 16 dp in pixels, truncated by the cast: density 2.0 gives 32 and density 1.75 gives
            // 28.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(padding, padding, padding, padding);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTypeface(null, Typeface.BOLD);
                content.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                content.addView(messageView);
            }
            // A custom view sits below the title and message and above the button row.
            if (view != null) {
                content.addView(view);
            }
            LinearLayout buttons = new LinearLayout(context);
            // Buttons are packed toward the end edge in the order neutral, negative, positive, so
            // the positive button ends up last.
            buttons.setGravity(Gravity.END);
            addButton(buttons, neutralText, neutralListener);
            addButton(buttons, negativeText, negativeListener);
            addButton(buttons, positiveText, positiveListener);
            // The row is left out when no button has text. A listener given with null text is
            // dropped by addButton.
            if (buttons.getChildCount() > 0) {
                content.addView(buttons);
            }
            return content;
        }

        private void addButton(LinearLayout buttons, CharSequence text, View.OnClickListener listener) {
            if (text != null) {
                Button button = new Button(context);
                button.setText(text);
                button.setOnClickListener(listener);
                buttons.addView(button);
            }
        }
    }
}
