/*
 * Listener that receives a boolean value when a watched state changes.
 */
package com.q360.fastconnect.ap.aplibs.callback;

public interface StateCallback {

    /**
     * 状态
     *
     * @param state
     */
    void onStateChanged(boolean state);
}
