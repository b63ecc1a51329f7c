/*
 * Shows a list of six paid content packs, previews a pack's artwork in a popup, and buys packs
 * through the shared GooglePay instance, unlocking features when purchases come back. onCreate
 * fills parallel arrays, turns them into GoodsInfo rows for the list adapter, and registers a
 * purchase listener. Each purchase button goes through doBuyTemplateFeature, which records the
 * product in mSKU before asking GooglePay to buy. A purchase update then calls openPayFeature,
 * which writes unlock flags and the paid-item string to PhotoCollageSPF, refreshes the list, and
 * logs the sale to Flurry, Facebook app events and AppsFlyer. onResume re-reads the paid-item
 * string and recomputes isFrameSpace, which turns every row into a hidden "Download" button.
 */
package com.tallania.photocollage.ui.control;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.appInterface.GoodsInfo;
import com.tallania.photocollage.constants.FlurryConstants;
import com.tallania.photocollage.tools.FlurryUtils;
import com.tallania.photocollage.tools.GooResultBean;
import com.tallania.photocollage.tools.GooUpdateListener;
import com.tallania.photocollage.tools.GooglePay;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purchase Page
 */
public class StoreActivity extends BaseActivity implements View.OnClickListener,
        RippleView.OnRippleCompleteListener {

    private ImageView cancelButton;
    /**
     * Falls back to "USD" until initData replaces it with the R.string.iap_currency resource; the
     * same value is copied into every GoodsInfo and passed to each purchase call.
     */
    private String currency = "USD";

    private StoreListViewAdapter storeListViewAdapter;
    private ListAndGridAdapter listAndGridAdapter;
    private RippleView buyResume_btn, framesPackRV;
    private GooglePay photoCollageIAPManager;

    /**
     * Parallel arrays filled by initViewDes and indexed together by initData, so entry i of names,
     * des, icons and price all describe the same list row.
     */
    private String[] names, des, price;
    private int[] icons;
    private ArrayList<GoodsInfo> goodsInfos;
    /**
     * Drawable ids for the popup preview grid; data() clears and refills it, and
     * ListAndGridAdapter reads it, so it must be filled before that adapter is attached.
     */
    private ArrayList<Integer> datas = new ArrayList<>();
    private ListView listView;


    /**
     * Paid products stored as one string and tested by substring (contains), so a product counts
     * as paid whenever its SKU text appears anywhere in it.
     */
    private String paidItems = "";
    private PopupWindow payWindow;
    private TextView name;
    private Button getBtnBT;
    private ImageView cancelBtn;
    private RippleView getBtnRV;
    /**
     * Product being bought; the purchase listener, openPayFeature and trackInAppEvent all read it,
     * so it must be set before a purchase result arrives.
     */
    private String mSKU;
    /**
     * Shared scratch value for the row adapter: it holds the button label for the row being bound
     * and is overwritten on each getView call.
     */
    private String getText;
    private int key_CategoryItem;
    private View popupWindow_view;
    /**
     * Popup size in pixels, computed in showPopWindow and reused by ListAndGridAdapter to size the
     * preview tiles.
     */
    private int popupWindow_width, popupWindow_height;
    private static Handler callerHandler;
    private FrameLayout content;
    private GridView gridViewPage;
    private ProgressBar progressBar;
    private AppEventsLogger logger;
    /**
     * When true, the full pack is owned: every list row shows "Download" with its button hidden,
     * and the popup hides its purchase area.
     */
    private boolean isFrameSpace = false;
    private boolean isKey_categoryId;
    private RippleView listItemFullVersionRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Order matters: initData reads the arrays built by initViewDes, and initView attaches an
        // adapter that reads goodsInfos, so goodsInfos must exist before the adapter is set.
        initViewDes();
        initData();
        initView();
        logger = AppEventsLogger.newLogger(this);
        // The listener passed to init is where every purchase outcome for this screen is handled.
        photoCollageIAPManager = GooglePay.INSTANCE;
        photoCollageIAPManager.init(this, new GooUpdateListener() {

            @Override
            public void onPurchasesUpdated(List<GooResultBean> findPurchases) {
                // Becomes true if the update holds at least one purchase; the purchase's own
                // product id is used only to clear its pending record, and unlocking is done for
                // mSKU.
                boolean isPurchased = false;
                for (GooResultBean purchase : findPurchases) {
                    // Clears the pending marker for each returned product, which doRestoreItem
                    // later checks through getPurchasePendingItem.
                    PhotoCollageSPF.getInstance().removePendingPurchaseItem(purchase.getProductId());
                    isPurchased = true;

                }

                if (isPurchased) {
                    openPayFeature();
                    FlurryAgent.logEvent(
                            FlurryConstants.EVENT_PURCHASE_REFERENCE,
                            FlurryUtils.getFlurryParam(
                                    FlurryConstants.EVENT_PURCHASE_RESULT,
                                    FlurryConstants.PARAM_PURCHASE_RESULT_SUCCESS));
                    // Facebook revenue is logged only when a product is known; its price from
                    // getPriceBySku is passed through Double.valueOf and BigDecimal, and the
                    // currency is fixed to USD.
                    if (mSKU != null && !mSKU.equalsIgnoreCase("")) {
                        logger.logPurchase(
                                BigDecimal.valueOf(Double.valueOf(PhotoCollageIAPUtils.getPriceBySku(StoreActivity.this, mSKU))),
                                Currency.getInstance("USD"));
                    }
                    // Sends the AppsFlyer "af_purchase" event with content type "SUCCESS", built
                    // from mSKU in trackInAppEvent.
                    trackInAppEvent("SUCCESS", "af_purchase");
                }
            }

            @Override
            public void onConsumeFinished(String token, int result) {

            }

            @Override
            public void onBillingClientSetupFinished() {
            }

            @Override
            public void onBillingClientSetupError() {
            }

            // A user cancel and any other billing error both show a long toast and leave all
            // unlock state as it was.
            @Override
            public void errorByUserCanceled(int result) {
                Toast.makeText(StoreActivity.this, "pay cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(int result) {
                Toast.makeText(StoreActivity.this, "Failed to purchase.", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds six entries per array in display order: two magazine templates, two sticker packs,
     * then two filters; the sticker descriptions are literal counts rather than string resources.
     */
    private void initViewDes() {
        names = new String[]{getString(R.string.store_magazine_holiday_title),
                getString(R.string.store_magazine_classic_title), getString(R.string.store_sticker_christmas),
                getString(R.string.store_sticker_holiday_party), getString(R.string.store_vintage_filter_title), getString(R.string.store_daybreak_filter_title),};
        des = new String[]{getString(R.string.store_magazine_holiday_des),
                getString(R.string.store_magazine_classic_des), "15 stickers", "20 stickers", getString(R.string.store_vintage_filter_des), getString(R.string.store_daybreak_filter_des),};
        icons = new int[]{R.drawable.basic_cover, R.drawable.grid_cover, R.mipmap.c_christmas_p_v1_cover_01_thumb, R.mipmap.cover_thumb,
                R.drawable.vintage_banner, R.drawable.baroque_banner};
        price = new String[]{getString(R.string.iap_price_0_99_des), getString(R.string.iap_price_1_99_des), getString(R.string.iap_price_0_99_des),
                getString(R.string.iap_price_0_99_des), getString(R.string.iap_price_0_99_des), getString(R.string.iap_price_0_99_des)};

    }

    /**
     * Makes one GoodsInfo per icon; the loop is bounded by icons.length, so names, des and price
     * need at least that many entries or indexing throws ArrayIndexOutOfBoundsException.
     */
    private void initData() {
        currency = getString(R.string.iap_currency);
        goodsInfos = new ArrayList<GoodsInfo>();

        // For example, with six icons this adds six rows, each carrying index i's icon, name,
        // description, price and the shared currency.
        for (int i = 0; i < icons.length; i++) {
            GoodsInfo goodsInfo = new GoodsInfo();
            goodsInfo.icon = icons[i];
            goodsInfo.name = names[i];
            goodsInfo.des = des[i];
            goodsInfo.price = price[i];
            goodsInfo.currency = this.currency;
            goodsInfos.add(goodsInfo);
        }

    }

    /**
     * Refills datas with the preview drawables of one pack; the switch tests x - 2, so x = 2
     * selects case 0 (six font images) and x = 3 selects case 1 (patterns 41 to 50).
     */
    private void data(int x) {//各个数据
        datas.clear();
        // Any x whose offset is outside 0 to 8 matches no case and leaves datas empty after the
        // clear, so the preview grid shows nothing.
        switch (x - 2) {
            case 0:
                datas.add(R.drawable.f_brannbollnyswashes);
                datas.add(R.drawable.f_hellobeautiful);
                datas.add(R.drawable.f_hellobeautiful_marker);
                datas.add(R.drawable.f_mustang_roman);
                datas.add(R.drawable.f_celestial);
                datas.add(R.drawable.f_artbrewery);
                break;
            case 1:

                datas.add(R.drawable.pattern_41);
                datas.add(R.drawable.pattern_42);
                datas.add(R.drawable.pattern_43);
                datas.add(R.drawable.pattern_44);
                datas.add(R.drawable.pattern_45);
                datas.add(R.drawable.pattern_46);
                datas.add(R.drawable.pattern_47);
                datas.add(R.drawable.pattern_48);
                datas.add(R.drawable.pattern_49);
                datas.add(R.drawable.pattern_50);

                break;

            case 2:

                datas.add(R.mipmap.c_valentine_s_v1_1_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_2_thumb);

                datas.add(R.mipmap.c_valentine_s_v1_3_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_4_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_5_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_6_thumb);

                datas.add(R.mipmap.c_valentine_s_v1_7_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_8_thumb);

                datas.add(R.mipmap.c_valentine_s_v1_9_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_10_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_11_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_12_thumb);

                datas.add(R.mipmap.c_valentine_s_v1_14_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_15_thumb);

                datas.add(R.mipmap.c_valentine_s_v1_16_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_17_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_18_thumb);
                datas.add(R.mipmap.c_valentine_s_v1_20_thumb);

                break;

            // Case 3 is reached with x = 5 and loads twelve text images.
            case 3:

                //文艺心情文字
                datas.add(R.mipmap.txt_01);
                datas.add(R.mipmap.txt_02);
                datas.add(R.mipmap.txt_03);
                datas.add(R.mipmap.txt_04);
                datas.add(R.mipmap.txt_05);
                datas.add(R.mipmap.txt_06);
                datas.add(R.mipmap.txt_07);
                datas.add(R.mipmap.txt_08);
                datas.add(R.mipmap.txt_09);
                datas.add(R.mipmap.txt_10);
                datas.add(R.mipmap.txt_11);
                datas.add(R.mipmap.txt_12);

                break;

            case 4:

                //basic
                datas.add(R.mipmap.b_basic_s_v1_1_thumb);
                datas.add(R.mipmap.b_basic_s_v1_2_thumb);
                datas.add(R.mipmap.b_basic_s_v1_3_thumb);
                datas.add(R.mipmap.b_basic_s_v1_4_thumb);
                datas.add(R.mipmap.b_basic_s_v1_5_thumb);
                datas.add(R.mipmap.b_basic_s_v1_6_thumb);
                datas.add(R.mipmap.b_basic_s_v1_7_thumb);
                datas.add(R.mipmap.b_basic_s_v1_8_thumb);
                datas.add(R.mipmap.b_basic_s_v1_9_thumb);
                datas.add(R.mipmap.b_basic_s_v1_10_thumb);
                datas.add(R.mipmap.b_basic_s_v1_11_thumb);
                datas.add(R.mipmap.b_basic_s_v1_12_thumb);
                datas.add(R.mipmap.b_basic_s_v1_13_thumb);
                datas.add(R.mipmap.b_basic_s_v1_14_thumb);
                datas.add(R.mipmap.b_basic_s_v1_15_thumb);
                datas.add(R.mipmap.b_basic_s_v1_16_thumb);
                datas.add(R.mipmap.b_basic_s_v1_17_thumb);
                datas.add(R.mipmap.b_basic_s_v1_18_thumb);

                break;

            case 5:

                //outdoor
                datas.add(R.mipmap.c_outdoor_s_v1_1_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_2_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_3_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_4_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_5_thumb);

                datas.add(R.mipmap.c_outdoor_s_v1_6_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_7_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_8_thumb);

                datas.add(R.mipmap.c_outdoor_s_v1_10_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_12_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_13_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_14_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_15_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_16_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_17_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_18_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_19_thumb);
                datas.add(R.mipmap.c_outdoor_s_v1_20_thumb);
                break;

            case 6:

                //cartoon
                datas.add(R.mipmap.kt1thumb);
                datas.add(R.mipmap.kt2thumb);
                datas.add(R.mipmap.kt3thumb);
                datas.add(R.mipmap.kt4thumb);
                datas.add(R.mipmap.kt5thumb);
                datas.add(R.mipmap.kt6thumb);
                datas.add(R.mipmap.kt7thumb);
                datas.add(R.mipmap.kt8thumb);
                datas.add(R.mipmap.kt9thumb);
                datas.add(R.mipmap.kt10thumb);
                datas.add(R.mipmap.kt11thumb);
                datas.add(R.mipmap.kt12thumb);
                break;

            case 7:

                //Japanese
                datas.add(R.mipmap.rb1_thumb);
                datas.add(R.mipmap.rb2_thumb);
                datas.add(R.mipmap.rb3_thumb);
                datas.add(R.mipmap.rb4_thumb);
                datas.add(R.mipmap.rb5_thumb);

                datas.add(R.mipmap.rb6_thumb);
                datas.add(R.mipmap.rb7_thumb);
                datas.add(R.mipmap.rb8_thumb);

                datas.add(R.mipmap.rb9_thumb);
                datas.add(R.mipmap.rb10_thumb);
                datas.add(R.mipmap.rb11_thumb);
                datas.add(R.mipmap.rb12_thumb);
                break;

            case 8:

                //xmas_sketches
                datas.add(R.mipmap.xmas_sketches1_thumb);
                datas.add(R.mipmap.xmas_sketches2_thumb);
                datas.add(R.mipmap.xmas_sketches3_thumb);
                datas.add(R.mipmap.xmas_sketches4_thumb);
                datas.add(R.mipmap.xmas_sketches5_thumb);
                datas.add(R.mipmap.xmas_sketches6_thumb);
                datas.add(R.mipmap.xmas_sketches7_thumb);
                datas.add(R.mipmap.xmas_sketches8_thumb);
                datas.add(R.mipmap.xmas_sketches9_thumb);
                datas.add(R.mipmap.xmas_sketches10_thumb);
                datas.add(R.mipmap.xmas_sketches11_thumb);
                datas.add(R.mipmap.xmas_sketches12_thumb);

                break;

            default:
                break;
        }
    }

    /**
     * Looks up the screen's fixed views and wires the close, restore and full-pack buttons to this
     * activity's listeners.
     */
    private void initView() {
        //边框
        GradientDrawable storeFullVersionRLbg = new GradientDrawable();
        // A one-pixel bordered rectangle with a fill colour, built the same way as each row's get
        // button in StoreListViewAdapter.
        storeFullVersionRLbg.setShape(GradientDrawable.RECTANGLE);
        storeFullVersionRLbg.setStroke(1, getResources().getColor(R.color.bordercolor_seletor));//边框
        storeFullVersionRLbg.setColor(getResources().getColor(R.color.borderincolor_seletor));//边框内底色

        //初始化view
        cancelButton = (ImageView) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        buyResume_btn = (RippleView) findViewById(R.id.buy_resume_btn);
        buyResume_btn.setOnRippleCompleteListener(this);

        framesPackRV = (RippleView) findViewById(R.id.framespack_btn_rv);
        framesPackRV.setOnRippleCompleteListener(this);
        listView = (ListView) findViewById(R.id.store_listview);
        storeListViewAdapter = new StoreListViewAdapter();
        listView.setAdapter(storeListViewAdapter);

        // Progress indicator shown by doRestoreFlow and hidden by doRestoreItem.
        progressBar = (ProgressBar) findViewById(R.id.obtetro_billing_progress);
    }

    //弹窗
    private void showPopWindow(View parent, int position) {
        // Dismisses an earlier popup first so that only one pay window is open; that dismiss also
        // runs its listener, which restores full window alpha.
        if (payWindow != null) {
            payWindow.dismiss();
        }

        //payAlert触发
        LayoutInflater layoutInflater = LayoutInflater.from(StoreActivity.this);

        //取到布局
        popupWindow_view = layoutInflater.inflate(R.layout.popupwindow_pay, null);

        // 初始化view
        name = (TextView) popupWindow_view.findViewById(R.id.name);
        cancelBtn = (ImageView) popupWindow_view.findViewById(R.id.cancel_btn);
        content = (FrameLayout) popupWindow_view.findViewById(R.id.content_layout);
        getBtnBT = (Button) popupWindow_view.findViewById(R.id.get_btn);
        getBtnRV = (RippleView) popupWindow_view.findViewById(R.id.get_btn_rv);

        listItemFullVersionRL = (RippleView) popupWindow_view.findViewById(R.id.full_version_rv);

        cancelBtn.setOnClickListener(this);
        listItemFullVersionRL.setOnRippleCompleteListener(this);

        // Width is the device width minus 100 dp; height is two thirds of the device height minus
        // 20 dp, so a 1920-pixel-tall screen gives 1280 pixels minus the 20 dp converted by
        // Utils.dip2px.
        popupWindow_width = (int) (Utils.getDeviceWidth(StoreActivity.this)) - Utils.dip2px(100.0F);
        popupWindow_height = (Utils.getDeviceHeight(StoreActivity.this) * 2 / 3) - (Utils.dip2px(20.0F));

        // 第一个参数就是上边布局的对象，第二个是宽，第三个是高

        payWindow = new PopupWindow(popupWindow_view, popupWindow_width, popupWindow_height, true);
        // The PopupWindow is focusable (last constructor argument true) and centred over the given
        // parent view.
        payWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        // Dims the activity to 20% alpha while the popup is open; the dismiss listener below sets
        // it back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.2f;
        getWindow().setAttributes(lp);
        payWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // Row data for the chosen position; position must be a valid index into goodsInfos.
        GoodsInfo temp = goodsInfos.get(position);

        // Because && binds tighter than ||, isFrameSpace alone makes this true; otherwise it is
        // true when one specific product's SKU is in paidItems and the row's name equals that
        // product's name string, which hides the buy button.
        if (isFrameSpace || paidItems.contains(PhotoCollageIAPUtils.SKU_REMOVE_ADS) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.remove_ads))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_CURSIVE_FONTS) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_cursive_fonts))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_SWEET_BACKGROUND) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_sweet_background))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_LOVEU) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_loveu))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_WORDS) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_words))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_HIPSTER) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_hipster))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_OUTDOOR) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_outdoor))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_CARTOON) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_cartoon))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_JAPANESE_STYLE) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_japanese_style))
                || paidItems.contains(PhotoCollageIAPUtils.SKU_XMAS_SKETCHES) && temp != null && temp.name.equalsIgnoreCase(getString(R.string.iap_xmas_sketches))) {

            getBtnRV.setVisibility(View.GONE);
        }

        // Owning the full pack also hides the whole purchase area, not just the button.
        if (isFrameSpace) {
            popupWindow_view.findViewById(R.id.iap_ll).setVisibility(View.GONE);
        }

        // Must run after the popup views were looked up above, because initPopWindow writes into
        // name, getBtnBT and content.
        initPopWindow(position);
    }

    //初始化弹窗
    private void initPopWindow(int position) {
        // Fills the popup for one row: title and price on the button, then either the magazine
        // page (position 0) or a preview grid whose column count depends on the position.
        GoodsInfo gi = goodsInfos.get(position);

        name.setText(gi.name);
        getBtnBT.setText(gi.price);

        // A price text equal to "Download" hides the buy button, and the same test sets the row's
        // isPaid flag below.
        if (getBtnBT.getText().equals("Download")) {
            getBtnRV.setVisibility(View.GONE);
        }

        if (gi.price.equals("Download")) {
            gi.isPaid = true;
        } else {
            gi.isPaid = false;
        }

        // A new grid adapter per popup; it reads the shared datas list, which data(position)
        // refills just before the adapter is attached.
        listAndGridAdapter = new ListAndGridAdapter();

        if (position == 0) {
            View pageView2 = View.inflate(StoreActivity.this, R.layout.page_magazinepage, null);
            // Color int -1 is 0xFFFFFFFF, opaque white, used as the background behind the magazine
            // page.
            popupWindow_view.setBackgroundColor(-1);
            content.addView(pageView2);
        } else {
            gridViewPage = (GridView) View.inflate(StoreActivity.this, R.layout.page_gridview, null);

            // Position 2 shows one column, position 3 two columns and every other grid position
            // three; ListAndGridAdapter sizes and samples tiles from this column count.
            if (position == 2) {
                gridViewPage.setNumColumns(1);
            } else if (position == 3) {
                gridViewPage.setNumColumns(2);
            } else {
                gridViewPage.setNumColumns(3);
            }
            // For example position 2 calls data(2), which hits case 0 and shows six font images in
            // one column.
            data(position);
            gridViewPage.setAdapter(listAndGridAdapter);
            content.addView(gridViewPage);
        }
        // The buy button's ripple completion goes to onComplete, which buys mSKU as it stands at
        // that moment.
        getBtnRV.setOnRippleCompleteListener(this);
    }

    /**
     * Handles ripple completions from the screen and the popup: the full-pack buttons buy
     * PhotoCollageIAPUtils.SKU, the popup's get button buys mSKU, and the restore button starts
     * doRestoreFlow.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.framespack_btn_rv:
                doBuyTemplateFeature(PhotoCollageIAPUtils.SKU, currency);
                // Visibility here reflects the paid-item string as stored when this runs;
                // openPayFeature, reached from the purchase listener, also hides this button when
                // the full pack is granted.
                if (PhotoCollageSPF.getInstance().getPaidItem().contains(PhotoCollageIAPUtils.SKU)) {
                    framesPackRV.setVisibility(View.GONE);
                } else {
                    framesPackRV.setVisibility(View.VISIBLE);
                }
                break;

            // The popup's full-version button takes the same path as the screen's full-pack
            // button.
            case R.id.full_version_rv:
                doBuyTemplateFeature(PhotoCollageIAPUtils.SKU, currency);
                if (PhotoCollageSPF.getInstance().getPaidItem().contains(PhotoCollageIAPUtils.SKU)) {
                    framesPackRV.setVisibility(View.GONE);
                } else {
                    framesPackRV.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.get_btn_rv:
                doBuyTemplateFeature(mSKU, currency);
                break;
            case R.id.buy_resume_btn:
                doRestoreFlow();
                break;

            default:
                break;
        }
    }

    /**
     * The screen's close button leaves through finish(false); the popup's close button only
     * dismisses the popup, which also restores window alpha.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                finish(false);
                break;

            case R.id.cancel_btn:
                payWindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Skips everything when the full pack is already in the paid-item string; otherwise shows the
     * progress bar and checks the full pack and nine single products one after another.
     */
    private void doRestoreFlow() {
        String paidItem = PhotoCollageSPF.getInstance().getPaidItem();
        if (paidItem != null && paidItem.contains(PhotoCollageIAPUtils.SKU)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        doRestoreItem(PhotoCollageIAPUtils.SKU);
        doRestoreItem(PhotoCollageIAPUtils.SKU_CARTOON);
        doRestoreItem(PhotoCollageIAPUtils.SKU_CURSIVE_FONTS);
        doRestoreItem(PhotoCollageIAPUtils.SKU_HIPSTER);
        doRestoreItem(PhotoCollageIAPUtils.SKU_JAPANESE_STYLE);
        doRestoreItem(PhotoCollageIAPUtils.SKU_LOVEU);
        doRestoreItem(PhotoCollageIAPUtils.SKU_REMOVE_ADS);
        doRestoreItem(PhotoCollageIAPUtils.SKU_SWEET_BACKGROUND);
        doRestoreItem(PhotoCollageIAPUtils.SKU_WORDS);
        doRestoreItem(PhotoCollageIAPUtils.SKU_XMAS_SKETCHES);
    }

    /**
     * Returns early for a null SKU or one already in the paid-item string; otherwise hides the
     * progress bar when that SKU has no pending-purchase record.
     */
    private void doRestoreItem(String skuStr) {
        if (skuStr == null) {
            return;
        }
        String paidItem = PhotoCollageSPF.getInstance().getPaidItem();
        if (paidItem != null && paidItem.contains(skuStr)) {
            return;
        }

        // So after doRestoreFlow the bar stays visible only if every unpaid SKU checked still has
        // a pending record.
        if (PhotoCollageSPF.getInstance().getPurchasePendingItem(skuStr) == null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an index from 0 to 10 to a product id in mSKU, with 0 the full pack; any other index
     * leaves mSKU unchanged.
     */
    private void changeSKU(int skuId) {
        switch (skuId) {
            case 0://全功能无广告
                mSKU = PhotoCollageIAPUtils.SKU;
                break;
            case 1:
                mSKU = PhotoCollageIAPUtils.SKU_REMOVE_ADS;
                break;
            case 2:
                mSKU = PhotoCollageIAPUtils.SKU_CURSIVE_FONTS;
                break;
            case 3:
                mSKU = PhotoCollageIAPUtils.SKU_SWEET_BACKGROUND;
                break;
            case 4:
                mSKU = PhotoCollageIAPUtils.SKU_LOVEU;
                break;
            case 5:
                mSKU = PhotoCollageIAPUtils.SKU_WORDS;
                break;
            case 6:
                mSKU = PhotoCollageIAPUtils.SKU_HIPSTER;
                break;
            case 7:
                mSKU = PhotoCollageIAPUtils.SKU_OUTDOOR;
                break;
            case 8:
                mSKU = PhotoCollageIAPUtils.SKU_CARTOON;
                break;
            case 9:
                mSKU = PhotoCollageIAPUtils.SKU_JAPANESE_STYLE;
                break;
            case 10:
                mSKU = PhotoCollageIAPUtils.SKU_XMAS_SKETCHES;
                break;
            default:
                break;
        }
    }

    /**
     * Opens StoreDetailActivity with the product id for list positions 0 to 5 under the "store"
     * extra, in the same order as the arrays from initViewDes.
     */
    private void startActivityofpostion(int position) {
        Intent intent = new Intent(StoreActivity.this, StoreDetailActivity.class);
        switch (position) {
            case 0:
                intent.putExtra("store", PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY);
                startActivity(intent);
                break;
            case 1:
                intent.putExtra("store", PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC);
                startActivity(intent);
                break;
            case 2:
                intent.putExtra("store", PhotoCollageIAPUtils.SKU_CHRISTMAS);
                startActivity(intent);
                break;

            case 3:
                intent.putExtra("store", PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY);
                startActivity(intent);
                break;
            case 4:
                intent.putExtra("store", PhotoCollageIAPUtils.SKU_VINTAGE_FILTER);
                startActivity(intent);
                break;
            case 5:
                intent.putExtra("store", PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER);
                startActivity(intent);
                break;

            // Any other position starts nothing.
            default:
                break;
        }
    }

    /**
     * Stores the product in mSKU before calling toBuy, because the purchase listener and
     * openPayFeature read mSKU to decide what to unlock and log; currencyStr is not passed on.
     */
    private void doBuyTemplateFeature(String skuStr, String currencyStr) {
        mSKU = skuStr;
        photoCollageIAPManager.toBuy(this, skuStr, false);
    }

    /**
     * Only delegates to the superclass; purchase results reach this screen through the
     * GooUpdateListener given in onCreate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets mSKU to the full pack and runs the unlock path directly, without going through
     * GooglePay.
     */
    private void test() {
        mSKU = PhotoCollageIAPUtils.SKU;
        openPayFeature();
    }

    /**
     * Sends an AppsFlyer event only when mSKU is set; revenue and product name come from
     * PhotoCollageIAPUtils lookups on mSKU, and the currency from the iap_currency string
     * resource.
     */
    private void trackInAppEvent(String af_content_type, String eventName) {
        if (mSKU != null) {
            Map<String, Object> eventValue = new HashMap<String, Object>();

            eventValue.put("af_revenue", PhotoCollageIAPUtils.getPriceBySku(StoreActivity.this, mSKU));
            eventValue.put("af_content_type", af_content_type);
            eventValue.put("af_content_id", PhotoCollageIAPUtils.getProductNameBySku(StoreActivity.this, mSKU));
            eventValue.put("af_currency", getString(R.string.iap_currency));

            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), eventName, eventValue);
        }
    }

    /**
     * Applies the unlock for mSKU: the full pack clears both locked flags, records itself in
     * paidItems, sets isFrameSpace and hides the full-pack button, while the remove-ads product
     * turns ads off.
     */
    private void openPayFeature() {
        if (mSKU != null && mSKU.equalsIgnoreCase(PhotoCollageIAPUtils.SKU)) {
            PhotoCollageSPF.getInstance().setPayStoreItemLocked(false);
            PhotoCollageSPF.getInstance().setPayItemLocked(false);
            paidItems = PhotoCollageIAPUtils.SKU;
            isFrameSpace = true;
            framesPackRV.setVisibility(View.GONE);

        } else if (mSKU != null && mSKU.equalsIgnoreCase(PhotoCollageIAPUtils.SKU_REMOVE_ADS)) {
            PhotoCollageSPF.getInstance().setADSShow(false);
        }

        // Appends mSKU to the stored string with a "+" separator only when it is not already a
        // substring, so repeated purchases are not stored twice; for example a stored "" becomes
        // "+" followed by the SKU.
        String spfPaidFeature = PhotoCollageSPF.getInstance().getPaidItem();
        if (mSKU != null && !spfPaidFeature.contains(mSKU)) {
            // The in-memory paidItems gets the same product appended without the "+" separator,
            // which still satisfies the substring tests used elsewhere.
            paidItems = spfPaidFeature + mSKU;
            PhotoCollageSPF.getInstance().setPaidItem(spfPaidFeature + "+" + mSKU);
        }

        // Refreshing the list re-runs getView, which relabels bought rows as "Download" and hides
        // their buttons.
        if (mSKU != null) {
            storeListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds paid state from PhotoCollageSPF each time the screen is shown, so changes made
     * elsewhere are reflected here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paidItems = PhotoCollageSPF.getInstance().getPaidItem();
        // isFrameSpace is false only when the full pack is absent from the paid string and the
        // store-item lock is still set; in every other case it is true and the full-pack button is
        // hidden.
        if (!paidItems.contains(PhotoCollageIAPUtils.SKU) && PhotoCollageSPF.getInstance().getPayStoreItemLocked()) {
            isFrameSpace = false;
        } else {
            isFrameSpace = true;
            framesPackRV.setVisibility(View.GONE);
        }
        // Writes the ads flag from the paid string on every resume, so ads are turned back on
        // whenever the remove-ads SKU is not present.
        if (paidItems.contains(PhotoCollageIAPUtils.SKU_REMOVE_ADS)) {
            PhotoCollageSPF.getInstance().setADSShow(false);
        } else {
            PhotoCollageSPF.getInstance().setADSShow(true);
        }
        storeListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every plain finish() call goes through finish(false), the same path as the close button and
     * the back key.
     */
    @Override
    public void finish() {
        finish(false);
    }

    /**
     * The back key is consumed here (returns true) after finish(false); other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds goodsInfos to the store list; each row shows icon, name, description and a price
     * button that is hidden once the product counts as paid.
     */
    class StoreListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(StoreActivity.this, R.layout.item_store, null);

                //listview item view
                viewHolder.storeRV = (RippleView) convertView.findViewById(R.id.store_rv);
                viewHolder.store_icon = (ImageView) convertView.findViewById(R.id.store_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.des = (TextView) convertView.findViewById(R.id.des);
                viewHolder.sale = (TextView) convertView.findViewById(R.id.sale);
                viewHolder.get_list = (Button) convertView.findViewById(R.id.get_list);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GoodsInfo gi = goodsInfos.get(position);
            viewHolder.store_icon.setImageResource(gi.icon);
            viewHolder.name.setText(gi.name);
            viewHolder.des.setText(gi.des);
            viewHolder.get_list.setTag(gi.price);
            // Same paid test as in showPopWindow: isFrameSpace marks every row "Download",
            // otherwise only a row whose name matches a product whose SKU is in paidItems.
            if (isFrameSpace) {
                getText = "Download";
            } else if (paidItems.contains(PhotoCollageIAPUtils.SKU_REMOVE_ADS) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.remove_ads))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_CURSIVE_FONTS) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_cursive_fonts))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_SWEET_BACKGROUND) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_sweet_background))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_LOVEU) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_loveu))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_WORDS) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_words))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_HIPSTER) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_hipster))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_OUTDOOR) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_outdoor))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_CARTOON) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_cartoon))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_JAPANESE_STYLE) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_japanese_style))
                    || paidItems.contains(PhotoCollageIAPUtils.SKU_XMAS_SKETCHES) && gi != null && gi.name.equalsIgnoreCase(getString(R.string.iap_xmas_sketches))) {
                getText = "Download";
            } else {
                getText = gi.price;
            }

            // The label drives visibility below: "Download" hides the button, any price shows it.
            viewHolder.get_list.setText(getText);

            //已购买时隐藏按钮
            if (viewHolder.get_list.getText().equals("Download")) {
                viewHolder.get_list.setVisibility(View.GONE);
            } else {
                viewHolder.get_list.setVisibility(View.VISIBLE);
            }
            // The sale label is always hidden.
            viewHolder.sale.setVisibility(View.GONE);

            //边框
            GradientDrawable listGetButton = new GradientDrawable();
            // A new bordered background is made for each bound row, matching the style built in
            // initView.
            listGetButton.setShape(GradientDrawable.RECTANGLE);
            listGetButton.setStroke(1, getResources().getColor(R.color.bordercolor_seletor));//边框
            listGetButton.setColor(getResources().getColor(R.color.borderincolor_seletor));//边框内底色
            viewHolder.get_list.setBackground(listGetButton);

            viewHolder.get_list.setPadding(10, 10, 10, 10);//设置按钮中字体与边框的距离
            viewHolder.get_list.setTextColor(getResources().getColor(R.color.textcolor_seletor));

            // This replaces the price tag set earlier, so the button's tag ends up as the row
            // position.
            viewHolder.get_list.setTag(Integer.valueOf(position));
            final int finalPosition = position;
            // A tap on the row changes its background to the list selector and opens the detail
            // screen for that row's position.
            viewHolder.storeRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                @Override
                public void onComplete(RippleView rippleView) {
                    rippleView.setBackgroundResource(R.drawable.listitem_selector);

                    startActivityofpostion(finalPosition);
                }
            });
            return convertView;
        }
    }

    /**
     * View cache for list rows; ListAndGridAdapter declares its own ViewHolder, which shadows this
     * one inside that adapter.
     */
    static class ViewHolder {
        RippleView storeRV;
        ImageView store_icon;
        TextView name, des;
        TextView sale;
        Button get_list;
    }


    /**
     * Shows the drawable ids in datas as preview tiles, sized from popupWindow_width and the
     * current grid column count, decoding each bitmap with a sample size chosen per column count.
     */
    class ListAndGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 参数：1.position要显示的listView条目的位置
            // 2.convertView:如果不为空，表示以前创建过的条目对象，可以拿来复用。如果为空表示没有可以可以复用的条目对象

            ViewHolder holder;
            // Inside this adapter ViewHolder means the inner class below, holding only the image
            // view.
            if (convertView == null) {
                convertView = View.inflate(StoreActivity.this, R.layout.item_store_view, null);
                holder = new ViewHolder();

                holder.storeImageIV = (ImageView) convertView.findViewById(R.id.store_image);

                convertView.setTag(holder);
            } else {
                // 复用以前的条目布局
                holder = (ViewHolder) convertView.getTag();
            }

            // 3.为不同的控件设置数据

            int numColumns = gridViewPage.getNumColumns();
            // The cast requires the image's parent in item_store_view to be a RelativeLayout,
            // otherwise a ClassCastException is thrown.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.storeImageIV.getLayoutParams();
            holder.storeImageIV.setLayoutParams(layoutParams);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the bitmap bounds into options; the second decode below uses
            // the same options with real decoding turned back on.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(StoreActivity.this.getResources(),
                    datas.get(position), options);
            if (numColumns == 1) {//numColumns == 1
                // One column takes the popup width minus 20 pixels and keeps the layout's own
                // height, decoding at full sample size.
                layoutParams.width = popupWindow_width - 20;
                options.inSampleSize = 1;
            } else if (numColumns == 2) {//numColumns == 2
                // Two columns give square tiles, for example a 900-pixel popup gives (900 - 60) /
                // 2 = 420 pixels, decoded at sample size 2.
                layoutParams.width = (popupWindow_width - 60) / 2;
                layoutParams.height = (popupWindow_width - 60) / 2;
                options.inSampleSize = 2;
            } else {//numColumns == 3
                // In three columns, resources whose name contains "bq" keep their layout size and
                // full sample size; all others become squares of (width - 80) / 3, e.g. 273 pixels
                // for a 900-pixel popup, with sample size 5.
                if (StoreActivity.this.getResources().getResourceName(datas.get(position)).contains("bq")) {
                    options.inSampleSize = 1;
                } else {
                    layoutParams.width = (popupWindow_width - 80) / 3;
                    layoutParams.height = (popupWindow_width - 80) / 3;
                    options.inSampleSize = 5;
                }
            }

            // Switches the shared options to a real decode with 32-bit colour so the next call
            // returns a bitmap.
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeResource(StoreActivity.this.getResources(),
                    datas.get(position), options);
            holder.storeImageIV.setImageBitmap(bitmap);

            // 记得把convertView返回
            return convertView;
        }

        // 优化包含了findViewById的方法;
        class ViewHolder {
            /**
             * Image view reused across recycled grid cells.
             */
            ImageView storeImageIV;//gridview
        }
    }
}
