/*
 * Sends a cpglog heartbeat every five minutes by chaining one-shot countdown timers:
 * onCreateHeartBeatCount starts a 300000 ms timer, and its onFinish reports through LogTask and
 * then starts a fresh one.
 */
package com.talnerix.glog.utils;

import android.os.CountDownTimer;

public class CpHeartBeatCount extends CountDownTimer {


    private static CpHeartBeatCount mHeartbeatTime;

    private CpHeartBeatCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static void onCancelHeartBeatCount() {
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateHeartBeatCount() {
        // Cancelling first keeps a single live timer even when this is called repeatedly.
        onCancelHeartBeatCount();
        mHeartbeatTime = new CpHeartBeatCount(300000, 300000);
        mHeartbeatTime.start();
    }


    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        LogTask.reportCpHeartBeat();
        onCreateHeartBeatCount();
    }
}
