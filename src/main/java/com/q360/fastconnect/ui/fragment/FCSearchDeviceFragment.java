/*
 * Scans for devices of one product key in a BLE or other mode, plays a Lottie search animation,
 * and passes the chosen device to the Wi-Fi scan screen before finishing the activity. The
 * arguments give the mode and config; without a mode the first mode from ConnectModes is used. The
 * first result list starts a 1 s countdown, and when it ends a listed product with exactly one
 * device is returned automatically. A finished scan with no devices shows an empty dialog: the AP
 * variant with code 21, any other mode the BLE variant with code 20, both under the tag
 * "showEmptyView". That dialog's callbacks finish, rescan or open tips or help.
 */
package com.q360.fastconnect.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.logic.help.HelpOpener;
import com.q360.fastconnect.api.model.ConnectModes;
import com.q360.fastconnect.api.model.GuideEntry;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.api.scan.CountdownController;
import com.q360.fastconnect.api.scan.ScanCountdown;
import com.q360.fastconnect.dialog.BleEmptyDeviceScanDialog;
import com.q360.fastconnect.dialog.EmptyDeviceScanDialog;
import com.q360.fc.sdk.R;
import com.q360.voice.base.common.dialog.DialogCallback;
import com.q360.voice.base.common.dialog.DialogListener;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.ui.fragment.BaseFragment;
import com.q360.voice.ble.BleScanner;
import com.almefen.q360.commonui.dialog.listener.NeutralListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog callbacks arrive through onResult, onEvent and onNeutralButtonClicked, and are told apart
 * by event codes 16, 20 and 21.
 */
public class FCSearchDeviceFragment extends BaseFragment implements FcScanDeviceCallBack, DialogCallback, DialogListener, NeutralListener {

    private String productKey;
    private SupportMode supportMode;
    private DeviceConfInfo2 deviceConfInfo;
    /**
     * 动画控件
     */
    private LottieAnimationView lottieView;

    /**
     * The latest list from onScanResultList, replaced as a whole each time; it is null before the
     * first result and after resetScan.
     */
    private ArrayList<ScanDeviceInfo> scanResults;

    /**
     * 扫描完成
     */
    private boolean scanFinished;

    /**
     * 扫描到设备后的倒计时
     */
    private CountdownController searchTimer;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    /**
     * A missing bundle finishes the activity; deviceConfInfo is read without a null check, so it
     * must be present.
     */
    private void readArguments(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        supportMode = (SupportMode) bundle.getSerializable("extra_support_mode");
        deviceConfInfo = bundle.getParcelable("extra_prepare_bind_config_info");
        productKey = deviceConfInfo.getProduct_key();
        if (null == supportMode) {
            // If getModes returns null, supportMode stays null; startScan then takes the non-BLE
            // path and an empty scan shows the BLE dialog.
            SupportMode[] modes = ConnectModes.getModes(deviceConfInfo);
            if (modes != null) {
                supportMode = modes[0];
            }
        }

        DialogFragment fragment = findDialogByTag("showEmptyView");
        // The saved flag is restored only while the empty dialog is still attached, so a recreated
        // fragment showing that dialog does not scan again; otherwise scanFinished stays false and
        // onViewCreated rescans.
        if (savedInstanceState != null && fragment != null) {
            scanFinished = savedInstanceState.getBoolean("scan_finish");
        }

        // The 1000 ms window lets more results arrive after the first list before the auto-return
        // decision is made.
        searchTimer = new ScanCountdown(1000, new ScanCountdown.CountdownCallback() {
            @Override
            public void onFinish() {
                // Auto-return needs a listed product and exactly one device; with 0 or 2 devices
                // nothing happens here and the user must choose. The isFinishing check keeps it
                // from opening the next screen when the activity is already closing.
                if (DeviceHelper.isProductListed(productKey) && scanResults != null) {
                    // 对于已支持产品搜到一个设备直接返回
                    if (scanResults.size() == 1 && !getActivity().isFinishing()) {
                        returnDevice(scanResults.get(0));
                    }

                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fc_fragment_scan_device, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottie_view);
        lottieView.setAnimation("fc_device_search.json");
        lottieView.loop(true);

        // Skipped when the restored state says the scan already ended and its dialog is showing.
        if (!scanFinished) {
            startScan();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("scan_finish", scanFinished);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation runs only while a scan is in progress.
        if (scanFinished) {
            lottieView.cancelAnimation();
        } else {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lottieView.cancelAnimation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tearing down the view also stops the scan task and the countdown, so neither reports
        // into a destroyed view.
        lottieView.cancelAnimation();
        /**
         * 取消扫描任务
         */
        FastConnectApiImpl.getInstance().stopScanTask();
        if (searchTimer != null) searchTimer.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> resultList) {
        LogPrinter.d("FCSearchDeviceFragment", String.format("扫描到%d个设备", resultList.size()));
        // Only the first list starts the countdown; later lists do not restart it, so the window
        // counts from the first result.
        if (!searchTimer.isRunning()) {
            searchTimer.start();
        }
        // The cast requires the scanner to hand over an ArrayList.
        scanResults = (ArrayList<ScanDeviceInfo>) resultList;
    }

    @Override
    public void onScanFinish(int code, String errorMsg) {
        // The empty dialog is shown only when no list arrived or the last list was empty;
        // otherwise the countdown or the user decides.
        scanFinished = true;
        lottieView.cancelAnimation();
        if (CollectionUtils.isEmpty(scanResults)) {
            showScanEmptyView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the search-tips screen opened from event 21: any result other than 102
        // clears state and rescans. Request 19 rescans without clearing the results or the dialog.
        if (101 == requestCode) {
            if (102 != resultCode) {
                resetScan();
            }
        } else if (19 == requestCode) {
            startScan();
        }
    }

    private void showScanEmptyView() {
        // Only AP gets the AP dialog; BLE, other modes and a null mode all get the BLE dialog.
        if (supportMode == SupportMode.AP) {
            showEmptyDeviceDialog();
        } else {
            showBleEmptyDialog();
        }
    }

    /**
     * Returns null when the fragment is not attached to a manager; anything found under the tag
     * must be a DialogFragment.
     */
    private DialogFragment findDialogByTag(String tag) {
        if (getFragmentManager() != null) {
            return (DialogFragment) getFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    private void showEmptyDeviceDialog() {
        // The tag check keeps at most one empty dialog on screen.
        DialogFragment dialog = findDialogByTag("showEmptyView");
        if (dialog == null && getFragmentManager() != null) {
            EmptyDeviceScanDialog.newBuilder(getContext(), getFragmentManager())
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setRequestCode(21)
                    .show("showEmptyView");
        }
    }

    private void showBleEmptyDialog() {
        DialogFragment dialog = findDialogByTag("showEmptyView");
        if (dialog == null && getFragmentManager() != null) {
            BleEmptyDeviceScanDialog.newBuilder(getContext(), getFragmentManager())
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setRequestCode(20)
                    .show("showEmptyView");
        }
    }

    /**
     * For code 16 the result must be an Integer, and only 1 finishes; closing either empty dialog
     * (20 or 21) finishes the activity.
     */
    @Override
    public void onResult(int eventCode, Object result) {
        if (16 == eventCode) {
            int n = (int) result;
            if (n == 1) {
                getActivity().finish();
            }
        } else if (21 == eventCode) {
            getActivity().finish();
        } else if (20 == eventCode) {
            getActivity().finish();
        }
    }

    @Override
    public void onEvent(int eventCode, Object result) {
        if (16 == eventCode) {
            // Stopping the countdown before returning the picked device keeps the countdown from
            // returning a device of its own.
            if (result instanceof ScanDeviceInfo) {
                if (searchTimer != null) searchTimer.stop();
                returnDevice((ScanDeviceInfo) result);
            }

        } else if (21 == eventCode) {
            // Request code 101 ties the tips screen's result back to onActivityResult.
            GuideNavigator.openSearchTips(getActivity(), 101, productKey);
        } else if (20 == eventCode) {
            resetScan();
        }
    }

    /**
     * Passes the index of the current mode within the config's modes, then closes this screen.
     */
    private void returnDevice(ScanDeviceInfo selectedDevice) {
        GuideNavigator.openScanWifi(getActivity(), selectedDevice,
                ConnectModes.indexOfMode(deviceConfInfo, supportMode));
        getActivity().finish();
    }


    @Override
    public void onNeutralButtonClicked(int eventId) {
        // On the AP dialog the neutral button rescans; on the BLE dialog it opens the help page
        // for this product and mode.
        if (21 == eventId) {
            resetScan();
        } else if (20 == eventId) {
            NetConfParams params = NetConfParams.getNetConfigParams(productKey, supportMode);
            new HelpOpener().openHelp(getActivity(), params, GuideEntry.MORE_HELPER);
        }
    }

    /**
     * 重新扫描
     */
    private void resetScan() {
        // Results are cleared first so an old list can neither trigger auto-return nor hide the
        // empty dialog after the new scan.
        scanResults = null;
        lottieView.playAnimation();
        /**
         * 关闭对话框
         */
        DialogFragment fragment = findDialogByTag("showEmptyView");
        if (fragment != null) {
            fragment.dismiss();
        }
        startScan();
    }

    private void startScan() {
        // The flag is reset before scanning, and BLE first checks that Bluetooth is enabled; if it
        // is not, the activity finishes instead of scanning.
        scanFinished = false;
        if (supportMode == SupportMode.BLE) {
            BleScanner.getInstance().checkBleEnabled(getActivity(), new BleScanner.BoolCallback() {
                @Override
                public void onResult(boolean isOK) {
                    //判断蓝牙是否可以，可以绑定
                    if (isOK) {
                        scanDevices();
                    } else {
                        getActivity().finish();
                    }
                }
            });
        } else {


            scanDevices();
        }
    }

    /**
     * 扫描设备
     */
    private void scanDevices() {
        // Results and the finish are delivered back to this fragment through its
        // FcScanDeviceCallBack methods.
        FastConnectApiImpl.getInstance().scanDeviceByPk(getActivity(), productKey, "",
                supportMode, true, this);
    }

}
