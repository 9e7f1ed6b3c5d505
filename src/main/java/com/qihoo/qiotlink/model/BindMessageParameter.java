/*
 * Carries the four fields of a device bind request (product key, bind code, device name and token)
 * as plain values with getters and setters; nothing is checked or derived here, so any field never
 * set stays null.
 */
package com.qihoo.qiotlink.model;

/**
 * The request of iot/user/bind.
 */
public class BindMessageParameter {
    private String product_key;
    private String bindcode;
    private String device_name;
    private String token;

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getBindcode() {
        return bindcode;
    }

    public void setBindcode(String bindcode) {
        this.bindcode = bindcode;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
