/*
 * Shows a dialog with cancel and confirm buttons whose title is a string resource formatted with
 * the app channel name. Callers use a static show method, which builds the fragment through
 * DialogBuilder and returns early when a fragment with the same tag already exists. The host
 * Activity is stored in onAttach so buildDialog can inflate the layout, and onDetach clears it. A
 * confirm click dismisses first and then acts on the inherited requestCode: 17 asks
 * FastConnectApiImpl to refresh its scan, 18 notifies registered DialogListener instances, and any
 * other value only dismisses.
 */
package com.q360.fastconnect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fc.sdk.R;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.dialog.DialogListener;
import com.q360.voice.base.common.utils.AppUtils;
import com.almefen.q360.commonui.dialog.core.BaseDialogBuilder;
import com.almefen.q360.commonui.dialog.core.BaseDialogFragment;

import java.util.List;

public class FcPerDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static String EXTRA_OPERATION = "extra_operation";
    private static String TITLE = "extra_title";

    private Activity activity;

    private AppCompatTextView cancelButton;
    private AppCompatTextView ensureButton;

    /**
     * Shows the dialog for a fragment, passing op along with the fragment to setTargetFragment. It
     * returns silently if the fragment has no FragmentManager or if requestTag is already in use,
     * so repeated calls never stack two dialogs under one tag.
     */
    public static void show(Fragment fragment, int op, String title, String requestTag) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        if (fragmentManager.findFragmentByTag(requestTag) != null) {
            return;
        }

        ((DialogBuilder) builder(fragment.getContext(), fragmentManager)
                .setTargetFragment(fragment, op))
                .setTitle(title).show(requestTag);
    }

    /**
     * Activity variant: op is set directly as the request code, and no title is supplied.
     */
    public static void show(FragmentActivity activity, int op, String requestTag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        if (fragmentManager.findFragmentByTag(requestTag) != null) {
            return;
        }

        builder(activity, fragmentManager)
                .setRequestCode(op)
                .show(requestTag);
    }

    public static DialogBuilder builder(Context context, FragmentManager fragmentManager) {
        return new DialogBuilder(context, fragmentManager, FcPerDialogFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; the cast throws ClassCastException otherwise.
        activity = (Activity) context;
    }

    /**
     * Supplies the text inserted into the title string resource, and subclasses may override it to
     * show a different name.
     */
    protected String getAppName() {
        return AppUtils.getAppChannel(ApplicationHolder.getApplication());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.FC_SDL_DialogStyle);
        // These settings apply only when the dialog has a window: the transparent background lets
        // the inflated layout draw its own backdrop, WRAP_CONTENT sizes the window to that layout,
        // and setCancelable(false) stops the back key from dismissing it.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
        }
        return dialog;
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        // Inflates with the Activity stored in onAttach, so this must run while attached. Both
        // buttons route their clicks to onClick in this class.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.fc_per_fragment_dialog, null);
        AppCompatTextView titleTextView = inflate.findViewById(R.id.tv_fc_per_fragment_dialog_title0);
        titleTextView.setText(getString(R.string.fc_dialog_permission_title, getAppName()));

        cancelButton = inflate.findViewById(R.id.atv_fc_per_fragment_dialog_cancel);
        ensureButton = inflate.findViewById(R.id.atv_fc_per_fragment_dialog_ensure);

        cancelButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        return builder.setView(inflate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets a touch outside the dialog close it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.atv_fc_per_fragment_dialog_ensure) {
            // Dismissing before the branch means the dialog closes whichever request code is set,
            // including codes other than 17 and 18.
            dismissIfAdded();
            if (requestCode == 17) {
                FastConnectApiImpl.getInstance().refreshScan();
            } else if (requestCode == 18) {
                notifyListeners();
            }
        } else if (id == R.id.atv_fc_per_fragment_dialog_cancel) {
            dismissIfAdded();
        }
    }

    /**
     * Every listener receives the same request code and a null payload.
     */
    private void notifyListeners() {
        for (DialogListener ret : getListeners()) {
            ret.onEvent(requestCode, null);
        }
    }

    protected List<DialogListener> getListeners() {
        return getDialogListeners(DialogListener.class);
    }

    /**
     * The isAdded check skips fragments no longer held by a FragmentManager, and the state-loss
     * variant avoids the exception dismiss() throws once the host has saved its state.
     */
    private void dismissIfAdded() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public static class DialogBuilder extends BaseDialogBuilder {

        private String title;

        @Override
        protected BaseDialogBuilder getBaseBuilder() {
            return self();
        }

        public DialogBuilder(Context context, FragmentManager fragmentManager, Class dialogFragmentClazz) {
            super(context, fragmentManager, dialogFragmentClazz);
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        protected Bundle buildArguments() {
            Bundle bundle = new Bundle();
            // Only the title goes into the arguments, under the TITLE key.
            bundle.putString(TITLE, title);
            return bundle;
        }

        protected DialogBuilder self() {
            return this;
        }
    }
}
