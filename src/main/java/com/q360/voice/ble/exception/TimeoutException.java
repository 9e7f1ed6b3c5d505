package com.q360.voice.ble.exception;

/**
 * A command whose response did not arrive before its timeout.
 */
public class TimeoutException extends BleTimeoutException {
    public TimeoutException(String description) {
        super(description);
    }
}
