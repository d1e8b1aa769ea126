/*
 * Final-stage countdown that shows tip 4 (online-time limit reached) when it expires. It either
 * runs a fixed 15 minutes after CnFCMCount's warning, or for a given number of seconds when 15
 * minutes or less remain. As in CnFCMCount, a static field keeps at most one timer, and each
 * create call cancels the previous one.
 */
package com.talnerix.pubsdk.lvan.gnpub.realname;

import android.os.CountDownTimer;

import com.talnerix.cpsdk.base.log.Logger;

public class RealNameLogoutCount extends CountDownTimer {
    /**
     * Same tag as CnFCMCount, so log lines from both timers appear under one tag.
     */
    private static final String TAG = "FCMCount";
    private static RealNameLogoutCount mHeartbeatTime;

    /**
     * @param totaltime    倒计时总时间
     * @param interval     倒计时暂停执行的单位时间长度，即多少时间后会执行onTick()
     */
    private RealNameLogoutCount(long totaltime, long interval) {
        super(totaltime, interval);
    }

    /**
     * 取消心跳
     */
    public static void onCancelHeartbeat() {
        Logger.d(TAG, "onCancelRealNameLogoutCount");
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    /**
     * 创建心跳-15分钟
     */
    public static void onCreateHeartbeat() {
        Logger.d(TAG, "onCreateRealNameLogoutCount");
        onCancelHeartbeat();
        // 15 * 60 * 1000 = 900000 ms, the same span as the 900-second threshold in
        // CnFcmManager.setFCMCount.
        long mMillisInFuture = 15 * 60 * 1000;
        long mCountDownInterval = 15 * 60 * 1000;
        mHeartbeatTime = new RealNameLogoutCount(mMillisInFuture, mCountDownInterval);
        mHeartbeatTime.start();
    }

    /**
     * 创建心跳
     *
     * @param time 倒计时时间，单位（秒）
     */
    public static void onCreateHeartbeat(long time) {
        Logger.d(TAG, "onCreateRealNameLogoutCount");
        onCancelHeartbeat();
        // Seconds to milliseconds, e.g. 600 gives 600000 ms; total and interval are equal, so only
        // onFinish matters.
        long mMillisInFuture = 1000 * time;
        long mCountDownInterval = 1000 * time;
        mHeartbeatTime = new RealNameLogoutCount(mMillisInFuture, mCountDownInterval);
        mHeartbeatTime.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Logger.d(TAG, "onFinish");
        // Clears the static field before showing the dialog, so a later create call starts from an
        // empty slot.
        onCancelHeartbeat();
        CnFcmManager.getInstance().showTips(4, "");
    }
}
