/*
 * Stores the last promotion content, its update time and its locale in a private SharedPreferences
 * file, through one lazily created shared instance. Callers get the instance with a Context. Each
 * setter then writes one key and each getter reads it back.
 */
package com.obtetro.promotionlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PromotionSPFUtils {
    private static final String SPF_NAME = "PromotionLibrary";
    private static final String SPF_PROMOTION_LAST_CONTENT = "key_promotion_last_content";
    private static final String SPF_PROMOTION_LAST_UPDATE_TIME = "key_last_update_time";
    private static final String SPF_PROMOTION_LAST_LOCALE = "key_promotion_last_locale";
    private static PromotionSPFUtils _instance = null;
    private SharedPreferences sharePreferences = null;

    private PromotionSPFUtils(Context ctx) {
        sharePreferences = ctx.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call's Context opens the preferences; later calls return the same instance and
     * ignore their argument.
     */
    public static PromotionSPFUtils getInstance(Context ctx) {
        if (_instance == null) {
            _instance = new PromotionSPFUtils(ctx);
        }
        return _instance;
    }

    public void setSpfPromotionContent(String content) {
        // commit() writes to disk synchronously before returning, so a later read sees the stored
        // value.
        sharePreferences.edit().putString(SPF_PROMOTION_LAST_CONTENT, content).commit();
    }

    public String getSpfPromotionContent() {
        // Returns null when no content has been stored yet.
        return sharePreferences.getString(SPF_PROMOTION_LAST_CONTENT, null);
    }

    public void setSpfPromotionLastUpdateTime(long lastUpdateTime) {
        sharePreferences.edit().putLong(SPF_PROMOTION_LAST_UPDATE_TIME, lastUpdateTime).commit();
    }

    public long getSpfPromotionLastUpdateTime() {
        // Returns 0 when no update time has been stored yet.
        return sharePreferences.getLong(SPF_PROMOTION_LAST_UPDATE_TIME, 0);
    }

    public void setSpfPromotionLastLocale(String locale) {
        sharePreferences.edit().putString(SPF_PROMOTION_LAST_LOCALE, locale).commit();
    }

    public String getSpfPromotionLastLocale() {
        return sharePreferences.getString(SPF_PROMOTION_LAST_LOCALE, null);
    }
}
