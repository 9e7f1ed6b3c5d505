package com.qihoo.qiotlink.bean;

/**
 * How a cloud file is encrypted.
 */
public enum Encrypt {
    AES128, AES256, NONE
}
