/*
 * Supplies a channel config and converts a config into a channel setup.
 */
package com.alvalix.sdk.client.channel.config.adapter.api;

import com.alvalix.sdk.client.channel.config.ChannelConfig;
import com.alvalix.sdk.client.channel.config.adapter.ChannelSetup;

public interface ConfigMapper {
    ChannelConfig getConfig();

    ChannelSetup convert(ChannelConfig config);
}
