/*
 * Shows a dialog with a caller-supplied title and an integer operation, both stored in the
 * fragment arguments by RefuseDialogBuilder. The static show method fixes request code 19, sets
 * the operation, and returns early when the tag is already taken. In buildDialog, operation 1
 * hides the confirm button and divider and relabels cancel. In onClick, operation 0 makes confirm
 * open the system app-details settings page. Each button click reports its trimmed label and the
 * operation to every registered ResultListener.
 */
package com.q360.fastconnect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.fc.sdk.R;
import com.q360.voice.base.ApplicationHolder;
import com.almefen.q360.commonui.dialog.core.BaseDialogBuilder;
import com.almefen.q360.commonui.dialog.core.BaseDialogFragment;

import java.util.List;

public class FcPerRefuseDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static String EXTRA_OPERATION = "extra_operation";
    private static String TITLE = "extra_title";

    private Activity activity;

    private AppCompatTextView cancelButton;
    private AppCompatTextView ensureButton;

    /**
     * The request code is always 19 whatever op is passed, and op travels separately as the
     * operation argument.
     */
    public static void show(FragmentActivity activity, int op, String title, String requestTag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        if (fragmentManager.findFragmentByTag(requestTag) != null) {
            return;
        }

        ((RefuseDialogBuilder) builder(activity, fragmentManager)
                .setRequestCode(19))
                .setOperation(op)
                .setTitle(title)
                .show(requestTag);
    }

    public static RefuseDialogBuilder builder(Context context, FragmentManager fragmentManager) {
        return new RefuseDialogBuilder(context, fragmentManager, FcPerRefuseDialogFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; the stored reference inflates the layout in
        // buildDialog and is cleared in onDetach.
        activity = (Activity) context;
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, so a builder that never called setOperation
     * yields operation 0, the case that opens app settings. Like getTitle, this needs non-null
     * arguments.
     */
    protected int getOperation() {
        return getArguments().getInt(EXTRA_OPERATION);
    }

    /**
     * Null when the builder had no title, which leaves the title view empty.
     */
    protected String getTitle() {
        return getArguments().getString(TITLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.FC_SDL_DialogStyle);
        // The window must exist for the transparent background, content-sized layout and back-key
        // blocking to be applied.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
        }
        return dialog;
    }

    protected List<ResultListener> getListeners() {
        return getDialogListeners(ResultListener.class);
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.fc_per_refuse_fragment_dialog, null);
        AppCompatTextView titleTextView = inflate.findViewById(R.id.tv_fc_per_fragment_dialog_title0);
        titleTextView.setText(getTitle());
        cancelButton = inflate.findViewById(R.id.atv_fc_per_fragment_dialog_cancel);
        ensureButton = inflate.findViewById(R.id.atv_fc_per_fragment_dialog_ensure);

        cancelButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        // 操作为1时只保留一个“我知道了”按钮
        if (getOperation() == 1) {
            ensureButton.setVisibility(View.GONE);
            inflate.findViewById(R.id.view_fc_per_fragment_dialog).setVisibility(View.GONE);
            cancelButton.setText(getString(R.string.fc_dialog_ble_refuse_i_see));
        }

        return builder.setView(inflate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Listeners are told before dismissal and get the label as currently shown; under
        // operation 1 that is the relabelled text.
        if (id == R.id.atv_fc_per_fragment_dialog_cancel) {
            for (ResultListener ret : getListeners()) {
                ret.onResult(cancelButton.getText().toString().trim(), getOperation());
            }
            dismissIfAdded();
        } else if (id == R.id.atv_fc_per_fragment_dialog_ensure) {
            // Confirm does not dismiss by itself: only operation 0 closes the dialog, through
            // openAppSettings. For any other operation the dialog stays open after listeners are
            // notified.
            if (getOperation() == 0) {
                // 跳转到app设置页面
                openAppSettings();
            }

            // Under operation 0 these listeners run after openAppSettings has already started the
            // settings screen and dismissed the dialog.
            for (ResultListener ret : getListeners()) {
                ret.onResult(ensureButton.getText().toString().trim(), getOperation());
            }
        }
    }

    public void openAppSettings() {
        // app设置页
        Intent intent = new Intent();
        // SDK level 9 and above uses the app-details settings action with a package URI built from
        // this app's package name. The other branch targets the settings app's component directly
        // and passes the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", ApplicationHolder.getApplication().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    ApplicationHolder.getApplication().getPackageName());
        }
        // Started through the Activity, so the result with request code 0x13 reaches the
        // Activity's onActivityResult, not this fragment's. getActivity() is null once detached,
        // so this only works while attached.
        getActivity().startActivityForResult(intent, 0x13);

        dismissIfAdded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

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

    /**
     * confirmStr is the trimmed label of the clicked button, and oper is the dialog's operation
     * code.
     */
    public interface ResultListener {
        void onResult(String confirmStr, int oper);
    }

    public static class RefuseDialogBuilder extends BaseDialogBuilder {

        private int operation;
        private String title;

        @Override
        protected BaseDialogBuilder getBaseBuilder() {
            return self();
        }

        public RefuseDialogBuilder(Context context, FragmentManager fragmentManager, Class dialogFragmentClazz) {
            super(context, fragmentManager, dialogFragmentClazz);
        }

        public RefuseDialogBuilder setOperation(int op) {
            this.operation = op;
            return this;
        }

        public RefuseDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * When the setters are not called, operation stays 0 and title stays null in the bundle.
         */
        @Override
        protected Bundle buildArguments() {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_OPERATION, operation);
            bundle.putString(TITLE, title);
            return bundle;
        }

        protected RefuseDialogBuilder self() {
            return this;
        }
    }
}
