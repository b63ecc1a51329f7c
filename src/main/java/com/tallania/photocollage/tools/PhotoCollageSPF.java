/*
 * Wraps one private SharedPreferences file in a lazily created singleton, giving typed get/set
 * pairs for UI selection, purchase and lock state, permission, gift-view, sticker-download and
 * timestamp values. Each setter commits at once, so the value is on disk before the call returns,
 * and each getter supplies a default for keys never written. Lock flags default to true, so items
 * count as locked until something explicitly stores false.
 */
package com.tallania.photocollage.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallania.photocollage.PhotoCollageApp;

public class PhotoCollageSPF {
    public final static String PRECURRENTTIME = "precurrent_time_mixoo";
    private boolean isDownloadStickerOnline = false;
    private final String DOWNLOAD_STICKER = "download_sticker_mixoo";
    private final String BACKGROUND_GIFT = "background_gift";
    private boolean showBackGiftview = false;
    /**
     * Created on the first getInstance call and reused afterwards; the constructor needs
     * PhotoCollageApp.getInstance() to return the application already.
     */
    public static PhotoCollageSPF _instance;
    private final String SPF_SELECTE_ITEM_INDEX = "selected_item_index";
    private final String SPF_SELECTE_ITEM_TYPE = "selected_item_type";
    private final String SPF_PAID_ITEM = "paid_item";
    private final String PAY_ITEM_LOCKED = "pay_item_lock_status";
    private final String PAY_STORE_ITEM_LOCKED = "pay_store_item_lock_status";
    private final String COMMENT_ITEM_LOCKED = "comment_item_lock_status";
    private final String SHOWADS_LOCKED = "comment_item_lock_status";
    private final String PURCHASED_ITEMS="frame_purchased_list";
    private final String USER_DENIED_ACCESS_EXTERNAL = "user_denied_access_external_storage";

    private SharedPreferences sharePreferences = null;

    private PhotoCollageSPF() {
        sharePreferences = PhotoCollageApp.getInstance().getSharedPreferences("photocolloage_spf", Context.MODE_PRIVATE);
    }

    public static PhotoCollageSPF getInstance() {
        if (_instance == null) {
            _instance = new PhotoCollageSPF();
        }
        return _instance;
    }

    public void setSelectedItemIndex(int index) {
        // commit() writes synchronously and its success flag is ignored here and in every setter
        // below.
        sharePreferences.edit().putInt(SPF_SELECTE_ITEM_INDEX, index).commit();
    }

    public int getSelectedItemIndex() {
        return sharePreferences.getInt(SPF_SELECTE_ITEM_INDEX, 0);
    }

    public void setSelectedItemType(String type) {
        sharePreferences.edit().putString(SPF_SELECTE_ITEM_TYPE, type).commit();
    }

    public String getSelectedItemType() {
        return sharePreferences.getString(SPF_SELECTE_ITEM_TYPE, "square");
    }

    public void setPaidItem(String item) {
        sharePreferences.edit().putString(SPF_PAID_ITEM, item).commit();
    }

    public String getPaidItem() {
        return sharePreferences.getString(SPF_PAID_ITEM, "");
    }

    /**
     * The item string itself becomes the preference key, so, for example,
     * setPurchasePendingItem(SKU_HIPSTER, id) stores id under "com.store.frame.hipster" in the
     * same file as the fixed keys above.
     */
    public void setPurchasePendingItem(String item,String orderId) {
        sharePreferences.edit().putString(item, orderId).commit();
    }

    public void removePendingPurchaseItem(String item) {
        // A null item is ignored; removing a key that is not present leaves the file unchanged.
        if (item != null) sharePreferences.edit().remove(item).commit();
    }

    public String getPurchasePendingItem(String item) {
        // Returns null when no order is pending for the item.
        return sharePreferences.getString(item, null);
    }

    public void setAccessPermissionDeniedOrAccessed(boolean flag) {
        sharePreferences.edit().putBoolean(USER_DENIED_ACCESS_EXTERNAL, flag).commit();
    }

    public boolean isAccessPermissionDeniedOrAccessed() {
        return sharePreferences.getBoolean(USER_DENIED_ACCESS_EXTERNAL, false);
    }

    public void setPayItemLocked(boolean locked) {
        sharePreferences.edit().putBoolean(PAY_ITEM_LOCKED, locked).commit();
    }

    public boolean getPayItemLocked() {
        return sharePreferences.getBoolean(PAY_ITEM_LOCKED, true);
    }

    public void setPayStoreItemLocked(boolean locked) {
        sharePreferences.edit().putBoolean(PAY_STORE_ITEM_LOCKED, locked).commit();
    }

    public boolean getPayStoreItemLocked() {
        return sharePreferences.getBoolean(PAY_STORE_ITEM_LOCKED, true);
    }

    public void setCommentItemLocked(boolean locked) {
        sharePreferences.edit().putBoolean(COMMENT_ITEM_LOCKED, locked).commit();
    }

    public boolean getCommentItemLocked() {
        return sharePreferences.getBoolean(COMMENT_ITEM_LOCKED, true);
    }

    public void setADSShow(boolean locked) {
        sharePreferences.edit().putBoolean(COMMENT_ITEM_LOCKED, locked).commit();
    }

    public boolean getADSShow() {
        return sharePreferences.getBoolean(SHOWADS_LOCKED, true);
    }


    public void setShowBackGiftview(boolean showBackGiftview) {
        this.sharePreferences.edit().putBoolean(BACKGROUND_GIFT, showBackGiftview).commit();
    }

    public boolean isShowBackGiftview() {
        return this.sharePreferences.getBoolean(BACKGROUND_GIFT, true);
    }

    public boolean isDownloadStickerOnline() {
        return this.sharePreferences.getBoolean(DOWNLOAD_STICKER, false);
    }

    public void setDownloadStickerOnline(boolean isDownloadStickerOnline) {
        this.sharePreferences.edit().putBoolean(DOWNLOAD_STICKER, isDownloadStickerOnline).commit();
    }

    /**
     * The Long is unboxed into putLong, so passing null throws NullPointerException.
     */
    public void setPreCurrentTime(Long previousTime) {
        this.sharePreferences.edit().putLong(PRECURRENTTIME, previousTime).commit();
    }

    /**
     * Returns the stored time, or -1 when PRECURRENTTIME was never written; the contains check and
     * the getLong default both yield -1.
     */
    public long getCurrentTime() {
        long previousTime = -1;
        if (this.sharePreferences.contains(PRECURRENTTIME))
            previousTime = this.sharePreferences.getLong(PRECURRENTTIME, -1);
        return previousTime;
    }

}
