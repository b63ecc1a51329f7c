/*
 * Fetches a JSON app-store listing, parses it into AppStoreBean lists ordered by install state,
 * and launches an installed app's launcher activity. doAppDataLoad starts an asynchronous GET, and
 * its callback receives the response body. That text is then passed to getUninstalledPromotionApps
 * or getPromotionApps, which both parse it through getAppListWrapper. Both return null when
 * parsing fails or the listing is empty. The manager holds no fields, so calls can come in any
 * order.
 */
package obtetro.com.promotionlibrary.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.api.IAppStoreWrapper;
import obtetro.com.promotionlibrary.http.GServerOkhttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Callback;

public class PromotionLibraryManager {
   /**
    * Returns entries whose app is not installed first, then installed ones, each group in listing
    * order; for example [A installed, B not, C not] becomes [B, C, A]. Null beans are dropped, and
    * null is returned when the text does not parse or the listing is empty.
    */
   public List<AppStoreBean> getUninstalledPromotionApps(Context context,String text){
        IAppStoreWrapper wrapper = getAppListWrapper(text);
        Log.e("text",""+wrapper);
        if (null != wrapper && null != wrapper.getAppStore() && wrapper.getAppStore().size() > 0) {
            List<AppStoreBean> unInstallList = new ArrayList<AppStoreBean>();
            List<AppStoreBean> installList = new ArrayList<AppStoreBean>();
            for (int i = 0; i < wrapper.getAppStore().size(); i++) {
                AppStoreBean bean = wrapper.getAppStore().get(i);
                // The id comes from the bean's own apps list at the same index i as the bean in
                // the outer list. When that index is past the end or the entry is null, appId
                // stays null, so the bean counts as not installed.
                String appId = null != bean && null != bean.getApps() && i < bean.getApps().size()
                        && null != bean.getApps().get(i) ? bean.getApps().get(i).getAppId() : null;
                if (null != bean && !isAppInstalled(context,appId)) {
                    unInstallList.add(bean);
                } else if (null != bean) {
                    installList.add(bean);
                }
            }
            // uninstalled entries come first, installed ones after them
            unInstallList.addAll(installList);
            return unInstallList;
        }
        return null;
    }

    /**
     * Copies every entry in listing order, nulls included, without checking install state.
     */
    public List<AppStoreBean> getPromotionApps(Context context, String text) {
        IAppStoreWrapper wrapper = getAppListWrapper(text);
        if (wrapper != null && wrapper.getAppStore() != null && wrapper.getAppStore().size() > 0) {
            List<AppStoreBean> beans = new ArrayList<AppStoreBean>();
            for (int i = 0; i < wrapper.getAppStore().size(); i++) {
                beans.add(wrapper.getAppStore().get(i));
            }
            return beans;
        }
        return null;
    }

    public void doAppDataLoad(Callback callback, String clientLang) {
        // The clientLang parameter is added only for a non-null, non-empty value; otherwise the
        // same query is sent without it.
        String url = clientLang != null && !clientLang.equals("")?"http://sdk.appstore-service.example/api/appstore/items?session=YOUR_SESSION_TOKEN&platform=android&clientLang="+clientLang:"http://sdk.appstore-service.example/api/appstore/items?session=YOUR_SESSION_TOKEN&platform=android";
        // Returns at once; the response or failure is delivered later through the callback.
        GServerOkhttpRequestUtils.doGPGetRequestAsync(callback, url,false);
    }
    private IAppStoreWrapper getAppListWrapper(String text) {
        ObjectMapper mapper = new ObjectMapper();
        // Without this, any JSON field that IAppStoreWrapper does not declare would make parsing
        // throw and the whole listing would be lost.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
        try {
            return mapper.readValue(text, IAppStoreWrapper.class);
        } catch (IOException e) {
            // A parse or read failure is only printed, so callers see null, the same result as a
            // missing listing.
            e.printStackTrace();
        }
        return null;
    }
    public List<AppStoreBean> getDefaultAppItems(){
        return new ArrayList<AppStoreBean>();
    }
    public boolean isAppInstalled(Context context,String packageName) {
        // A null or empty name counts as not installed without asking the PackageManager.
        if(packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the first launcher activity found for the package. It does nothing if the package is
     * not installed or has no launcher activity.
     */
    public void openCLD(String packageName,Context context){
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveInfoList = pm
                .queryIntentActivities(resolveIntent, 0);

        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
        ResolveInfo resolveInfo = iterator.hasNext() ? iterator.next() : null;
        if (resolveInfo != null) {
            String className = resolveInfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // This flag is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }
}
