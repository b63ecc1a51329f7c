/*
 * Shows a promotion banner in a window that spans the screen width, then reacts to a tap on the
 * banner or on a close button. onCreate first sizes the banner from a bundled default drawable.
 * When the launching Intent carries both a banner URL and a target URL, it loads the banner
 * through NetworkRequestTool and resizes it to the downloaded bitmap, showing a spinner until the
 * load ends. Tapping the banner opens the target URL, in the Instagram app or a browser, and
 * closes the activity; the close button just closes it.
 */
package com.tallania.photocollage.ui.control;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.network.NetworkRequestTool;
import com.tallania.photocollage.tools.ShareToBaseAction;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class PromotionActivity extends BaseActivity {
    private ImageView promotionPicIV;
    private RippleView promotionPicRV;
    private ImageView promotionCloseIV;
    private String fcmBannerUrl;
    private String fcmTargetUrl;
    private CircularProgressBar loadingProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion);
        promotionPicIV = (ImageView) findViewById(R.id.promotion_banner_iv);
        promotionPicRV = (RippleView) findViewById(R.id.promotion_banner_rv);
        promotionCloseIV = (ImageView) findViewById(R.id.promotion_close_iv);
        // Banner taps arrive through onComplete once the ripple animation ends; close taps arrive
        // through onClick.
        promotionPicRV.setOnRippleCompleteListener(this);
        promotionCloseIV.setOnClickListener(this);
        loadingProgress = (CircularProgressBar) findViewById(R.id.loading_progressbar);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window fills the screen width and wraps its height, so the banner size set below
        // decides the window height.
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(wl);
        Drawable defaultPromotionPic = getResources().getDrawable(R.drawable.fcm_promotion_default_thanksgiving);
        // Sizing from the default drawable first gives the banner a proper box even when no URLs
        // arrive or the download fails.
        computePromotionDisplay((float) defaultPromotionPic.getIntrinsicWidth(), (float) defaultPromotionPic.getIntrinsicHeight());
        Bundle data = getIntent().getExtras();
        if (data != null) {
            fcmBannerUrl = data.getString("promotion_banner_url");
            fcmTargetUrl = data.getString("promotion_target_url");
            // Both URLs are required; if either is missing, nothing is loaded and the spinner is
            // hidden at once.
            if (fcmBannerUrl != null && fcmTargetUrl != null) {
                loadingProgress.setVisibility(View.VISIBLE);
                NetworkRequestTool.getInstance().loadImage(promotionPicIV, fcmBannerUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley calls back immediately with an empty container when the image is
                        // not cached. That call is skipped so the spinner keeps running until the
                        // real response.
                        if (isImmediate && response.getBitmap() == null) {
                            return;
                        }
                        if (response.getBitmap() != null) {
                            promotionPicIV.setImageBitmap(response.getBitmap());
                            computePromotionDisplay(response.getBitmap().getWidth(), response.getBitmap().getHeight());
                        } else {
                            // A later response without a bitmap falls back to the bundled default
                            // picture.
                            promotionPicIV.setImageResource(R.drawable.fcm_promotion_default_thanksgiving);
                        }
                        loadingProgress.setVisibility(View.GONE);
                    }
                });
            } else {
                loadingProgress.setVisibility(View.GONE);
            }
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    // Sizes the banner to the screen width minus a 60dp margin, keeping the picture's aspect ratio.
    private void computePromotionDisplay(float picWidth, float picHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float popupWidth = dm.widthPixels - 60 * dm.density;
        float finalWidth = popupWidth;
        // Height keeps the picture's ratio: a 600x300 picture on a 1080px wide screen of density 3
        // gets width 1080-180=900 and height 0.5*900=450.
        float finalHeight = (picHeight / picWidth) * finalWidth;
        ViewGroup.LayoutParams param = promotionPicIV.getLayoutParams();
        param.width = (int) finalWidth;
        param.height = (int) finalHeight;
        promotionPicIV.setLayoutParams(param);
        promotionPicIV.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the close button are ignored.
        if (v == promotionCloseIV) {
            finish(false);
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A banner tap without a target URL does nothing and leaves the activity open.
        if (rippleView == promotionPicRV && fcmTargetUrl != null) {
            // Any target containing "instagram" anywhere is tried in the Instagram app first.
            if (fcmTargetUrl.indexOf("instagram") > -1) {
                Uri uri = Uri.parse(fcmTargetUrl);
                Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                insta.setPackage("com.instagram.android");
                if (ShareToBaseAction.isAppInstalled(PromotionActivity.this, insta)) {
                    startActivity(insta);
                } else {
                    // Without the Instagram app, open the plain web link instead
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fcmTargetUrl.replace("_u/", ""))));
                }
            } else {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(fcmTargetUrl));
                // Other links are sent to the stock browser activity when present, else to any viewer.
                it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                if (it.resolveActivity(getPackageManager()) == null) {
                    it.setComponent(null);
                }
                startActivity(it);
            }
            // The activity closes after either branch has started its Intent.
            finish(false);
        }
    }

    @Override
    public void finish() {
        finish(false);
    }
}
