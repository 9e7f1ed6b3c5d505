/*
 * Listens for sound-wave messages through a SoundBirdTransfer and republishes the outcomes as
 * ModelMsg values on a LiveData. The constructor builds the transfer with the application context
 * and installs a listener. Byte payloads become id 1 messages and errors become id 2 messages;
 * string payloads and timer ticks are only logged. Callers observe getReceiveData and drive the
 * receiver with startReceiving and stopReceiving.
 */
package com.q360.fastconnect.model.soundbird;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.LogPrinter;

import java.util.Arrays;

public class ReceiveSoundModel extends ViewModel {

    private SoundBirdTransfer transfer;
    private MutableLiveData liveData;

    public ReceiveSoundModel() {
        liveData = new MutableLiveData();
        transfer = new SoundBirdTransfer(ApplicationHolder.getApplication());
        // The listener is installed once, here, so every later receive callback goes through it
        // for the model's whole life.
        transfer.setReceiveListener(new SoundBirdTransfer.ReceiveListener() {
            @Override
            public void onReceiveSuccess(String s) {
                LogPrinter.d("ReceiveSoundModel onReceiveSuccess value:" + s);
            }

            @Override
            public void onReceiveSuccess(byte[] bytes) {
                LogPrinter.d("ReceiveSoundModel onReceiveSuccess bytes:" + Arrays.toString(bytes));
                ModelMsg modelMsg = new ModelMsg();
                modelMsg.id = 1;
                modelMsg.data = bytes;
                // postValue hands the message to the main thread, so this callback may run on any
                // thread; posts made before the main thread runs collapse to the latest one.
                liveData.postValue(modelMsg);
            }

            @Override
            public void onReceiveError(int code, Throwable throwable) {
                String message = "unknown error";
                if (throwable != null) {
                    message = throwable.getMessage();
                }
                LogPrinter.d("ReceiveSoundModel onReceiveError code:" + code + " msg:" + message);
                ModelMsg modelMsg = new ModelMsg();
                modelMsg.id = 2;
                // data carries the raw Throwable, which may be null even though the log line uses
                // the fallback text.
                modelMsg.data = throwable;
                liveData.postValue(modelMsg);
            }

            @Override
            public void onTimer(long l) {
                LogPrinter.d("ReceiveSoundModel onTimer time:" + l);
            }
        });
    }

    /**
     * Observers must check ModelMsg.id (1 for bytes, 2 for error) to know how to read data.
     */
    public MutableLiveData getReceiveData() {
        return liveData;
    }

    public void startReceiving() {
        transfer.startReceive();
    }

    public void stopReceiving() {
        transfer.stopReceive();
    }
}
