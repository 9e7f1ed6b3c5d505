/*
 * Accepts a scanned device only when all of these hold: it has device info, its product key has a
 * stored config that ConnectModes.isWifi accepts, and FastConnectApiImpl allows its scan name. The
 * filter is always enabled.
 */
package com.q360.fastconnect.api.filter;

import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.model.ConnectModes;

import java.util.HashMap;

public class DefaultAutoScanCallback implements ScanFilter {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean matches(ScanDeviceInfo scanDeviceInfo) {
        // The null checks come first because matchesProductKey dereferences getDeviceInfo.
        return (scanDeviceInfo == null || scanDeviceInfo.getDeviceInfo() == null || !matchesProductKey(scanDeviceInfo) || !isSupportedScanName(scanDeviceInfo.getProductScanName())) ? false : true;
    }

    private boolean matchesProductKey(ScanDeviceInfo scanDeviceInfo) {
        HashMap<String, DeviceConfInfo2> deviceConfigs = DeviceConfigManager.getInstance().getDeviceConfigs();
        String product_key = scanDeviceInfo.getDeviceInfo().getProduct_key();
        // An absent or empty config map rejects every device.
        return deviceConfigs != null && !deviceConfigs.isEmpty() && deviceConfigs.containsKey(product_key) && ConnectModes.isWifi(deviceConfigs.get(product_key));
    }

    private boolean isSupportedScanName(String scanName) {
        return FastConnectApiImpl.getInstance().isUserAllowScan(scanName);
    }
}
