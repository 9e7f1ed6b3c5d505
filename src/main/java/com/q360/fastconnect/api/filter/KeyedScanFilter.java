/*
 * Filter configured through setters. If a scan name is set, the device's scan-name suffix must end
 * that name and the product key must match; with no name set, only the product key counts. Each
 * match goes to the optional callback before matches returns true.
 */
package com.q360.fastconnect.api.filter;

import android.text.TextUtils;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;

public class KeyedScanFilter implements ScanFilter {
    private ScanFilter.MatchCallback callback;
    /**
     * Starts false, so isEnabled reports false until setEnabled(true) is called.
     */
    private boolean enabled;
    /**
     * Volatile, so values from the setters are seen by whichever thread calls matches.
     */
    private volatile String productKey;
    private volatile String scanName;

    public void setCallback(ScanFilter.MatchCallback matchCallback) {
        this.callback = matchCallback;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setScanName(String scanName) {
        this.scanName = scanName;
    }

    @Override
    public boolean matches(ScanDeviceInfo scanDeviceInfo) {
        boolean matched = false;
        if (scanDeviceInfo != null) {
            if (!TextUtils.isEmpty(this.scanName)) {
                // Only the last element of the split scan name is compared; a null split rejects
                // the device.
                String[] splitSsid = DeviceMatcher.splitSsid(scanDeviceInfo.getProductScanName());
                if (splitSsid != null) {
                    String suffix = splitSsid[splitSsid.length - 1].toLowerCase();
                    // The lowercased name is stored back into the field, so later checks and the
                    // callback see it lowercased. For example, "Cam_AB12" becomes "cam_ab12",
                    // which ends with "ab12" and passes.
                    this.scanName = this.scanName.toLowerCase();
                    if (this.scanName.endsWith(suffix) && matchesProductKey(scanDeviceInfo)) {
                        matched = true;
                    }
                }
            } else {
                matched = matchesProductKey(scanDeviceInfo);
            }
        }
        if (matched && this.callback != null) {
            this.callback.onMatch(this.productKey, this.scanName, scanDeviceInfo);
        }
        return matched;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    private boolean matchesProductKey(ScanDeviceInfo scanDeviceInfo) {
        if (scanDeviceInfo == null || scanDeviceInfo.getDeviceInfo() == null) {
            return false;
        }
        // An empty product key accepts any device that has device info.
        if (TextUtils.isEmpty(this.productKey)) {
            return true;
        }
        return TextUtils.equals(this.productKey, scanDeviceInfo.getDeviceInfo().getProduct_key());
    }
}
