/*
 * Two connection methods, each pairing a numeric code with the text that ConnectModes compares
 * against configuration.
 */
package com.q360.fastconnect.api.model;

public enum ConnectMethod {
    WiFi(0, "WiFi"),
    Ble(1, "BLE");

    int mode;
    String desc;

    ConnectMethod(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
