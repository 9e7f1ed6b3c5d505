package com.alvalix.sdk.core.packet.model;

/**
 * A unit of data that a task sends or receives.
 */
public interface Packet {
}
