package com.tallania.photocollage.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tallania.photocollage.appInterface.IAppInfo;

import java.util.List;

/**
 * Finds the installed apps that take a share and builds the share intent aimed at one of them.
 */
public class ShareToBaseAction {

    /**
     * The first app whose package name contains packageKeyword and that accepts ACTION_SEND of
     * mimeType (e.g. "facebook.katana", "image/*"), or null when none is installed.
     */
    public IAppInfo getCustomizeApp(Context context, String packageKeyword, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.packageName.contains(packageKeyword)) {
                return new AppInfo(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            }
        }
        return null;
    }

    /**
     * An ACTION_SEND of the image at imageUri to the app's share activity, with read access to
     * the Uri granted to it.
     */
    public Intent getShareIntent(IAppInfo appInfo, Uri imageUri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(appInfo.getPackageName(), appInfo.getActivityName());
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * True when some installed activity can handle the intent.
     */
    public static boolean isAppInstalled(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    private static class AppInfo implements IAppInfo {

        private String packageName;

        private String activityName;

        AppInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public String getActivityName() {
            return activityName;
        }
    }
}
