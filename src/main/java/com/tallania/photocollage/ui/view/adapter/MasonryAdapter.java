package com.tallania.photocollage.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.ISvgTemplateIndexHolder;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.ui.control.SvgMagazineEffectBrowserActivity;
import com.tallania.photocollage.ui.view.listener.RecycleItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Staggered grid of the classic (built-in) magazine thumbnails. Each cell is the column width wide
 * and as tall as its template's aspect ratio gives. While the grid is locked, paid templates show
 * a lock, and tapping one brings up the classic purchase bar instead of opening it.
 */
public class MasonryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Magazine type passed to the click listener for these templates; anything but
    // MagazineConstants.MAGAZINE_TYPE_ONLINE makes the editor load them from the asset plist.
    private static final String MAGAZINE_TYPE_NORMAL = "normal";

    private Context mContext;
    private ArrayList<ISvgTemplateIndexHolder> mTemplateList;
    private RecycleItemClickListener mItemClickListener;
    private float mItemWidth;
    private HashMap<String, SvgEntity> mSvgEntityHashmap;
    private boolean isLock;

    public MasonryAdapter(Context context, ArrayList<ISvgTemplateIndexHolder> templateList, RecycleItemClickListener itemClickListener,
                          float itemWidth, HashMap<String, SvgEntity> svgEntityHashmap) {
        mContext = context;
        mTemplateList = templateList;
        mItemClickListener = itemClickListener;
        mItemWidth = itemWidth;
        mSvgEntityHashmap = svgEntityHashmap;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_masonry, parent, false);
        return new MasonryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MasonryViewHolder masonryHolder = (MasonryViewHolder) holder;
        ISvgTemplateIndexHolder template = mTemplateList.get(position);
        final String templateName = template.getTemplateName();
        SvgEntity svgEntity = mSvgEntityHashmap.get(templateName);

        // The cell keeps the template's aspect ratio at the column width, e.g. a 600x800 template
        // in a 480 px column is 640 px tall. The item padding is taken off the width first.
        int width = (int) mItemWidth - masonryHolder.itemView.getPaddingLeft() - masonryHolder.itemView.getPaddingRight();
        int height = width;
        if (svgEntity != null && svgEntity.getWidth() > 0) {
            height = (int) (width * ((float) svgEntity.getHeight() / svgEntity.getWidth()));
        }
        masonryHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        Glide.with(mContext).load(template.getTemplateIconRes()).fitCenter().into(masonryHolder.imageView);

        final boolean isLocked = isLock && svgEntity != null && svgEntity.isPaid();
        masonryHolder.lockView.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        masonryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLocked) {
                    ((SvgMagazineEffectBrowserActivity) mContext).classicdealPurchaseBarAnim(true);
                    return;
                }
                // The listener reads the lock state from this tag.
                v.setTag(R.id.image_view, Boolean.valueOf(isLocked));
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, MAGAZINE_TYPE_NORMAL, templateName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTemplateList == null ? 0 : mTemplateList.size();
    }

    static class MasonryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView lockView;

        MasonryViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.masonry_image);
            lockView = (ImageView) itemView.findViewById(R.id.masonry_lock);
        }
    }
}
