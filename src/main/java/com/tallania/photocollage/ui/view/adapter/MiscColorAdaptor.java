package com.tallania.photocollage.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.R;
import com.tallania.photocollage.api.IMiscColor;

import java.util.ArrayList;

/**
 * Horizontal list of colour, gradient and pattern swatches. Each item is tagged with its position
 * as an Integer and reports taps to the given listener, which reads the index back from the tag.
 */
public class MiscColorAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private View.OnClickListener mItemClickListener;
    private ArrayList<IMiscColor> mColorList;
    private int mItemWidth;

    /**
     * itemWidth is the width of one swatch in px; the callers pass the screen width divided by the
     * items per page.
     */
    public MiscColorAdaptor(Context context, View.OnClickListener itemClickListener, ArrayList<IMiscColor> colorList, int itemWidth) {
        mContext = context;
        mItemClickListener = itemClickListener;
        mColorList = colorList;
        mItemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_misc_color, parent, false);
        itemView.getLayoutParams().width = mItemWidth;
        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        IMiscColor miscColor = mColorList.get(position);
        // EMPTY entries only pad the ends of the list so that the first and last swatch can reach
        // the middle; they show nothing. A PURE thumbnail is a colour resource, the others are
        // bitmaps.
        if (miscColor.getMisColorType() == null || miscColor.getMisColorType() == IMiscColor.ColorType.EMPTY) {
            colorHolder.colorView.setImageDrawable(null);
        } else {
            colorHolder.colorView.setImageResource(miscColor.getMiscThumbnailColorResId());
        }
        holder.itemView.setTag(Integer.valueOf(position));
        holder.itemView.setOnClickListener(mItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mColorList == null ? 0 : mColorList.size();
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;

        ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.misc_color_view);
        }
    }
}
