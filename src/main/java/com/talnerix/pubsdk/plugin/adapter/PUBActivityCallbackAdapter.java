/*
 * Base class that implements every PUBIActivityCallback method with an empty body. A subclass
 * overrides only the lifecycle, result, key and permission hooks it needs, and all others do
 * nothing.
 */
package com.talnerix.pubsdk.plugin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnerix.pubsdk.listener.PUBIActivityCallback;

/**
 * PUBIActivityCallback 的空实现，子类只需覆盖关心的方法
 */
public class PUBActivityCallbackAdapter implements PUBIActivityCallback {

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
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

    /**
     * The hook returns void, so the default cannot mark a key event as consumed.
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * By default nothing is requested from the system, so a subclass that needs a permission must
     * override this.
     */
    @Override
    public void requestPermissions(Activity activity, int requestCode, String permission) {
    }
}
