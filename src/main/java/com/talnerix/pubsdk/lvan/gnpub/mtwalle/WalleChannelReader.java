/*
 * Reads the channel of the installed APK at its source dir. PayloadReader fetches the text stored
 * under CHANNEL_BLOCK_ID, and the "channel" field of that JSON becomes a ChannelInfo. Every
 * failure ends as null, never as an exception.
 */
package com.talnerix.pubsdk.lvan.gnpub.mtwalle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Reads the channel of the installed APK from its APK Signing Block. The entry with id
 * {@link #CHANNEL_BLOCK_ID} holds UTF-8 JSON such as {"channel":"1001"}.
 */
public final class WalleChannelReader {
    public static final int CHANNEL_BLOCK_ID = 0x71777777;
    public static final String CHANNEL_KEY = "channel";

    private WalleChannelReader() {
    }

    /**
     * @return the channel info, or null when the APK has no channel entry or it can't be parsed.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        File apkFile = new File(context.getApplicationInfo().sourceDir);
        String payload = PayloadReader.getString(apkFile, CHANNEL_BLOCK_ID);
        if (payload == null) return null;
        try {
            // getString throws JSONException when the key is absent, so a payload without
            // "channel" also yields null. Other fields are ignored.
            return new ChannelInfo(new JSONObject(payload).getString(CHANNEL_KEY));
        } catch (JSONException e) {
            return null;
        }
    }
}
