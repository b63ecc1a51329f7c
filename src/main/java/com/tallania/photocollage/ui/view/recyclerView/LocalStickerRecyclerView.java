/*
 * Subclass of RecyclerView that keeps its own typed reference to a LocalStickerAdapter, so
 * getAdapter returns that type without a cast.
 */
package com.tallania.photocollage.ui.view.recyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.ui.view.adapter.LocalStickerAdapter;

public class LocalStickerRecyclerView extends RecyclerView {
    public LocalStickerRecyclerView(Context context) {
        this(context,null);
    }

    public LocalStickerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LocalStickerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LocalStickerAdapter getAdapter() {
        // Returns the stored field, which is null until setAdapter(LocalStickerAdapter) runs; an
        // adapter passed through the base setAdapter(Adapter) is not stored here.
        return adapter;
    }

    public void setAdapter(LocalStickerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    LocalStickerAdapter adapter;
}
