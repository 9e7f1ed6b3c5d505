/*
 * Decides whether a scanned BLE device is a known product and, if so, records it. The device must
 * be non-null and pass DeviceMatcher. Its normalized name is checked against the shared
 * ScanDeviceCollection. A name not yet listed is looked up in the device configuration, and on a
 * hit a ScanDeviceInfo is built, stored and the callback receives the whole collected list.
 */
package com.q360.fastconnect.discovery.task;

import com.q360.fastconnect.ap.aplibs.scan.ApScanModel;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ScanDeviceCollection;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.model.SimpleModel;
import com.q360.voice.ble.data.BleDevice;

import java.util.List;

/**
 * 蓝牙扫描任务
 */
public class ScanTask extends SimpleModel {

    public void execute(BleDevice device, MvpModel.Callback2<List<ScanDeviceInfo>> callback) {
        if (device == null) return;
        if (!DeviceMatcher.matchesBleDevice(device)) {
            return;
        }
        // The normalized name is the key for both the duplicate check and the configuration
        // lookup.
        String scanName = ApScanModel.normalizeScanName(device.getName());
        if (!ScanDeviceCollection.getInstance().isHasBleScanDevice(scanName)) {
            LogPrinter.i("ScanDeviceTag", "BLE scanDeviceExecute--------scanName:" + scanName);
            DeviceConfInfo2 deviceConfInfo = DeviceHelper.findDeviceConf(scanName);
            if (deviceConfInfo != null) {
                ScanDeviceInfo deviceInfo = new ScanDeviceInfo();
                deviceInfo.setScanType(1);
                deviceInfo.setBleDevice(device);
                deviceInfo.setProductScanName(scanName);
                deviceInfo.setDeviceInfo(deviceConfInfo);
                ScanDeviceCollection.getInstance().addScanDeviceInfo(deviceInfo);
                // success gets the full accumulated list from the shared collection, not only the
                // new device.
                callback.success(ScanDeviceCollection.getInstance().getScanDeviceList());
            } else {
                // Without a configuration for this name the device is not added and the callback
                // is not invoked; only a configuration fetch is requested.
                DeviceConfigManager.getInstance().getDeviceConfigs();
            }
        }
    }
}
