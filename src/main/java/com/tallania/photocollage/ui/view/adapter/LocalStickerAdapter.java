package com.tallania.photocollage.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallania.photocollage.R;
import com.tallania.photocollage.appInterface.LocalStickerOnclick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cells of a bundled sticker page. Each entry holds a "Key_Sticker_Thumbnail" mipmap, shown in the
 * cell, and a "Key_Sticker" id: a mipmap for image pages, or a glyph string for pages drawn with
 * the font assets/sticker/ttfName. A tap reports that id and the page's font name.
 */
public class LocalStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<HashMap<String, Integer>> mStickerList;
    // Empty for image pages.
    private String ttfName;
    private LocalStickerOnclick onItemClick;

    public LocalStickerAdapter(Context context, ArrayList<HashMap<String, Integer>> stickerList) {
        mContext = context;
        mStickerList = stickerList;
    }

    public void setTtfName(String ttfName) {
        this.ttfName = ttfName;
    }

    public void setOnItemClick(LocalStickerOnclick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_local_sticker, parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        HashMap<String, Integer> sticker = mStickerList.get(position);
        Glide.with(mContext).load(sticker.get("Key_Sticker_Thumbnail")).fitCenter().into(stickerHolder.stickerView);
        final int stickerId = sticker.get("Key_Sticker");
        stickerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // The first argument is the sticker's resource id, which the fragment adds
                    // as an image (no font) or as a glyph of the font.
                    onItemClick.onItemClick(stickerId, ttfName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStickerList == null ? 0 : mStickerList.size();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerView;

        StickerViewHolder(View itemView) {
            super(itemView);
            stickerView = (ImageView) itemView.findViewById(R.id.local_sticker_view);
        }
    }
}
