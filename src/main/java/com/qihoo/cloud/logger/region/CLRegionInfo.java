/*
 * Region and port for the server address, defaulting to "cn" and 443.
 */
package com.qihoo.cloud.logger.region;

import android.text.TextUtils;

public class CLRegionInfo {

    private String region = "cn";
    private int port = 443;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        // Null or empty input is ignored, keeping the previous region.
        if (!TextUtils.isEmpty(region)) {
            this.region = region;
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // 0 maps to 443, so setPort(0) gives 443 and setPort(8443) keeps 8443; negative values are
        // stored unchanged.
        this.port = port == 0 ? 443 : port;
    }
}
