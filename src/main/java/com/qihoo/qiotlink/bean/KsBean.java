package com.qihoo.qiotlink.bean;

/**
 * One key of get_keys' secret_keys: its index and the key.
 */
public class KsBean {
    private final String key;
    private final String val;

    public KsBean(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
