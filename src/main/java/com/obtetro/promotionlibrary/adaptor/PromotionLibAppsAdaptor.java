/*
 * Feeds the promotion list: each row shows an app's icon, name, description and, when present, a
 * promotion picture scaled to almost the full screen width. Rows use the black or white variant
 * chosen by styleName, and their child views are cached in a ViewHolder stored as the row tag.
 * Images load through the global ImageLoader with disk-only caching. The listener for the
 * promotion picture hides the row spinner and resizes the picture to the bitmap's aspect ratio.
 * The activity swaps in new rows with setData and setDataLoading, then calls notifyDataSetChanged
 * itself.
 */
package com.obtetro.promotionlibrary.adaptor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetro.promotionlibrary.R;
import com.obtetro.promotionlibrary.api.IAppItem;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

public class PromotionLibAppsAdaptor extends BaseAdapter implements ImageLoadingListener {

    /**
     * May be null, in which case getCount reports 0 and getItem returns null.
     */
    private List<IAppItem> data;

    private LayoutInflater inflatService;
    private String styleName;
    /**
     * Decides whether each row's picture spinner starts hidden or visible.
     */
    private boolean isDataLoading;

    /**
     * Filled in the constructor from the Activity's display, so ctx must be an Activity or the
     * cast throws ClassCastException.
     */
    private DisplayMetrics dm = null;
    /**
     * Uses the disk cache but not the memory cache, and applies EXIF orientation when decoding.
     */
    private DisplayImageOptions mediaOptionsForMedia;

    public PromotionLibAppsAdaptor(Context ctx, List<IAppItem> abs, String styleName, boolean isDataLoading) {
        this.data = abs;
        this.styleName = styleName;
        this.isDataLoading = isDataLoading;
        inflatService = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mediaOptionsForMedia == null) {
            mediaOptionsForMedia = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }
        dm = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when the list is replaced.
        return position;
    }

    public void setData(List<IAppItem> abs){
        this.data = abs;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a new row only when no recycled view is offered; the null root means the item
        // layout's own root parameters are not merged with the list's.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            if (styleName != null && styleName.equalsIgnoreCase("styleblack")) {
                convertView = inflatService.inflate(R.layout.promotionlib_styleblack_app_detail_item, null);
            } else {
                convertView = inflatService.inflate(R.layout.promotionlib_stylewhite_app_detail_item, null);
            }

            viewHolder.appIcon = convertView.findViewById(R.id.app_detial_item_icon_iv);
            viewHolder.appName = convertView.findViewById(R.id.app_detial_item_detail_title_tv);
            viewHolder.appDes = convertView.findViewById(R.id.app_detial_item_detail_des_tv);
            viewHolder.appPromotion = convertView.findViewById(R.id.app_detial_item_promotion_pic_iv);
            viewHolder.appDownload = convertView.findViewById(R.id.app_detial_item_iap_type_iv);
            viewHolder.progressBar = convertView.findViewById(R.id.promo_pic_progressBar);
            viewHolder.appItemImgRL = convertView.findViewById(R.id.app_detial_item_img_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (isDataLoading) {
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        // Resets the icon to the style default first, so a recycled row never shows the previous
        // app's icon while the new one loads or when the item has no icon URL.
        setDefaultAppIcon(viewHolder, styleName);

        // Assumes data is non-null here, which holds whenever getCount returned more than 0.
        IAppItem appItem = data.get(position);
        if (appItem != null) {
            if (appItem.getAppIconUrl() != null) {
                // Icon loads report to this adaptor's own listener callbacks.
                ImageLoader.getInstance().displayImage(appItem.getAppIconUrl(), viewHolder.appIcon, mediaOptionsForMedia, this);
            }

            if (appItem.getAppPromotionUrl() != null) {
                // A recycled row may have had the image area hidden
                viewHolder.appItemImgRL.setVisibility(View.VISIBLE);
                // The anonymous listener needs a final reference to reach the spinner of this row.
                final ViewHolder holder = viewHolder;
                ImageLoader.getInstance().displayImage(appItem.getAppPromotionUrl(), viewHolder.appPromotion, mediaOptionsForMedia, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressBar.setVisibility(View.GONE);
                        if (loadedImage != null) {
                            float bmpHeight = loadedImage.getHeight();
                            float bmpWidth = loadedImage.getWidth();
                            if (bmpHeight > 0 && bmpWidth > 0) {
                                // Width is the screen width less 30 dp and height keeps the bitmap
                                // ratio: at 1080 px wide and density 3, width is 1080 − 90 = 990,
                                // and a 600×300 bitmap gives a height of 0.5 × 990 = 495.
                                float newWidth = dm.widthPixels - 30 * dm.density;
                                float newHeight = (bmpHeight / bmpWidth) * newWidth;
                                android.view.ViewGroup.LayoutParams para = view.getLayoutParams();
                                para.width = (int) newWidth;
                                para.height = (int) newHeight;
                                // On a display narrower than 30 dp, or for a very flat bitmap, a
                                // size would be 0 or less, and the layout params are then not
                                // applied.
                                if (newWidth > 0 && newHeight > 0) {
                                    view.setLayoutParams(para);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                // Hides the picture area for items without a promotion URL, which also clears it
                // on recycled rows.
                viewHolder.appItemImgRL.setVisibility(View.GONE);
            }

            viewHolder.appName.setText(appItem.getAppName());
            viewHolder.appDes.setText(appItem.getAppDes());
        }
        return convertView;
    }

    /**
     * The black style uses the styletwo icon; every other style, including null, uses the styleone
     * icon.
     */
    private void setDefaultAppIcon(ViewHolder viewHolder, String styleName) {
        if (styleName != null && styleName.equalsIgnoreCase("styleblack")) {
            viewHolder.appIcon.setImageResource(R.drawable.promotionlib_styletwo_default_icon);
        } else {
            viewHolder.appIcon.setImageResource(R.drawable.promotionlib_styleone_default_icon);
        }
    }

    class ViewHolder {
        RoundedImageView appIcon;
        TextView appName;
        TextView appDes;
        ImageView appPromotion;
        ImageView appDownload;
        CircularProgressBar progressBar;
        RelativeLayout appItemImgRL;
    }

    /**
     * Icon loads report here, and none of these four callbacks takes any action.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Only stores the flag; the new value shows once the caller calls notifyDataSetChanged.
     */
    public void setDataLoading(boolean dataLoading) {
        this.isDataLoading = dataLoading;
    }
}
