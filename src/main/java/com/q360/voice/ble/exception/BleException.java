package com.q360.voice.ble.exception;

/**
 * A BLE operation that did not complete: its code (a GATT status or -1) and description.
 */
public class BleException extends Exception {
    private final int code;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", description=" + getMessage() + "}";
    }
}
