/*
 * Wraps a MsgSender and a MsgReceiver and acts as the listener for both, passing each library
 * callback on to an optional SendListener or ReceiveListener. The receiver is configured once in
 * the constructor, so every startReceive call shares those settings. Listeners can be set or
 * replaced at any time; a callback that arrives while its listener is null is dropped silently.
 * Sending and receiving are independent and are started and stopped through separate methods.
 */
package com.q360.fastconnect.model.soundbird;

import android.content.Context;

import com.qihoo.soundbird.MsgReceiver;
import com.qihoo.soundbird.MsgReceiverListener;
import com.qihoo.soundbird.MsgSender;
import com.qihoo.soundbird.MsgSenderListener;

public class SoundBirdTransfer implements MsgReceiverListener, MsgSenderListener {

    public interface SendListener {
        void onSendFinished();

        void onSendError(int id, final Throwable throwable);

    }

    public interface ReceiveListener {
        void onReceiveSuccess(String value);

        void onReceiveSuccess(byte[] value);

        void onReceiveError(int id, final Throwable throwable);

        void onTimer(long time);
    }

    private MsgSender sender;
    private MsgReceiver receiver;

    private SendListener sendListener;
    private ReceiveListener receiveListener;

    public SoundBirdTransfer(Context context) {
        sender = new MsgSender(context, this);
        receiver = new MsgReceiver(context, this);
        // These settings are applied before any start call and are never changed afterwards in
        // this class.
        receiver.setValueType(1);
        receiver.setWaitTime(30000);
        receiver.setSampleRate(16000);
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setReceiveListener(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /**
     * Only affects the sender; it should be set before startSend or startSendBytes to apply to
     * that transmission.
     */
    public void setLoopCount(int count) {
        sender.setLoopCount(count);
    }

    /**
     * Both start methods pass the id through unchanged, together with either a string payload or a
     * byte payload.
     */
    public void startSend(String str, String id) {
        sender.start(str, id);
    }

    public void startSendBytes(byte[] srcBytes, String id) {
        sender.start(srcBytes, id);
    }

    public void stopSend() {
        sender.stop();
    }

    public void startReceive() {
        receiver.start();
    }

    public void stopReceive() {
        receiver.stop();
    }

    @Override
    public void onReceiveSuccess(String s) {
        // This null check, repeated in each callback, lets the transfer run before a listener is
        // attached without throwing.
        if (receiveListener != null) {
            receiveListener.onReceiveSuccess(s);
        }
    }

    @Override
    public void onReceiveSuccess(byte[] bytes) {
        if (receiveListener != null) {
            receiveListener.onReceiveSuccess(bytes);
        }
    }

    @Override
    public void onReceiveError(int i, Throwable throwable) {
        if (receiveListener != null) {
            receiveListener.onReceiveError(i, throwable);
        }
    }

    @Override
    public void onTimer(long l) {
        if (receiveListener != null) {
            receiveListener.onTimer(l);
        }
    }

    @Override
    public void onSendFinished() {
        if (sendListener != null) {
            sendListener.onSendFinished();
        }
    }

    @Override
    public void onSendError(int i, Throwable throwable) {
        if (sendListener != null) {
            sendListener.onSendError(i, throwable);
        }
    }
}
