/*
 * Loads the list of promoted apps from the server and filters it against the device. doAppDataLoad
 * starts an async GET, and its Callback receives the response. The JSON text from that response
 * can be passed to getUninstalledPromotionApps, which parses it with Jackson into IAppItemWrapper
 * and keeps only items whose product id is not an installed package. getDefaultAppItems supplies a
 * one-item fallback list.
 */
package com.obtetro.promotionlibrary.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.promotionlibrary.api.IAppItem;
import com.obtetro.promotionlibrary.api.IAppItemWrapper;
import com.obtetro.promotionlibrary.http.GServerOkhttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;

public class PromotionLibraryManager {

    /**
     * Returns null when parsing fails or the list is missing or empty. It returns an empty list
     * when every item is installed, so callers must handle both cases.
     */
    public List<IAppItem> getUninstalledPromotionApps(Context context, String data) {
        IAppItemWrapper wrapper = getAppListWrapper(data);
        if (wrapper != null && wrapper.getAppItemList() != null && wrapper.getAppItemList().size() > 0) {
            List<IAppItem> appItemsList = new ArrayList<>();
            for (int i=0; i<wrapper.getAppItemList().size(); i++) {
                IAppItem tmpItem = wrapper.getAppItemList().get(i);
                // Null entries are skipped. The product id is used as the Android package name for
                // the install check.
                if (tmpItem != null && !isAppInstalled(context, tmpItem.getProductId())) {
                    appItemsList.add(tmpItem);
                }
            }
            return appItemsList;
        }
        return null;
    }

    /**
     * A null or empty language leaves out clientLang; any other value is appended without URL
     * encoding. The request uses the plain HTTP client (isHttps false).
     */
    public void doAppDataLoad(Callback callback, String language) {
        String tmpUrl;
        if (language == null || language.equals("")) {
            tmpUrl = "http://sdk.promo-server.example/api/systems/products?session=YOUR_SESSION_TOKEN&platform=android";
        } else {
            tmpUrl = "http://sdk.promo-server.example/api/systems/products?session=YOUR_SESSION_TOKEN&platform=android&clientLang=" + language;
        }
        GServerOkhttpRequestUtils.doGPGetRequestAsync(callback, tmpUrl, false);
    }

    private IAppItemWrapper getAppListWrapper(String data) {
        ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON fields are ignored, so extra server fields do not fail the parse; malformed
        // JSON yields null instead.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        IAppItemWrapper wrapper = null;
        try {
            wrapper = mapper.readValue(data, IAppItemWrapper.class);
        } catch (IOException e) {
            wrapper = null;
            e.printStackTrace();
        }
        return wrapper;
    }

    /**
     * Builds a new one-item list on each call with fixed text and URLs. No product id is set on
     * the item.
     */
    public List<IAppItem> getDefaultAppItems() {
        List<IAppItem> appItemList = new ArrayList<>();
        IAppItem item = new IAppItem();
        item.setAppName("ImageSizer");
        item.setAppDes("The best way to post entire photos to Instagram and other social medias.");
        item.setAppIconUrl("http://media.promo-server.example/icon956441499.png");
        item.setAppPromotionUrl("http://media.promo-server.example/PromotionAds/promotion_imagesizer.jpg");
        item.setAppStoreUrl("https://play.google.com/store/apps/details?id=com.example.imagesizer");
        appItemList.add(item);
        return appItemList;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, which leaves false.
     * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data
     * directory.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        boolean retValue = false;
        try {
            if (packageName == null || "".equals(packageName))
                return false;
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            retValue = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return retValue;
    }
}
