/*
 * Callbacks for a connection that fails with an exception or disconnects.
 */
package com.alvalix.sdk.base.listener.connect;

public interface ConnectListener {
    void onError(Exception e);

    void disconnect();
}
