/*
 * Hosts the SDK's login and payment web page in a full-screen WebView and connects it to native
 * code. onCreate reads the page URL and a callback id from the intent. initView then takes a
 * pooled WebView, registers this activity as the page's "pubsdk" object, sets both clients and
 * loads the page behind a loading dialog. The page calls jsBridge with an action code, and calls
 * are answered only while pageUrl has the same scheme, host and port as pub_user_url. Replies go
 * back through sendJavascript, which calls the page's iwLoadData function with the action code, a
 * payload and environment info.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.cpsdk.base.utils.screen.NotchScreenManager;
import com.talnerix.glog.GLog;
import com.talnerix.pubsdk.lvan.TalneRixSDK;
import com.talnerix.pubsdk.lvan.gnpub.base.XCallbackManager;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.pay.PayCallback;
import com.talnerix.pubsdk.lvan.gnpub.realname.CnFcmManager;
import com.talnerix.pubsdk.lvan.gnpub.view.LoadingCallback;
import com.talnerix.pubsdk.lvan.gnpub.view.LoadingDialog;
import com.talnerix.pubsdk.lvan.gnpub.webview.WebViewPool;
import com.talnerix.pubsdk.manager.PUBConfigManager;
import com.talnerix.pubsdk.platform.PUBSDK;
import com.talnerix.pubsdk.plugin.PUBAnalyticsForInner;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class ActivitySide extends Activity {

    private final String TAG = "ActivitySide";

    private final String _IW_LOAD_DATA = "iwLoadData"; //web端的获取给定账号的数据的方法名
    /**
     * Static, so the value outlives an instance; onCreate overwrites it only when the intent
     * carries tagUrl, so a launch without that extra reuses the previous URL.
     */
    public static String webViewUrl = "";  //web页面链接
    private final String _IW_SAVE_DATA4WEB_KEY = "iw_savedate2web"; // web端传值的key
    private final String _IW_SAVE_GLOBALCONFIG2WEB_KEY = "iw_savedglobalconfig2web"; // 首次全局配置保存在缓存的key
    private WebView webView;
    /**
     * Set by action 4001; once true, a later 3001 skips callpayResult but still notifies the
     * registered callback and finishes.
     */
    private boolean paySuccTag = false;  //防止支付成功的时候出现多个回调
    /**
     * Static, so the throttle is shared by all instances; getClipboard updates it only after a
     * read that finds no bracketed text.
     */
    private static long lastClickTime; //上次剪切板逻辑调用时间
    private static final int MIN_CLICK_DELAY_TIME = 5000; //剪切板监听时间间隔5s
    /**
     * Set in onCreate and on retry; action 3007 measures load time against it and resets it to 0.
     */
    private long startTime; //ActivitySide开启时间
    /**
     * Taken from the "callbackId" extra, defaulting to 0; action 3001 uses it to look up the
     * XDispatcherCallback to notify.
     */
    private int callbackId; //启动方登记的回调id
    /**
     * Volatile because it is written on the UI thread (onPageStarted, webView) and read in
     * jsBridge, which Android runs on a background thread for JavaScript interface calls.
     */
    private volatile String pageUrl = ""; //当前主框架页面，jsBridge 只应答与 pub_user_url 同源的页面

    /**
     * 从缓存中获取用户数据
     *
     * @return
     */
    private String getData2Web() {
        // Returns "" until action 2102 has stored something.
        return SPUtil.getInstance().get(_IW_SAVE_DATA4WEB_KEY, "");
    }

    /**
     * 当前页面是否与 pub_user_url 同源（协议、主机、端口）
     */
    private boolean isSdkPage() {
        Uri page = Uri.parse(pageUrl);
        Uri sdk = Uri.parse(SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
        // A missing host in pub_user_url makes every page count as foreign; a null page host makes
        // equalsIgnoreCase return false.
        return sdk.getHost() != null && sdk.getHost().equalsIgnoreCase(page.getHost())
                && sdk.getPort() == page.getPort() && sdk.getScheme().equalsIgnoreCase(page.getScheme());
    }

    /**
     * 判断支付宝app是否安装
     */
    public static boolean isZFBAppInstalledAndSupported(Context context) {
        // Returns true only when getPackageInfo finds the package; NameNotFoundException means it
        // is not installed.
        boolean hasInstalled = false;
        PackageManager manager = context.getPackageManager();
        try {
            //查询支付宝的包信息
            manager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_GIDS);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
        }
        return hasInstalled;
    }

    // webviewclient
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("ActivitySideonPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recording each new main page here is what isSdkPage checks, so navigating to another
            // origin silences jsBridge for that page.
            pageUrl = url;
            Logger.d("ActivitySideonPageStarted");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        //网络错误
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            // Does not call super; the load stays pending until the user picks continue (proceed)
            // or cancel in this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySide.this);
            String message = "SSL Certificate error.";
            // Error types not listed keep the generic "SSL Certificate error." text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " Do you want to continue anyway?";
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ignore SSL certificate errors
                    sslErrorHandler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Read before branching but used only in the http/https branch.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            Logger.d("url = " + url);
            // These links go to an external app through an intent; if no app can take it, a toast
            // is shown and the activity closes.
            if (url.startsWith("weixin:") || url.startsWith("https://weixin") || url.startsWith("http://weixin")) {
                //访问的不是普通http、https页面而是以weixin://开头的页面或者是微信支付的快捷页，说明是跳到微信客户端完成支付流程
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ignored) {
                    Toast.makeText(ActivitySide.this, "未找到微信客户端", Toast.LENGTH_LONG).show();
                    finish();
                }
                return true;
            } else if (url.startsWith("alipays:")) {
                //支持支付宝的支付
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                // Returning true even when the intent failed keeps the WebView from trying to load
                // the custom scheme itself.
                return true;
            } else if (url.startsWith("https://wx.tenpay.com")) {
                //对于https://wx.tenpay.com开头的链接，额外添加Referer（来源）
                Logger.d("微信h5url = " + url);
                // The page is loaded here with a Referer set to pub_user_url; control then reaches
                // return true, so the WebView does not load it a second time.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
                view.loadUrl(url, extraHeaders);
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // A missing dialer is only logged; the link is still consumed.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // With no back history the WebView loads the link itself (false). With history, an
                // UNKNOWN_TYPE hit test also returns false; any other hit type is loaded
                // explicitly and consumed.
                if (view.canGoBack() && hitTestResult != null) {
                    if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }
                    view.loadUrl(url);
                } else {
                    Logger.d("!view.canGoBack()");
                    return false;
                }
            }
            // Schemes not matched above end here and are consumed without loading anything.
            return true;
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs on every progress update, so the analytics monitor is handed the view
            // repeatedly during a load.
            PUBAnalyticsForInner.getInstance().setJavascriptMonitor(view);
            super.onProgressChanged(view, newProgress);
        }
    }

    private void initLoading() {
        // onClose finishes this activity and the one registered in ActivityManager, which onCreate
        // sets to this activity; tryAgain reloads webViewUrl.
        LoadingDialog.getInstance(ActivitySide.this).setCallback(new LoadingCallback() {
            @Override
            public void onClose() {
                finish();
                ActivityManager.getInstance().getLoginActivity().finish();
            }

            @Override
            public void onLoadFailed() {
                if (webView != null) {
                    webView.stopLoading();
                }
            }

            @Override
            public void tryAgain() {
                if (webView != null) {
                    // Resetting the start time makes the 3007 fast-load check measure from the
                    // retry, not the first attempt.
                    startTime = System.currentTimeMillis();
                    webView.loadUrl(ActivitySide.webViewUrl);
                }
            }
        });
        LoadingDialog.getInstance(ActivitySide.this).show();
    }

    private void initView() {
        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = WebViewPool.getInstance().getWebView(this);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        setContentView(webView);
        // Stays hidden until action 3007 leads to needShowOneKeyLogin or a one-key callback makes
        // it visible.
        webView.setVisibility(View.GONE);
        webView(webViewUrl);
    }

    /**
     * 判断微信安装与否
     *
     * @param context
     * @return
     */
    public static boolean isWxAppInstalledAndSupported(Context context) {
        boolean hasInstalled = false;
        PackageManager manager = context.getPackageManager();
        try {
            //查询微信的包信息
            manager.getPackageInfo("com.tencent.mm", PackageManager.GET_GIDS);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
        }
        return hasInstalled;
    }

    /**
     * Started by action 5004. Success sends code 0 with ocToken under data, failure sends code -4,
     * and both are sent as action 5004. A cancel sends nothing and only shows the page.
     */
    private void loginWithOneKey() {
        LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
            @Override
            public void loginCancel(String error) {
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void loginFailed(String error) {
                JSONObject json = new JSONObject();
                json.put("code", -4);
                json.put("message", "一键登录失败，请稍后重试");
                json.put("data", "");
                sendJavascript(_IW_LOAD_DATA, 5004, json.toString());
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void loginSucc(Object userInfo) {
                JSONObject json = new JSONObject();
                json.put("ocToken", userInfo);
                JSONObject json2 = new JSONObject();
                json2.put("code", 0);
                json2.put("message", "成功");
                json2.put("data", json);
                sendJavascript(_IW_LOAD_DATA, 5004, json2.toString());
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs one-key login only when LoginManager reports the first open. Unlike loginWithOneKey, a
     * failure here only reveals the page and sends nothing to it.
     */
    private void needShowOneKeyLogin() {
        if (LoginManager.getInstance().isLoginOneWayFirstOpen()) {
            LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
                @Override
                public void loginCancel(String error) {
                    Logger.d("loginCancel",error);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void loginFailed(String error) {
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void loginSucc(Object userInfo) {
                    JSONObject json = new JSONObject();
                    json.put("ocToken", userInfo);
                    JSONObject json2 = new JSONObject();
                    json2.put("code", 0);
                    json2.put("message", "成功");
                    json2.put("data", json);
                    sendJavascript(_IW_LOAD_DATA, 5004, json2.toString());
                    webView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给web赋值
     *
     * @param data 用户数据
     */
    private void saveData4Web(String data) {
        SPUtil.getInstance().put(_IW_SAVE_DATA4WEB_KEY, data);
    }

    /**
     * 更新web页面需要的全局配置信息
     *
     * @param data 全局配置信息
     */
    private void saveGlobalConfig4Web(String data) {
        // Seeds the cache from the globalconfig.json asset, with all spaces removed, when the
        // cache is empty. If it is still empty, it returns.
        if (SPUtil.getInstance().get(_IW_SAVE_GLOBALCONFIG2WEB_KEY, "").isEmpty()) {
            // 将本地读取的全局配置读取到缓存
            SPUtil.getInstance().put(_IW_SAVE_GLOBALCONFIG2WEB_KEY,
                    SDKTools.getAssetConfigs(PUBSDK.getActivity(), "globalconfig.json")
                            .replace(" ", ""));
        }

        if (SPUtil.getInstance().get(_IW_SAVE_GLOBALCONFIG2WEB_KEY, "").isEmpty()) {
            return;
        }

        // Keys in data override cached ones: cached {"a":1,"b":2} merged with {"b":3} stores
        // {"a":1,"b":3}.
        String globalconfig = SPUtil.getInstance().get(_IW_SAVE_GLOBALCONFIG2WEB_KEY, "");
        JSONObject globalconfigJson = JSONObject.parseObject(data);
        JSONObject globalconfigWithcache = JSONObject.parseObject(globalconfig);
        for (Map.Entry<String, Object> cf : globalconfigJson.entrySet()) {
            globalconfigWithcache.put(cf.getKey(), cf.getValue());
        }

        SPUtil.getInstance().put(_IW_SAVE_GLOBALCONFIG2WEB_KEY, globalconfigWithcache.toJSONString());
    }

    private void webView(final String url) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //web设置js交互者
        webView.addJavascriptInterface(this, "pubsdk"); // 全局对象名 pubsdk
        //设置监听
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        // Set before loading so isSdkPage passes for the initial page even before onPageStarted
        // fires.
        pageUrl = url;
        webView.loadUrl(url);

        initLoading();
    }

    /**
     * 复制给定文字
     *
     * @param text
     */
    public void doSetPasteboard(String text) {
        // Expects JSON such as {"content":"..."} and copies only that field, using PUBSDK's
        // activity for the clipboard service.
        JSONObject params = JSONObject.parseObject(text);
        ClipboardManager cmb = (ClipboardManager) PUBSDK.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", params.getString("content"));
        cmb.setPrimaryClip(mClipData);
    }

    /**
     * 该接口不要放在sdk接口中，内部调用
     * 获取剪切板中带【】的文字
     *
     * @return
     */
    public String getClipboard() {
        // Returns {"pasteboard":text} only when the first clip item contains both 【 and 】,
        // otherwise "". A read with no match starts a 5000 ms window in which calls return "" at
        // once: no match at t=0, then t=3000 gives "", t=6000 reads again. A match leaves the
        // timestamp untouched.
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < MIN_CLICK_DELAY_TIME) return "";
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                if (!cmb.hasPrimaryClip()) {
                    return "";
                }
                ClipData dataNew = cmb.getPrimaryClip();
                if (dataNew != null && dataNew.getItemCount() > 0) {
                    ClipData.Item item = dataNew.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        String result = item.getText().toString();
                        if (result != null && (result.contains("【") && result.contains("】"))) {
                            JSONObject json = new JSONObject();
                            json.put("pasteboard", result);
                            return json.toJSONString();
                        }
                    }
                }
                lastClickTime = currentTimeMillis;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 给Web提供环境变量
    public String getEnvInfo2Web() {
        // Sent as the third argument of every sendJavascript call.
        JSONObject json = new JSONObject();
        json.put("projectId", PUBConfigManager.getInstance().getProjectId());
        json.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        json.put("channelId", PUBConfigManager.getInstance().getChannelId());
        json.put("adId", PUBConfigManager.getInstance().getAdId());
        json.put("sdkVersion", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
        json.put("deviceEnv", PUBConfigManager.getInstance().getExtInfo());
        return json.toJSONString();
    }

    /**
     * If no app handles the URL, the loading dialog is dismissed and this activity closes.
     */
    public void handleJumpApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            LoadingDialog.getInstance(this).dismiss();
            finish();
        }
    }

    // 提供给web的js交互接口，其他站点的页面调用不予应答
    @JavascriptInterface
    public void jsBridge(int actionCode, String data) {
        Logger.d("actionCode " + actionCode + " data " + data);
        // Calls from a page whose origin differs from pub_user_url get no effect and no reply.
        if (!isSdkPage()) {
            return;
        }
        switch (actionCode) {
            case 5004: //一键登录
                loginWithOneKey();
                break;
            case 2101: //保存用户
                // Saves against this activity, while 3004 saves against PUBSDK's activity.
                TalnerixUserManager.saveData(this, data, true);
                break;
            case 2102: //保存web端数据
                saveData4Web(data);
                break;
            case 2201: //删除用户
                TalnerixUserManager.deleteLocalUser(this, data);
                break;
            case 2202: //删除已登录用户
                // finish only schedules closing, so the delete and logout below still run.
                finish();
                TalnerixUserManager.deleteLocalUser(this, data);
                TalnerixUserManager.logout();
                break;
            case 2002: //获取所有用户
                sendJavascript(_IW_LOAD_DATA, 2002,
                        TalnerixUserManager.getLocalLoginAccountList(this));
                break;
            case 2003: //获取上次登录用户
                sendJavascript(_IW_LOAD_DATA, 2003,
                        TalnerixUserManager.getLocalLoginAccount(this));
                break;
            case 2004: //获取web端保存的数据
                sendJavascript(_IW_LOAD_DATA, 2004, getData2Web());
                break;
            case 3004: //登录成功
                // The user is saved before LoginManager is told of the success, and the page
                // closes last.
                TalnerixUserManager.saveData(PUBSDK.getActivity(), data, true);
                LoginManager.getInstance().LoginSucc(PUBSDK.getActivity(),
                        data, null);
                finish();
                break;
            case 3002: //取消登录
                finish();
                break;
            case 3005: //实名审核中，不允许登录
                CnFcmManager.getInstance().showTips(3, "实名信息审核中，暂时无法登录");
                break;
            case 3006: //退出登录
                finish();
                TalnerixUserManager.logout();
                break;
            case 3007: //页面加载完成
                // A page that reports loading within 1000 ms of startTime keeps the loading dialog
                // for another 500 ms. For example, 3007 at 300 ms means dismissal at about 800 ms.
                // Both paths dismiss on the UI thread, reset startTime and then call
                // needShowOneKeyLogin.
                if (System.currentTimeMillis() - startTime < 1000) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.getInstance(ActivitySide.this).dismiss();
                                    startTime = 0;
                                    needShowOneKeyLogin();
                                }
                            });
                        }
                    }, 500);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance(ActivitySide.this).dismiss();
                            startTime = 0;
                            needShowOneKeyLogin();
                        }
                    });
                }
                // The enter_login event goes to both GLog channels on every 3007, with the URL
                // currently shown.
                JSONObject json = new JSONObject();
                json.put("login_url", webViewUrl);
                GLog.getInstance().cpGameDataEvent("enter_login", json);
                GLog.getInstance().pubGameDataEvent("enter_login", json);
                break;
            case 3001: //支付成功
                // After 4001 has run, callpayResult is skipped so the payment result is not
                // reported twice. The registered callback and finish still happen.
                if (!paySuccTag) {
                    PayCallback.getInstance().callpayResult(data);
                }
                // callbackId defaults to 0, and a lookup may find nothing, hence the null check.
                XDispatcherCallback payCallback = XCallbackManager.getCallback(callbackId);
                if (payCallback != null) {
                    payCallback.onFinished(1, data);
                }
                finish();
                break;
            case 4001: //支付结果回调
                paySuccTag = true;
                PayCallback.getInstance().callpayResult2(data);
                break;
            case 3003://复制给定文字到剪切板
                doSetPasteboard(data);
                break;

            case 3009://返回剪切板文字
                // getClipboard is called up to three times. A bracketed match does not touch the
                // throttle, so the calls return the same JSON. No match returns "" and starts the
                // 5 s window, so nothing is sent.
                if (getClipboard() != null && !"".equals(getClipboard())) {
                    sendJavascript(_IW_LOAD_DATA, 3009, getClipboard());
                }
                break;

            case 3010: //联系客服
                TalneRixSDK.getInstance().openQdCustomerService();
                break;
            default:
                // Unknown codes are reported back as action 3008 with {"code":actionCode} so the
                // page can tell they were not handled.
                JSONObject jsonOb = new JSONObject();
                jsonOb.put("code", actionCode);
                sendJavascript(_IW_LOAD_DATA, 3008, jsonOb.toJSONString());
                break;
        }

    }

    // 转义后放入js单引号字符串中
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again: a'b\c becomes a\'b\\c.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Calls functionName(actionCode, params, envInfo) with all three as quoted strings, for
     * example iwLoadData('5004','{...}','{...}'). The work is posted to PUBSDK's activity's UI
     * thread because jsBridge calls arrive off it and the WebView must be used on the UI thread.
     */
    public void sendJavascript(final String functionName, final int actionCode, final String params) {
        PUBSDK.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String envInfo2Web = getEnvInfo2Web();
                String jStr = "javascript:" + functionName + "('" + actionCode + "','" + escapeJs(params) + "'," + "'" + escapeJs(envInfo2Web) + "')";
                Logger.d(TAG, jStr);
                // evaluateJavascript exists from API 19; older devices run the script as a
                // javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(jStr, null);
                } else {
                    webView.loadUrl(jStr);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does nothing unless webViewUrl contains goodsPrice. In
        // that case it steps back through the WebView history, or closes once there is none.
        if (webViewUrl.contains("goodsPrice")) { //充值界面
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }else {//不可返回，用户点击返回键时应该直接返回到游戏界面
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baseline for the 3007 load-time check.
        startTime = System.currentTimeMillis();
        // Registered so the loading dialog's onClose can finish it through ActivityManager.
        ActivityManager.getInstance().setLoginActivity(this);
        // 获取加载页面
        if (getIntent() != null && getIntent().getStringExtra("tagUrl") != null) {
            webViewUrl = getIntent().getStringExtra("tagUrl");
        }
        // Read even when no tagUrl is given; 0 is used if the extra is absent.
        callbackId = getIntent().getIntExtra("callbackId", 0);
        Logger.d(TAG, "webViewUrl-- " + webViewUrl);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the decor view so it runs after resume. A bracketed clipboard text found on
        // the SDK's own page is pushed to it as action 3009.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (isSdkPage() && getClipboard() != null && !"".equals(getClipboard())) {
                    sendJavascript(_IW_LOAD_DATA, 3009, getClipboard());
                }
            }
        });
    }
}
