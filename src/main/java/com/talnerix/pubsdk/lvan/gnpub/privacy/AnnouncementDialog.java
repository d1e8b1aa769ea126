/*
 * Full-screen modal that shows announcement HTML taken from a JSON string and reports confirmation
 * to the caller when its close button is tapped. The constructor only stores the JSON and
 * callback. onCreate, which runs on first show, inflates the layout by resource name, sizes the
 * window, and only then parses the JSON to fill the view.
 */
package com.talnerix.pubsdk.lvan.gnpub.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnerix.cpsdk.base.utils.ResUtils;
import com.alibaba.fastjson.JSONObject;

public class AnnouncementDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;

    private TextView mMsgAll;
    private TextView mTipsClose;
    private OnAnnouncementCallback onAnnouncementCallback;
    private String mAnnouncementResult;

    /**
     * The context must be an Activity, because it is cast for window metrics and resource lookups;
     * the window flags are set here, before any content view exists.
     */
    public AnnouncementDialog(Context context, String announcementResult, OnAnnouncementCallback onAnnouncementCallback) {
        super(context, ResUtils.getIdentifier(context, "fullscreen_dialog", "style"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉默认标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        setCanceledOnTouchOutside(false);// 点击外面不能取消
        this.mContext = (Activity) context;
        this.onAnnouncementCallback = onAnnouncementCallback;
        this.mAnnouncementResult = announcementResult;
    }

    private void initData(String announcementContext) {
        mMsgAll.setText(Html.fromHtml(announcementContext));
    }

    private void initListener() {

        mTipsClose.setOnClickListener(this);
    }

    private void initView(View alertDialogViewContainer) {
        mMsgAll = alertDialogViewContainer.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_announcement_msg_all", "id"));
        mTipsClose = alertDialogViewContainer.findViewById(ResUtils.getIdentifier(mContext, "pubsdk_announcement_msg_close", "id"));

        JSONObject jsonObject = JSONObject.parseObject(mAnnouncementResult);

        // When announcementSupportOff is false the close button is removed; since back presses and
        // outside taps are also ignored, the UI then offers no way to close the dialog.
        if (!jsonObject.getBoolean("announcementSupportOff")) {
            mTipsClose.setVisibility(View.GONE);
        }

        initData(jsonObject.getString("announcementContext"));
    }

    @Override
    public void onBackPressed() {
        //屏蔽 不让用户点返回键关闭dialog
    }


    @Override
    public void onClick(View v) {
        // Dismisses first, then calls onConform; this is the only place in the class that reports
        // back to the callback.
        if (v.getId() == mTipsClose.getId()) {
            this.dismiss();
            onAnnouncementCallback.onConform();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(ResUtils.getIdentifier(mContext, "pubsdk_announcement_tips", "layout"), null);
        setContentView(view);

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        getWindow().setGravity(Gravity.CENTER);
        // Example: a 1080 px wide screen gives a 972 px dialog width, cast down after multiplying
        // by 0.9; the height follows the content.
        getWindow().setLayout((int) (screenWidth * 0.9), WindowManager.LayoutParams.WRAP_CONTENT); //宽度设置为屏幕的0.9

        initView(view);
        initListener();
    }
}
