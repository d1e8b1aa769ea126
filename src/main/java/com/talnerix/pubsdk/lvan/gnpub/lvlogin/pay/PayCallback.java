/*
 * Reports a game-server payment result to the publishing server. callpayResult waits five seconds
 * on the main looper and checks the incoming JSON for an orderId. It then posts the pubsdkOrderId
 * to the pay-result endpoint from a new background thread. The class is used as a lazily created
 * single instance reached through getInstance.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.alibaba.fastjson.JSONObject;

public class PayCallback {

    private static PayCallback instance;

    /**
     * Creates the shared instance on the first call. The second null check inside the lock stops
     * two threads that both saw null from each building an instance.
     */
    public static PayCallback getInstance() {
        if (instance == null) {
            synchronized (PayCallback.class) {
                if (instance == null) {
                    instance = new PayCallback();
                }
            }
        }
        return instance;
    }

    /**
     * 游戏服务器 支付结果 回调
     */
    public void callpayResult(final String data) {
        // The Runnable runs on the main thread after 5000 ms, so parsing happens there and the
        // network call is moved off it below.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                final JSONObject callPay = JSONObject.parseObject(data);

                // Input with no orderId, or an empty one, is dropped before any request is made.
                if (TextUtils.isEmpty(callPay.getString("orderId"))) {
                    return;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject callPayObj = new JSONObject();
                        // Only pubsdkOrderId is forwarded; if the input lacks it, the entry is put
                        // with a null value.
                        callPayObj.put("pubsdkOrderId",callPay.getString("pubsdkOrderId"));

                        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo(
                                "pub_server_url")+"/sdk/client/payresult", callPayObj, new AsyncCallback(){
                            @Override
                            public void onFailed(String msg) {

                            }
                            @Override
                            public void onSuccObj(Object obj) {
                                JSONObject response = JSONObject.parseObject(obj.toString());
                                if(response.getInteger("payStatus") != 30){
                                }
                            }
                        });
                    }
                }).start();
            }
        }, 5000);
    }

    /**
     * 游戏服务器 支付结果 回调
     */
    public void callpayResult2(final String data) {

       JSONObject.parseObject(data);
    }
}
