package com.qihoo.soundbird;

/**
 * Stand-in of the vendor's sound codec (com.qihoo.soundbird): what a MsgReceiver reports, on the
 * main thread: the value heard (as text or as bytes, by the receiver's value type), a failure, and
 * the time listened so far, in milliseconds, each second.
 */
public interface MsgReceiverListener {
    void onReceiveSuccess(String value);

    void onReceiveSuccess(byte[] value);

    void onReceiveError(int code, Throwable throwable);

    void onTimer(long time);
}
