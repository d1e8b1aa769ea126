/*
 * Shows a full-screen, title-less dialog with a title, a message and two text buttons, built from
 * a layout and ids found by resource name through ResUtils. The constructor only stores the texts
 * and listener; onCreate inflates the layout, binds the views, fills in the text and wires the
 * clicks, in that order. Button clicks go to TipsDialogInterface, and the dialog does not dismiss
 * itself, so the listener must do it.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnerix.cpsdk.base.utils.ResUtils;

public class TipsDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private TextView mBtnL;
    private TextView mBtnR;
    private TextView mTitle;
    private TextView mMsg;

    private String title;
    private String msg;
    private String buttonLeft;
    private String buttonRight;

    /**
     * Gets every button click; no null check is made before it is called.
     */
    private TipsDialogInterface anInterface;

    /**
     * The context is cast to Activity, so another Context type throws ClassCastException here. The
     * "fullscreen_dialog" style is looked up by name.
     */
    public TipsDialog(Context context
            , String title
            , String msg
            , String buttonLeft
            , String buttonRight
            , TipsDialogInterface anInterface) {
        super(context
                , ResUtils.getIdentifier(context, "fullscreen_dialog", "style"));

        this.mContext =  (Activity) context;
        this.title = title;
        this.msg = msg;
        this.buttonLeft = buttonLeft;
        this.buttonRight = buttonRight;
        this.anInterface = anInterface;
    }

    private void initData() {
        mTitle.setText(title);
        mMsg.setText(msg);
        mBtnL.setText(buttonLeft);
        mBtnR.setText(buttonRight);
    }

    private void initListener() {
        mBtnL.setOnClickListener(this);
        mBtnR.setOnClickListener(this);
    }

    /**
     * Must run before initData and initListener, because they use the fields set here. The layout
     * must contain all four named ids, or the fields are left null.
     */
    private void initView(View v) {
        mTitle = v.findViewById(ResUtils.getIdentifier(mContext, "lasdk_dialog_tips_title", "id"));
        mMsg = v.findViewById(ResUtils.getIdentifier(mContext, "lasdk_dialog_tips_msg", "id"));
        mBtnL = v.findViewById(ResUtils.getIdentifier(mContext, "lasdk_dialog_tips_btnl", "id"));
        mBtnR = v.findViewById(ResUtils.getIdentifier(mContext, "lasdk_dialog_tips_btnr", "id"));

        setContentView(v);
    }

    @Override
    public void onClick(View view) {
        // Matches by view id and calls only the listener; closing the dialog is left to the
        // TipsDialogInterface code.
        if (view.getId() == mBtnL.getId()) {
            anInterface.onBtnLeft();
        } else if (view.getId() == mBtnR.getId()) {
            anInterface.onBtnRight();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both must be applied before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //点击空白处不关闭
        setCanceledOnTouchOutside(false);

        //加载布局视图
        View v = LayoutInflater.from(mContext).inflate(ResUtils.getIdentifier(mContext, "lasdk_dialog_tips", "layout"), null);

        //设置初始视图
        initView(v);

        //设置数据
        initData();

        //设置点击事件
        initListener();
    }
}
