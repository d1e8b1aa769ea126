/*
 * Downloads an updated APK, checks that it carries the same signing certificates as the installed
 * app, and hands it to the system installer. Progress, completion and errors are reported to the
 * JavaScript side through JSEvent. startDownload copies the version data from a JSON object and
 * asks for write-storage permission. On grant, downloadAPK streams the URL into a file on its own
 * thread, and at end of stream downloadComplete either deletes a mismatched file with an error
 * event or fires the complete event and launches the installer intent. The download directory and
 * file name are read once in the constructor and shared by every step.
 */
package galritro.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import galritro.utils.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import layaair.autoupdateversion.data.VersionData;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdate {

    /**
     * Supplies the package manager for the signature check, the context for FileProvider and the
     * activity that starts the installer.
     */
    private Activity mActivity=null;
    private String m_szDownloadAPKName;
       private String m_szDownloadPath;
       /**
        * Checked after each chunk is written; when true the loop stops without calling
        * downloadComplete.
        */
       private boolean m_hasCanceled = false;
       private int m_iVersionCode = 0;
       /**
        * Last computed download percentage, normally 0 to 100.
        */
       private int m_iProgressValue = 0;
       /**
        * Filled by startDownload; the worker thread in downloadAPK later reads the URL from it.
        */
       private VersionData m_versionData = new VersionData();
       //更新相关提示文字
       private static final String DIALOG_UPDATE_BUTTON_TRY = "开始更新"; //更新
       private static final String DIALOG_UPDATE_BUTTON_CANCEL = "取消更新"; //取消更新
       private static final String DIALOG_UPDATE_TITLE = "更新"; //更新提示框标题
       private static final String DIALOG_UPDATE_MSG = "立刻更新["; //提示语
       private static final String DIALOG_UPDATE_MSGEND = "]吗?"; //提示语
       private static final String DIALOG_UPDATE_PROGRESS = "更新进度"; //进度信息
       //下载相关提示文字
       private static final String DIALOG_DOWNLOAD_ERROR_TITLE = "下载失败"; //下载失败提示标题
       private static final String DIALOG_DOWNLOAD_ERROR_MSG = "下载更新文件失败"; //下载失败提示信息
       private static final String DIALOG_DOWNLOAD_BUTTON_TRY = "重试"; //重试
       private static final String DIALOG_DOWNLOAD_BUTTON_CANCEL = "取消"; //取消


    public  AppUpdate(Activity activity){
        mActivity=activity;
        // Both values come from config, and every step joins them with new File(path, name), so
        // the download, the signature check and the installer all see the same file.
        m_szDownloadAPKName =config.GetInstance().getProperty("UpdateAPKFileName");
        m_szDownloadPath = config.GetInstance().getProperty("UpdateDownloadPath");
    }

    private void downloadComplete(){
        File apk = new File(m_szDownloadPath, m_szDownloadAPKName);
        // A file that fails the check is deleted before any installer can see it, and JS gets the
        // error event instead of the complete event.
        if (!isSignedLikeThisApp(apk)) {
            if (!apk.delete()) {
                Log.e("","删除apk失败");
            }
            downloadError("apk signature mismatch");
            return;
        }
        // Runs on the download thread before the file streams are closed; the complete event goes
        // out before the installer starts.
        JSEvent.call(JSEvent.APP_DOWNLOAD_COMPLETE);
        updateAPK();
    }

    // the downloaded package must carry the same signing certificates as the running app
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = mActivity.getPackageManager();
        // getPackageArchiveInfo returns null for a file it cannot parse, and a missing or empty
        // signature array is treated as a mismatch as well.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so a different certificate count
            // or order also counts as a mismatch.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void downloadError(String error){
        // The error text becomes the event argument and is escaped by JSEvent.
        JSEvent.call(JSEvent.APP_DOWNLOAD_ERROR,error);
    }

    //下载apk并安装
    private void downloadAPK() {
           // The network transfer runs on a new thread so the calling thread is not blocked; the
           // fields it reads are set before start.
           new Thread() {
               public void run() {
                   InputStream is = null;
                   FileOutputStream fos = null;
                   try {
                       // The URL comes from startDownload.
                       URL url = new URL(m_versionData.getDownloasURL());
                      Log.i("","update apk url:" + url.toString());
                       HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                       // 不使用gzip编码
                       conn.setRequestProperty("Accept-Encoding", "identity");
                       // Only the connect phase is bounded, to six seconds; no read timeout is
                       // set.
                       conn.setConnectTimeout(6 * 1000);
                       conn.connect();

                       // -1 when the server sends no Content-Length.
                       int len = conn.getContentLength();

                       is = conn.getInputStream();

                       File file = new File(m_szDownloadPath, m_szDownloadAPKName);
                       // Any earlier download is removed first; if the delete fails it is only
                       // logged, and the non-append FileOutputStream below truncates the file
                       // anyway.
                       if (file.exists()){
                           if (file.delete()){
                               Log.i("","删除apk成功");
                           }
                           else{
                               Log.e("","删除apk失败");
                           }
                       }

                       fos = new FileOutputStream(file);
                       int count = 0;
                       byte buf[] = new byte[512];
                       int lastProgress = 0;
                       while (true) {
                           int readCount = is.read(buf);
                           // read returns -1 at end of stream, so completion is handled inside the
                           // loop, before the streams are closed.
                           if (readCount <= 0) {
                               //下载完成
                               downloadComplete();
                               break;
                           }
                           count += readCount;
                           // The float cast avoids integer division; for example len 10240 and
                           // count 5120 give 0.5 * 100 = 50.
                           m_iProgressValue = (int) (((float) count / len) * 100);
                           // 更新进度
                           if (m_iProgressValue != lastProgress) {
                               lastProgress = m_iProgressValue;
                               downloadProgressChanged(m_iProgressValue);
                           }
                           fos.write(buf, 0, readCount);
                           // Tested after the write, so the current chunk is kept on disk when the
                           // loop stops.
                           if (m_hasCanceled) {
                               break;
                           }
                       }

                       // The finally block closes both streams again, which covers the exception
                       // paths; closing a FileOutputStream a second time has no effect.
                       fos.close();
                       is.close();
                   } catch (MalformedURLException e) {
                       e.printStackTrace();
                       downloadError(e.getMessage());
                   } catch (IOException e) {
                       e.printStackTrace();
                       downloadError(e.getMessage());
                   } finally {
                       try {
                           if (fos != null) fos.close();
                           if (is != null) is.close();
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                   }
               }
           }.start();
    }

    //下载进度发生变化事件
    private void downloadProgressChanged(final int percent) {
        // The percent is sent as a decimal string.
        JSEvent.call(JSEvent.APP_DOWNLOAD,percent+"");
    }

    //更新APK
    private void updateAPK() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File theFile = new File(m_szDownloadPath, m_szDownloadAPKName);
            // The authority must match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri uriForFile = FileProvider.getUriForFile(mActivity, "com.talnerix.dyj.fileprovider",theFile);
            intent.setDataAndType(uriForFile,"application/vnd.android.package-archive");
        }
        else {
            intent.setDataAndType(Uri.fromFile(new File(m_szDownloadPath, m_szDownloadAPKName)), "application/vnd.android.package-archive");
            // setFlags replaces any earlier flags, so only this branch adds NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mActivity.startActivity(intent);
    }
    /**
     * A missing or mistyped key sends the error event, and nothing is downloaded. Otherwise the
     * download starts once storage permission is granted. A denial is only logged, and JS gets no
     * event.
     */
    public void startDownload(JSONObject data){
        try {
            // Keys are read in order, so a failure at a later key leaves the earlier fields
            // already overwritten.
            m_versionData.setName(data.getString("name"));
            m_versionData.setDownloasURL(data.getString("url"));
            m_versionData.setVersion(data.getString("version"));
            m_versionData.setVersionCode(data.getInt("versionCode"));
        } catch (JSONException e) {
            e.printStackTrace();
            downloadError(e.getMessage());
            return;
        }
        // granted calls downloadAPK, which starts its own thread; the last argument is a label
        // handed to PermissionManager.
        PermissionManager.getInstance().requestPermissions(this.mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionManager.RequestPermissionCallBack(){
                        public void granted(){
                            downloadAPK();
                        }
                        public void denied(){
                            Log.i("", "requestPermissions fail");
                        }
                                                },"自动更新");
    }
}
