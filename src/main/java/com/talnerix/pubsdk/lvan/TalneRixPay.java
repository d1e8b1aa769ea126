package com.talnerix.pubsdk.lvan;

import android.app.Activity;

import com.talnerix.pubsdk.channelapi.PUBIPay;
import com.talnerix.pubsdk.model.PUBPayParams;

/**
 * Reports support for every method name and hands pay straight to the TalneRixSDK singleton.
 */
public class TalneRixPay implements PUBIPay {

    private Activity context;

    public TalneRixPay(Activity context) {
        this.context=context;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(PUBPayParams params) {
        TalneRixSDK.getInstance().pay(params);
    }
}
