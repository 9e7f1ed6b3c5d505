/*
 * Callbacks a task reports to: a typed success packet, a raw response, an error, and completion.
 */
package com.alvalix.sdk.base.listener;

import com.alvalix.sdk.core.packet.model.Packet;
import com.alvalix.sdk.core.packet.model.Response;

public interface TaskListener<E extends Packet> {
    void onSuccess(E e);

    void onResult(Response response);

    void onError(Exception e);

    void onComplete();

}
