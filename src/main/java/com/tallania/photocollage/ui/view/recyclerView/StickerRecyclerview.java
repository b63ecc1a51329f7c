/*
 * RecyclerView subclass whose getAdapter returns a field filled by setAdapter, which hands every
 * adapter to the base class but stores it only when it is a DetailStickerAdapter or a
 * LocalStickerAdapter.
 */
package com.tallania.photocollage.ui.view.recyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.ui.view.adapter.DetailStickerAdapter;
import com.tallania.photocollage.ui.view.adapter.LocalStickerAdapter;

public class StickerRecyclerview extends RecyclerView {
    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter, null included, still reaches super but leaves the field as it was, so
        // getAdapter then returns the earlier adapter or null.
        if (adapter instanceof DetailStickerAdapter) {
            this.adapter = (DetailStickerAdapter )adapter;
        }else if (adapter instanceof LocalStickerAdapter){
            this.adapter = (LocalStickerAdapter )adapter;
        }
    }

    private Adapter adapter;
    public StickerRecyclerview(Context context) {
        this(context,null);
    }

    public StickerRecyclerview(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StickerRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
