/*
 * Shows a horizontal row of category banner cards, one per AppStoreBean in the list given to the
 * constructor. Each card is inflated at a fixed 175dp width. On every bind it is reset to a
 * placeholder and then filled with the category banner through the shared ImageLoader, using
 * options from UILUtils. When the ripple on a card completes, ProductTypeActivity starts with that
 * category's app list.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.activity.ProductTypeActivity;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.utils.ScreenUtils;
import obtetro.com.promotionlibrary.utils.UILUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BottomCardAdapter extends RecyclerView.Adapter<BottomCardAdapter.ViewHolder> {
    private Context context;
    private List<AppStoreBean> mList = new ArrayList<>();
    private final DisplayImageOptions displayImageOptions;

    public BottomCardAdapter(List<AppStoreBean> bannerList, Context context) {
        this.mList = bannerList;
        this.context = context;
        displayImageOptions = UILUtils.initDisplayImageOptions();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_card_item_bottom, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) item.getLayoutParams();
        // The width is fixed at 175dp converted to pixels, so every card keeps one size whatever
        // the parent width; the height comes from the layout.
        lp.width = ScreenUtils.dip2px(item.getContext(), 175);
        item.setLayoutParams(lp);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // setMargins takes pixels. Every card gets 32px on the left and top, and only the last
        // card also gets 32px on the right, so the row ends with the same gap it starts with. With
        // three items, position 2 gets (32, 32, 32, 0).
        if (position == mList.size() - 1) {
            marginLayoutParams.setMargins(32, 32, 32, 0);
        } else {
            marginLayoutParams.setMargins(32, 32, 0, 0);
        }
        // Holders are recycled, so the placeholder and the CENTER scale type are restored before
        // loading. Without this, a previous card's banner could show until the new one arrives, or
        // stay if this bean has no URL.
        setDeaflut(holder);
        holder.itemView.setLayoutParams(marginLayoutParams);
        if (mList.get(position).getCategoryBannerUrl() != null) {
            ImageLoader.getInstance().displayImage((String) mList.get(position).getCategoryBannerUrl(), holder.mImageView, displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // FIT_XY is set only once a real bitmap arrives, so the placeholder stays
                    // centered instead of stretched.
                    holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }

        // The listener captures the position bound here. Rebinding replaces it, so a tap uses the
        // bean last bound to this holder.
        holder.bottomRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent();
                intent.setClass(context, ProductTypeActivity.class);
                Bundle bundle = new Bundle();
                // The category's app list goes in as a Serializable extra under the key
                // appStoreBean, the same key HorizontalViewHolder uses for its header click.
                bundle.putSerializable("appStoreBean", (Serializable) mList.get(position).getApps());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    private void setDeaflut(ViewHolder holder) {
        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        holder.mImageView.setImageResource(R.drawable.download_deafult);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public RippleView bottomRippleView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            bottomRippleView = (RippleView) itemView.findViewById(R.id.bottom_rippleview_image);
        }
    }


}
