/*
 * Callback for a RecyclerView item tap, passing a title and an image URL.
 */
package com.tallania.photocollage.ui.view.listener;

import android.view.View;

/**
 * 提供给 recyleView 点击  回调的接口
 */
public interface RecycleItemClickListener {
    void onItemClick(View view, String title, String imgUrl);
}
