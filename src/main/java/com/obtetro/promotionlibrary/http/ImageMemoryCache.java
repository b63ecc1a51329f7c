/*
 * Keeps Drawables in memory keyed by path, held through SoftReferences so the garbage collector
 * can reclaim them under memory pressure. The map is static and is replaced each time an instance
 * is constructed, so all instances use the most recently created map.
 */
package com.obtetro.promotionlibrary.http;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageMemoryCache {
	private static String TAG = ImageMemoryCache.class.getSimpleName();
	private static Map<String, SoftReference<Drawable>> mSoftDrawableCache;

	// 硬引用缓存区容量
	private static final int HARD_CACHE_CAPACITY = 60;

	public ImageMemoryCache() {
		// 硬引用缓存区，自动删除旧的元素
		mSoftDrawableCache = new LinkedHashMap<String, SoftReference<Drawable>>(HARD_CACHE_CAPACITY, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Drawable>> eldest) {
				boolean retoutValue = false;
				try {
					// Returning true makes LinkedHashMap drop the eldest entry once a put pushes
					// the size past 60; for example, the 61st distinct path evicts the least
					// recently used one. A still-live evicted Drawable has its Callback cleared.
					if (size() > HARD_CACHE_CAPACITY) {
						// 当Map缓存满后，就清除最老的数据
						mSoftDrawableCache.remove(eldest);
						if (eldest.getValue() != null && eldest.getValue().get() != null) {
							eldest.getValue().get().setCallback(null);
						}
						retoutValue = true;
					}
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
				}
				return retoutValue;
			}
		};
	}

	/**
	 * 从缓存中获取Drawable
	 */
	public Drawable getDrawableFromCache(String path) {
		Drawable drawable = null;
		// 从一级缓存的LinkedHashMap查找
		SoftReference<Drawable> mAvailDrawableReference = mSoftDrawableCache.get(path);
		// A reclaimed SoftReference also gives null, so callers cannot tell a miss from a
		// collected image.
		if (mAvailDrawableReference != null) {
			drawable = mAvailDrawableReference.get();
		}
		return drawable;
	}

	/**
	 * 将Drawable加入到缓存中
	 */
	public void addDrawableToCache(String path, Drawable drawable) {
		// Null drawables are ignored. Putting an existing path replaces its entry and marks it
		// most recently used.
		if (drawable != null) {
			mSoftDrawableCache.put(path, new SoftReference<Drawable>(drawable));
		}
	}

	/**
	 * 清除所有缓存的图片
	 */
	public void clearCache() {
		mSoftDrawableCache.clear();
	}
}
