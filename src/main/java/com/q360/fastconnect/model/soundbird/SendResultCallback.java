/*
 * Turns event-bus events into ScanStateView calls: a String payload is passed on as a uuid to
 * start the scan state, and any Boolean payload, true or false, stops it; the eventId and other
 * payload types are ignored.
 */
package com.q360.fastconnect.model.soundbird;

import com.q360.fastconnect.mvp.view.ScanStateView;
import com.q360.voice.base.event.EventListener;

public class SendResultCallback extends EventListener {

    private ScanStateView presenter;

    public SendResultCallback(ScanStateView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int eventId, Object data) {
        if (data instanceof String) {
            String uuid = (String) data;
            presenter.onScanStarted(uuid);
        } else if (data instanceof Boolean) {
            presenter.onScanStopped();
        }
    }

    @Override
    public void onCleared() {
    }

}
