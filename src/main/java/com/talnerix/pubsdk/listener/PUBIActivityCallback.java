/*
 * Declares hooks that mirror Activity lifecycle events, plus permission request and result
 * handling, so a plugin can follow the host Activity. Only onCreate and requestPermissions receive
 * an Activity; an implementation that needs it in later hooks has to keep one of those references.
 */
package com.talnerix.pubsdk.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 回调接口，对应Activity的生命周期
 */
public interface PUBIActivityCallback {

    public void onCreate(Activity activity);

    public void onStart();

    public void onResume();

    public void onPause();

    public void onRestoreInstanceState(Bundle savedInstanceState);

    public void onRestart();

    public void onNewIntent(Intent intent);

    public void onStop();

    public void onDestroy();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onBackPressed();

    public void onKeyDown(int keyCode, KeyEvent event);

    public void onSaveInstanceState(Bundle outState);

    /**
     * grantResults lines up with permissions by index, as in Android's own permission result.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 动态权限申请
     */
    public void requestPermissions(Activity activity, int requestCode, String permission);

}
