/*
 * Scans over BLE only and passes devices that match a product key and scan name to an
 * FcScanDeviceCallBack. init builds the filter. startScan checks permission, Bluetooth and GPS; if
 * all hold, it runs the location and Bluetooth checks before scanning, otherwise it shows the
 * permission dialog. checkPermissionAndScan requests permissions first. Unlike ModeScanPresenter,
 * it shows no result dialog and forwards each finish report straight to the caller, but it uses
 * ModeScanPresenter's static scanning flag.
 */
package com.q360.fastconnect.api.scan;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.filter.ScanFilter;
import com.q360.fastconnect.api.filter.KeyedScanFilter;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.ble.BleClient;

import java.util.ArrayList;
import java.util.List;

public class SingleScanPresenter extends BaseScanPresenter {
    private String productKey;
    private String scanKey;
    private FcScanDeviceCallBack scanCallback;
    private ScanFilter filter;
    public SingleScanPresenter(FragmentActivity activity, String productKey, String scanKey, FcScanDeviceCallBack callBack) {
        super(activity);
        this.productKey = productKey;
        this.scanKey = scanKey;
        this.scanCallback = callBack;
    }

    @Override
    public void init() {
        prepareScan();
        startApScanTask(productKey, scanKey);
    }

    /**
     * Builds and stores the filter only, and never calls setEnabled, so the filter keeps its
     * default. A match reported through its callback is delivered alone, followed by a finish with
     * code 0, and FastConnectApiImpl is asked to stop scanning.
     */
    private void startApScanTask(String productKey, String scanKey) {
        KeyedScanFilter builder = new KeyedScanFilter();
        builder.setScanName(scanKey);
        builder.setProductKey(productKey);
        builder.setCallback(new ScanFilter.MatchCallback() {
            @Override
            public void onMatch(String productType, String productScanName, ScanDeviceInfo scanDeviceInfo) {
                if (TextUtils.isEmpty(productType) || TextUtils.isEmpty(productScanName) || scanDeviceInfo == null) {
                    return;
                }
                ArrayList<ScanDeviceInfo> matchList = new ArrayList<>();
                matchList.add(scanDeviceInfo);
                if (scanCallback != null) {
                    scanCallback.onScanResultList(matchList);
                }
                onScanFinished(0, "success");
                FastConnectApiImpl.getInstance().stopScanTask();
            }
        });
        filter = builder;

    }

    /**
     * All three must hold: location permission, Bluetooth on and GPS on; a missing activity also
     * fails. There is no first-auto-scan exemption here.
     */
    public boolean isReadyToScan() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        boolean hasLocationPermission = FastConnectApiImpl.getInstance().hasLocationPermissions(activity);
        if (!hasLocationPermission) {
            return false;
        }
        boolean bleEnabled = BleClient.getInstance().isBluetoothEnabled();
        if (!bleEnabled) {
            return false;
        }
        boolean gpsEnabled = AppInfo.isGpsEnabled(activity);
        if (!gpsEnabled) {
            return false;
        }
        return true;
    }
    @Override
    public void startScan() {
        // Sets the flag shared with ModeScanPresenter before checking readiness.
        ModeScanPresenter.scanning = true;

        if (this.isReadyToScan()) {
            FragmentActivity activity = getActivity();
            // Even when ready, the location and Bluetooth checks still run, and their results
            // decide in onBleAvailable whether the BLE scan starts.
            this.checkScanPermissions(activity, new FastConnectApiImpl.PermissionCallback() {
                @Override
                public void onPermissionResult(boolean isEnabled, boolean isPermitted) {
                    onBleAvailable(isEnabled, isPermitted);
                }
            });
            return;
        }
        FragmentActivity activity = getActivity();
        this.showPermissionDialog(activity, 17);
    }
    /**
     * Scans if either check passed; e.g. location true and Bluetooth false still scans. If both
     * fail, nothing starts and the caller gets no finish callback.
     */
    private void onBleAvailable(boolean isEnabled, boolean isPermitted) {
        //只要一个满足就可以扫描
        if (isEnabled || isPermitted) {
            startScanForMode(SupportMode.BLE);
        }

    }

    @Override
    public void stopScan() {
        ModeScanPresenter.scanning = false;
        // Clearing the callback keeps late results and finish reports from reaching the caller.
        this.scanCallback = null;
        stopScanTask();
    }

    @Override
    public void onScanResults(List<ScanDeviceInfo> devices) {
        handleScanResults(devices);
    }

    @Override
    protected void onScanFinished(int errorCode, String errorMsg) {
        if (this.scanCallback != null) {
            this.scanCallback.onScanFinish(errorCode, errorMsg);
        }
    }
    /**
     * With no filter nothing matches, and an empty match list is not delivered.
     */
    private void handleScanResults(List<ScanDeviceInfo> list) {
        ArrayList<ScanDeviceInfo> matchList = new ArrayList<>();
        for (ScanDeviceInfo scanDeviceInfo : list) {
            if (filter != null && filter.matches(scanDeviceInfo)) {
                matchList.add(scanDeviceInfo);
            }
        }
        boolean isEmpty = CollectionUtils.isEmpty(matchList);
        if (!isEmpty && this.scanCallback != null) {
            this.scanCallback.onScanResultList(matchList);
        }
    }

    @Override
    public void checkPermissionAndScan() {
        // On grant, the same two checks as in startScan decide through onBleAvailable; on denial,
        // the refusal dialog opens with request code 0 and no scan starts.
        FastConnectApiImpl.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                checkScanPermissions(getActivity(), new FastConnectApiImpl.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean open, boolean permitted) {
                        onBleAvailable(open, permitted);

                    }
                });
            }

            @Override
            public void onDenied(boolean b) {
                if (getActivity() != null) {
                    showPermissionRefuseDialog(getActivity(), 0);
                }

            }
        });
    }
}
