/*
 * Scans for devices in a configured mode (BLE, AP or both) and passes only devices that match a
 * product-key and scan-name filter to an FcScanDeviceCallBack. init builds the filter. startScan
 * checks readiness, then either scans or shows the permission dialog. checkPermissionAndScan
 * requests permissions and turns on Bluetooth or Wi-Fi before scanning. Results flow from the base
 * listeners into handleScanResults, which filters them, may show a result dialog, and forwards the
 * matches. Finishes are counted per scanner, so for BLE_AP the finish callback waits until both
 * scanners have ended.
 */
package com.q360.fastconnect.api.scan;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.filter.ScanFilter;
import com.q360.fastconnect.api.filter.KeyedScanFilter;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.dialog.FcDeviceScanDialog;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.ble.BleClient;
import com.q360.voice.ble.BleScanner;

import java.util.ArrayList;
import java.util.List;

public class ModeScanPresenter extends BaseScanPresenter {
    private String productKey;
    private String secondaryKey;
    private boolean filterEnabled;
    private SupportMode supportMode;
    private ScanFilter filter;
    private FcDeviceScanDialog resultDialog;
    private FcScanDeviceCallBack scanCallback;
    private int expectedCount; // 总的预期数量
    private volatile int finishedCount; // 已完成的数量
    /**
     * Static and shared by every presenter, including SingleScanPresenter: set true by startScan
     * and false by stopScan.
     */
    public static volatile boolean scanning = false;
    public static final String TAG = "ModeScanPresenter";
    public ModeScanPresenter(FragmentActivity activity, String productKey, String secondaryKey, SupportMode supportMode, boolean filterEnabled, FcScanDeviceCallBack callback) {
        super(activity);
        this.productKey = productKey;
        this.secondaryKey = secondaryKey;
        this.supportMode = supportMode;
        this.filterEnabled = filterEnabled;
        this.scanCallback = callback;
        // BLE_AP runs two scanners and each reports its own finish, so two finishes are needed
        // before the caller is told; every other mode needs one.
        if (supportMode == SupportMode.BLE_AP) {
            expectedCount = 2;
        } else {
            expectedCount = 1;
        }
    }
    @Override
    public void init() {
        prepareScan();
        startScanTask(productKey, secondaryKey, filterEnabled);
    }

    /**
     * Builds and stores the filter only; no scan starts here. When the filter reports a match
     * through its callback, that single device is delivered at once and counted as a finish, and
     * FastConnectApiImpl is asked to stop scanning.
     */
    private void startScanTask(String productType, String scanKey, boolean protocolFilter) {
        KeyedScanFilter builder = new KeyedScanFilter();
        //添加过滤条件
        builder.setProductKey(productType);
        builder.setScanName(scanKey);
        builder.setEnabled(protocolFilter);

        builder.setCallback(new ScanFilter.MatchCallback() {
            @Override
            public void onMatch(String productType, String productScanName, ScanDeviceInfo scanDeviceInfo) {
                // A match without a product type, a scan name or a device is ignored.
                if (TextUtils.isEmpty(productType) || TextUtils.isEmpty(productScanName) || scanDeviceInfo == null) {
                    return;
                }
                ArrayList<ScanDeviceInfo> matchList = new ArrayList<>();
                matchList.add(scanDeviceInfo);
                if (scanCallback != null) {
                    scanCallback.onScanResultList(matchList);
                }
                // This goes through the counting onScanFinished, so in BLE_AP one match counts as
                // one of the two expected finishes.
                onScanFinished(0, "success");
                FastConnectApiImpl.getInstance().stopScanTask();
            }
        });
        filter = builder;

    }

    /**
     * 未指定型号时，仅首次自动扫描需要检查扫描条件；指定型号时总是检查
     */
    public boolean isReadyToScan() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        boolean isCanAutoScan = TextUtils.isEmpty(productKey)
                && TextUtils.isEmpty(secondaryKey);
        // With no keys, only the first auto scan is gated. isFirstAutoScan consumes the flag, so
        // from the second call on this returns true even if permission, GPS or the radio is off.
        if (isCanAutoScan) {
            Context context = ApplicationHolder.getApplication();
            boolean isFirstAutoScan = this.isFirstAutoScan(context);
            if (!isFirstAutoScan) {
                return true;
            }
            boolean isModeReady = this.isModeReady(activity);
            return isModeReady;
        } else {
            boolean isModeReady = this.isModeReady(activity);
            return isModeReady;
        }

    }

    /**
     * Location permission and GPS are required in every mode. BLE and BLE_AP also need Bluetooth
     * (Wi-Fi is not checked for BLE_AP), AP also needs Wi-Fi, and any other mode needs nothing
     * more.
     */
    public boolean isModeReady(FragmentActivity activity) {
        boolean hasLocationPermission = FastConnectApiImpl.getInstance().hasLocationPermissions(activity);
        boolean gpsEnabled = AppInfo.isGpsEnabled(activity);
        if (this.supportMode == SupportMode.BLE || this.supportMode == SupportMode.BLE_AP) {
            boolean bleEnabled = BleClient.getInstance().isBluetoothEnabled();
            if (!hasLocationPermission || !bleEnabled || !gpsEnabled) {
                return false;
            }
        } else if (this.supportMode == SupportMode.AP) {
            ApWifiManager manager = ApWifiManager.getInstance();
            boolean wifiEnabled = manager.isWifiEnabled();
            if (!hasLocationPermission || !wifiEnabled || !gpsEnabled) {
                return false;
            }
        } else if (!hasLocationPermission || !gpsEnabled) {
            return false;
        }
        return true;
    }

    @Override
    public void startScan() {
        // Set before the readiness check, so the flag is true even when only the permission dialog
        // is shown.
        scanning = true;
        LogPrinter.d(TAG, "指定设备开始扫描  startScan------");
        boolean readyToScan = this.isReadyToScan();
        if (readyToScan) {
            this.scanByMode();
        } else {
            FragmentActivity activity = getActivity();
            // When not ready, no scan starts; the dialog opens with request code 17.
            this.showPermissionDialog(activity, 17);
        }
    }

    @Override
    public void stopScan() {
        scanning = false;
        // The callback is dropped first, so late results or finish reports from the scanners are
        // not delivered to the caller.
        this.scanCallback = null;
        stopScanTask();
    }

    /**
     * Filters each batch; with a null filter (init not run) nothing matches. The dialog is shown
     * only when the filter is enabled, and the caller hears only about non-empty match lists, so a
     * batch with no matches produces no callback.
     */
    private void handleScanResults(List<ScanDeviceInfo> list) {
        ArrayList<ScanDeviceInfo> matchList = new ArrayList<>();
        LogPrinter.d(TAG, "handlerScanResult resultDeviceList " + list.size());
        for (ScanDeviceInfo scanDeviceInfo : list) {
            LogPrinter.d(TAG, "[未过滤]扫描到的结果 ProductScanName " + scanDeviceInfo.getProductScanName());
            if (filter != null && filter.matches(scanDeviceInfo)) {
                matchList.add(scanDeviceInfo);
            }
        }
        boolean isShowDialog = filter != null && filter.isEnabled();
        if (isShowDialog) {
            //显示展示对话框
            showResultDialog(matchList);
        }
        boolean isEmpty = CollectionUtils.isEmpty(matchList);
        if (!isEmpty) {
            for (int i = 0; i < matchList.size(); i++) {
                ScanDeviceInfo scanDeviceInfo = matchList.get(i);
                LogPrinter.d(TAG, "[已过滤]扫描到的结果 ProductScanName " + scanDeviceInfo.getProductScanName());
            }

        }
        if (!CollectionUtils.isEmpty(matchList) && this.scanCallback != null) {
            this.scanCallback.onScanResultList(matchList);
        }
    }

    /**
     * Reuses a dialog already attached under the tag showResultView by replacing its device list;
     * otherwise it creates one with auto scan off and request code 16. An empty list or a missing
     * activity does nothing.
     */
    private void showResultDialog(ArrayList<ScanDeviceInfo> matchList) {
        boolean isEmpty = CollectionUtils.isEmpty(matchList);
        if (isEmpty) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = activity;
            Fragment resultFragment = this.findFragment(fragmentActivity, "showResultView");
            this.resultDialog = (FcDeviceScanDialog) resultFragment;
            if (this.resultDialog == null) {
                ((FcDeviceScanDialog.Builder) FcDeviceScanDialog.newBuilder(fragmentActivity, fragmentActivity.getSupportFragmentManager())
                        .withAutoScan(false)
                        .setRequestCode(16))
                        .withDevices(matchList)
                        .show("showResultView");
            } else {
                this.resultDialog.setDevices(matchList);
            }
        }
    }

    @Override
    public void checkPermissionAndScan() {
        // On grant, the location check runs, then Bluetooth is enabled (BLE, BLE_AP) or Wi-Fi is
        // enabled (AP), then scanByMode runs. The boolean results are not consulted, so the scan
        // starts whatever they report. Other modes never reach scanByMode.
        FastConnectApiImpl.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                FragmentActivity activity = getActivity();
                ensureBluetoothEnabled(activity, new BleScanner.BoolCallback() {
                    @Override
                    public void onResult(boolean open) {
                        if (supportMode == SupportMode.BLE || supportMode == SupportMode.BLE_AP) {
                            FragmentActivity activity = getActivity();
                            enableBluetooth(activity, new BleScanner.BoolCallback() {
                                @Override
                                public void onResult(boolean open) {
                                    scanByMode();
                                }
                            });

                        } else if (supportMode == SupportMode.AP) {
                            enableWifiThenScan();
                        }

                    }
                });


            }

            @Override
            public void onDenied(boolean b) {
                if (getActivity() != null) {
                    // A denial shows the refusal dialog with request code 0 and starts no scan.
                    showPermissionRefuseDialog(getActivity(), 0);
                }
            }
        });
    }

    private void enableWifiThenScan() {
        FragmentActivity activity = getActivity();
        ApWifiManager.getInstance().ensureWifiEnabled(activity, new ApWifiManager.WifiEnabledListener() {
            @Override
            public void onResult(boolean open) {
                scanByMode();
            }
        });

    }

    /**
     * Resets the finish counter so each run counts from zero; BLE_AP then needs two finishes.
     */
    private void scanByMode() {
        finishedCount = 0;
        startScanForMode(supportMode);
    }

    @Override
    protected void onScanResults(List<ScanDeviceInfo> devices) {
        handleScanResults(devices);
    }

    @Override
    protected void onScanFinished(int errorCode, String errorMsg) {
        // 关闭一个扫描任务，计数器加一
        this.finishedCount++;
        if (finishedCount == expectedCount) {
            // 所有任务完成，回调扫描结束
            if (this.scanCallback != null) {
                this.scanCallback.onScanFinish(errorCode, errorMsg);
            }
        }
    }

}
