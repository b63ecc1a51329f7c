/*
 * Shows the detail page for one store item chosen by the intent's "store" extra, fills a list of
 * preview images for it, and starts and handles an in-app purchase of that item. onCreate runs
 * initView, initContent and initPartI in that order: initView finds the views, initContent picks
 * the title, price, header art and list layout, and initPartI sizes the header and registers the
 * purchase listener. Holiday templates come from the app-wide list, a cached holiday.json file or
 * a network request, and their thumbnails are read from private files or downloaded and cached;
 * the other items use bundled drawables. A tap on the buy button sets mSKU, which the purchase
 * callbacks compare against before recording the unlock in PhotoCollageSPF and sending analytics
 * events.
 */
package com.tallania.photocollage.ui.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.andexert.library.RippleView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.SingleVolleyRequestQueue;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.IHoliday;
import com.tallania.photocollage.api.ITemplate;
import com.tallania.photocollage.constants.FlurryConstants;
import com.tallania.photocollage.itemDecoration.GridSpacingItemDecoration;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.DialogTools;
import com.tallania.photocollage.tools.FileUtils;
import com.tallania.photocollage.tools.FlurryUtils;
import com.tallania.photocollage.tools.GooResultBean;
import com.tallania.photocollage.tools.GooUpdateListener;
import com.tallania.photocollage.tools.GooglePay;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private static final String TAG = StoreDetailActivity.class.getSimpleName();
    //Intent
    private Intent shopintent;
    //StoreTitleData
    private String mSKU;
    private String paidItems = "";
    private TextView priceText;
    private TextView titletext, destext;
    private RelativeLayout magHolidayTitleRl;
    private RecyclerView recyclerView;
    /**
     * Item width in pixels for the current list; each init*RecyclerView method overwrites it
     * before building its adapter, and each adapter keeps its own copy from construction.
     */
    private float width;
    private MyRecyclerViewAdapter adapter;
    /**
     * Spinner for downloads and purchases; it stays null until initPartI or the holiday no-cache
     * path looks it up, so every use checks for null first.
     */
    private ProgressBar progressBar;
    private IHoliday iHoliday;
    /**
     * The queue and the handler are set only in initHolidayData, so only the holiday path and
     * MyRecyclerViewAdapter, which that path creates, may use them.
     */
    private SingleVolleyRequestQueue requestQueue;
    private DialogTools dialogTools;
    /**
     * Receives message 3 when a load finishes and 4 when one fails; both hide the spinner, and 4
     * also reports the failure.
     */
    private Handler mHandler;
    /**
     * Non-free templates taken from iTemplateList; the holiday adapter shows this very list and
     * the network callback appends to it in place.
     */
    private List<ITemplate> paidTemplateList;//Holiday
    /**
     * Full template list of the first holiday bundle, from the app-wide cache, holiday.json or the
     * network.
     */
    private List<ITemplate> iTemplateList;

    private RippleView purchaseBtn;
    private GooglePay photoCollageIAPManager;
    private AppEventsLogger logger;
    private static Handler callerHandler;
    /**
     * True between onPause and onResume; the handler checks it to skip the failure dialog while
     * the activity is not in front.
     */
    private boolean isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        shopintent = getIntent();
        // initView must run first because initContent writes into the views it finds; initContent
        // must run before initPartI so the header already has its item background when initPartI
        // measures it.
        initView();
        initContent();
        initPartI();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    private void initContent() {
        // The paid-item string is a "+"-joined list written by openPayFeature, for example "+A+B"
        // after buying A then B; the checks below are plain substring tests against it, and a
        // match on either the all-items SKU or this item's SKU replaces the price with a check
        // mark.
        String pay = PhotoCollageSPF.getInstance().getPaidItem();
        // The intent must carry a "store" extra, since equals is called on the getStringExtra
        // result. The holiday branch sets no title, description, price or header background, so
        // those keep what the layout gives them.
        if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY)) {
            // initHolidayData must run before initholidayRecyclerView, because the adapter is
            // built over paidTemplateList, which initHolidayData creates.
            initHolidayData();
            initholidayRecyclerView("two_colums");
            if (pay.contains(PhotoCollageIAPUtils.SKU) || pay.contains(PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY)) {
                priceText.setText("√");
            }
        } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC)) {
            // Each remaining branch sets fixed text, a hard-coded price label and a header
            // drawable, then builds a list over bundled images.
            titletext.setText(R.string.store_magazine_classic_title);
            destext.setText(R.string.store_magazine_classic_des);
            priceText.setText("$1.99");
            magHolidayTitleRl.setBackgroundResource(R.drawable.grid3x);
            initClassicRecyclerView();
            if (pay.contains(PhotoCollageIAPUtils.SKU) || pay.contains(PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC)) {
                priceText.setText("√");
            }
        } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_CHRISTMAS)) {
            titletext.setText(R.string.store_sticker_christmas);
            destext.setText(R.string.store_sticker_christmas_des);
            priceText.setText("$0.99");
            magHolidayTitleRl.setBackgroundResource(R.drawable.christmas);
            initStickerchrismasRecyclerView();
            if (pay.contains(PhotoCollageIAPUtils.SKU) || pay.contains(PhotoCollageIAPUtils.SKU_CHRISTMAS)) {
                priceText.setText("√");
            }
        } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY)) {
            titletext.setText(R.string.store_sticker_holiday_party);
            destext.setText(R.string.store_sticker_holiday_des);
            priceText.setText("$0.99");
            magHolidayTitleRl.setBackgroundResource(R.drawable.happynewyear);
            initStickerholidaypartyRecyclerView();
            if (pay.contains(PhotoCollageIAPUtils.SKU) || pay.contains(PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY)) {
                priceText.setText("√");
            }
        } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_VINTAGE_FILTER)) {
            titletext.setText(R.string.store_vintage_filter_title);
            destext.setText(R.string.store_vintage_filter_des);
            priceText.setText("$0.99");
            magHolidayTitleRl.setBackgroundResource(R.drawable.vintage);
            initVintageFilterRecyclerView();
            if (pay.contains(PhotoCollageIAPUtils.SKU) || pay.contains(PhotoCollageIAPUtils.SKU_VINTAGE_FILTER)) {
                priceText.setText("√");
            }
        } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER)) {
            titletext.setText(R.string.store_daybreak_filter_title);
            destext.setText(R.string.store_daybreak_filter_des);
            priceText.setText("$0.99");
            magHolidayTitleRl.setBackgroundResource(R.drawable.baroque);
            initDayBreakFilterRecyclerView();
            if (pay.contains(PhotoCollageIAPUtils.SKU) || pay.contains(PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER)) {
                priceText.setText("√");
            }
        }
    }

    /**
     * Shows the two vintage preview drawables one per row at full device width;
     * ClassicRecyclerViewAdapter scales each image's height to keep its aspect ratio.
     */
    private void initVintageFilterRecyclerView() {
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(1, 0, false);
        List<Integer> VintageFilterInteger = new ArrayList<Integer>();
        VintageFilterInteger.add(R.drawable.vintage_p1);
        VintageFilterInteger.add(R.drawable.vintage_p2);
        width = Utils.getDeviceWidth(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        ClassicRecyclerViewAdapter classicRecyclerViewAdapter = new ClassicRecyclerViewAdapter(VintageFilterInteger, width);
        recyclerView.setAdapter(classicRecyclerViewAdapter);
    }

    /**
     * Same setup as the vintage list, with the two daybreak drawables.
     */
    private void initDayBreakFilterRecyclerView() {
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(1, 0, false);
        List<Integer> VintageFilterInteger = new ArrayList<Integer>();
        VintageFilterInteger.add(R.drawable.baroque_p1);
        VintageFilterInteger.add(R.drawable.baroque_p2);
        width = Utils.getDeviceWidth(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        ClassicRecyclerViewAdapter classicRecyclerViewAdapter = new ClassicRecyclerViewAdapter(VintageFilterInteger, width);
        recyclerView.setAdapter(classicRecyclerViewAdapter);
    }

    /**
     * Sticker Holiday Party Data
     */
    private void initStickerholidaypartyRecyclerView() {
        // Twenty new-year sticker thumbnails shown in a three-span vertical staggered grid.
        List<Integer> ClassicInteger = new ArrayList<Integer>();
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_13_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_14_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_15_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_16_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_17_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_18_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_19_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_20_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_21_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_22_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_23_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_24_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_25_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_26_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_27_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_28_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_29_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_30_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_31_thumb);
        ClassicInteger.add(R.mipmap.c_newyear_p_v1_32_thumb);
        // Each sticker gets a sixth of the device width less dip2px(40), not a third: with a
        // 1080-pixel width and dip2px(40) returning 120, that is 160 pixels per sticker while the
        // grid has three spans, so stickers are narrower than their span.
        width = (Utils.getDeviceWidth(this) - Utils.dip2px(40)) / 6;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        ClassicRecyclerViewAdapter classicRecyclerViewAdapter = new ClassicRecyclerViewAdapter(ClassicInteger, width);
        recyclerView.setAdapter(classicRecyclerViewAdapter);
    }

    /**
     * Sticker Christmas Data
     */
    private void initStickerchrismasRecyclerView() {
        // Fifteen christmas stickers, using the same three-span grid and width rule as the
        // new-year list.
        List<Integer> ClassicInteger = new ArrayList<Integer>();
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_01);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_02);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_03);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_04);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_05);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_06);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_07);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_08);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_09);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_10);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_11);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_12);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_22);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_27);
        ClassicInteger.add(R.mipmap.c_christmas_s_v1_35);
        width = (Utils.getDeviceWidth(this) - Utils.dip2px(40)) / 6;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        ClassicRecyclerViewAdapter classicRecyclerViewAdapter = new ClassicRecyclerViewAdapter(ClassicInteger, width);
        recyclerView.setAdapter(classicRecyclerViewAdapter);
    }

    /**
     * Magazine Classic Data
     */
    private void initClassicRecyclerView() {
        // Six magazine thumbnails in a two-span staggered grid.
        List<Integer> ClassicInteger = new ArrayList<Integer>();
        ClassicInteger.add(R.mipmap.m_20b_x_0_v3_03_thumb);
        ClassicInteger.add(R.mipmap.m_19a_x_0_v3_03_thumb);
        ClassicInteger.add(R.mipmap.m_19a_x_0_v3_04_thumb);
        ClassicInteger.add(R.mipmap.m_20a_x_0_v3_02_thumb);
        ClassicInteger.add(R.mipmap.m_21a_x_0_v3_04_thumb);
        ClassicInteger.add(R.mipmap.m_21b_x_0_v3_02_thumb);
        // Half of the device width less dip2px(40): with 1080 and 120 that gives 480 pixels per
        // thumbnail, one per span.
        width = (Utils.getDeviceWidth(this) - Utils.dip2px(40)) / 2;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        ClassicRecyclerViewAdapter classicRecyclerViewAdapter = new ClassicRecyclerViewAdapter(ClassicInteger, width);
        recyclerView.setAdapter(classicRecyclerViewAdapter);
    }

    /**
     * Find the views
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.store_magazine_holiday_recycler);
        titletext = (TextView) findViewById(R.id.store_magazine_holiday_title_tv);
        destext = (TextView) findViewById(R.id.store_magazine_holiday_des_tv);
        magHolidayTitleRl = (RelativeLayout) findViewById(R.id.store_magazine_holiday_title_rl);
        priceText = (TextView) findViewById(R.id.priceText);
        purchaseBtn = (RippleView) findViewById(R.id.store_magazine_holiday_buy_rv);
        // The buy button reports taps through onComplete, which runs when its ripple animation
        // ends.
        purchaseBtn.setOnRippleCompleteListener(this);
    }

    /**
     * Resizes the header to the screen width at its background's aspect ratio, then registers the
     * purchase listener with the GooglePay singleton.
     */
    public void initPartI() {
        Drawable drawable = magHolidayTitleRl.getBackground();
        // A missing background, or one without an intrinsic width such as a plain color, leaves
        // the header height as laid out.
        if(drawable != null && drawable.getIntrinsicWidth()>0){
            float screenWidth = Utils.getDeviceWidth(this);
            // Example: a 540x300 background on a 1080-pixel screen gives scale 2 and a 600-pixel
            // header; the height is written straight into the existing LayoutParams, which takes
            // effect because the first layout pass has not yet run during onCreate.
            float scale = screenWidth / drawable.getIntrinsicWidth();
            // scale is 0 only when the reported device width is 0; falling back to 1 keeps the
            // drawable's own height.
            if(scale == 0)scale = 1;
            float new_height = drawable.getIntrinsicHeight()*scale;
            ViewGroup.LayoutParams layoutParams = magHolidayTitleRl.getLayoutParams();
            layoutParams.height = (int)new_height;
        }

        // This lookup also serves the non-holiday items, for which initHolidayData never ran and
        // the spinner was never assigned.
        progressBar = (ProgressBar)findViewById(R.id.store_magazine_holiday_progress);
        logger = AppEventsLogger.newLogger(this);
        // GooglePay.INSTANCE is shared; init hands it this activity and the listener whose
        // callbacks below carry the purchase result.
        photoCollageIAPManager = GooglePay.INSTANCE;
        photoCollageIAPManager.init(this, new GooUpdateListener() {
            @Override
            public void onPurchasesUpdated(List<GooResultBean> purchases) {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                boolean bState = false;
                // Every reported purchase clears its pending marker, but only one whose product id
                // equals mSKU counts as this page's purchase; mSKU stays null until the buy button
                // is tapped, so updates arriving before that unlock nothing here.
                for (GooResultBean purchase : purchases) {
                    PhotoCollageSPF.getInstance().removePendingPurchaseItem(purchase.getProductId());
                    if (mSKU != null && mSKU.equals(purchase.getProductId())) {
                        bState = true;
                    }
                }
                // On a matching purchase the price label becomes the owned mark, openPayFeature
                // records the unlock in PhotoCollageSPF, and the success is reported to the
                // analytics services and shown in a toast.
                if(bState) {
                    priceText.setText("√");
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    openPayFeature();
                    FlurryAgent.logEvent(FlurryConstants.EVENT_PURCHASE_REFERENCE,
                            FlurryUtils.getFlurryParam(FlurryConstants.EVENT_PURCHASE_RESULT, FlurryConstants.PARAM_PURCHASE_RESULT_SUCCESS));
                    //send purchase event to facebook
                    if (mSKU != null && !mSKU.equalsIgnoreCase("")) {
                        // The price string from getPriceBySku is parsed as a double and logged in
                        // US dollars, whereas trackInAppEvent takes its currency from a string
                        // resource.
                        logger.logPurchase(BigDecimal.valueOf(Double.valueOf(PhotoCollageIAPUtils.getPriceBySku(StoreDetailActivity.this, mSKU))), Currency.getInstance("USD"));
                    }
                    Toast.makeText(StoreDetailActivity.this, "pay success", Toast.LENGTH_LONG).show();
                    trackInAppEvent("SUCCESS", "af_purchase");
                }
            }

            // Consume, setup-finished and setup-error callbacks take no action on this page.
            @Override
            public void onConsumeFinished(String purchaseToken, int result) {

            }

            @Override
            public void onBillingClientSetupFinished() {

            }

            // A user cancel only hides the spinner and shows a toast; mSKU keeps its value until
            // the next tap overwrites it.
            @Override
            public void errorByUserCanceled(int responseCode) {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(StoreDetailActivity.this, "pay cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBillingClientSetupError() {

            }

            // Any other billing error also hides the spinner and shows a generic failure toast;
            // nothing is written to preferences.
            @Override
            public void error(int errorCode) {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                Toast.makeText(StoreDetailActivity.this,"Failed to purchase.",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Holiday Template Data
     */
    public void initholidayRecyclerView(String string) {
        // Only "two_colums" and "one_colums" are matched, ignoring case; any other value sets no
        // layout manager and keeps the previous width. Two columns give (1080 − 120) / 2 = 480
        // pixels for a 1080-pixel screen with dip2px(40) at 120; one column gives the full 960.
        if (string.equalsIgnoreCase("two_colums")) {
            width = (Utils.getDeviceWidth(this) - Utils.dip2px(40)) / 2;
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        } else if (string.equalsIgnoreCase("one_colums")) {
            width = Utils.getDeviceWidth(this) - Utils.dip2px(40);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        }
        // The adapter wraps paidTemplateList itself, so items the network callback appends appear
        // once it calls notifyDataSetChanged.
        adapter = new MyRecyclerViewAdapter(paidTemplateList, width);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adapter for holiday templates: shows each template's thumbnail at the adapter's width with
     * its height scaled to the image's aspect ratio, reading it from a private file cache or
     * downloading and caching it.
     */
    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MagazineViewHolder> {
        private List<ITemplate> templates;
        private float width;

        public MyRecyclerViewAdapter(List<ITemplate> templateList, float width) {
            this.width = width;
            this.templates = templateList;
        }

        /**
         * Replaces the list without notifying; callers must call notifyDataSetChanged afterwards,
         * as the network callback does.
         */
        public void setTemplates(List<ITemplate> templateList) {
            this.templates = templateList;
        }

        @Override
        public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent; the image size is set explicitly during binding.
            return new MagazineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magazine, null));
        }

        @Override
        public void onBindViewHolder(final MagazineViewHolder holder, final int position) {
            FileInputStream input = null;
            try {
                // Only non-free templates are bound; paidTemplateList holds only those, so for its
                // items this branch always runs. A cached thumbnail is named after the template's
                // media-store name plus "_thumb.jpg" in app-private storage.
                if (templates.get(position) != null && !templates.get(position).getFreeTemplate()) {
                    // openFileInput throws FileNotFoundException when no cached thumbnail exists,
                    // which sends control to the download path below.
                    input = openFileInput(templates.get(position).getMediaStoreTemplateName() + "_thumb.jpg");
                    SoftReference<Bitmap> bitmapSoftReference = new SoftReference<Bitmap>(BitmapTool.decodeStream(input));
                    if (bitmapSoftReference.get() != null) {
                        holder.imageView.setImageBitmap(bitmapSoftReference.get());
                        float new_bitmap_width = width;
                        // Height keeps the bitmap's aspect ratio at the fixed width: a 300x450
                        // thumbnail at width 480 becomes 480x720.
                        float new_bitmap_height = (bitmapSoftReference.get().getHeight()) * (width / bitmapSoftReference.get().getWidth());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) new_bitmap_width, (int) new_bitmap_height);
                        holder.imageView.setLayoutParams(params);
                    }
                    // The lock icon is hidden for every paid template bound here.
                    holder.magazine_lock.setVisibility(View.GONE);
                }
            } catch (FileNotFoundException e) {
                // No cached thumbnail yet: download it and cache it
                if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // A maxWidth and maxHeight of 0 ask Volley for the image at full size, decoded as
                // RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
                ImageRequest imageRequest = new ImageRequest(templates.get(position).getMediaStoreTemplateThumbnailUrl(), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // The holder may have been recycled for another row while the download
                        // ran, so the image is applied only if it still shows this position; the
                        // file is cached either way, so a later bind finds it.
                        if (holder.getAdapterPosition() == position) {
                            holder.imageView.setImageBitmap(response);
                            float new_bitmap_width = width;
                            float new_bitmap_height = (response.getHeight()) * (width / response.getWidth());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) new_bitmap_width, (int) new_bitmap_height);
                            holder.imageView.setLayoutParams(params);
                        }
                        FileOutputStream outputStream = null;
                        try {
                            // Saved at JPEG quality 100 under the same name the bind path reads,
                            // so the next bind of this template skips the network.
                            outputStream = openFileOutput(templates.get(position).getMediaStoreTemplateName() + "_thumb.jpg", Context.MODE_PRIVATE);
                            response.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.close();
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e1) {
                                    Log.d(TAG, "" + e1.getMessage());
                                }
                            }
                        }
                        // Message 3 hides the spinner; a failed file write is only printed and
                        // still counts as success.
                        mHandler.sendEmptyMessage(3);
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Message 4 hides the spinner and, unless the activity is paused, shows
                        // the download-failed dialog.
                        mHandler.sendEmptyMessage(4);
                    }
                });
                requestQueue.addToRequestQueue(imageRequest);
            } finally {
                // The cached-file stream is closed here whether the bind read it or fell into the
                // download path.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.d(TAG, "" + e.getMessage());
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero when the list is null, so a missing template list shows an empty grid.
            return templates != null ? templates.size() : 0;
        }

        /**
         * Holds the thumbnail view and the lock icon found in item_magazine.
         */
        class MagazineViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ImageView magazine_lock;
            public MagazineViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_magazine_image);
                magazine_lock = (ImageView) itemView.findViewById(R.id.magazine_lock);
            }
        }
    }

    /**
     * Holiday Data
     */
    private void initHolidayData() {
        // The dialog helper, the shared Volley queue and the result handler are created first,
        // because the download callbacks and MyRecyclerViewAdapter rely on them.
        dialogTools = new DialogTools(this);
        requestQueue = SingleVolleyRequestQueue.getInstance(this);
        // The handler is bound to the calling thread's looper, here the main thread, so its
        // messages may touch views.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        //success
                        break;
                    case 4:
                        if(!isPaused) {
                            if (dialogTools != null) {
                                dialogTools.showDlgOnly(getString(R.string.online_config_download_failed));
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.online_config_download_failed), Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        // Templates come from the first source that has them: the app-wide holiday list kept by
        // PhotoCollageApp, then holiday.json in private storage, then the network.
        // paidTemplateList keeps only non-null, non-free entries.
        paidTemplateList = new ArrayList<>();
        iTemplateList = PhotoCollageApp.getInstance().getHolidayList();
        // The app-wide list path shows no spinner and sends no handler message.
        if (iTemplateList != null && iTemplateList.size() > 0) {
            for (ITemplate iTemplate : iTemplateList) {
                if (iTemplate != null && !iTemplate.getFreeTemplate()) {
                    paidTemplateList.add(iTemplate);
                }
            }
        } else {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // Unknown JSON properties are ignored, so fields beyond IHoliday's model do not
                // fail the parse.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // A missing or unreadable file throws and is only logged, leaving iHoliday null so
                // the request below runs.
                iHoliday = objectMapper.readValue(getFileStreamPath("holiday.json"), IHoliday.class);
                if (iHoliday != null && iHoliday.getTemplateBundleList() != null && iHoliday.getTemplateBundleList().size() > 0) {
                    // Only the first template bundle is used.
                    iTemplateList = iHoliday.getTemplateBundleList().get(0).getMediaStoreItemTemplateList();
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.getMessage());
            }

            // progressBar is looked up here because initPartI, which also assigns it, runs after
            // this method.
            progressBar = (ProgressBar)findViewById(R.id.store_magazine_holiday_progress);
            if(progressBar != null && progressBar.getVisibility() !=View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The network is asked only when no parsed file exists; a readable holiday.json is
            // reused without a refresh.
            if (iHoliday == null) {
                JsonObjectRequest request = new JsonObjectRequest("http://store-sdk.example/api/store/items?session=SESSION_TOKEN_PLACEHOLDER&productName=com.2012gpower.instaframe&category=template_bundle",
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers this on the main thread after onCreate has finished, so
                        // the adapter built by initholidayRecyclerView already exists.
                        String holidayStr = response.toString();
                        if (holidayStr != null) {
                            try {
                                // The raw response is written to holiday.json before parsing, so a
                                // later visit reads the file instead of the network.
                                FileUtils.writeData2File(StoreDetailActivity.this, "holiday.json", holidayStr);
                                ObjectMapper objectMapper2 = new ObjectMapper();
                                objectMapper2.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                iHoliday = objectMapper2.readValue(holidayStr, IHoliday.class);
                                if (iHoliday != null && iHoliday.getTemplateBundleList() != null && iHoliday.getTemplateBundleList().size() > 0) {
                                    iTemplateList = iHoliday.getTemplateBundleList().get(0).getMediaStoreItemTemplateList();
                                    // Publishing the list to PhotoCollageApp lets later visits
                                    // take the first branch without file or network access.
                                    PhotoCollageApp.getInstance().setHolidayList(iTemplateList);
                                    for (ITemplate iTemplate : iTemplateList) {
                                        if (iTemplate != null && !iTemplate.getFreeTemplate()) {
                                            paidTemplateList.add(iTemplate);
                                        }
                                    }
                                    adapter.setTemplates(paidTemplateList);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any write or parse failure sends message 4 and returns before
                                // the success message.
                                mHandler.sendEmptyMessage(4);
                                return;
                            }
                        }
                        // A response with no bundles still reaches here and reports success with
                        // an empty grid.
                        mHandler.sendEmptyMessage(3);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mHandler.sendEmptyMessage(4);
                    }
                });
                requestQueue.addToRequestQueue(request);
            } else {
                if (iHoliday.getTemplateBundleList() != null && iHoliday.getTemplateBundleList().size() > 0) {
                    // File path: same filtering as the network path, then the list is shared
                    // app-wide and message 3 hides the spinner shown above.
                    iTemplateList = iHoliday.getTemplateBundleList().get(0).getMediaStoreItemTemplateList();
                    for (ITemplate iTemplate : iTemplateList) {
                        if (iTemplate != null && !iTemplate.getFreeTemplate()) {
                            paidTemplateList.add(iTemplate);
                        }
                    }
                }
                PhotoCollageApp.getInstance().setHolidayList(iTemplateList);
                mHandler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Maps the "store" extra to the SKU to buy, keeps it in mSKU for the purchase callbacks, sends
     * a purchase-source analytics event, then asks the billing singleton to start the purchase.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView == purchaseBtn) {
            if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY)) {
                mSKU = PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY;
                Utils.sendFirebaseBundle("m_purchase", "source", "magnizeholiday");
            } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC)) {
                mSKU = PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC;
                Utils.sendFirebaseBundle("m_purchase", "source", "magnizeclassic");
            } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_CHRISTMAS)) {
                mSKU = PhotoCollageIAPUtils.SKU_CHRISTMAS;
                Utils.sendFirebaseBundle("m_purchase", "source", "stickerChrismas");
            } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY)) {
                mSKU = PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY;
                Utils.sendFirebaseBundle("m_purchase", "source", "stickerHolidayParty");
            } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_VINTAGE_FILTER)) {
                mSKU = PhotoCollageIAPUtils.SKU_VINTAGE_FILTER;
                Utils.sendFirebaseBundle("m_purchase", "source", "vintageFilter");
            } else if (shopintent.getStringExtra("store").equals(PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER)) {
                mSKU = PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER;
                Utils.sendFirebaseBundle("m_purchase", "source", "dayBreakFilter");
            }
            try {
                // The outcome arrives later through the GooUpdateListener registered in initPartI;
                // an exception thrown while starting is caught here and shows no message.
                photoCollageIAPManager.toBuy(this, mSKU, false);
            } catch (Exception e) {//payment failed
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Open The Pay Feature
     */
    private void openPayFeature() {
        // The all-items SKU clears both lock flags in PhotoCollageSPF and the remove-ads SKU turns
        // ads off; any other SKU is only recorded below.
        if (mSKU != null && mSKU.equalsIgnoreCase(PhotoCollageIAPUtils.SKU)) {
            PhotoCollageSPF.getInstance().setPayStoreItemLocked(false);  //unlock material
            PhotoCollageSPF.getInstance().setPayItemLocked(false);
            paidItems = PhotoCollageIAPUtils.SKU;
        } else if (mSKU != null && mSKU.equalsIgnoreCase(PhotoCollageIAPUtils.SKU_REMOVE_ADS)) {
            PhotoCollageSPF.getInstance().setADSShow(false); //remove ads
        }

        String paidItemsStore = PhotoCollageSPF.getInstance().getPaidItem();
        // The SKU is appended with a "+" separator unless the stored string already contains it as
        // a substring: with "+A" stored, buying B stores "+A+B", and buying A again changes
        // nothing.
        if (mSKU != null && !paidItemsStore.contains(mSKU)) {
            paidItems = paidItemsStore + mSKU;
            PhotoCollageSPF.getInstance().setPaidItem(paidItemsStore + "+" + mSKU);
        }

    }

    /**
     * Tracks an in-app event with AppsFlyer
     */
    private void trackInAppEvent(String contentType, String contentId) {
        // Builds the revenue, content type, product name and currency values for an AppsFlyer
        // event named by contentId; nothing is sent while mSKU is null.
        if (mSKU != null) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", PhotoCollageIAPUtils.getPriceBySku(this, mSKU));
            eventValue.put("af_content_type", contentType);
            eventValue.put("af_content_id", PhotoCollageIAPUtils.getProductNameBySku(this, mSKU));
            eventValue.put("af_currency", getString(R.string.iap_currency));
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), contentId, eventValue);
        }
    }

    /**
     * Classic recyclerView
     */
    class ClassicRecyclerViewAdapter extends RecyclerView.Adapter<ClassicRecyclerViewAdapter.ClassicMagazineViewHolder> {
        /**
         * Drawable resource ids of the bundled preview images, shown in list order.
         */
        private List<Integer> classicTemplate;
        private float width;

        public ClassicRecyclerViewAdapter(List<Integer> list, float width) {
            this.width = width;
            this.classicTemplate = list;
        }

        @Override
        public ClassicMagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClassicMagazineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magazine, null));
        }

        @Override
        public void onBindViewHolder(ClassicMagazineViewHolder holder, int position) {
            // Each bind decodes the resource afresh; the view is sized from the bitmap's aspect
            // ratio at the adapter's width before the image is set, so a 600x400 image at width
            // 1080 becomes 1080x720.
            SoftReference<Bitmap> bitmapSoftReference = new SoftReference<Bitmap>(BitmapTool.decodeResource(getResources(), classicTemplate.get(position).intValue()));
            float new_bitmap_width = width;
            float new_bitmap_height = (bitmapSoftReference.get().getHeight()) * (width / bitmapSoftReference.get().getWidth());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) new_bitmap_width, (int) new_bitmap_height);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setImageBitmap(bitmapSoftReference.get());
            // Bundled previews are never locked, so the lock icon is hidden and the item layout's
            // background is cleared.
            holder.magazine_lock.setVisibility(View.GONE);
            holder.imageView.setBackground(null);
        }

        @Override
        public int getItemCount() {
            // Each caller passes a list it has just filled, so the count is 2, 6, 15 or 20
            // depending on the item.
            return classicTemplate.size();
        }

        class ClassicMagazineViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ImageView magazine_lock;

            public ClassicMagazineViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_magazine_image);
                magazine_lock = (ImageView) itemView.findViewById(R.id.magazine_lock);
            }
        }
    }
}
