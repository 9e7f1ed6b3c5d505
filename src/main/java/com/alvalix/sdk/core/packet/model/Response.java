package com.alvalix.sdk.core.packet.model;

/**
 * What the other side answered to a task.
 */
public interface Response {
}
