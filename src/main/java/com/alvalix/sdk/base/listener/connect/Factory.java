/*
 * Builds an object of the chosen type from a response.
 */
package com.alvalix.sdk.base.listener.connect;

import com.alvalix.sdk.core.packet.model.Response;

public interface Factory<T> {
    T create(Response response);
}
