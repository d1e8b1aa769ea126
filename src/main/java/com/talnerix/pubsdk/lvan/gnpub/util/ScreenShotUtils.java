/*
 * Draws an Activity's decor view into a bitmap and saves it as a JPEG named after the current time
 * in milliseconds. shotScreen checks the storage permissions and draws the view, then saveImage
 * writes the file. On Android Q and later the image goes through a MediaStore insert under
 * DCIM/screenShots. Earlier versions write a file in the public Pictures/screenShots directory,
 * followed by a media-scanner broadcast. The result is the outcome of bitmap compression, or false
 * when no stream could be opened.
 */
package com.talnerix.pubsdk.lvan.gnpub.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 对指定 Activity 截图
 */
public class ScreenShotUtils {
    //截图子目录名称
    private static final String IMAGES_FOLDER_NAME = "screenShots";
    // 存放照片的子目录screenShots，存在于公共子目录（公共子目录还有：DCIM目录、DOWNLOAD目录）
    private static final String IMAGE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            + File.separator + IMAGES_FOLDER_NAME;

    /**
     * 检查指定 Activity 是否存在给定的权限
     *
     * @param activity 指定 Activity
     * @param permiss  需检查的权限
     * @return true IFF permiss 组权限已被授予，否则返回 false
     */
    public static boolean checkPermissions(Context activity, String permiss) {
        // Asks PackageManager whether this package holds the permission; any Context works, not
        // only an Activity.
        return activity.getPackageManager().checkPermission(permiss, activity.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 保存截图
     *
     * @param mBitmap  位图
     * @param activity 截取的 Activity
     * @param time     截取时的时间，作为图片的文件名
     */
    private static boolean saveImage(Bitmap mBitmap, Activity activity, String time) {
        // Stays null if the insert or the open fails; the write step below is then skipped and
        // false is returned.
        OutputStream fos = null;
        boolean result = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // android Q 及以上版本使用 MediaStore 的 API
            final ContentResolver resolver = activity.getContentResolver();
            final ContentValues contentValues = new ContentValues();
            // On Q and later, the display name is the bare timestamp, and the MIME type tells
            // MediaStore that the content is a JPEG.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, time);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + IMAGES_FOLDER_NAME);
            // A null Uri means no row was created, so no stream is opened.
            final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            if (imageUri != null) {
                try {
                    fos = resolver.openOutputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File file = new File(IMAGE_DIR);
            if (!file.exists()) {
                // Creates any missing parent directories; if this fails, the FileOutputStream
                // below throws FileNotFoundException, which is caught.
                file.mkdirs();
            }
            final File fileImage = new File(IMAGE_DIR, time + ".jpg");
            try {
                fos = new FileOutputStream(fileImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (fos != null) {
            try {
                // Quality is 90 out of 100; compress reports whether the bitmap was written, and
                // that value becomes the method's result.
                result = mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // android Q及以上版本已经帮我们更新相册了
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            // 完成截屏操作后，通知系统相册刷新
            Uri uri = Uri.fromFile(new File(IMAGE_DIR, time + ".jpg"));
            // Files written directly are not in the media database until scanned, so this
            // broadcast asks the scanner to index the path.
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            activity.getApplicationContext().sendBroadcast(scannerIntent);
        }
        return result;
    }

    /**
     * 对指定的 Activity 进行截图
     */
    public static boolean shotScreen(Activity activity) {
        // Both read and write storage permissions must be granted, on every API level; otherwise
        // nothing is drawn and false is returned.
        if (!checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }

        // 获取硬件根容器
        View v = activity.getWindow().getDecorView();
        // Bitmap at the decor view's current size, 4 bytes per pixel, so 1080 x 2340 needs about
        // 10 MB; a view not yet laid out has size 0, which createBitmap rejects.
        Bitmap rawBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(rawBitmap));
        // The millisecond timestamp is the file name, so two shots in the same millisecond get the
        // same name.
        return saveImage(rawBitmap, activity, "" + System.currentTimeMillis());
    }
}
