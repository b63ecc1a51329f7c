/*
 * Shows the apps of one AppStoreBean as a horizontal strip of 100dp cards with icon, name and
 * rating; HorizontalViewHolder uses it as the nested adapter. Each bind sets edge margins, resets
 * the icon to a placeholder and loads the real icon through the shared ImageLoader. A tap opens
 * ProductDetailActivity for the tapped app, with a shared-element transition on the icon where the
 * platform supports it.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.activity.ProductDetailActivity;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.banner.CardAdapterHelper;
import obtetro.com.promotionlibrary.utils.ScreenUtils;

import java.io.Serializable;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private final DisplayImageOptions displayImageOptions;
    private Context context;
    private AppStoreBean appData;
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();

    public RecyclerViewAdapter(Context context, AppStoreBean appData) {
        this.context = context;
        this.appData = appData;
        // Disk cache only; bitmaps are not kept in the memory cache between displays.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) item.getLayoutParams();
        // The width is fixed at 100dp in pixels; the height comes from the layout.
        lp.width = ScreenUtils.dip2px(item.getContext(), 100);
        item.setLayoutParams(lp);
        final ViewHolder vh = new ViewHolder(item);
        // The click listener is set once per holder here, not on each bind. It therefore reads the
        // holder's position at click time instead of a position captured at bind.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = vh.getPosition();
                // A click records the position and sets the ripple's completion listener. The
                // detail screen opens when the ripple animation finishes, using the position read
                // at that click.
                vh.rippleViewMain.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        Intent intent = new Intent();
                        intent.setClass(context, ProductDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The app at that position in appData goes in as a Serializable extra
                        // under the key appsBean.
                        bundle.putSerializable("appsBean", (Serializable) appData.getApps().get(position));
                        intent.putExtras(bundle);
                        // On Lollipop and later, the launch casts context to Activity and shares
                        // productIcon under the transition name animation, so the context passed
                        // to the constructor must then be an Activity. Older versions start the
                        // screen without a transition.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, vh.productIcon, "animation").toBundle()); // 新版本
                        } else {
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Margins are in pixels: each card gets 32px on the left, and the last one also gets 32px
        // on the right. With four apps, position 3 gets (32, 0, 32, 0) and the rest get (32, 0, 0,
        // 0).
        if (position == appData.getApps().size() - 1) {
            marginLayoutParams.setMargins(32, 0, 32, 0);
        } else {
            marginLayoutParams.setMargins(32, 0, 0, 0);

        }
        holder.itemView.setLayoutParams(marginLayoutParams);
        // The reset comes before the load because holders are recycled. Without it, a card could
        // keep the previous app's icon and FIT_XY scaling.
        setDefaultPic(holder);
        final AppsBean appsBean = appData.getApps().get(position);
        if (appsBean != null && appsBean.getAppIconUrl() != null) {
            ImageLoader.getInstance().displayImage(appsBean.getAppIconUrl(), holder.productIcon, displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // FIT_XY is set only after a real bitmap loads, so the placeholder stays
                    // centered.
                    holder.productIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }
        holder.productName.setText(appsBean.getAppName());
        holder.productScore.setText(appsBean.getAppRate());
    }

    @Override
    public int getItemCount() {
        return appData.getApps().size();
    }

    public void setDefaultPic(ViewHolder holder){
        holder.productIcon.setScaleType( ImageView.ScaleType.CENTER );
        holder.productIcon.setImageResource( R.drawable.download_deafult  );
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView productIcon;
        public TextView productName;
        public TextView productScore;
        public CardView cardView;
        public RippleView rippleViewMain;

        public ViewHolder(View itemView) {
            super(itemView);
            productIcon = (ImageView) itemView.findViewById(R.id.product_icon);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productScore = (TextView) itemView.findViewById(R.id.product_score);
            cardView = (CardView) itemView.findViewById(R.id.main_recyclerView_item);
            rippleViewMain = (RippleView) itemView.findViewById(R.id.rippleview_main);
        }

    }

}
