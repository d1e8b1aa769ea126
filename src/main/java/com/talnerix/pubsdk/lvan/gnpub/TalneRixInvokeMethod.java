/*
 * Opens the customer-service screen, passing the given content as its "webviewInfo" extra.
 */
package com.talnerix.pubsdk.lvan.gnpub;

import android.content.Intent;

import com.talnerix.pubsdk.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.lvan.gnpub.view.CustomerServiceView;

public class TalneRixInvokeMethod {

    public static void openQdCustomerService(String content, PUBIBaseCallback callback) {
        // Started from the IWSDK's current activity, which may come from PUBSDK.
        Intent intent = new Intent(IWSDK.getInstance().getActivity(), CustomerServiceView.class);
        intent.putExtra("webviewInfo",content);
        IWSDK.getInstance().getActivity().startActivity(intent);
    }
}
