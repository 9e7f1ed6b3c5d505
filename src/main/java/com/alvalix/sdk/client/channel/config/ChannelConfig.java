package com.alvalix.sdk.client.channel.config;

/**
 * The settings of a channel, as the client is given them.
 */
public interface ChannelConfig {
}
