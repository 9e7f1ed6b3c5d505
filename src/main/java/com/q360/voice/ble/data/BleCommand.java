package com.q360.voice.ble.data;

import com.q360.voice.ble.exception.BleException;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A command to the device: the command byte and its data. Each command gets its own msgId
 * (1..127); every packet of the command, and of the device's response, starts with it, the high
 * bit marking the last packet. A timeout of 0 leaves the executor's default.
 */
public class BleCommand {
    private static final AtomicInteger nextMsgId = new AtomicInteger();

    public final byte msgId;
    public byte cmd;
    public byte[] data;
    public long timeout;
    public boolean waitResponse;
    public Callback callback;

    public BleCommand() {
        msgId = (byte) (nextMsgId.getAndIncrement() % 127 + 1);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The device's whole response as text, or why there is none.
     */
    public interface Callback {
        void onSuccess(String result);

        void onFailure(BleException e);
    }
}
