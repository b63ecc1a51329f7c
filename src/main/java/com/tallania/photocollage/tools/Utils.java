package com.tallania.photocollage.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.appInterface.IAppInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * General helpers: screen sizes and unit conversion, the cache folder, album folder names,
 * saving to the gallery, sharing, feedback e-mail, toasts and analytics events.
 */
public class Utils {

    /**
     * Must match the FileProvider authority declared in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.tallania.photocollage.fileprovider";

    /**
     * Folder under Pictures that saved collages go to.
     */
    private static final String GALLERY_FOLDER = "PhotoCollage";

    private static DisplayMetrics getAppDisplayMetrics() {
        return PhotoCollageApp.getInstance().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * getAppDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Context context, int spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts typographic points (1/72 inch), as the magazine plists give font sizes, to pixels.
     */
    public static float pt2px(float ptValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, ptValue, getAppDisplayMetrics());
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The app's cache folder on external storage (Android/data/<package>/cache/), or the internal
     * cache when external storage is not available. The returned path ends with a separator, so
     * callers append file names directly. Both places are covered by the FileProvider paths.
     */
    public static String getCacheFolder() {
        File folder = PhotoCollageApp.getInstance().getExternalCacheDir();
        if (folder == null) {
            folder = PhotoCollageApp.getInstance().getCacheDir();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator;
    }

    /**
     * The folder part of a file path, e.g. "/sdcard/DCIM/Camera" for "/sdcard/DCIM/Camera/a.jpg".
     */
    public static String getFolderPath(String filePath) {
        int index = filePath.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }
        return filePath.substring(0, index);
    }

    /**
     * The last segment of a folder path, e.g. "Camera" for "/sdcard/DCIM/Camera".
     */
    public static String getFolderName(String folderPath) {
        return folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
    }

    /**
     * True when the online template name is one of the app's holiday magazines
     * (PhotoCollageApp.getDefaultMagazineName).
     */
    public static boolean isNameExit(String templateName) {
        String[] names = PhotoCollageApp.getInstance().getDefaultMagazineName().split(",");
        for (String name : names) {
            if (name.equals(templateName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the bitmap to the shared gallery as a JPEG under Pictures/PhotoCollage, through
     * MediaStore.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + GALLERY_FOLDER);
            // Hidden from other apps until the pixels are written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        } else {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), GALLERY_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            values.put(MediaStore.Images.Media.DATA, new File(folder, fileName).getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        OutputStream out = null;
        boolean saved = false;
        try {
            out = resolver.openOutputStream(uri);
            saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!saved) {
            resolver.delete(uri, null, null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        }
    }

    /**
     * Shares the image file to the given app. The file goes out as a FileProvider Uri.
     */
    public static void shareToApp(Context context, ShareToBaseAction shareToAction, IAppInfo appInfo, String imagePath) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(imagePath));
        Intent intent = shareToAction.getShareIntent(appInfo, uri, "image/*");
        context.startActivity(intent);
    }

    /**
     * Shares the image file with a text through the system chooser, titled title.
     */
    public static void shareWithLocal(Context context, String title, String text, String imagePath) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the user's e-mail app with a new message to address (feedback).
     */
    public static void startEmail(Activity activity, String subject, String content, String address) {
        CommonUtils.startEmail(activity, subject, content, address);
    }

    /**
     * Logs an analytics event with one parameter key = value (through Flurry).
     */
    public static void sendFirebaseBundle(String eventName, String key, String value) {
        FlurryUtils.logEvent(eventName, FlurryUtils.getFlurryParam(key, value));
    }

    /**
     * Logs an analytics event for a user action (through Flurry).
     */
    public static void addEventAnalytics(String eventName, String action) {
        FlurryUtils.logEvent(eventName, FlurryUtils.getFlurryParam("action", action));
    }
}
