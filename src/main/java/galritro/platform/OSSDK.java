/*
 * Connects a game's script layer to Android. Each exposed method either returns a value, reports
 * back through ExportJavaFunction.CallBackToJS under its own name, or does both. Methods that use
 * the static defaultActivity need initialize to have run first; initialize also creates the rcvr
 * that getBatteryLevel reads. Work on views, the clipboard and files is posted to the UI thread,
 * and the reply is sent from there. Cutout data flows from getSafeArea through getNotchParamsP to
 * callGetSafeArea, and _uri holds one JSON value from setURI until getURI reads or clears it.
 */
package galritro.platform;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class OSSDK {
    /**
     * Pending JSON value kept between setURI and getURI; it is null until set, and getURI(1)
     * clears it back to null.
     */
    private static JSONObject _uri;
    /**
     * Activity given to initialize; every clipboard, file, package and window call goes through
     * it, so each of those throws if initialize was never called.
     */
    private static Activity defaultActivity;
    /**
     * Created by initialize; getBatteryLevel reads its batteryLevel and status fields.
     */
    public static BatteryLevelRcvr rcvr;
    /**
     * Assigned from outside this class; stageChange moves it, so it must be set before stageChange
     * runs.
     */
    public static View gameView;

    /**
     * Packs the four insets into one JSON object and always sends exactly one getSafeArea reply.
     * If a put fails, it retries with all four values as 0, so the reply still carries every key.
     */
    private static void callGetSafeArea(final int top, final int bottom, final  int left, final int right){
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("top", top);
            jsObj.put("bottom", bottom);
            jsObj.put("left", left);
            jsObj.put("right", right);
        } catch (JSONException e) {
            try {
                jsObj.put("top", 0);
                jsObj.put("bottom", 0);
                jsObj.put("left", 0);
                jsObj.put("right", 0);
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
        ExportJavaFunction.CallBackToJS(OSSDK.class, "getSafeArea", jsObj);
    }

    /**
     * Runs on the UI thread through getClipbroadText. API levels above HONEYCOMB use the ClipData
     * clipboard and read only the first item; older levels use the text clipboard.
     */
    private static void executeGetClipboardText(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            try{
                android.content.ClipboardManager clipMag = (android.content.ClipboardManager) defaultActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipMag.getPrimaryClip();
                if(clipData!=null){
                    // Only item 0 is read; any further items in the clip are ignored.
                    ClipData.Item item = clipData.getItemAt(0);
                    if(item!=null){
                        CharSequence text = item.getText();
                        // An item with no text makes toString throw; the RuntimeException catch
                        // below turns that into an empty reply.
                        ExportJavaFunction.CallBackToJS(OSSDK.class, "getClipbroadText", text.toString());
                    }else{
                        ExportJavaFunction.CallBackToJS(OSSDK.class, "getClipbroadText", "");
                    }
                }else{
                    ExportJavaFunction.CallBackToJS(OSSDK.class, "getClipbroadText", "");
                }
            }catch (RuntimeException e){
                ExportJavaFunction.CallBackToJS(OSSDK.class, "getClipbroadText", "");
            }
        }else{
            android.text.ClipboardManager clipMag = (android.text.ClipboardManager) defaultActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipMag.hasText()){
                CharSequence text = clipMag.getText();
                ExportJavaFunction.CallBackToJS(OSSDK.class, "getClipbroadText", text.toString());
            }else{
                ExportJavaFunction.CallBackToJS(OSSDK.class, "getClipbroadText", "");
            }
        }
    }

    /**
     * Decodes base64 image data and writes it as a JPEG named saveName under the external storage
     * root, then adds it to the media store and broadcasts a scan. Returns false on bad data, a
     * directory that cannot be created, a name that escapes the root, or an IOException. saveDir
     * only appears in log text; the target is always the root.
     */
    public static boolean excuteSaveImg(String base64Code , String saveName , String saveDir) {
        // The permission request is asynchronous, so this call does not wait for the user's answer
        // before it goes on to write.
        if (ActivityCompat.checkSelfPermission(defaultActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(defaultActivity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        File rootPathFile = new File("/storage/emulated/0");
        if(rootPathFile.exists()){
            Log.w( "File" , "有目录"  + saveDir);
        }
        // An empty prefix makes getExternalStorageDirectory return the storage root itself.
        String targetDir = getExternalStorageDirectory("");
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64Code, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image; Base64.decode throws
            // IllegalArgumentException on bad base64, which leaves bitmap null.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Data that is not base64 or not an image gives no bitmap, and nothing is written.
        if (bitmap == null) {
            Log.w( "File" , "图片数据无效"  + saveName);
            return false;
        }
        /**保存文件**/
        File dirFile = new File(targetDir);
        if(!dirFile.exists()){              //判断文件目录是否存在
            boolean ret = dirFile.mkdirs();
            if(!ret){
                Log.w( "File" , "创建目录失败"  + saveDir);
                return false;
            }
        }
        String savePath = targetDir + File.separator + saveName;
        File file = new File(savePath);
        // Rejects names that resolve outside targetDir. For example, saveName "../x.jpg"
        // canonicalizes to the parent of the root, so it fails the prefix test.
        if (!isInsideDir(dirFile, file)) {
            Log.w( "File" , "文件路径无效"  + saveName);
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 10 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
            fos.flush();
            fos.close();
            //其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(defaultActivity.getApplicationContext().getContentResolver(),
                    file.getAbsolutePath(), saveName, null);
            //最后通知图库更新
            Uri uri = Uri.fromFile(file);
            defaultActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. A
     * separator is appended to the base so that a sibling such as "/a/bc" does not pass as being
     * inside "/a/b". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the UI thread through setClipbroadText. The API split matches
     * executeGetClipboardText, so text written here is what that method reads back.
     */
    private static void executeSetClipboardText(String text){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            android.content.ClipboardManager clip=( android.content.ClipboardManager)defaultActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("text",text));
        }else{
            android.text.ClipboardManager clip=(android.text.ClipboardManager)defaultActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
        }
    }

    /**
     * Finishes the activity in the strongest way the API level offers: the task on LOLLIPOP and
     * up, the affinity on JELLY_BEAN and up, or just this activity. It then ends the process with
     * System.exit(0).
     */
    public static void exitApplication() {
        defaultActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    defaultActivity.finishAndRemoveTask();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    defaultActivity.finishAffinity();
                } else {
                    defaultActivity.finish();
                }
                System.exit(0);
            }
        });
    }

    @JavascriptInterface
    public static String getAppVersion(){
        // A fixed string, not read from the package; getPackageVersionName reads the real
        // versionName.
        String ret = "0.66.0";
        ExportJavaFunction.CallBackToJS(OSSDK.class, "getAppVersion", ret);
        return ret;
    }

    /**
     * Returns the label resource's text. If labelRes is 0 or the lookup fails, getString or
     * getPackageInfo throws and the fixed fallback string is returned instead.
     */
    @JavascriptInterface
    public static String getApplicationName() {
        Context applicationContext = defaultActivity.getApplicationContext();
        String applicationName = null;
        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            applicationName = applicationContext.getResources().getString(labelRes);
        } catch (Exception e) {
            return "本应用程序";
        }
        return applicationName;
    }

    @JavascriptInterface
    public static void getBatteryLevel(){
        JSONObject obj = new JSONObject();
        try{
            obj.put("level", rcvr.batteryLevel);
            // Only BATTERY_STATUS_CHARGING counts, so a full battery on the charger reports
            // isCharging false.
            obj.put("isCharging", rcvr.status == BatteryManager.BATTERY_STATUS_CHARGING);
            ExportJavaFunction.CallBackToJS(OSSDK.class, "getBatteryLevel", obj);
        }catch(JSONException e){

        }
    }

    /**
     * Every branch of executeGetClipboardText sends exactly one reply, "" when there is nothing to
     * read.
     */
    @JavascriptInterface
    public static void getClipbroadText(){
        defaultActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                executeGetClipboardText();
            }
        });
    }

    @JavascriptInterface
    public static String getExternalStorageDirectory(String prefix){
		String path = "";
        if( prefix == null || prefix.isEmpty() ){
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + prefix;
        }
        return path;
    }

    /**
     * Tries each notch probe in turn and replies getNotchHeight with a number as a string. For
     * example, a getNotchSizeAtHuawei array whose second element is 80 replies "80". If
     * hasNotchInVivo or hasNotchInOppo is true, it returns without any reply. Otherwise it replies
     * hasNotchInMi's height, or "0" when that is 0.
     */
    private static void getNotchParamsO() {
        int[] notchSize = getNotchSizeAtHuawei(defaultActivity);
        String results = "";
        if (notchSize[1] > 0) {
            results = results + notchSize[1];
        } else if (hasNotchInVivo(defaultActivity)){
            return;
        } else if (hasNotchInOppo(defaultActivity)){
            return;
        }else{
            int result = hasNotchInMi(defaultActivity);
            if(result > 0){
                results = results + result;
            }else {
                results = "0";
            }
        }
        ExportJavaFunction.CallBackToJS(OSSDK.class, "getNotchHeight", results);
    }

    /**
     * Posts to the decor view so the insets are read after the view is attached. Until then
     * getRootWindowInsets can be null.
     */
    private static void getNotchParamsP(){
        View decorView = defaultActivity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                int safeInsetTop = 0;
                int safeInsetBottom = 0;
                int safeInsetLeft = 0;
                int safeInsetRight = 0;
                // With no insets or no cutout, all four values stay 0, and callGetSafeArea still
                // sends its reply.
                if (rootWindowInsets == null) {
                    Log.e("TAG", "rootWindowInsets为空了");
                }else{
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if(displayCutout != null){
                        safeInsetLeft = displayCutout.getSafeInsetLeft();
                        safeInsetRight = displayCutout.getSafeInsetRight();
                        safeInsetTop = displayCutout.getSafeInsetTop();
                        safeInsetBottom = displayCutout.getSafeInsetBottom();
                        Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + safeInsetLeft);
                        Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + safeInsetRight);
                        Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + safeInsetTop);
                        Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + safeInsetBottom);
                        //刘海屏数量
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects == null || rects.size() == 0) {
                            Log.e("TAG", "不是刘海屏");
                        } else {
                            Log.e("TAG", "刘海屏数量:" + rects.size());
                            for (Rect rect : rects) {
                                Log.e("TAG", "刘海屏区域：" + rect);
                            }
                        }
                    }
                }
                callGetSafeArea(safeInsetTop, safeInsetBottom, safeInsetLeft, safeInsetRight);
                Log.e("TAG", "状态栏高度:" + getStatusBarHeight(defaultActivity));
            }
        });
    }

    /**
     * Looks up a class by name through the context's class loader and calls its static
     * getNotchSize; the class object passed to invoke is ignored for a static method. Any caught
     * Exception gives {0, 0}, while any other Throwable gives null.
     */
    public static int[] getNotchSizeAtHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            return (int[]) get.invoke(HwNotchSizeUtil);
        }
        catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } catch (Throwable throwable) {
            return null;
        }
        return new int[]{0, 0};
    }

    @JavascriptInterface
    public static String getPackageInfo() {
        Context applicationContext = defaultActivity.getApplicationContext();

        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            JSONObject obj = new JSONObject();

            obj.put("versionCode", packageInfo.versionCode);
            obj.put("versionName", packageInfo.versionName);
            ExportJavaFunction.CallBackToJS(OSSDK.class, "getPackageInfo", obj);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch(JSONException j){

        }

        return "";

    }

    @JavascriptInterface
    public static String getPackageVersionCode() {
        Context applicationContext = defaultActivity.getApplicationContext();
        int versionCode = 0;
        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionCodeString = Integer.toString(versionCode);
        ExportJavaFunction.CallBackToJS(OSSDK.class, "getPackageVersionCode", versionCodeString);
        return versionCodeString;
    }

    @JavascriptInterface
    public static String getPackageVersionName() throws PackageManager.NameNotFoundException {
        Context applicationContext = defaultActivity.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);

        String versionName = packageInfo.versionName;
        ExportJavaFunction.CallBackToJS(OSSDK.class, "getPackageVersionName", versionName);
        return versionName;
    }

    @JavascriptInterface
    public static void getSafeArea(){
        defaultActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    getNotchParamsP();
                }else{
                    callGetSafeArea(0, 0, 0, 0);
                }
            }
        });
    }

    // 获取状态栏高度（getIdentifier获取状态栏标识）
    public static int getStatusBarHeight(Context context){
        // getIdentifier returns 0 when no such resource exists, so the height stays 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sends and returns the stored value, which may be null. With type 1 it is consumed: a second
     * getURI(1) returns null until setURI stores a new value. Any other type leaves it in place.
     */
    public static JSONObject getURI(int type) {
        JSONObject ret = _uri;
        if(type == 1){
            _uri = null;
        }
        ExportJavaFunction.CallBackToJS(OSSDK.class, "getURI", ret);
        return ret;
    }

    /**
     * Calls the static hasNotchInScreen on the class looked up by name; it answers false when the
     * class or method is missing or the call throws.
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        return ret;
    }

    /**
     * Reads the system property "ro.miui.notch". Only the value 1 gives a result, which is the
     * status bar height found the same way as in getStatusBarHeight; any other value gives 0.
     */
    public static int hasNotchInMi(Context context) {
        int result = 0;
        if (SystemProperties.getInt("ro.miui.notch", 0) == 1) {
            int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Takes the first declared method whose name matches "isFeatureSupport", ignoring case, and
     * invokes it statically with the argument 0x20. A missing class, no matching method, or a
     * failed call all give false.
     */
    private static boolean hasNotchInVivo(Context context) {
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if( methods == null )return false;
            for(Method m : methods){
                if ( m.getName().equalsIgnoreCase("isFeatureSupport") ) {
                    return (boolean) m.invoke(FtFeature , 0x20);
                }
            }
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Leaves API 11 and below unchanged. Levels 12 to 18 only hide the navigation bar; 19 and up
     * also go fullscreen with immersive sticky, so the bars return only briefly after a swipe.
     */
    @JavascriptInterface
    public static void hideNavigation(){
        defaultActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                View decorView = defaultActivity.getWindow().getDecorView();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * Must run before every method that touches defaultActivity or rcvr; calling it again replaces
     * both.
     */
    public static void initialize(Activity defaultAct){
        defaultActivity = defaultAct;
        rcvr = new BatteryLevelRcvr(defaultActivity);
    }

    @JavascriptInterface
    public static void log(String message) {
        Log.w("JSLog",  message);
    }

    /**
     * The URL string is parsed as is and passed to whichever app handles ACTION_VIEW for it.
     */
    @JavascriptInterface
    public static void openURL(String url) {
        defaultActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @JavascriptInterface
    public static void savePic(final String base64Code, final String saveName, final String saveDir) {
        defaultActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                excuteSaveImg(base64Code, saveName, saveDir);
            }
        });
    }

    @JavascriptInterface
    public static void setClipbroadText(final String text){
        defaultActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                executeSetClipboardText(text);
            }
        });
    }

    /**
     * Overwrites any value getURI has not read yet.
     */
    public static void setURI(JSONObject uri) {
        _uri = uri;
    }

    @JavascriptInterface
    public static void showNavigation(){
        defaultActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                View decorView = defaultActivity.getWindow().getDecorView();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    @JavascriptInterface
    public static void stageChange(final JSONObject jsonObject) {

        defaultActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    int clientWidth = jsonObject.getInt("clientWidth");
                    int stageWidth = jsonObject.getInt("stageWidth");
                    gameView.setX(clientWidth - stageWidth);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public static void updateApplication(final JSONObject params){
        defaultActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                AppUpdate updateObj = new AppUpdate(defaultActivity);
                updateObj.startDownload(params);
                ExportJavaFunction.CallBackToJS(OSSDK.class, "updateApplication", "0");
            }
        });
    }

}
