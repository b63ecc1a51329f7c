package com.tallania.photocollage.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.StickerThumnail;
import com.tallania.photocollage.appInterface.StickerItemOnclick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cells of one online sticker pack. Before the pack is downloaded it shows the pack's online
 * thumbnails and a tap reports an empty sticker name (the fragment then offers the download);
 * afterwards it shows the unzipped thumbnails from the app's files dir and a tap reports the
 * sticker.
 */
public class DetailStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    // Number of stickers in the pack, shown as cells while the pack is not downloaded.
    private Integer mStickerCount;
    private Handler mHandler;
    private String templateName;
    private List<StickerThumnail> shumnailList;
    // Entries of the pack plist: "Key_Sticker_Thumbnail" and either "fontName" or "imagePath".
    private ArrayList<HashMap<String, String>> stickerDetailarrayList;
    private StickerItemOnclick stickerItemOnclick;

    public DetailStickerAdapter(Context context, Integer stickerCount) {
        mContext = context;
        mStickerCount = stickerCount;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setShumnailList(List<StickerThumnail> shumnailList) {
        this.shumnailList = shumnailList;
    }

    public ArrayList<HashMap<String, String>> getStickerDetailarrayList() {
        return stickerDetailarrayList;
    }

    public void setStickerDetailarrayList(ArrayList<HashMap<String, String>> stickerDetailarrayList) {
        this.stickerDetailarrayList = stickerDetailarrayList;
    }

    public void setStickerItemOnclick(StickerItemOnclick stickerItemOnclick) {
        this.stickerItemOnclick = stickerItemOnclick;
    }

    private boolean isDownloaded() {
        return stickerDetailarrayList != null && stickerDetailarrayList.size() > 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_sticker, parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        final String stickerName;
        if (isDownloaded()) {
            HashMap<String, String> sticker = stickerDetailarrayList.get(position);
            File thumbnail = new File(mContext.getFilesDir(), sticker.get("Key_Sticker_Thumbnail"));
            Glide.with(mContext).load(thumbnail).error(R.mipmap.icon).fitCenter().into(stickerHolder.stickerView);
            // A font pack names its glyph by fontName, which the fragment looks up in the pack's
            // .strings file; an image pack gives the image file, passed on as a full path.
            if (!TextUtils.isEmpty(sticker.get("fontName"))) {
                stickerName = sticker.get("fontName");
            } else if (!TextUtils.isEmpty(sticker.get("imagePath"))) {
                stickerName = new File(mContext.getFilesDir(), sticker.get("imagePath")).getAbsolutePath();
            } else {
                stickerName = new File(mContext.getFilesDir(), sticker.get("Key_Sticker_Thumbnail")).getAbsolutePath();
            }
        } else {
            if (shumnailList != null && position < shumnailList.size()) {
                Glide.with(mContext).load(shumnailList.get(position).getMediaStoreThumbnailUrl()).error(R.mipmap.icon).fitCenter().into(stickerHolder.stickerView);
            } else {
                Glide.with(mContext).clear(stickerHolder.stickerView);
                stickerHolder.stickerView.setImageResource(R.mipmap.icon);
            }
            stickerName = "";
        }
        stickerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerItemOnclick != null) {
                    // The fragment does not read the last argument; the cell's position is passed.
                    stickerItemOnclick.itemClick(templateName, stickerName, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (isDownloaded()) {
            return stickerDetailarrayList.size();
        }
        return mStickerCount == null ? 0 : mStickerCount;
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerView;

        StickerViewHolder(View itemView) {
            super(itemView);
            stickerView = (ImageView) itemView.findViewById(R.id.detail_sticker_view);
        }
    }
}
