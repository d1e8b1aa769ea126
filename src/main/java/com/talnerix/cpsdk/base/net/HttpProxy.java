/*
 * Sends JSON bodies by HTTP POST, each request on a new thread, and hands the outcome back through
 * AsyncCallback on the main thread. Both public methods serialise their payload, call post for the
 * status code and body, then choose between succeed and fail; postJ also parses the body and
 * checks its code field, while postGLog takes any 2xx as success. Every failure, including parse
 * errors and network exceptions, ends in onFailed rather than being thrown, and a null callback
 * drops the result.
 */
package com.talnerix.cpsdk.base.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON POST requests on a worker thread; the callback runs on the main thread.
 * postJ answers are {"code":0,"message":"..","data":{...}}.
 */
public class HttpProxy {

    /**
     * code 0 gives onSuccObj(data) (a JSONObject or null), any other code onFailed(message).
     */
    public static void postJ(final String url, final JSONObject json, final AsyncCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null json throws here and comes back as onFailed, not as a thrown
                    // exception.
                    String[] answer = post(url, json.toJSONString());
                    // The status is compared as text, so any 2xx such as "201" passes, while "404"
                    // fails without the body being parsed.
                    if (!answer[0].startsWith("2")) {
                        fail(callback, "HTTP " + answer[0]);
                        return;
                    }
                    // A body that is not a JSON object throws here and ends in the catch.
                    JSONObject result = JSONObject.parseObject(answer[1]);
                    // getIntValue reads a missing code as 0, so an answer without that field
                    // counts as success.
                    if (result.getIntValue("code") == 0) {
                        // A missing data field passes null to onSuccObj.
                        succeed(callback, result.getJSONObject("data"));
                    } else {
                        // The message is null when that field is absent.
                        fail(callback, result.getString("message"));
                    }
                } catch (Exception e) {
                    Logger.e("postJ " + url + " failed: " + e);
                    fail(callback, e.toString());
                }
            }
        }).start();
    }

    /**
     * Posts log records; HTTP 2xx gives onSuccObj(body text). The callback may be null.
     */
    public static void postGLog(final String url, final JSONArray array, final AsyncCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] answer = post(url, array.toJSONString());
                    // The body text is passed on as it is, with no JSON parsing.
                    if (answer[0].startsWith("2")) {
                        succeed(callback, answer[1]);
                    } else {
                        fail(callback, "HTTP " + answer[0]);
                    }
                } catch (Exception e) {
                    Logger.e("postGLog " + url + " failed: " + e);
                    fail(callback, e.toString());
                }
            }
        }).start();
    }

    /**
     * Returns the status code and the body text.
     */
    private static String[] post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // openConnection has not connected yet, so these timeouts apply when getOutputStream
            // connects below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // getOutputStream opens the connection and sends the headers; the body is written in
            // one piece.
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // getResponseCode returns 4xx and 5xx codes instead of throwing, so their body can
            // still be read.
            int code = conn.getResponseCode();
            // From 400 on, getInputStream would throw, so the error stream is read instead; it may
            // be null when no body was sent.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    text.write(buf, 0, n);
                }
                in.close();
            }
            // Index 0 holds the code as text, index 1 the body, which is "" when there was no
            // stream.
            return new String[]{String.valueOf(code), text.toString("UTF-8")};
        } finally {
            // The finally block releases the connection both on success and when any step throws.
            conn.disconnect();
        }
    }

    private static void succeed(final AsyncCallback callback, final Object obj) {
        // A null callback makes the request fire-and-forget.
        if (callback == null) {
            return;
        }
        // Posted to the main looper so the callback can touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccObj(obj);
            }
        });
    }

    private static void fail(final AsyncCallback callback, final String reason) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(reason);
            }
        });
    }
}
