package com.q360.voice.ble.exception;

/**
 * A response that does not belong to the command it arrived for.
 */
public class InvalidResponseException extends BleException {
    public InvalidResponseException(String description) {
        super(-1, description);
    }
}
