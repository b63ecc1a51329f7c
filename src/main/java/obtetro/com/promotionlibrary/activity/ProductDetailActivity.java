/*
 * Shows one promoted app passed in as a serialized "appsBean" extra: its icon, a large content
 * image with a spinner, name, rating, in-app purchase type and full description, plus one action
 * button. onCreate reads the extra, inflates the layout, binds views in initViews, puts a
 * placeholder into the content image and then fills everything in setData, and each step relies on
 * the views bound before it. The button either opens the app's store page or launches the
 * installed app, chosen by an install check made once in setData.
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.UILUtils;

public class ProductDetailActivity extends Activity {
    private AppsBean appsBean;
    /**
     * Set once in setData; the click handler reads this same value, so the action always matches
     * the label shown on the button.
     */
    private boolean appInstalled;
    /**
     * Options from UILUtils, applied only to the content image; the icon load uses the loader's
     * default options.
     */
    private DisplayImageOptions displayImageOptions;
    private ImageView appDetailIcon;
    private TextView appDetailTitleTv;
    private TextView appDetialRate;
    private TextView appDetialItemFree;
    private TextView appDetailDesTv;
    private ImageView mDetailImage;
    private TextView install;
    private RippleView rippleInstall;
    private PromotionLibraryManager promotionLibraryManager;
    private CircularProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appsBean = (AppsBean) getIntent().getSerializableExtra("appsBean");
        setContentView(R.layout.activity_product_detail);
        initViews();
        setDeafult();
        setData();
    }

    private void setDeafult() {
        // The placeholder is drawn centred at its own size; onLoadingComplete switches to FIT_XY
        // so a loaded image stretches to fill the view.
        mDetailImage.setScaleType(ImageView.ScaleType.CENTER);
        mDetailImage.setImageResource(R.drawable.download_deafult);
    }

    private void setData() {
        if (appsBean != null && appsBean.getAppIconUrl() != null) {
            ImageLoader.getInstance().displayImage(appsBean.getAppIconUrl(), appDetailIcon);
        }
        if (appsBean != null && appsBean.getAppContentUrl() != null) {
            // The progress bar is hidden when loading ends in any way. The scale type is changed
            // only when loading succeeds.
            ImageLoader.getInstance().displayImage(appsBean.getAppContentUrl(), mDetailImage, displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mDetailImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        appDetailTitleTv.setText(appsBean.getAppName());
        appDetialRate.setText(appsBean.getAppRate());
        appDetialItemFree.setText(appsBean.getAppIAPType());
        appDetailDesTv.setText(appsBean.getAppDescription().getFullDescription());
        promotionLibraryManager = new PromotionLibraryManager();
        // Install check by app id; its result picks the button label here and the click action
        // below.
        appInstalled = promotionLibraryManager.isAppInstalled(this, appsBean.getAppId());
        if (appInstalled) {
            install.setText(R.string.app_open);
        } else {
            install.setText(R.string.app_install);
        }

        rippleInstall.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Not installed: view the store URL with an intent that setPackage restricts to
                // one package, started with FLAG_ACTIVITY_NEW_TASK. Installed: hand off to openCLD
                // with the same app id.
                if (!appInstalled) {
                    Uri uri = Uri.parse(appsBean.getAppStoreUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    promotionLibraryManager.openCLD(appsBean.getAppId(), ProductDetailActivity.this);
                }

            }
        });


    }

    private void initViews() {
        // Every view is bound here before setDeafult and setData run, since both call methods on
        // these fields.
        mDetailImage = findViewById(R.id.detail_image);
        appDetailIcon = findViewById(R.id.app_detial_item_icon);
        appDetailTitleTv = findViewById(R.id.app_detial_item_detail_title_tv);
        appDetialRate = findViewById(R.id.app_detial_item_detail_rate_tv);
        appDetialItemFree = findViewById(R.id.app_detial_item_detial_app_free);
        appDetailDesTv = findViewById(R.id.app_detial_item_detail_des_tv);
        install = findViewById(R.id.is_install);
        rippleInstall = findViewById(R.id.detail_rippleview_install);
        progressBar = findViewById(R.id.promo_pic_progressBar);
        // Built here because setData, which runs right after initViews, passes these options to
        // the content image load.
        displayImageOptions = UILUtils.initDisplayImageOptions();

    }

}
