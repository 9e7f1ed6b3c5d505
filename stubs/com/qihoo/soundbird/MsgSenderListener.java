package com.qihoo.soundbird;

/**
 * Stand-in of the vendor's sound codec (com.qihoo.soundbird): what a MsgSender reports, on the
 * main thread.
 */
public interface MsgSenderListener {
    void onSendFinished();

    void onSendError(int status, Throwable throwable);
}
