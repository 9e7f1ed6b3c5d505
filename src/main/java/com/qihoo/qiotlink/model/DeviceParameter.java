/*
 * Identifies one device by its product key together with its device name, both plain mutable
 * fields with no checks.
 */
package com.qihoo.qiotlink.model;

/**
 * One device of push_setting/get_devices; null leaves a field out.
 */
public class DeviceParameter {
    private String product_key;
    private String device_name;

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
