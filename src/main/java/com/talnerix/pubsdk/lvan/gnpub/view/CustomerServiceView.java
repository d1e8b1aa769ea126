/*
 * Activity that fills its window with a WebView that has JavaScript enabled. It loads the URL from
 * the Intent extra or, when that is empty, the configured fallback, and uses back presses to move
 * through page history.
 */
package com.talnerix.pubsdk.lvan.gnpub.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;

/**
 * 客服页面：在 WebView 中打开 "webviewInfo" 给出的链接，为空时打开 pub_user_url + "/customer"
 */
public class CustomerServiceView extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("webviewInfo");
        if (TextUtils.isEmpty(url)) {
            url = SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url") + "/customer";
        }
        Logger.d("CustomerServiceView", "url = " + url);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
