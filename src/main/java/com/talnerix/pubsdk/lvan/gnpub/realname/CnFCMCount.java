/*
 * Runs a one-shot countdown that shows the first anti-addiction warning (tip 1) when it expires.
 * It then hands off to RealNameLogoutCount for a fixed 15-minute countdown. A static field keeps
 * at most one timer, and each create call cancels the previous one.
 */
package com.talnerix.pubsdk.lvan.gnpub.realname;

import android.os.CountDownTimer;

import com.talnerix.cpsdk.base.log.Logger;

public class CnFCMCount extends CountDownTimer {
    private static final String TAG = "FCMCount";
    /**
     * Currently running timer, or null when none is active, in which case onCancelHeartbeat only
     * logs.
     */
    private static CnFCMCount mHeartbeatTime;

    private CnFCMCount(long totaltime, long interval) {
        super(totaltime, interval);
    }

    /**
     * 取消心跳
     */
    public static void onCancelHeartbeat() {
        Logger.d(TAG, "onCancelFCMCount");
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    /**
     * 创建心跳
     *
     * @param time 倒计时时间，单位（秒）
     */
    public static void onCreateHeartbeat(long time) {
        Logger.d(TAG, "onCreateFCMCount");
        onCancelHeartbeat();
        // Seconds to milliseconds, e.g. time 300 gives 300000 ms; the interval equals the total
        // and onTick is empty, so only onFinish does work.
        long mMillisInFuture = 1000 * time;
        long mCountDownInterval = 1000 * time;
        mHeartbeatTime = new CnFCMCount(mMillisInFuture, mCountDownInterval);
        mHeartbeatTime.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Logger.d(TAG, "onFinish");
        CnFcmManager.getInstance().showTips(1, "");
        // Clears this class's field before RealNameLogoutCount starts its own timer; the two
        // classes keep separate static fields.
        onCancelHeartbeat();
        RealNameLogoutCount.onCreateHeartbeat();
    }
}
