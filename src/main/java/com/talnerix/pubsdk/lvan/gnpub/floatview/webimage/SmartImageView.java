/*
 * ImageView that fetches its image over HTTP. Each setImageUrl call starts its own thread,
 * loadBitmap downloads and decodes the image, and the result is posted to the main looper, where
 * the view shows either the bitmap or a fallback resource. Failures are logged and turned into
 * null, so the caller never sees an exception.
 */
package com.talnerix.pubsdk.lvan.gnpub.floatview.webimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnerix.cpsdk.base.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that loads its image from a URL on a worker thread.
 */
public class SmartImageView extends ImageView {
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Views may only be changed on the UI thread, so the worker hands its result to this
     * main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /**
     * Loads the image at url; when loading fails the fallback resource is shown, if one is given.
     */
    public void setImageUrl(final String url, final Integer fallbackResId) {
        // A new thread is started per call and none is cancelled. If setImageUrl is called twice
        // in quick succession, whichever download finishes last decides the image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        } else if (fallbackResId != null) {
                            setImageResource(fallbackResId);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which leads to the same
                // fallback path as a network error.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e("load image failed: " + url + ", " + e);
            return null;
        } finally {
            // The disconnect runs on every path, including after the stream has already been
            // closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
