/*
 * Keeps up to two prebuilt WebViews so a page can get one without waiting for setup. preload
 * queues an idle-time task on the calling thread's looper, which builds one WebView through
 * createWebView when the static stack holds fewer than two. getWebView pops the most recent
 * WebView or builds one on the spot. Each WebView is created on a MutableContextWrapper around the
 * application, and getWebView points that wrapper at the caller's context before handing it out.
 */
package com.talnerix.pubsdk.lvan.gnpub.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.platform.PUBSDK;

import java.util.Stack;

/**
 * 创建WebView缓存池  实现快速启动
 */

public class WebViewPool {

    private static final int CACHED_WEBVIEW_MAX_NUM = 2;//预创建WebView最大个数
    private boolean initWeb = false;//是否已经初始化
    private static final Stack<WebView> mCachedWebViewStack = new Stack<>();//预创建WebView

    public static WebViewPool getInstance() {
        return Holder.INSTANCE;
    }


    private WebViewPool() {
    }

    private WebView createWebView() {
        // The wrapper lets a pooled WebView exist before any page does and be moved onto the
        // page's context later.
        WebView webView = new WebView(new MutableContextWrapper(PUBSDK.getApplication()));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);


        // Web database and app cache files go under the application's cache directory.
        String cacheDirPath = PUBSDK.getApplication().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setDatabaseEnabled(true);

        settings.setMediaPlaybackRequiresUserGesture(true);


        settings.setBuiltInZoomControls(false);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // These two setters need API 16, which is why the version check is here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Debugging of web contents is turned on only when isDebug returns the string "true".
            if ("true".equals(SDKDevelopParams.getInstance().isDebug())) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }


        // CookieSyncManager.getInstance requires createInstance to have been called first.
        CookieSyncManager.createInstance(PUBSDK.getApplication());

        CookieSyncManager.getInstance().sync();


        if (!initWeb) {
            initWeb = true;
        }

        webView.setBackgroundColor(Color.TRANSPARENT);

        return webView;
    }

    /**
     * 获取WebView实例，预加载池中有实例时直接返回，否则新建
     */
    public WebView getWebView(Context context) {
        WebView webView;
        // When the pool is empty, a WebView is built now, so callers always get one.
        if (null == mCachedWebViewStack || mCachedWebViewStack.isEmpty()) {
            webView = createWebView();
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        } else {    //直接从预加载池中返回实例
            webView = mCachedWebViewStack.pop();
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }

        return webView;
    }

    /**
     * The nested class is initialized on the first getInstance call, and that is when the single
     * pool is created.
     */
    private static class Holder {
        private static final WebViewPool INSTANCE;

        static {
            INSTANCE = new WebViewPool();
        }
    }

    /**
     * 如果预加载池中WebView个数小于CACHED_WEBVIEW_MAX_NUM，就预加载一个WebView
     * 每次加载网页之前，可以通过此方法预加载WebView
     */
    public void preload() {
        // Looper.myQueue needs a looper on the calling thread, and the task runs only when that
        // queue has nothing else to process.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {

                if (mCachedWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM) {
                    mCachedWebViewStack.push(createWebView());
                }
                // Returning false removes the idle handler after one run, so each preload call
                // adds at most one WebView.
                return false;
            }
        });
    }

}
