/*
 * Holds process-wide device and clock helpers behind one lazily created instance. initApplication
 * or initActivity must run first: they set the context that getContext reads and hand it to
 * SPUtil, which getDeviceId needs. getServerTime runs on its own thread and only writes
 * mTimeOffset, which getCurrentTime adds to the local clock, so times read before that request
 * finishes follow the local clock alone. The pub_server_url and is_game_from_pub settings come
 * from SDKDevelopParams, which must be loaded beforehand or those lookups give null.
 */
package com.talnerix.cpsdk.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device and clock facts shared by the CP and PUB layers. Keeps the application context (given
 * by both layers' onAppCreate) and the activity of the last initActivity.
 */
public class SDKBaseUtils {

    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the lock.
     */
    private volatile static SDKBaseUtils instance;

    /**
     * Set once by whichever init call comes first and never replaced afterwards.
     */
    private Context mContext;

    /**
     * getContext reads this only while mContext is still null.
     */
    private Activity mActivity;

    /**
     * Server clock minus local clock in ms, set by getServerTime.
     */
    private volatile long mTimeOffset;

    public static SDKBaseUtils getInstance() {
        if (instance == null) {
            synchronized (SDKBaseUtils.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new SDKBaseUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Called by both layers with the same application; a second call changes nothing.
     */
    public void initApplication(Application application) {
        if (mContext == null) {
            mContext = application;
        }
        // Runs on every call, but SPUtil keeps only the first context it receives, so repeating it
        // is harmless.
        SPUtil.getInstance().init(application);
    }

    /**
     * tag is the log channel of the caller ("cpglog" or "pubglog").
     */
    public void initActivity(Activity activity, String tag) {
        Logger.d("initActivity " + tag);
        // Always overwritten, so this is the activity of the most recent caller.
        mActivity = activity;
        if (mContext == null) {
            // Falls back to the activity's application context when initApplication was not called
            // first, so getContext and SPUtil work either way.
            mContext = activity.getApplicationContext();
        }
        SPUtil.getInstance().init(activity);
    }

    private Context getContext() {
        return mContext != null ? mContext : mActivity;
    }

    /**
     * A UUID made on the first call and kept under "x8DeviceId".
     */
    public synchronized String getDeviceId() {
        // The empty default means no id has been made yet; SPUtil throws IllegalStateException if
        // no init call ran before.
        String deviceId = SPUtil.getInstance().get("x8DeviceId", "");
        if (deviceId.isEmpty()) {
            // The method is synchronized, so two first calls cannot each make and store a
            // different UUID.
            deviceId = UUID.randomUUID().toString();
            SPUtil.getInstance().put("x8DeviceId", deviceId);
        }
        return deviceId;
    }

    /**
     * The channel/promotion id (Walle, then V1, then pub_adid).
     */
    public String getAdId() {
        return IWSDK.getInstance().getIwAdId();
    }

    public boolean isGameFromPub() {
        // Comparing from the literal side means a missing key or unloaded params gives false
        // instead of throwing.
        return "true".equals(SDKDevelopParams.getInstance().getStringTargetInfo("is_game_from_pub"));
    }

    /**
     * Asks pub_server_url on a worker thread and keeps the offset of its Date header to the local
     * clock; on failure the last offset stays.
     */
    public void getServerTime() {
        // Read on the calling thread; a null url makes the URL constructor throw inside the
        // worker, which the catch logs.
        final String url = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // getDate connects and returns the Date header in ms, or 0 when it is absent;
                    // 0 is skipped so a missing header cannot set an offset of minus the whole
                    // local time.
                    long serverTime = conn.getDate();
                    if (serverTime > 0) {
                        // Example: server 1,700,000,001,500 and local 1,700,000,000,000 give an
                        // offset of 1500, so later reads add 1.5 s.
                        mTimeOffset = serverTime - System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    Logger.d("getServerTime failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of the clock corrected by getServerTime; both tags share that clock.
     */
    public String getCurrentTime(String tag) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII, and the output uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + mTimeOffset));
    }

    /**
     * The current offset of the default time zone, e.g. "GMT+08:00".
     */
    public String getTimeZone() {
        // getOffset at the current instant includes daylight saving; the division truncates to
        // whole minutes.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // The sign is taken apart from the magnitude: -330 minutes gives "GMT-05:30", and -30
        // minutes gives "GMT-00:30", whose sign would be lost if -30/60 (0) were formatted
        // directly.
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    public boolean isEmulator() {
        // True as soon as one of these build-string tests matches; all are plain prefix, substring
        // or equality checks.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public String getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which is reported as "none".
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Screen size in pixels, "WxH".
     */
    public String getScreen() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width comes first, e.g. "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * "" without READ_PHONE_STATE, or when the system refuses (API 29+ gives IMEI only to
     * privileged apps).
     */
    public String getImei() {
        Context context = getContext();
        // The permission check comes before the TelephonyManager call, so that call is never made
        // without it.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // The catch turns a SecurityException or any other failure into "" as well.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * No OAID provider is built in.
     */
    public String getOaid() {
        return "";
    }

    public String getAndroidId() {
        // Settings.Secure.getString returns null when the setting is absent.
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Language tag of the default locale, e.g. "zh-CN".
     */
    public String getCurrentLanguage() {
        // BCP 47 form, with a hyphen rather than an underscore.
        return Locale.getDefault().toLanguageTag();
    }
}
