/*
 * Shows a transparent loading dialog that turns into a retry panel when loading takes too long,
 * and reports each stage through LoadingCallback. show resets the view and calls showErrorTips,
 * which after 2 seconds changes the tip and calls showErrorDialog, which after waitTime more calls
 * onLoadFailed and shows the error panel. Retry restarts that chain on the same dialog, while
 * close dismisses it. setCallback must be called before show, because the timed steps and both
 * buttons call the callback directly.
 */
package com.talnerix.pubsdk.lvan.gnpub.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerix.cpsdk.base.utils.ResUtils;

/**
 * A single shared dialog is handed out by getInstance; dismiss clears it, so the next getInstance
 * builds a new dialog on the given context. A call from another page also builds a new one, so a
 * dialog left undismissed by a page that is gone stays with that page.
 */
public class LoadingDialog extends Dialog{
    /**
     * Delay in milliseconds from the tip change to the error panel. Each failure adds 2000 while
     * the value is at most 12000, so successive waits on one dialog are 8000, 10000, 12000, then
     * 14000 from then on.
     */
    private long waitTime=8000;//等待时间
    private LinearLayout mLoading, mLoadError;//加载布局，加载错误布局
    private TextView mTips, mClose, mTryAgain;//提示内容，关闭按钮，重试按钮
    private Context mContext;//上下文
    private static LoadingDialog instance = null;//单例实例
    private LoadingCallback callback;//页面回调
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private Handler handler = new Handler();//提示与超时计时，重试或关闭时清空

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }
    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    private LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }
    public static LoadingDialog getInstance(Context context) {
        // Contexts are compared by reference, so any different context object gets its own dialog.
        if (instance == null || instance.mContext != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    private void showErrorDialog() {
        // handler is bound to the Looper of the thread that built the dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(waitTime<=12000){
                    waitTime+=2000;
                }
                callback.onLoadFailed();//回调
                mLoading.setVisibility(View.GONE);
                mLoadError.setVisibility(View.VISIBLE);
            }
        },waitTime);
    }

    private void showErrorTips() {
        mLoading.setVisibility(View.VISIBLE);//可能点击了2次重试，应该隐藏失败按钮
        mTips.setText("加载中...");
        mLoadError.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);//重试时取消上一轮计时
        handler.postDelayed(new Runnable() {//2秒后提示网络错误
            @Override
            public void run() {
                mTips.setText("网络开小差了，请耐心等待");
                showErrorDialog();
            }
        },2000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing every pending runnable keeps the failure step from calling the callback or
        // touching views after the dialog is gone.
        handler.removeCallbacksAndMessages(null);
        instance = null;//置空单例
    }

    /**
     * Left empty so the back key never closes the dialog, even though it is marked cancelable
     * below; only the close button dismisses it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to come first.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//外延周围透明
        getWindow().setDimAmount(0);//背景透明度
        // The layout and view ids are looked up by name at run time, so these resource names must
        // exist in the host app.
        setContentView(ResUtils.getIdentifier(mContext,"lasdk_dialog_loading","layout"));
        //查找控件
        mTips = findViewById(ResUtils.getIdentifier(mContext,"lasdk_dialog_tvtips","id"));
        mClose = findViewById(ResUtils.getIdentifier(mContext,"lasdk_dialog_close","id"));
        mTryAgain = findViewById(ResUtils.getIdentifier(mContext,"lasdk_dialog_tryagain","id"));
        mLoadError = findViewById(ResUtils.getIdentifier(mContext,"lasdk_dialog_lodingerror","id"));
        mLoading = findViewById(ResUtils.getIdentifier(mContext,"lasdk_dialog_loadingview","id"));
        avLoadingIndicatorView=findViewById(ResUtils.getIdentifier(mContext,"lasdk_activity_side_loadingview","id"));

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before onClose, so the timers are already cancelled and the shared
                // instance cleared by the time the page reacts.
                dismiss();
                callback.onClose();
            }
        });
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the loading view and restarts the timer chain before the page begins
                // its own retry.
                showErrorTips();
                callback.tryAgain();
            }
        });
        setCancelable(true);//可取消
        setCanceledOnTouchOutside(false);//外部点击不关闭
    }
    @Override
    protected void onStart(){
        super.onStart();
        avLoadingIndicatorView.show();
    }

    @Override
    protected void onStop(){
        super.onStop();
        avLoadingIndicatorView.hide();
    }
    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }
    @Override
    public void show() {
        // On the first show, super.show runs onCreate, so the views that showErrorTips uses exist
        // by this line.
        super.show();
        showErrorTips();//加载失败后，会关闭后再次打开，需要重置样式
    }
}
