package com.q360.voice.ble.exception;

/**
 * An operation or connection that got no answer in time.
 */
public class BleTimeoutException extends BleException {
    public BleTimeoutException(String description) {
        super(-1, description);
    }
}
