/*
 * Shared base for scan presenters: it holds the host activity weakly, owns one BLE scanner and one
 * AP scanner, and runs the location and Bluetooth checks that come before a scan. startScanForMode
 * stops the current scans, then starts the scanner or scanners chosen by the mode, each with a
 * fresh listener. Both listeners copy each batch into a new list and hand it to the subclass's
 * onScanResults. They report completion or failure through onScanFinished, so subclasses only
 * filter and deliver. Both presenters in this package call prepareScan from init, before they
 * build their filters.
 */
package com.q360.fastconnect.api.scan;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.ap.ApScanner;
import com.q360.fastconnect.ap.aplibs.callback.ScanCallback;
import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.discovery.DeviceScanner;
import com.q360.fastconnect.discovery.callback.ScanListener;
import com.q360.fastconnect.dialog.FcPerDialogFragment;
import com.q360.fastconnect.dialog.FcPerRefuseDialogFragment;
import com.q360.fc.sdk.R;
import com.q360.voice.base.common.PreferenceUtil;
import com.q360.voice.base.common.utils.AppUtils;
import com.q360.voice.base.common.utils.SdkVersion;
import com.q360.voice.ble.BleScanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseScanPresenter implements ScanController {
    /**
     * Held weakly so the presenter does not keep its activity alive; getActivity can therefore
     * return null, and setActivity swaps in a new host.
     */
    private WeakReference<FragmentActivity> activityRef;
    private DeviceScanner bleScanner;
    private ApScanner apScanner;

    public BaseScanPresenter(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        bleScanner = new DeviceScanner();
        apScanner = new ApScanner();
    }

    public void setActivity(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    protected FragmentActivity getActivity() {
        return activityRef.get();
    }
    /**
     * Asks the shared DeviceConfigManager to refresh its device config; subclasses call this from
     * init.
     */
    protected void prepareScan() {
        DeviceConfigManager.getInstance().refreshDeviceConfig();
    }
    protected Fragment findFragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
    /**
     * Runs two checks in sequence: the location check from ensureBluetoothEnabled, then the
     * Bluetooth check from enableBluetooth. It reports them as onPermissionResult(bluetoothResult,
     * locationResult). The second check starts whatever the first returned. A null activity
     * returns at once and the callback is never called.
     */
    public void checkScanPermissions(final FragmentActivity activity, final FastConnectApiImpl.PermissionCallback callback) {
        if(activity==null){
            return;
        }
        ensureBluetoothEnabled(activity, new BleScanner.BoolCallback() {
            @Override
            public void onResult(final boolean granted) {
                enableBluetooth(activity, new BleScanner.BoolCallback() {
                    @Override
                    public void onResult(boolean enabled) {
                        if (callback != null) {
                            callback.onPermissionResult(enabled, granted);
                        }
                    }
                });
            }
        });
    }
    /**
     * Forwards BleScanner's Bluetooth-enabled check to the caller; with a null callback the result
     * is dropped.
     */
    public void enableBluetooth(FragmentActivity activity, final BleScanner.BoolCallback callback) {
        BleScanner.getInstance().checkBleEnabled(activity, new BleScanner.BoolCallback() {
            @Override
            public void onResult(boolean enabled) {
                if (callback != null) {
                    callback.onResult(enabled);
                }
            }
        });
    }
    /**
     * On Marshmallow and later this reports BleScanner's location check; on older releases it
     * reports true at once without asking.
     */
    public void ensureBluetoothEnabled(FragmentActivity activity, final BleScanner.BoolCallback callback) {
        if (SdkVersion.isAtLeastMarshmallow()) {
            BleScanner.getInstance().checkLocationEnabled(activity, new BleScanner.BoolCallback() {
                @Override
                public void onResult(boolean success) {
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
            });

        } else if (callback != null) {
            callback.onResult(true);
        }

    }
    public void showPermissionDialog(FragmentActivity activity, int requestCode) {
        if(activity==null){
            return;
        }
        // The tag fcPermissionDialog names the dialog fragment, and the request code is passed on
        // to it.
        FcPerDialogFragment.show(activity, requestCode, "fcPermissionDialog");
    }
    public void showPermissionRefuseDialog(FragmentActivity activity, int requestCode) {
        // Both the channel name and the title string are read from the held activity, not from the
        // activity argument.
        String nameStr = AppUtils.getAppChannel(getActivity());
        FcPerRefuseDialogFragment.show(activity, requestCode, getActivity().getString(R.string.fc_dialog_permission_refuse_title, nameStr), "fcPermissionRefuseDialog");

    }
    /**
     * Returns true only the first time it is read: the stored first_auto_scan flag defaults to
     * true and is written false on that read. Every later call, from any presenter, returns false,
     * so each call consumes the flag.
     */
    protected boolean isFirstAutoScan(Context context) {
        boolean isFirstScan = (Boolean) PreferenceUtil.getPreference(context, "first_auto_scan", true);
        if (isFirstScan) {
            PreferenceUtil.putPreference(context, "first_auto_scan", false);
        }
        return isFirstScan;
    }

    protected abstract void onScanResults(List<ScanDeviceInfo> devices);

    protected abstract void onScanFinished(int errorCode, String errorMsg);
    /**
     * Any current scan is stopped before the new mode is dispatched.
     */
    public void startScanForMode(SupportMode mode) {
        stopScanTask();
        dispatchScanMode(mode);
    }
    /**
     * BLE_AP starts the AP scan first, then BLE, so a subclass gets two finish reports for that
     * mode; any other value starts nothing and reports no finish.
     */
    private void dispatchScanMode(SupportMode mode) {
        switch (mode) {
            case BLE:
                bleScanner.startScan(new BleScanListener());
                break;
            case AP:
                apScanner.startScan(new ApScanListener());
                break;
            case BLE_AP:
                apScanner.startScan(new ApScanListener());
                bleScanner.startScan(new BleScanListener());
                break;
            default:
                break;

        }
    }
    /**
     * The AP scanner is stopped only while Wi-Fi is reported on, and the BLE scanner only while it
     * reports scanning.
     */
    public void stopScanTask() {
        stopApScan();
        stopBleScan();
    }
    private void stopApScan() {
        if (apScanner != null && apScanner.isWifiEnabled()) {
            apScanner.stopScan();
        }
    }
    private void stopBleScan() {
        if (bleScanner != null && bleScanner.isScanning()) {
            bleScanner.stopScan();
        }
    }
    /**
     * Each batch is copied into a fresh ArrayList before onScanResults, so the subclass does not
     * receive the scanner's own list.
     */
    class BleScanListener implements ScanListener {

        @Override
        public void onDevicesFound(List<ScanDeviceInfo> results) {
            ArrayList<ScanDeviceInfo> deviceList = new ArrayList<>();
            deviceList.addAll(results);
            onScanResults(deviceList);

        }

        @Override
        public void onTimeout() {
            // A timeout is the normal end of a BLE scan and is reported as errorCode 0 with
            // message success.
            onScanFinished(0, "success");
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failure passes the code both as a number and as its decimal text, e.g. code 2
            // gives (2, "2").
            onScanFinished(errorCode, errorCode + "");

        }
    }
    class ApScanListener implements ScanCallback {
        @Override
        public void onScanResult(List<ScanDeviceInfo> results) {
            ArrayList<ScanDeviceInfo> deviceList = new ArrayList<>();
            deviceList.addAll(results);
            onScanResults(deviceList);

        }

        @Override
        public void onScanFinished() {
            // Qualified with BaseScanPresenter.this because this listener's own onScanFinished
            // would otherwise hide the presenter's two-argument method of the same name.
            BaseScanPresenter.this.onScanFinished(0, "success");
        }
    }
}
