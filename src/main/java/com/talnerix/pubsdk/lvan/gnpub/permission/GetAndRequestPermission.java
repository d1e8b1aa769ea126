/*
 * Decides at startup which sensitive runtime permissions to ask for, based on the SDK's string
 * flags and the Android version. It then either submits the app start at once or first shows an
 * explanation dialog. When the list is not empty, the dialog's only button passes the permissions
 * to ActivityCompat, so the grant result returns to the Activity's onRequestPermissionsResult with
 * code 18.
 */
package com.talnerix.pubsdk.lvan.gnpub.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;

import java.util.ArrayList;
import java.util.List;

public class GetAndRequestPermission {

    public static GetAndRequestPermission getAndRequestPermission;
    public boolean requested = false;
    public final static int REQUEST_ALL_PERMISSIONS = 18;
    public final static int REQUEST_GAME_PERMISSIONS = 19;

    /**
     * Lazily creates the shared instance on the first call and returns that same object on every
     * later call.
     */
    public static GetAndRequestPermission getInstance() {

        if (getAndRequestPermission == null) {
            getAndRequestPermission = new GetAndRequestPermission();
        }

        return getAndRequestPermission;
    }

    public void requestALLPermission(final Activity activity) {
//        该配置是否需要动态申请权限
        Logger.d(GetAndRequestPermission.class.getName(), "" + Build.VERSION.SDK_INT);
        Logger.d(GetAndRequestPermission.class.getName(), "" + SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true"));
        List<String> allPer = new ArrayList<String>();
        StringBuilder tipsStr = new StringBuilder();
        // Flags match only the exact lowercase string "true"; permissions are added only below
        // Android 10 (API 29), and both storage permissions share one tip paragraph.
        if (SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                allPer.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                allPer.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                tipsStr.append("外部存储读取权限：开通此权限后允许APP将您的游戏内容写入存储卡中，使您的游戏数据更安全\n\n");
            }
        }
        if (SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                allPer.add(Manifest.permission.READ_PHONE_STATE);
                tipsStr.append("设备信息权限：开通此权限后允许APP获取设备ID，为您游戏账号获得更安全的数据保障\n\n");
            }
        }
        Logger.d(GetAndRequestPermission.class.getName(), "" + allPer.size());

        // Example: both flags "true" on API 28 gives three permissions and two tip paragraphs; on
        // API 29 or later the list stays empty and the app start is submitted without any dialog.
        if (allPer.size() > 0) {//动态申请全部敏感权限
            showRequestPermissionBeginTips(activity, allPer, tipsStr);
        } else {
            IWSDK.getInstance().submitStartApp(activity);
        }
    }

    public void requestALLPermission(Activity activity, int requestCode, String permissions) {
    }


    /**
     * 请求权限的提示信息
     *
     */
    public void showRequestPermissionBeginTips(final Activity activity, final List<String> allPer, StringBuilder tipsStr) {


        // The dialog is not cancelable and has a single confirm button, so the user can only go on
        // to the system prompt; the tips are shown above a fixed closing paragraph.
        new AlertDialog.Builder(activity)
                .setTitle("权限列表")
                .setMessage(tipsStr.toString() + "为确保您的游戏体验，我们将在您使用我们的服务过程中申请以上权限，届时您可以选择同意或拒绝开启相关权限，同意后可于系统设置中进行关闭授权。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Copies the list into an array in the same order, because
                        // requestPermissions takes a String array.
                        String[] allPermissions = new String[allPer.size()];
                        for (int i = 0; i < allPer.size(); i++) {
                            allPermissions[i] = allPer.get(i);
                            Logger.d(allPermissions[i]);
                        }

                        ActivityCompat.requestPermissions(activity, allPermissions, REQUEST_ALL_PERMISSIONS);
                    }
                }).
                setCancelable(false).
                create().
                show();
    }


}
