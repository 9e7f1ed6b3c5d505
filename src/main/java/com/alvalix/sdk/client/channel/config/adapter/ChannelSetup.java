package com.alvalix.sdk.client.channel.config.adapter;

/**
 * A channel's settings in the form its adapter works with.
 */
public interface ChannelSetup {
}
