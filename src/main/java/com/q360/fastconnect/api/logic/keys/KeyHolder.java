/*
 * Single instance created eagerly when the class loads, exposing one fixed key string read-only;
 * nothing in the class changes it.
 */
package com.q360.fastconnect.api.logic.keys;

/**
 * 记录该产品的 密钥 秘钥
 *
 */
public class KeyHolder {
    /** 16 字节秘钥 **/
    private String key = "YOUR_16_BYTE_KEY";

    private KeyHolder() {
    }

    public String getKey() {
        return key;
    }

    private static KeyHolder instance = new KeyHolder();

    public static KeyHolder getInstance() {
        return instance;
    }
}
