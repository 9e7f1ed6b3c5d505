/*
 * Shows a dialog with three tappable views, each reported to a different listener type. The scan
 * button goes to DialogListener.onEvent, the re-config text to DialogCallback.onResult and the
 * help text to NeutralListener.onNeutralButtonClicked, all with the fragment's requestCode. Scan
 * and re-config also dismiss the dialog, while help leaves it open. The back key is swallowed, so
 * pressing back does not close it, and the Builder supplies an empty argument bundle, so the
 * dialog reads no options.
 */
package com.q360.fastconnect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.q360.fc.sdk.R;
import com.q360.voice.base.common.dialog.DialogCallback;
import com.q360.voice.base.common.dialog.DialogListener;
import com.q360.voice.base.common.utils.LogPrinter;
import com.almefen.q360.commonui.dialog.core.BaseDialogBuilder;
import com.almefen.q360.commonui.dialog.core.BaseDialogFragment;
import com.almefen.q360.commonui.dialog.listener.NeutralListener;

import java.util.List;

public class BleEmptyDeviceScanDialog extends FcBaseSlideDialogFragment implements View.OnClickListener {

    private Button scanButton;

    public static Builder newBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    protected int getThemeResId() {
        return R.style.module_home_bind_dialog_style;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for KEYCODE_BACK consumes both its down and up events, so the
                // dialog's default cancel-on-back never runs; every other key returns false and is
                // handled normally.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected BaseDialogFragment.Builder buildDialog(BaseDialogFragment.Builder builder) {
        View view = builder.getLayoutInflater().inflate(R.layout.module_fc_dialog_ble_empty_scan, null, false);
        builder.setView(view);

        scanButton = view.findViewById(R.id.btn_device_scan);

        TextView re_Config = view.findViewById(R.id.tv_re_config);
        TextView look_help = view.findViewById(R.id.tv_look_help);

        // All three views share this fragment as click listener, and onClick tells them apart by
        // view ID.
        scanButton.setOnClickListener(this);
        re_Config.setOnClickListener(this);
        look_help.setOnClickListener(this);


        return builder;
    }


    /**
     * Called only from the help branch of onClick, which does not dismiss, so these listeners run
     * while the dialog stays on screen.
     */
    private void notifyHelpRequested() {
        List<NeutralListener> listeners = getHelpListeners();
        for (NeutralListener l : listeners) {
            l.onNeutralButtonClicked(requestCode);
        }
    }

    /**
     * onClick always passes null here, so DialogCallback listeners learn only the requestCode and
     * that re-config was chosen.
     */
    private void notifyReConfig(Object result) {
        List<DialogCallback> listeners = getReConfigListeners();
        for (DialogCallback l : listeners) {
            l.onResult(requestCode, result);
        }
    }

    private void notifyScanRequested(Object result) {
        List<DialogListener> listeners = getConfigListeners();
        for (DialogListener l : listeners) {
            l.onEvent(requestCode, result);
        }
    }

    @Override
    public void onClick(View v) {
        // Scan and re-config notify their listeners first and then dismiss, so listeners run while
        // the fragment is still attached.
        if (v.getId() == R.id.btn_device_scan) {
            notifyScanRequested(null);
            dismiss();
        } else if (v.getId() == R.id.tv_re_config) {
            notifyReConfig(null);
            dismiss();
        } else if (v.getId() == R.id.tv_look_help) {
            // Unlike the other two actions, help has no dismiss call, so the user can return to
            // scan or re-config afterwards.
            notifyHelpRequested();

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lifecycle steps are logged at error level under the FcDeviceScanDialog tag, the same tag
        // EmptyDeviceScanDialog uses, so log lines from the two dialogs cannot be told apart by
        // tag.
        LogPrinter.e("FcDeviceScanDialog", "onStop");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogPrinter.e("FcDeviceScanDialog", "onDestroyView");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogPrinter.e("FcDeviceScanDialog", "onDetach");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogPrinter.e("FcDeviceScanDialog", "onDestroy");

    }

    /**
     * The interface class passed to getDialogListeners decides which action a listener hears
     * about: NeutralListener for help, DialogListener for scan and DialogCallback for re-config.
     */
    protected List<NeutralListener> getHelpListeners() {
        return getDialogListeners(NeutralListener.class);
    }

    protected List<DialogListener> getConfigListeners() {
        return getDialogListeners(DialogListener.class);
    }

    protected List<DialogCallback> getReConfigListeners() {
        return getDialogListeners(DialogCallback.class);
    }


    public static class Builder extends BaseDialogBuilder {
        @Override
        protected BaseDialogBuilder getBaseBuilder() {
            // Returns this builder through getSelf, so chained base-builder calls keep the
            // concrete Builder type.
            return getSelf();
        }

        public Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, BleEmptyDeviceScanDialog.class);
        }

        @Override
        protected Bundle buildArguments() {
            // The dialog needs no options, so an empty bundle is returned instead of null.
            Bundle args = new Bundle();
            return args;
        }

        protected Builder getSelf() {
            return this;
        }

    }


}
