/*
 * Fills a ListView with one detail row per AppsBean: icon, name, short description, rating, price
 * type, promotion picture and an install or open button. getView reuses rows through a tagged
 * ViewHolder, resets them to default images, then loads both pictures asynchronously with the
 * shared ImageLoader. The pictures are cached on disk but not in memory. Install state comes from
 * PromotionLibraryManager at bind time and decides both the button label and what a tap on it
 * does. Taps on the row or on its image open ProductDetailActivity with the bean.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.activity.ProductDetailActivity;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.PromotionLibCommonUtils;
import obtetro.com.promotionlibrary.utils.ScreenUtils;

import java.util.List;

public class PromotionLibAppsAdaptor extends BaseAdapter {

	private Context ctx;
	private String styleName;
	private List<AppsBean> data;
    private DisplayImageOptions displayImageOptions;
    private PromotionLibraryManager promotionLibraryManager;

    private boolean isDataLoading;
    
	public PromotionLibAppsAdaptor(Context ctx,List<AppsBean> data) {
		super();
		this.data = data;
		this.ctx = ctx;
        // Disk cache only, so repeated displays decode from disk rather than keeping bitmaps in
        // memory.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        promotionLibraryManager = new PromotionLibraryManager();

    }

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows rather than failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the position, not the bean, when the
		// data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout and caches its child views in a ViewHolder stored as the
		// view's tag. A recycled row fetches them back from the tag and skips the repeated
		// findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.promotionlib_app_detail_item, parent, false);
			viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.app_detial_item_icon_iv);
			viewHolder.appName = (TextView) convertView.findViewById(R.id.app_detial_item_detail_title_tv);
			viewHolder.appDes = (TextView) convertView.findViewById(R.id.app_detial_item_detail_des_tv);
			viewHolder.appPromotion = (ImageView) convertView.findViewById(R.id.app_detial_item_promotion_pic_iv);
			viewHolder.appRate = (TextView) convertView.findViewById(R.id.app_detial_item_detail_rate_tv);
			viewHolder.appInstall = (TextView) convertView.findViewById(R.id.promotion_app_install);
			viewHolder.rippleViewimage = (RippleView) convertView.findViewById(R.id.list_rippleview_image);
			viewHolder.rippleViewInstall = (RippleView) convertView.findViewById(R.id.list_rippleview_install);
			viewHolder.rippleViewItem = (RippleView) convertView.findViewById(R.id.list_rippleview_item);
			viewHolder.appFree=(TextView)convertView.findViewById(R.id.list_app_free);
			viewHolder.progressBar=(CircularProgressBar)convertView.findViewById(R.id.promo_pic_progressBar);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every row gets 16dp top padding, and the last row also gets 16dp at the bottom so the
		// list does not end flush. With five items, position 4 gets (0, 16dp, 0, 16dp) and
		// positions 0 to 3 get (0, 16dp, 0, 0). Both branches set all four sides, so a recycled
		// last row loses its bottom padding when it is reused elsewhere.
		if (position != data.size() - 1) {
			convertView.setPadding(0, ScreenUtils.dip2px(ctx, 16), 0, 0);
		} else if (position == data.size() - 1) {
			convertView.setPadding(0, ScreenUtils.dip2px(ctx, 16), 0, ScreenUtils.dip2px(ctx, 16));
		}

		// Recycled rows still hold the previous bean's images and spinner state, so the icon,
		// promotion picture and spinner are reset before loading. A bean without a URL then keeps
		// the default instead of a stale picture.
		setDefaultAppIcon(viewHolder,styleName);
		setDefaultContent(viewHolder);

		final  AppsBean  appsBean=data.get(position);
		if (appsBean!=null) {
			if (appsBean.getAppIconUrl() != null) {
				ImageLoader.getInstance().displayImage(appsBean.getAppIconUrl(), viewHolder.appIcon, displayImageOptions);
			}
            if (appsBean.getAppContentUrl() != null) {
                final ViewHolder finalViewHolder1 = viewHolder;
                // The spinner shows while the promotion picture loads and is hidden on success or failure.
                // FIT_XY applies only to a real bitmap, never to the centered placeholder.
                ImageLoader.getInstance().displayImage(appsBean.getAppContentUrl(), viewHolder.appPromotion, displayImageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        finalViewHolder1.appPromotion.setScaleType(ImageView.ScaleType.FIT_XY);
                        finalViewHolder1.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        finalViewHolder1.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        finalViewHolder1.progressBar.setVisibility(View.VISIBLE);

                    }
                });
            }
			viewHolder.appName.setText(appsBean.getAppName());
			viewHolder.appDes.setText(appsBean.getAppDescription().getShortDescription());
			viewHolder.appRate.setText(appsBean.getAppRate());
			viewHolder.appFree.setText(appsBean.getAppIAPType());
			// The installed check runs on every bind, and the install listener below captures its
			// result. The label and the action therefore agree until the row is bound again.
			final boolean appInstalled = promotionLibraryManager.isAppInstalled(ctx, appsBean.getAppId());
			if (appInstalled) {
				viewHolder.appInstall.setText(R.string.app_open);
			} else {
				viewHolder.appInstall.setText(R.string.app_install);
			}

			viewHolder.rippleViewInstall.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					// If the app is not installed, the store page from getAppStoreUrl opens. If it
					// is installed, the app id goes to openCLD instead.
					if (!appInstalled) {
						Uri uri = Uri.parse(appsBean.getAppStoreUrl());
						Intent gototobeA = new Intent(android.content.Intent.ACTION_VIEW, uri);
						// Limits the intent to the Play Store package. If that package is absent,
						// any other handler of the link is tried instead.
						gototobeA.setPackage("com.android.vending");
						// NEW_TASK lets the launch work from a context that is not an Activity.
						gototobeA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							ctx.startActivity(gototobeA);
						} catch (ActivityNotFoundException e) {
							gototobeA.setPackage(null);
							try {
								ctx.startActivity(gototobeA);
							} catch (ActivityNotFoundException ignored) {
							}
						}
					} else {
						promotionLibraryManager.openCLD(appsBean.getAppId(), ctx);
					}
				}
			});
			// The row and its image both open ProductDetailActivity with the whole bean as a
			// Serializable extra under the key appsBean.
			viewHolder.rippleViewItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					Intent intent = new Intent();
					intent.setClass(ctx, ProductDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("appsBean", appsBean);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				}
			});
			viewHolder.rippleViewimage.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					Intent intent = new Intent();
					intent.setClass(ctx, ProductDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("appsBean", appsBean);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	static  class  ViewHolder{
		ImageView   appIcon;
		TextView    appName;
		TextView    appDes;
		ImageView   appPromotion;
		TextView    appRate;
		TextView appInstall,appFree;
		RippleView rippleViewInstall,rippleViewimage,rippleViewItem;
        CircularProgressBar progressBar;
	}

    /**
     * Centers the placeholder and hides the spinner. onLoadingStarted shows the spinner again when
     * a promotion picture load begins.
     */
    private void setDefaultContent(ViewHolder holder) {
        holder.appPromotion.setScaleType( ImageView.ScaleType.CENTER );
        holder.appPromotion.setImageResource( R.drawable.download_deafult );
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Any style name other than styleblack, compared case-insensitively and including null, falls
     * back to the style one icon. The resource is looked up by name through
     * PromotionLibCommonUtils.
     */
    private void setDefaultAppIcon(ViewHolder holder,String newStyle){
        if(newStyle!=null&&newStyle.equalsIgnoreCase("styleblack")){
            holder.appIcon.setImageResource(PromotionLibCommonUtils.getResourceID(ctx, "drawable","promotionlib_styletwo_default_icon"));
        }else{
            holder.appIcon.setImageResource(PromotionLibCommonUtils.getResourceID(ctx, "drawable","promotionlib_styleone_default_icon"));
        }
    }
}
