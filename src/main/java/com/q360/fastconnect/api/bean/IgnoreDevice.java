/*
 * Pairs a scanned device name with an expire time; toString prints the name under the label pk.
 */
package com.q360.fastconnect.api.bean;

public class IgnoreDevice {
    public long expireTime;
    public String scanDeviceName;

    @Override
    public String toString() {
        return "IgnoreDevice{" +
                "expireTime=" + expireTime +
                ", pk='" + scanDeviceName + '\'' +
                '}';
    }
}
