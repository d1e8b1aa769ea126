/*
 * Every 30 seconds, retries the upload of failed cpglog and pubglog records through LogTask,
 * re-arming a new 30000 ms one-shot timer from onFinish so the cycle runs until
 * onCancelReportCount.
 */
package com.talnerix.glog.utils;

import android.os.CountDownTimer;

public class ReportCount extends CountDownTimer {


    private static ReportCount mHeartbeatTime;

    private ReportCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static void onCancelReportCount() {
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateReportCount() {
        // Cancelling first keeps a single live timer, so repeated calls restart the 30 second
        // wait.
        onCancelReportCount();
        mHeartbeatTime = new ReportCount(30000, 30000);
        mHeartbeatTime.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        LogTask.readCpAll();
        LogTask.readPubAll();
        onCreateReportCount();
    }
}
