package com.q360.fastconnect.api.bean;

/**
 * Where the host's account lives: the region (e.g. "cn", "eu") that picks the fast-connect host,
 * the fast-connect API port (0: the default one) and the IoT ports handed to the device.
 */
public class RegionInfo {
    private String region;
    private int fc_port;
    private int iot_port;
    private int iot_tls_port;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getFc_port() {
        return fc_port;
    }

    public void setFc_port(int fc_port) {
        this.fc_port = fc_port;
    }

    public int getIot_port() {
        return iot_port;
    }

    public void setIot_port(int iot_port) {
        this.iot_port = iot_port;
    }

    public int getIot_tls_port() {
        return iot_tls_port;
    }

    public void setIot_tls_port(int iot_tls_port) {
        this.iot_tls_port = iot_tls_port;
    }
}
