/*
 * Immutable holder for the single channel string that WalleChannelReader takes from the block's
 * JSON.
 */
package com.talnerix.pubsdk.lvan.gnpub.mtwalle;

/**
 * The channel written into the APK Signing Block.
 */
public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
