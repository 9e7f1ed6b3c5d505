/*
 * Drives repeated automatic scanning. startScan, or the permission chain in
 * checkPermissionAndScan, starts an Rx interval; on each tick, if no mode scan is running, it
 * clears the device list and starts a BLE_AP scan. onScanResults passes each batch first to every
 * registered AutoScanDeviceCallBack, then to the single result listener. stopScan disposes the
 * interval and stops the scan task.
 */
package com.q360.fastconnect.api.scan;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.AutoScanDeviceCallBack;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.ble.BleClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AutoScanTask extends BaseScanPresenter {
    private static final String TAG = "AutoScanTask";
    /**
     * The synchronized wrapper makes each add, remove and contains call atomic. Adding the same
     * callback twice is ignored.
     */
    private List<AutoScanDeviceCallBack> callbacks = Collections.synchronizedList(new ArrayList());
    private ScanResultCallback resultListener;
    /**
     * Handle to the running interval; it is set in onSubscribe and stays null until the first loop
     * starts.
     */
    private Disposable scanSubscription;

    public AutoScanTask(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void addAutoScanDeviceCallback(AutoScanDeviceCallBack autoScanDeviceCallBack) {
        if (this.callbacks != null && !this.callbacks.contains(autoScanDeviceCallBack)) {
            this.callbacks.add(autoScanDeviceCallBack);
        }
    }

    public void removeAutoScanDeviceCallback(AutoScanDeviceCallBack autoScanDeviceCallBack) {
        if (this.callbacks != null && this.callbacks.contains(autoScanDeviceCallBack)) {
            this.callbacks.remove(autoScanDeviceCallBack);
        }
    }

    @Override
    public void init() {
        prepareScan();
    }

    public void setResultListener(ScanResultCallback scanResultCallback) {
        this.resultListener = scanResultCallback;
    }

    /**
     * Returns true only if location permission is granted and Bluetooth, Wi-Fi and GPS are all enabled.
     */
    public boolean checkPermissions() {
        // With no activity the check returns false before any device state is read.
        FragmentActivity activity = getActivity();
        LogPrinter.i(TAG, "checkPermission----------activity isNull:" + (activity == null));
        if (activity == null) {
            return false;
        }
        boolean hasLocationPermissions = FastConnectApiImpl.getInstance().hasLocationPermissions(activity);
        boolean bluetoothEnabled = BleClient.getInstance().isBluetoothEnabled();
        boolean isWifiEnabled = ApWifiManager.getInstance().isWifiEnabled();
        boolean gpsEnabled = AppInfo.isGpsEnabled(activity);
        LogPrinter.i(TAG, String.format("checkPermission---------- checkDynamicPermission:%b, isBlueEnable:%b, isGpsEnable%b", hasLocationPermissions, bluetoothEnabled, gpsEnabled));
        return hasLocationPermissions && bluetoothEnabled && isWifiEnabled && gpsEnabled;
    }

    @Override
    public void startScan() {
        // Only the first auto scan is gated on checkPermissions. If that check fails, a permission
        // dialog with code 17 is shown and no loop starts; later calls start the loop directly.
        if (isFirstAutoScan(ApplicationHolder.getApplication())) {
            if (checkPermissions()) {
                startScanLoop();
                return;
            } else {
                showPermissionDialog(getActivity(), 17);
                return;
            }
        }
        startScanLoop();
    }

    private void startScanLoop() {
        // Disposing the earlier loop first makes a restart replace the old interval instead of
        // running two side by side.
        disposeScanLoop();
        // With an initial delay of 0 the first tick fires at once; an interval of 30 gives ticks
        // at 0, 30 and 60 s, delivered on the main thread.
        Observable.interval(0L, FastConnectBootstrap.config.getInterval(), TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                AutoScanTask.this.scanSubscription = disposable;
            }

            @Override
            public void onNext(Object obj) {
                LogPrinter.i("ScanDeviceTag", "Auto Scan interval onNext-----");
                // ModeScanPresenter.scanning is a static flag shared with mode scans. While it is
                // set, the tick is skipped rather than queued.
                if (!ModeScanPresenter.scanning) {
                    LogPrinter.i("ScanDeviceTag", "Auto Scan interval 正常开始自动扫描");
                    FastConnectApiImpl.getInstance().clearScanDeviceList2();
                    AutoScanTask.this.startScanForMode(SupportMode.BLE_AP);
                    return;
                }
                LogPrinter.i("ScanDeviceTag", "Auto Scan interval scanning. stop auto scan");
            }

            @Override
            public void onComplete() {
            }

            // An error ends the interval, and only another startScanLoop call restarts it.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void stopAutoScan() {
        // The loop is disposed before the task stops, so no later tick can start a fresh scan.
        disposeScanLoop();
        stopScanTask();
    }

    private void disposeScanLoop() {
        if (this.scanSubscription != null && !this.scanSubscription.isDisposed()) {
            this.scanSubscription.dispose();
        }
    }

    @Override
    public void stopScan() {
        stopAutoScan();
    }

    @Override
    public void onScanResults(List<ScanDeviceInfo> list) {
        dispatchScanResults(list);
    }

    private void dispatchScanResults(List<ScanDeviceInfo> list) {
        // Registered callbacks are notified before the result listener, all on the caller's
        // thread.
        if (!CollectionUtils.isEmpty(this.callbacks)) {
            for (AutoScanDeviceCallBack autoScanDeviceCallBack : this.callbacks) {
                autoScanDeviceCallBack.onScanResultList(list);
            }
        }
        ScanResultCallback scanResultCallback = this.resultListener;
        if (scanResultCallback != null) {
            scanResultCallback.onScanResult(list);
        }
    }

    @Override
    public void onScanFinished(int code, String message) {
    }

    @Override
    public void checkPermissionAndScan() {
        FastConnectApiImpl.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                AutoScanTask.this.checkScanPermissions(AutoScanTask.this.getActivity(), new FastConnectApiImpl.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean granted, boolean enabled) {
                        // Both result flags are ignored; the chain goes on either way.
                        AutoScanTask.this.checkGpsThenScan();
                    }
                });
            }

            @Override
            public void onDenied(boolean permanently) {
                // The refusal dialog uses code 0, whether or not the denial is permanent.
                if (AutoScanTask.this.getActivity() != null) {
                    AutoScanTask.this.showPermissionRefuseDialog(AutoScanTask.this.getActivity(), 0);
                }
            }
        });
    }

    private void checkGpsThenScan() {
        // Asks ApWifiManager to make sure Wi-Fi is enabled, then starts the loop whatever the
        // result.
        ApWifiManager.getInstance().ensureWifiEnabled(getActivity(), new ApWifiManager.WifiEnabledListener() {
            @Override
            public void onResult(boolean enabled) {
                AutoScanTask.this.startScanLoop();
            }
        });
    }
}
