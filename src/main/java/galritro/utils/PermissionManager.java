/*
 * Checks and requests Android runtime permissions for an activity and reports the outcome through
 * a granted/denied callback. A caller gets the shared instance from getInstance and calls
 * requestPermissions. If every permission is already held, granted() fires at once. Otherwise the
 * system prompt starts with request code 0x400, or, for a permission refused before that can no
 * longer be prompted, a dialog sends the user to settings. The host activity must forward the
 * system's answer to onRequestPermissionsResult on the same instance, which uses the callback and
 * activity stored by the latest requestPermissions call.
 */
package galritro.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import galritro.platform.OSSDK;

public class PermissionManager extends Activity {
    //权限回调
    public interface RequestPermissionCallBack {
        /**
         * Fires when no requested permission is missing, either at once from requestPermissions or
         * after the system prompt returns no refusal.
         */
        void granted();

        /**
         * Fires from the settings dialog's negative button, from cancelling the result dialog, or
         * directly for a refused permission that can still be prompted.
         */
        void denied();
    }


    /**
     * The request sent by requestPermissions and the case label in onRequestPermissionsResult
     * share this value (0x400 = 1024). Being final with a constant initializer makes it a
     * compile-time constant, which the case label requires.
     */
    public final int mRequestCode = 0x400; // 权限请求码
    /**
     * Replaced on every requestPermissions call, so only the latest request's callback hears about
     * results.
     */
    public RequestPermissionCallBack mRequestPermissionCallBack;
    // The activity of the latest request: this instance is never attached, so results use it.
    private Activity mActivity;

    private static PermissionManager instance;


    /**
     * Creates the instance on first call and reuses it afterwards, so the host's forwarded results
     * reach the callback stored by requestPermissions.
     */
    public static PermissionManager getInstance(){
        if(instance == null){
           instance = new PermissionManager();
        }
        return instance;
    }
    /**
     * Only WRITE_EXTERNAL_STORAGE gets a readable label; any other permission string comes back
     * unchanged, e.g. android.permission.CAMERA stays as it is.
     */
    static public String getPermissionLabel(String permission){
        switch (permission){
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permission = "存储权限";
                break;
        }
        return permission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 请求失败集合(用于提示用户应该授权的权限)
        StringBuilder mPermissionStringBuilder = new StringBuilder();
        // Lists raw permission names, not labels, one per line, for the message of the dialog
        // below.
        for (String permission : permissions) {
            mPermissionStringBuilder.append(permission + "\r\n");
        }

        // Any other request code, such as one from the host's own requests, is ignored here.
        switch (requestCode) {
            case mRequestCode:
                boolean isAllow = true;
                // Stops at the first denied entry, so denied() fires at most once
                // per result. granted() fires only when no entry is denied, which includes an
                // empty grantResults array.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // A false rationale after a refusal means the system prompt will not show
                        // again, so only the settings page can grant it.
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,permissions[i])){
                            // 提示用户并跳转到系统设置界面去手工 勾选授权
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setTitle("PermissionTest")
                                    .setMessage("【用户选择了不再提示按钮，或者系统默认不在提示（如MIUI）。引导用户到应用设置页去手动授权,注意提示用户具体需要哪些权限】获取相关权限失败:" + mPermissionStringBuilder + "将导致部分功能无法正常使用，需要到设置页面手动授权")
                                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            mIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                                            mActivity.startActivity(mIntent);
                                            // dismiss does not fire the cancel listener, so going
                                            // to settings reports neither granted nor denied.
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // cancel fires the cancel listener below, which
                                            // reports denied.
                                            dialog.cancel();
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {//点击取消后回调授权失败
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                            mRequestPermissionCallBack.denied();
                                        }
                                    })
                                    .show();
                            isAllow = false;
                            break;
                        }else{
                            // The prompt can still appear on a later request, so denied is
                            // reported with no dialog.
                            mRequestPermissionCallBack.denied();
                            isAllow = false;
                            break;
                        }

                    }
                }
                if (isAllow) {
                    mRequestPermissionCallBack.granted();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求权限
     */
    public void requestPermissions(Context context,
                                   String[] permissions, RequestPermissionCallBack requestPermissionCallBack,String denyReason) {
        this.mRequestPermissionCallBack = requestPermissionCallBack;
        // Stored for the result handler; a context that is not an Activity makes this cast throw
        // ClassCastException.
        this.mActivity = (Activity) context;

        // 请求失败集合(用于提示用户应该授权的权限)
        StringBuilder mPermissionStringBuilder = new StringBuilder();
        for (String permission : permissions) {
            mPermissionStringBuilder.append(getPermissionLabel(permission) + "\r\n");
        }

        // Remembers across restarts whether each permission was requested before, which tells a
        // first request apart from a "don't ask again" refusal, since both give a false rationale.
        SharedPreferences asked = context.getSharedPreferences("permission_asked", Context.MODE_PRIVATE);
        boolean isAllow = true;
        // Only the first missing permission decides the path; the loop breaks after one dialog or
        // one request.
        for (String permission : permissions) {
            int state = ContextCompat.checkSelfPermission(context, permission);
            if (state == PackageManager.PERMISSION_DENIED) {
                isAllow = false;
                /**
                 * false both for a permission never asked for and for one refused with "don't ask
                 * again"; only the latter, asked before, goes to the settings dialog.
                 */
                if(!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)
                        && asked.getBoolean(permission, false)){
                    showPermissionDialog(context,mPermissionStringBuilder);
                }else{
                    // Marks only this first missing permission as asked but requests the whole
                    // array: for [A, B] with A missing, A is marked and both go to the system
                    // prompt.
                    asked.edit().putBoolean(permission, true).apply();
                    ActivityCompat.requestPermissions((Activity)context, permissions, mRequestCode);
                }
                break;
            }
        }
        // Still true only when every permission was held or the array was empty; granted() then
        // fires synchronously and no result callback follows.
        if (isAllow) {
            mRequestPermissionCallBack.granted();
        }
    }

    /**
     * The message lists the labelled permissions under the application name. The positive button
     * opens settings without calling back, and the negative button reports denied.
     */
    public void showPermissionDialog(Context context, StringBuilder str){
        new AlertDialog.Builder(context)
                .setTitle("权限提示")
                .setMessage("需要开启【"+ OSSDK.getApplicationName()+"】如下权限："+ str +" 否则将影响部分功能的正常使用。")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // First tries an explicit vendor permission-manager component with the
                            // package name as action. If starting it throws, for example when the
                            // component is absent, it falls back to this app's details settings
                            // page.
                            Intent intent = new Intent(context.getPackageName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                            intent.setComponent(comp);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            try {
                                context.startActivity(intent);
                            } catch (Exception el) {
                                // A failure of the fallback is only logged, and no callback fires.
                                el.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRequestPermissionCallBack.denied();
                    }
                })
                .show();
    }

}
