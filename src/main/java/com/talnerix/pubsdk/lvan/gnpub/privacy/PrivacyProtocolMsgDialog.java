/*
 * Shows an agreement page from a URL in a full-window WebView dialog, opened when a link in the
 * consent prompt is tapped. Links followed on the page load inside the same WebView. The back key
 * is ignored. The close button both dismisses the dialog and notifies PrivacyDialogManager.
 */
package com.talnerix.pubsdk.lvan.gnpub.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.ResUtils;

public class PrivacyProtocolMsgDialog extends Dialog implements View.OnClickListener {
    private View mClose;
    private Activity mContext;
    private WebView mWvXy;
    private String mYsxyUrl;

    public PrivacyProtocolMsgDialog(Context context, String url) {
        super(context, ResUtils.getIdentifier(context, "fullscreen_dialog", "style"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        // The context must be an Activity; any other Context fails this cast.
        this.mContext = (Activity) context;
        this.mYsxyUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(
                ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_msg", "layout"),
                null);
        setContentView(dialogView);
        // Unlike the consent prompt, which is 90% wide and wraps its height, this dialog fills the
        // whole window.
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        initView(dialogView);
        initListener();
    }

    private void initView(View dialogView) {
        mClose = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_msg_close", "id"));
        mWvXy = dialogView.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_privacy_protocol_tips_wv", "id"));
        initData();
    }

    private void initData() {
        Logger.d(PrivacyProtocolMsgDialog.class.getName(), mYsxyUrl);
        mWvXy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load each followed link itself instead of
                // handing it to another app.
                return false;
            }
        });
        mWvXy.loadUrl(mYsxyUrl);
    }

    private void initListener() {
        mClose.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mClose.getId()) {
            dismiss();
            // Closing goes through both dismiss() and PrivacyDialogManager, the same helper that
            // opens this dialog from a link tap.
            PrivacyDialogManager.cancelPrivacyProtocolMsgDialog();
        }
    }
}
