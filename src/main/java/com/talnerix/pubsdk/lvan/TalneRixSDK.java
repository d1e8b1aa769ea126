/*
 * Bridges the PUB platform layer and the IWSDK channel SDK through one shared instance. initSDK
 * must run first: it stores the Activity that exit and openWatermarkIcon later use, registers
 * Activity callbacks with PUBSDKPlatform, and starts IWSDK initialization. When that
 * initialization succeeds, it reports init, prepares one-key login and shows the watermark. Login,
 * logout and pay each call into IWSDK and turn its callback codes into PUBActionCode results on
 * PUBSDKPlatform; a successful login passes the raw data to onLoginResult. onEventLog keeps the
 * latest role id from role events, for getRoleId to return.
 */
package com.talnerix.pubsdk.lvan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.InitCallback;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.LogoutCallback;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.LoginManager;
import com.talnerix.pubsdk.lvan.gnpub.model.LVANPayParams;
import com.talnerix.pubsdk.lvan.gnpub.view.Watermark;
import com.talnerix.pubsdk.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.model.PUBPayParams;
import com.talnerix.pubsdk.platform.PUBActionCode;
import com.talnerix.pubsdk.platform.PUBSDK;
import com.talnerix.pubsdk.plugin.adapter.PUBActivityCallbackAdapter;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class TalneRixSDK {
    /**
     * volatile makes the instance written inside the lock visible to threads that take the
     * unsynchronized first check in getInstance.
     */
    private volatile static TalneRixSDK instance;
    /**
     * Set only by initSDK; exit and openWatermarkIcon dereference it, so both need initSDK to have
     * run first.
     */
    private Activity mActivity;
    /**
     * Starts empty, and onEventLog sets it back to empty when reading a role id throws.
     */
    private String roleId = "";

    private TalneRixSDK() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static TalneRixSDK getInstance() {
        if (instance == null) {
            synchronized (TalneRixSDK.class) {
                if (instance == null) {
                    instance = new TalneRixSDK();
                }
            }
        }
        return instance;
    }

    public void exit() {
        // Builds the dialog on the Activity stored by initSDK; the negative button has no
        // listener, so it only dismisses the dialog and the game keeps running.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示");
        builder.setMessage("是否退出游戏？");
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PUBSDK.closeAllActivity();
            }
        });
        builder.setNegativeButton("再玩一会", null);
        builder.show();
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Each call replaces the stored Activity and registers a new callback adapter, so the latest
     * caller's Activity wins.
     */
    public void initSDK(final Activity activity) {
        mActivity = activity;

        // Most hooks of this adapter are empty; only onResume and the two permission hooks do any
        // work.
        PUBSDKPlatform.getInstance().setActivityCallback(new PUBActivityCallbackAdapter() {

            @Override
            public void onCreate(Activity activity) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {
                // The server time is fetched again on every resume.
                SDKBaseUtils.getInstance().getServerTime();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {


            }

            @Override
            public void requestPermissions(Activity activity, int requestCode, String permission) {
                // Permission requests go through IWSDK so that its result handler below sees the
                // matching request code.
                IWSDK.getInstance().requestPermission(activity, requestCode, permission);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                IWSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        });


        // Success and failure both reach the platform with an empty message; IWSDK's reason is not
        // passed along.
        IWSDK.getInstance().init(activity, new InitCallback() {
            @Override
            public void InitSucc() {
                PUBSDKPlatform.getInstance().onResult(PUBActionCode.CODE_INIT_SUCCESS, "");
                // One-key login is prepared only after init succeeds, and before the watermark is
                // shown.
                LoginManager.getInstance().initWithOnekey();

                openWatermarkIcon();
            }

            @Override
            public void InitFailed() {
                PUBSDKPlatform.getInstance().onResult(PUBActionCode.CODE_INIT_FAIL, "");
            }
        });
    }

    /**
     * Calls a static method of TalneRixInvokeMethod by name, which must take (String,
     * PUBIBaseCallback). Reflection failures are only printed and the callback is not called.
     */
    public void invokeGameExtraMethod(String methodName, String params, PUBIBaseCallback callback) {
        try {

            // The class is looked up by name on each call; the method must be public and static
            // with exactly the parameter types (String, PUBIBaseCallback).
            Class<?> mClass = Class.forName("com.talnerix.pubsdk.lvan.gnpub.TalneRixInvokeMethod");

            Method method = mClass.getMethod(methodName, String.class, PUBIBaseCallback.class);

            // The receiver is null because the method is static; an exception thrown by the target
            // arrives wrapped in InvocationTargetException and is only printed.
            method.invoke(null, params, callback);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    public void login(Activity activity) {
        // With no network, the player sees a toast and IWSDK is never called, so the platform gets
        // no login result at all.
        if (!SDKTools.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请检查网络后重新调用登录", Toast.LENGTH_LONG).show();
            Logger.d("The network now is unavailable");
            return;
        }
        try {
            IWSDK.getInstance().loginAccount(new XDispatcherCallback() {
                @Override
                public void onFinished(int code, String data) {

                    // Only codes 1 and 0 are handled; any other code falls through the switch and
                    // reports nothing.
                    switch (code) {
                        case 1: {
//                            1 即 XConstants.RESULT_CODE_OK
                            Logger.d("XConstants.RESULT_CODE_OK");
                            // The data from IWSDK is handed on unchanged; PUBSDKPlatform decides
                            // what the game listener receives.
                            PUBSDKPlatform.getInstance().onLoginResult(data);
                            break;
                        }
                        case 0: {
                            PUBSDKPlatform.getInstance().onResult(PUBActionCode.CODE_LOGIN_FAIL, "");
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting login is printed, and no login result is
            // reported.
            e.printStackTrace();
        }
    }

    public void logout() {
        // Only a successful logout is reported, because the LogoutCallback used here exposes no
        // failure hook.
        IWSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void logoutSuccess() {
                PUBSDKPlatform.getInstance().onResult(PUBActionCode.CODE_LOGOUT_SUCCESS, "");
            }
        });
    }

    public void onEventLog(String eventName, JSONObject params) {
        try {
            // Only create_role, role_login and level_up update roleId. For example, "level_up"
            // with {"role_id":"1001"} sets it to "1001", and "pay_done" leaves it as it was. A
            // matching event without role_id sets it to null, since fastjson's getString returns
            // null. A null eventName or params throws and falls into the catch.
            if (!eventName.isEmpty() && Arrays.asList("create_role", "role_login", "level_up").contains(eventName)) {
                this.roleId = params.getString("role_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.roleId = "";
        }
    }

    public void openQdCustomerService() {
        // The null callback means the invoked method has nobody to report back to.
        invokeGameExtraMethod("openQdCustomerService", "", null);
    }

    public void openWatermarkIcon() {
        // getIdentifier returns 0 when no drawable named watermark_icon exists in the app package.
        // Only in that case is the sdk_watermark text from the developer params used, and if that
        // text is empty as well, no watermark is shown.
        if (mActivity.getResources().getIdentifier("watermark_icon", "drawable", mActivity.getPackageName()) != 0) {
            Watermark.getInstance().show(mActivity);
        } else {
            String watermark = SDKDevelopParams.getInstance().getStringTargetInfo("sdk_watermark");
            if (!TextUtils.isEmpty(watermark)) {
                Watermark.getInstance().show(mActivity, watermark);
            }
        }
    }

    public void pay(PUBPayParams payParams) {
        // Copies the PUB fields one to one into the channel's parameter object, then adds the
        // order id taken from the extension.
        LVANPayParams params = new LVANPayParams();
        params.setBuyNum(payParams.getBuyNum());
        params.setCoinNum(payParams.getCoinNum());
        params.setExtension(payParams.getExtension());
        params.setProductPrice(payParams.getProductPrice());
        params.setProductId(payParams.getProductId());
        params.setProductName(payParams.getProductName());
        params.setProductDesc(payParams.getProductDesc());
        params.setRoleId(payParams.getRoleId());
        params.setRoleLevel(payParams.getRoleLevel());
        params.setRoleName(payParams.getRoleName());
        params.setServerId(payParams.getServerId());
        params.setServerName(payParams.getServerName());
        params.setPayNotifyUrl(payParams.getPayNotifyUrl());
        params.setVip(payParams.getVip());

        // The extension is decoded, then parsed as JSON, and its pubsdkOrderId becomes the channel
        // order id; an extension that does not decode to a JSON object makes this step throw, so
        // IWSDK.pay is never called.
        JSONObject extension = JSONObject.parseObject(SDKTools.decodeToString(payParams.getExtension()));
        String orderID = extension.getString("pubsdkOrderId");
        params.setOrderID(orderID);

        IWSDK.getInstance().pay(params, new XDispatcherCallback() {
            public void onFinished(int code, String data) {
                // Any code other than 1 counts as failure, whereas login reports failure only for
                // code 0.
                if (code != 1) {
                    PUBSDKPlatform.getInstance().onResult(PUBActionCode.CODE_PAY_FAIL, "");
                    return;
                }
                PUBSDKPlatform.getInstance().onResult(PUBActionCode.CODE_PAY_SUCCESS, "");
            }
        });
    }

    public void setAlertDialogStyle(AlertDialog dialog) {
        // getButton returns null until the dialog has been created, so call this after show.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveButton
                .getLayoutParams();
        // Positive and negative share the same LayoutParams object, so both buttons get weight 30;
        // the cast assumes the buttons sit in a LinearLayout.
        params.weight = 30;
        positiveButton.setLayoutParams(params);
        negativeButton.setLayoutParams(params);
    }

    public void showAccountCenter() {
        IWSDK.getInstance().showAccountCenter();
    }

}
