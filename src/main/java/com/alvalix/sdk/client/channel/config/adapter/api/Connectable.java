/*
 * A single operation for anything that can be told to connect.
 */
package com.alvalix.sdk.client.channel.config.adapter.api;

public interface Connectable {
    void connect();
}
