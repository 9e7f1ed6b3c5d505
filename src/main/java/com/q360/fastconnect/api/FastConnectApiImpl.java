/*
 * Single process-wide object that implements the scan and connect API. It starts and stops the
 * manual and automatic scan tasks and forwards connect, activation, guide and log actions to
 * GuideNavigator. It also keeps shared state that other code reads back: the bind and connect
 * listener lists, a per-model ignore list guarded by lock, and the AP, BLE and general device-name
 * lists. A manual scan first clears ScanDeviceCollection and then replaces scanTask. refreshScan
 * re-runs the permission check on the manual task if one exists, and otherwise on the auto task.
 */
package com.q360.fastconnect.api;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.filter.DefaultAutoScanCallback;
import com.q360.fastconnect.api.logic.guide.GuideCache;
import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fastconnect.api.scan.AutoScanController;
import com.q360.fastconnect.api.scan.AutoScanTask;
import com.q360.fastconnect.api.scan.ModeScanPresenter;
import com.q360.fastconnect.api.scan.ScanController;
import com.q360.fastconnect.api.scan.SingleScanPresenter;
import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.bean.IgnoreDevice;
import com.q360.fastconnect.api.bean.ScanDeviceCollection;
import com.q360.fastconnect.api.callback.AutoScanConnectListener;
import com.q360.fastconnect.api.callback.AutoScanDeviceCallBack;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.fastconnect.api.callback.IDeviceBindListener;
import com.q360.fastconnect.api.callback.IScanDeviceApi;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.voice.base.common.utils.LogPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastConnectApiImpl implements IScanDeviceApi {

    /**
     * Order matters: hasLocationPermissions checks only the first two entries, the location
     * permissions, while requestPermissions asks for all three.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * The three name lists are refilled in place by their setters, so a reference obtained from a
     * getter sees later updates.
     */
    private List<String> apDeviceNames = new ArrayList<>();

    private List<String> bleDeviceNames = new ArrayList<>();

    private List<String> scanDeviceNames = new ArrayList<>();

    /**
     * The current manual scan task; it is replaced on each new manual scan and set to null by
     * stopScanTask.
     */
    private ScanController scanTask;

    /**
     * Created on the first startAutoScan and reused after that; the auto-scan callback methods do
     * nothing until it exists.
     */
    private AutoScanTask autoScanTask;

    /**
     * Guards ignoreDevices; each method that reads or changes that HashMap holds this lock.
     */
    private Object lock = new Object();

    /**
     * Maps a device model to its ignore entry, one per model, because put replaces any earlier
     * entry.
     */
    private Map<String, IgnoreDevice> ignoreDevices = new HashMap<>();

    /**
     * Synchronized list, so listeners can be added and removed from different threads; the getter
     * returns this same list.
     */
    private List<IConnectListener> connectListeners = Collections.synchronizedList(new ArrayList<IConnectListener>());

    private List<IDeviceBindListener> bindListeners = Collections.synchronizedList(new ArrayList<IDeviceBindListener>());

    private PermissionHelper permissionHelper = new PermissionHelper();

    private AutoScanConnectListener autoScanConnectListener;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private FastConnectApiImpl() {

    }

    @Override
    public void addBindDeviceListener(IDeviceBindListener listener) {
        if (bindListeners == null) {
            return;
        }
        // A listener already in the list is not added again.
        if (!bindListeners.contains(listener)) {
            bindListeners.add(listener);
        }
    }

    @Override
    public void removeBindDeviceListener(IDeviceBindListener listener) {
        if (bindListeners == null) {
            return;
        }
        bindListeners.remove(listener);
    }

    @Override
    public void addDeviceConnectListener(IConnectListener listener) {
        if (connectListeners == null) {
            return;
        }
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    @Override
    public void removeDeviceConnectListener(IConnectListener listener) {
        if (connectListeners == null) {
            return;
        }
        connectListeners.remove(listener);
    }

    @Override
    public void addAutoScanDeviceCallback(AutoScanDeviceCallBack callback) {
        // Before the first startAutoScan there is no task, so the callback is dropped rather than
        // queued.
        if (autoScanTask == null) {
            return;
        }
        autoScanTask.addAutoScanDeviceCallback(callback);
    }

    @Override
    public void removeAutoScanDeviceCallback(AutoScanDeviceCallBack callback) {
        if (autoScanTask == null) {
            return;
        }
        autoScanTask.removeAutoScanDeviceCallback(callback);
    }

    /* 静态内部类 产生单例模式*/
    public static FastConnectApiImpl getInstance() {
        // The holder class initializes on first access, so the JVM's class initialization creates
        // the instance lazily and exactly once.
        return FastConnectApiImpl.SingletonHolder.INSTANCE;
    }

    /**
     * Returns whether the given model may be shown again. A model with no entry is allowed, and an
     * expireTime of -1 blocks it for good. Otherwise expireTime is treated as a start time, and
     * the model stays blocked for two minutes after it. For example, with expireTime 1,000,000 ms,
     * a check at 1,100,000 gives a diff of 100,000, which is at most 120,000, so it returns false;
     * a check at 1,200,000 gives 200,000 and returns true.
     */
    public boolean isUserAllowScan(String model) {
        synchronized (lock) {
            IgnoreDevice ignoreDevice = ignoreDevices.get(model);
            if (ignoreDevice == null) {
                LogPrinter.i("AutoScanIgnore isUserAllowScan 不在忽略名单中，可以显示弹窗");
                return true;
            }

            LogPrinter.i("AutoScanIgnore isUserAllowScan ignoreDevice:" + ignoreDevice.toString());

            if (ignoreDevice.expireTime == -1) {
                //-1 表示一直忽略
                return false;
            }

            long diff = System.currentTimeMillis() - ignoreDevice.expireTime;

            boolean allow = true;
            if (diff <= 120000L) {
                //两分钟内仍然忽略
                allow = false;
            }

            LogPrinter.i("AutoScanIgnore isUserAllowScan diff time allow:" + allow);

            // Once the window has passed the entry is removed, so later checks take the no-entry
            // path.
            if (allow) {
                ignoreDevices.remove(model);
            }

            return allow;
        }
    }

    /**
     * isUserAllowScan compares expireTime against the current millisecond clock, and -1 means
     * ignore with no end; a second call for the same model replaces the first entry.
     */
    public void addIgnoreDevice(long expireTime, String deviceModel) {
        synchronized (lock) {
            IgnoreDevice ignoreDevice = new IgnoreDevice();
            ignoreDevice.expireTime = expireTime;
            ignoreDevice.scanDeviceName = deviceModel;
            ignoreDevices.put(deviceModel, ignoreDevice);
        }
    }

    public void removeIgnoreDevice(String deviceModel) {
        synchronized (lock) {
            if (ignoreDevices.containsKey(deviceModel)) {
                ignoreDevices.remove(deviceModel);
            }
        }
    }

    public void clearIgnoreDevices() {
        synchronized (lock) {
            ignoreDevices.clear();
        }
    }

    /**
     * Returns the live list itself, so changes made through it affect which listeners this object
     * holds.
     */
    public List<IDeviceBindListener> getBindDeviceListeners() {
        return bindListeners;
    }

    public List<IConnectListener> getConnectListeners() {
        return connectListeners;
    }

    public AutoScanConnectListener getAutoScanConnectListener() {
        return autoScanConnectListener;
    }

    public void setAutoScanConnectListener(AutoScanConnectListener autoScanConnectListener) {
        this.autoScanConnectListener = autoScanConnectListener;
    }

    /**
     * 自动扫描入口
     */
    @Override
    public synchronized void startAutoScan(FragmentActivity activity) {
        // Each call creates a fresh controller with the default callback and makes it the result
        // listener; the task object is kept and only pointed at the new activity.
        AutoScanController autoScanController = new AutoScanController(activity, new DefaultAutoScanCallback());
        if (autoScanTask == null) {
            autoScanTask = new AutoScanTask(activity);
        } else {
            autoScanTask.setActivity(activity);
        }
        // init runs on every call, including when the task is reused, and it runs before the
        // listener is set and the scan starts.
        autoScanTask.init();
        autoScanTask.setResultListener(autoScanController);
        autoScanTask.startScan();
    }

    @Override
    public synchronized void stopAutoScan() {
        // The task is stopped but kept, so a later startAutoScan reuses it.
        if (autoScanTask != null) {
            autoScanTask.stopScanTask();
        }
    }

    /**
     * 入口扫描，只支持 AP、BLE、BLE_AP 模式
     *
     * @param activity    页面activity
     * @param keyword     搜索关键字
     * @param pk          设备pk
     * @param supportMode 扫描模式
     * @param includeQr   是否包含扫码
     * @param callBack    扫描结果回调
     */
    @Override
    public synchronized void scanDeviceByPk(FragmentActivity activity, String keyword, String pk, SupportMode supportMode, boolean includeQr, FcScanDeviceCallBack callBack) {
        // Earlier results are cleared even when the mode check below rejects the call; in that
        // case no task starts and the callback is not used.
        clearScanDeviceList2();
        //入口产品只支持WI-FI,BT配网
        if (supportMode != SupportMode.AP && supportMode != SupportMode.BLE && supportMode != SupportMode.BLE_AP) {
            LogPrinter.e("Only support AP, BLE scan！");
            return;
        }
        // Replaces any earlier manual task; this method does not stop the previous one.
        scanTask = new ModeScanPresenter(activity, keyword, pk, supportMode, includeQr, callBack);
        scanTask.init();
        scanTask.startScan();
    }


    /**
     * 停止扫描
     */
    @Override
    public synchronized void stopScanTask() {
        if (scanTask != null) {
            // Setting the field to null also makes refreshScan fall back to the auto-scan task.
            scanTask.stopScan();
            scanTask = null;
        }
    }

    /**
     * 按 model 单独扫描蓝牙设备
     *
     * @param activity 页面activity
     * @param pk       设备pk
     * @param model    单个设备model码
     * @param callBack 扫描结果回调
     */
    @Override
    public synchronized void scanBleDeviceByModel(FragmentActivity activity, String pk, String model, FcScanDeviceCallBack callBack) {
        // Same sequence as scanDeviceByPk but without the mode check: clear old results, replace
        // the task, init, then start.
        clearScanDeviceList2();
        scanTask = new SingleScanPresenter(activity, pk, model, callBack);
        scanTask.init();
        scanTask.startScan();
    }

    @Override
    public synchronized void connectDeviceByModel(FragmentActivity activity, String model) {
        // Only a null model is rejected, with IllegalArgumentException, before any navigation
        // happens.
        if (model == null) {
            throw new IllegalArgumentException("connectDeviceByModel PK is null!!!");
        }
        GuideNavigator.startConnectDevice(activity, model);
    }

    /**
     * activeDeviceBySupportMode makes this same GuideNavigator call, passing a pk in place of the
     * device number.
     */
    @Override
    public void connectDeviceByModel(FragmentActivity activity, String deviceNo, SupportMode mode) {
        GuideNavigator.startConnectByMode(activity, deviceNo, mode);
    }

    @Override
    @Deprecated
    public void connectDeviceByQR(FragmentActivity activity, String pk) {
        //做二维码配网
        GuideNavigator.openWifiConfigByPk(activity, pk);
    }

    @Override
    public void activeDeviceBySound(FragmentActivity activity, String pk) {
        // Sound activation is the generic mode path with SOUND_SEND.
        activeDeviceBySupportMode(activity, pk, SupportMode.SOUND_SEND);
    }

    @Override
    public void activeDeviceBySupportMode(FragmentActivity activity, String pk, SupportMode supportMode) {
        GuideNavigator.startConnectByMode(activity, pk, supportMode);
    }

    /**
     * 保存指导页信息到指定的model
     *
     * @param deviceModel
     * @param guidePageInfo
     */
    @Override
    public void saveGuidePageInfo(String deviceModel, GuidePageInfo guidePageInfo) {
        // A null model or null page info is ignored and nothing is saved.
        if (deviceModel == null || guidePageInfo == null) {
            return;
        }
        GuideCache guideCache = new GuideCache();
        guideCache.save(deviceModel, guidePageInfo);
    }

    @Override
    public void uploadDeviceLog(FragmentActivity activity, String configToken, String data) {
        GuideNavigator.showUploadLogDialog(activity, configToken, data);
    }

    public void clearScanDeviceList2() {
        //清空前一次扫描结果
        ScanDeviceCollection.getInstance().clearScanDeviceList();
    }

    /**
     * The manual task takes priority; with neither task present the call does nothing.
     */
    public void refreshScan() {
        if (scanTask != null) {
            scanTask.checkPermissionAndScan();
        } else {
            if (autoScanTask != null) {
                autoScanTask.checkPermissionAndScan();
            }
        }
    }

    /**
     * 请求权限
     *
     * @param activity FragmentActivity
     * @param callback PermissionCallback
     */
    public void requestPermissions(FragmentActivity activity, PermissionHelper.PermissionCallback callback) {
        // A null activity returns without calling back, so the caller receives no permission
        // result.
        if (permissionHelper == null || activity == null) {
            return;
        }
        permissionHelper.requestPermissions(activity, callback, PERMISSIONS);
    }

    /**
     * Static, and checks only coarse and fine location; CHANGE_WIFI_STATE is requested but is not
     * part of this check.
     */
    public static boolean hasLocationPermissions(FragmentActivity activity) {
        return (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED);
    }

    public List<String> getScanDeviceNames() {
        return scanDeviceNames;
    }

    public void setScanDeviceNames(List<String> scanDeviceNames) {
        // Clearing and copying keeps the same list object, so references taken from the getter
        // stay valid; passing null empties the list.
        this.scanDeviceNames.clear();
        if (scanDeviceNames != null) {
            this.scanDeviceNames.addAll(scanDeviceNames);
        }
    }

    public List<String> getBleDeviceNames() {
        return bleDeviceNames;
    }

    public void setBleDeviceNames(List<String> bleDeviceNames) {
        this.bleDeviceNames.clear();
        if (bleDeviceNames != null) {
            this.bleDeviceNames.addAll(bleDeviceNames);
        }
    }

    public List<String> getApDeviceNames() {
        return apDeviceNames;
    }

    public void setApDeviceNames(List<String> apDeviceNames) {
        this.apDeviceNames.clear();
        if (apDeviceNames != null) {
            this.apDeviceNames.addAll(apDeviceNames);
        }
    }


    /**
     * 单例模式
     */
    private static class SingletonHolder {
        private static final FastConnectApiImpl INSTANCE = new FastConnectApiImpl();
    }


    public interface PermissionCallback {
        void onPermissionResult(boolean allGranted, boolean isForbidden);
    }
}
