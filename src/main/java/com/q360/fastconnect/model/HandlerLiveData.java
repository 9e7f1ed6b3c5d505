/*
 * LiveData that delivers each message on the handler's thread after a throttle delay, spacing out
 * messages that arrive close together.
 */
package com.q360.fastconnect.model;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.voice.base.common.utils.LogPrinter;

public class HandlerLiveData extends MutableLiveData {

    private Handler handler;
    private long lastPostTime;

    public HandlerLiveData(){
        // The no-argument Handler binds to the constructing thread's Looper, so setValue runs on
        // that thread.
        handler = new Handler();
    }

    public void postMsg(ModelMsg modelMsg){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogPrinter.d("HandlerLiveData handleMessage modelMsg id:" + modelMsg.id);
                setValue(modelMsg);
            }
        },getThrottleDelay());
    }

    @Override
    public void postValue(Object object) {
        super.postValue(object);
    }

    @Override
    public void setValue(Object object) {
        super.setValue(object);
    }

    private long getThrottleDelay(){
        long uptimeMillis = System.currentTimeMillis();
        long lastPostTime = this.lastPostTime;
        long delay = uptimeMillis - lastPostTime;
        // First call records the time and returns 0; a call 200 ms later returns 500 and records
        // again; a call 800 ms after that returns 0 and leaves the record unchanged.
        if (delay < 500) {
            delay = 500;
        } else {
            delay = 0;
        }
        if (lastPostTime == 0 || delay != 0) {
            this.lastPostTime = System.currentTimeMillis();
        }
        return delay;
    }

}
