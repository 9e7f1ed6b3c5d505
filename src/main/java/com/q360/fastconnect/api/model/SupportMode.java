package com.q360.fastconnect.api.model;

/**
 * The ways a device can be put on the network. getMode is the code the cloud's device
 * configuration lists them by (extra.wifi_config.method); the *_RECEIVE modes are the device's
 * side (it listens for sound, it reads a QR code), the *_SEND modes the phone's.
 */
public enum SupportMode {
    AP(1),
    BLE(2),
    BLE_AP(3),
    SOUND_SEND(4),
    SOUND_RECEIVE(5),
    QR_CODE_SEND(6),
    QR_CODE_RECEIVE(7);

    private final int mode;

    SupportMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
