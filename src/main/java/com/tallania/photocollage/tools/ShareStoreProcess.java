/*
 * Stores purchase, store, comment and ads lock flags in the private "share_cache"
 * SharedPreferences file through a lazily created singleton. Its keys match those of
 * PhotoCollageSPF, but because the file differs, the two classes keep separate values. Every
 * setter commits immediately, and every getter defaults to true, meaning locked until set
 * otherwise.
 */
package com.tallania.photocollage.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallania.photocollage.PhotoCollageApp;

public class ShareStoreProcess {
	public static ShareStoreProcess _instance;
	private final String PAY_ITEM_LOCKED = "pay_item_lock_status";
	private final String PAY_StoreITEM_LOCKED = "pay_store_item_lock_status";
	private final String COMMENT_ITEM_LOCKED = "comment_item_lock_status";
	private final String SHOWADS_LOCKED = "comment_item_lock_status";
	private SharedPreferences sharePreferences = null;

	private ShareStoreProcess(){
		// Requires the application instance to exist already when getInstance is first called.
		sharePreferences = PhotoCollageApp.getInstance().getSharedPreferences("share_cache", Context.MODE_PRIVATE);
	}

	public static ShareStoreProcess getInstance(){
		if(_instance == null){
			_instance = new ShareStoreProcess();
		}
		return _instance;
	}

	public void setPayItemLocked(boolean locked){
		// commit() writes synchronously before returning; its result is not checked.
		this.sharePreferences.edit().putBoolean(PAY_ITEM_LOCKED, locked).commit();
	}

	public boolean getPayItemLocked(){
		return this.sharePreferences.getBoolean(PAY_ITEM_LOCKED, true);
	}

	public void setPayStoreItemLocked(boolean locked){
		this.sharePreferences.edit().putBoolean(PAY_StoreITEM_LOCKED, locked).commit();
	}

	public boolean getPayStoreItemLocked(){
		return this.sharePreferences.getBoolean(PAY_StoreITEM_LOCKED, true);
	}

	public void setCommentItemLocked(boolean locked){
		this.sharePreferences.edit().putBoolean(COMMENT_ITEM_LOCKED, locked).commit();
	}
    
	public boolean getCommentItemLocked(){
		return this.sharePreferences.getBoolean(COMMENT_ITEM_LOCKED, true);
	}

	public void setADSShow(boolean locked){
		this.sharePreferences.edit().putBoolean(COMMENT_ITEM_LOCKED, locked).commit();
	}

	public boolean getADSShow(){
		return this.sharePreferences.getBoolean(SHOWADS_LOCKED, true);
	}
}
