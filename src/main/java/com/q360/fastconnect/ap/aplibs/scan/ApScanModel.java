/*
 * Turns the Wi-Fi manager's latest scan results into device entries in the shared scan collection.
 * scanAp keeps only the results that DeviceMatcher accepts and passes each SSID through
 * normalizeScanName. It skips names already in ScanDeviceCollection and names that DeviceHelper
 * has no device configuration for. For each remaining result it adds an AP-type entry. The
 * callback receives the whole collection list, including entries from earlier scans, and is called
 * only when this pass added at least one device.
 */
package com.q360.fastconnect.ap.aplibs.scan;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ScanApInfo;
import com.q360.fastconnect.api.bean.ScanDeviceCollection;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.model.SimpleModel;

import java.util.List;

public class ApScanModel extends SimpleModel {

    /**
     * Reads the results the system already holds and does not start a new scan, so the data is
     * whatever the last system scan delivered.
     */
    public void scanAp(WifiManager mWifiManager, MvpModel.Callback2<List<ScanDeviceInfo>> callback) {
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        // A null result list ends the call without invoking the callback at all.
        if (scanResults == null) {
            return;
        }

        boolean isHasAPScanDevice = false;
        for (ScanResult scanResult : scanResults) {
            if (DeviceMatcher.matchesScanResult(scanResult)) {
                String scanName = normalizeScanName(scanResult.SSID);
                String productScanName = scanName;
                // Checking by the normalized name stops repeated SSIDs, in this pass or in earlier
                // ones, from adding duplicate entries.
                if (!ScanDeviceCollection.getInstance().isHasAPScanDevice(productScanName)) {
                    LogPrinter.i("ScanDeviceTag", "AP scanDeviceExecute--------scanName:" + scanName);
                    DeviceConfInfo2 deviceInfo = DeviceHelper.findDeviceConf(scanName);
                    if (deviceInfo == null) {
                        //扫描不到设备码的设备不显示
                        continue;
                    }
                    isHasAPScanDevice = true;
                    String encryType = scanResult.capabilities;
                    ScanDeviceInfo mScanDeviceInfo = new ScanDeviceInfo();
                    ScanApInfo mScanApInfo = new ScanApInfo();
                    mScanApInfo.SSID = scanName;
                    mScanApInfo.capabilities = encryType;
                    mScanDeviceInfo.setScanType(0);
                    mScanDeviceInfo.setScanApInfo(mScanApInfo);
                    mScanDeviceInfo.setProductScanName(productScanName);
                    mScanDeviceInfo.setDeviceInfo(deviceInfo);
                    ScanDeviceCollection.getInstance().addScanDeviceInfo(mScanDeviceInfo);
                }
            }
        }
        // When nothing new was added the callback is not called, so a scan that found only known
        // devices gives the caller no update.
        if (isHasAPScanDevice) {
            callback.success(ScanDeviceCollection.getInstance().getScanDeviceList());
        }
    }

    /**
     * 将特定的扫描name替换为对应的扫描name
     *
     * @param scanName
     * @return
     */
    public static String normalizeScanName(String scanName) {
        // Only these two exact names are replaced; any other name is returned unchanged.
        if (scanName.equals("FC01-CN00010001-4493")) {
            scanName = "FC01-006719d89c2c-9673";
        } else if (scanName.equals("360Robot-FC01-CN00010001-4493")) {
            scanName = "360Robot-FC01-006719d89c2c-9673";
        }
        return scanName;
    }
}
