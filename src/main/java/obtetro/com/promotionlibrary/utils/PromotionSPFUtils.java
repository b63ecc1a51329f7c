/*
 * Stores the last promotion content, its last update time and its locale in a private
 * SharedPreferences file, through one lazily created shared instance. Each setter writes with
 * commit, so the value is on disk when the call returns. When nothing has been stored, the getters
 * return null or 0, which lets callers tell that no earlier fetch exists.
 */
package obtetro.com.promotionlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PromotionSPFUtils {
    private static final String SPF_PROMOTION_LAST_CONTENT = "key_promotion_last_content";
    private static final String SPF_PROMOTION_LAST_UPDATE_TIME = "key_last_update_time";
    private static final String SPF_PROMOTION_LAST_LOCALE = "key_promotion_last_locale";
    private static final String SPF_NAME = "PromotionLibrary";
    private SharedPreferences sharePreferences = null;
    private static PromotionSPFUtils _instance;
    private PromotionSPFUtils(Context context){
        sharePreferences = context.getSharedPreferences(SPF_NAME,
                context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call is used, because later calls reuse the instance already
     * built.
     */
    public static PromotionSPFUtils getInstance(Context context){
        if(_instance == null)
            _instance = new PromotionSPFUtils(context);
        return _instance;
    }
    public void setSpfPromotionContent(String value){
        sharePreferences.edit().putString(SPF_PROMOTION_LAST_CONTENT,value).commit();
    }
    public String getSpfPromotionContent(){
        return sharePreferences.getString(SPF_PROMOTION_LAST_CONTENT,null);
    }
    public void setSpfPromotionLastUpdateTime(long value){
        sharePreferences.edit().putLong(SPF_PROMOTION_LAST_UPDATE_TIME,value).commit();
    }
    public long getSpfPromotionLastUpdateTime(){
        // A value of 0 means no update time has been stored yet.
        return sharePreferences.getLong(SPF_PROMOTION_LAST_UPDATE_TIME,0L);
    }
    public void setSpfPromotionLastLocale(String value){
        sharePreferences.edit().putString(SPF_PROMOTION_LAST_LOCALE,value).commit();
    }
    public String getSpfPromotionLastLocale(){
        return sharePreferences.getString(SPF_PROMOTION_LAST_LOCALE,null);
    }
}
