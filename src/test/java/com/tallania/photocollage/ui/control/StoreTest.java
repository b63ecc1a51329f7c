/*
 * Tests the store: the shop tile opens the list of packs, a row opens the pack's details with its
 * SKU as the "store" extra, and buy and restore go through the GooglePay singleton, which finds no
 * billing service here and so cannot connect. Whether a pack shows as owned comes from
 * PhotoCollageSPF's paid item, which holds "+" followed by a SKU, and from the store lock. setUp
 * clears the preferences singleton and creates the Facebook SDK's init provider, which the store
 * needs; tearDown clears the singleton again. tap starts a ripple directly and draws 200 frames,
 * while waitUntil polls a condition for up to thirty seconds, advancing the main looper as it
 * goes.
 */
package com.tallania.photocollage.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.facebook.internal.FacebookInitProvider;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.GooResultBean;
import com.tallania.photocollage.tools.GooUpdateListener;
import com.tallania.photocollage.tools.GooglePay;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The store: browse, a pack's details, buy and restore through Play Billing, unpaid here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {

    /**
     * The SKUs in the order the store lists its rows; skuToPreviewMapping pairs row i with
     * ROW_SKUS[i].
     */
    private static final String[] ROW_SKUS = {PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY, PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC,
            PhotoCollageIAPUtils.SKU_CHRISTMAS, PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY, PhotoCollageIAPUtils.SKU_VINTAGE_FILTER,
            PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER};

    @Before
    public void setUp() throws Exception {
        // Statics of the app that outlive a test: the preferences of an earlier test's application
        // and the home screen's tap guard.
        PhotoCollageSPF._instance = null;
        FirstActivity.isClick = true;
        // Created before any screen starts, as the system would do when the app's process starts.
        createFacebookInitProvider();
    }

    @After
    public void tearDown() {
        // Cleared again so no later test reuses this test's preferences.
        PhotoCollageSPF._instance = null;
    }

    /** The shop tile opens the store, which lists the packs and marks them as the preferences say. */
    @Test
    public void shopTileOpensTheStore() throws Exception {
        StoreActivity store = openStore();
        ListView list = store.findViewById(R.id.store_listview);
        // The expected row titles in list order; the row count must match too.
        int[] names = {R.string.store_magazine_holiday_title, R.string.store_magazine_classic_title, R.string.store_sticker_christmas,
                R.string.store_sticker_holiday_party, R.string.store_vintage_filter_title, R.string.store_daybreak_filter_title};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // getView with no convertView builds a fresh row, independent of which rows are on
            // screen.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(store.getString(names[i]), text(row, R.id.name));
            // WelcomeActivity clears the store lock on every launch, so every pack shows as owned.
            assertEquals(View.GONE, row.findViewById(R.id.get_list).getVisibility());
        }
        // The frames pack button is hidden as well while the packs show as owned.
        assertEquals(View.GONE, store.findViewById(R.id.framespack_btn_rv).getVisibility());
    }

    /** A row opens the pack's details; the holiday pack previews the paid templates of the store feed. */
    @Test
    public void rowOpensThePackDetails() throws Exception {
        stubserver.StandInServer.ensureRunning();
        StoreActivity store = openStore();
        ListView list = store.findViewById(R.id.store_listview);
        // Row 0 is the holiday pack.
        tap(list.getChildAt(0).findViewById(R.id.store_rv));
        Intent toDetail = AppHost.awaitStarted(store, StoreDetailActivity.class, 5000);
        assertEquals(PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY, toDetail.getStringExtra("store"));

        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, toDetail).setup().get();
        assertEquals(detail.getString(R.string.store_magazine_holiday_title), text(detail, R.id.store_magazine_holiday_title_tv));
        // The pack's price as the detail screen shows it while unpaid.
        assertEquals("$0.99", text(detail, R.id.priceText));
        RecyclerView grid = detail.findViewById(R.id.store_magazine_holiday_recycler);
        File thumb = new File(detail.getFilesDir(), "M_Holiday2_X_0_V3-01_thumb.jpg");
        // Waits for both the downloaded thumbnail file and one bound preview item.
        waitUntil(() -> thumb.isFile() && grid.getChildCount() == 1);
        // The feed has two templates; only the paid one is previewed, with its downloaded thumbnail.
        assertEquals(1, grid.getAdapter().getItemCount());
        // The feed is kept in the files folder as holiday.json.
        assertTrue(new File(detail.getFilesDir(), "holiday.json").isFile());
        ImageView image = grid.getChildAt(0).findViewById(R.id.item_magazine_image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The progress spinner is gone once the preview has loaded.
        assertEquals(View.GONE, detail.findViewById(R.id.store_magazine_holiday_progress).getVisibility());
    }

    /** The buy button goes to Play Billing, which has no store service here: the pack stays unpaid. */
    @Test
    public void buyGoesToPlayBillingAndStaysUnpaid() throws Exception {
        StoreActivity store = openStore();
        ListView list = store.findViewById(R.id.store_listview);
        // Row 4 is the vintage filter pack.
        tap(list.getAdapter().getView(4, null, list).findViewById(R.id.store_rv));
        Intent toDetail = AppHost.awaitStarted(store, StoreDetailActivity.class, 5000);
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, toDetail).setup().get();

        // Cleared first so the code read after the tap comes from this tap's connection attempt.
        GooglePay.INSTANCE.setMBillingClientResponseCode$photocollage(null);
        tap(detail.findViewById(R.id.store_magazine_holiday_buy_rv));
        shadowOf(Looper.getMainLooper()).idle();
        // The failed connection leaves BILLING_UNAVAILABLE and no service; no billing screen
        // starts, the price stays and nothing is marked paid.
        assertEquals(Integer.valueOf(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), GooglePay.INSTANCE.getMBillingClientResponseCode$photocollage());
        assertFalse(GooglePay.INSTANCE.getMIsServiceConnected$photocollage());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("$0.99", text(detail, R.id.priceText));
        assertEquals("", PhotoCollageSPF.getInstance().getPaidItem());
    }

    /** Restore waits while Play Billing has a pending order, and ends when there is none. */
    @Test
    public void restoreRunsTheRestoreFlow() throws Exception {
        StoreActivity store = openStore();
        View progress = store.findViewById(R.id.obtetro_billing_progress);
        // Ten SKUs are each marked as having a pending order.
        String[] restored = {PhotoCollageIAPUtils.SKU, PhotoCollageIAPUtils.SKU_CARTOON, PhotoCollageIAPUtils.SKU_CURSIVE_FONTS,
                PhotoCollageIAPUtils.SKU_HIPSTER, PhotoCollageIAPUtils.SKU_JAPANESE_STYLE, PhotoCollageIAPUtils.SKU_LOVEU,
                PhotoCollageIAPUtils.SKU_REMOVE_ADS, PhotoCollageIAPUtils.SKU_SWEET_BACKGROUND, PhotoCollageIAPUtils.SKU_WORDS,
                PhotoCollageIAPUtils.SKU_XMAS_SKETCHES};
        for (String sku : restored) {
            // Each pending order id is "order-" followed by the SKU.
            PhotoCollageSPF.getInstance().setPurchasePendingItem(sku, "order-" + sku);
        }
        tap(store.findViewById(R.id.buy_resume_btn));
        // While those orders are pending, restore keeps the progress shown.
        assertEquals(View.VISIBLE, progress.getVisibility());

        // With only SKU_WORDS removed and nine still pending, the next restore tap hides the
        // progress.
        PhotoCollageSPF.getInstance().removePendingPurchaseItem(PhotoCollageIAPUtils.SKU_WORDS);
        tap(store.findViewById(R.id.buy_resume_btn));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("", PhotoCollageSPF.getInstance().getPaidItem());
    }

    /** The editor's sticker-store bar and the background tool's shop row open the store too. */
    @Test
    public void editorEntriesOpenTheStore() throws Exception {
        List<String> photos = AppHost.addPhotos();
        // Builds the editor straight from an intent with the photos, square ratio and free style,
        // without going through home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SvgMainEditorActivity.class);
        intent.putStringArrayListExtra("imagePath", new ArrayList<>(photos));
        intent.putExtra("svg_ratio", "square");
        intent.putExtra("activityname", "free");
        intent.putExtra("svg_free_style", true);
        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.online_go_stickerstore).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        tap(editor.findViewById(R.id.tools_background_rv));
        // Lets the background tool's panel open for a second before its shop row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.tools_background_shop_ll).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bought state comes from paid_item (and the store lock) on both screens. */
    @Test
    public void boughtStateFollowsPaidItem() {
        // A fresh preferences object, since setUp cleared the singleton.
        PhotoCollageSPF spf = PhotoCollageSPF.getInstance();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ListView list = store.findViewById(R.id.store_listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.get_list).getVisibility());
        // Row 1, the classic pack, is unpaid and shows its price.
        assertEquals("$1.99", text(row, R.id.get_list));
        // The frames pack button shows while that pack is unpaid.
        assertEquals(View.VISIBLE, store.findViewById(R.id.framespack_btn_rv).getVisibility());
        assertEquals("$0.99", text(detail(PhotoCollageIAPUtils.SKU_VINTAGE_FILTER), R.id.priceText));

        // A paid item is stored as "+" followed by the SKU; each detail built afterwards reads it.
        spf.setPaidItem("+" + PhotoCollageIAPUtils.SKU_VINTAGE_FILTER);
        // "√" marks an owned pack; the daybreak pack is still unpaid.
        assertEquals("√", text(detail(PhotoCollageIAPUtils.SKU_VINTAGE_FILTER), R.id.priceText));
        assertEquals("$0.99", text(detail(PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER), R.id.priceText));

        // With SKU stored, the classic row, the frames button and the daybreak pack all show as
        // owned.
        spf.setPaidItem("+" + PhotoCollageIAPUtils.SKU);
        // Rebuilt because rows read the owned state when they are built.
        store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        list = store.findViewById(R.id.store_listview);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.get_list).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.framespack_btn_rv).getVisibility());
        assertEquals("√", text(detail(PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER), R.id.priceText));
    }

    /** Each row opens its SKU, and each SKU previews its own pack. */
    @Test
    public void skuToPreviewMapping() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ListView list = store.findViewById(R.id.store_listview);
        for (int i = 0; i < ROW_SKUS.length; i++) {
            tap(list.getAdapter().getView(i, null, list).findViewById(R.id.store_rv));
            // Each tap's intent is taken off the queue, so the next read gets the next row's.
            assertEquals(ROW_SKUS[i], shadowOf(store).getNextStartedActivity().getStringExtra("store"));
        }
        int[] titles = {R.string.store_magazine_classic_title, R.string.store_sticker_christmas, R.string.store_sticker_holiday_party,
                R.string.store_vintage_filter_title, R.string.store_daybreak_filter_title};
        // Preview counts for ROW_SKUS[1] to [5]; titles[i] and previews[i] go with ROW_SKUS[i+1],
        // for example the classic pack with 6. The holiday pack is left out, since its preview
        // comes from the feed.
        int[] previews = {6, 15, 20, 2, 2};
        for (int i = 0; i < titles.length; i++) {
            StoreDetailActivity detail = detail(ROW_SKUS[i + 1]);
            assertEquals(detail.getString(titles[i]), text(detail, R.id.store_magazine_holiday_title_tv));
            RecyclerView grid = detail.findViewById(R.id.store_magazine_holiday_recycler);
            assertEquals(previews[i], grid.getAdapter().getItemCount());
        }
    }

    /** Without a store service the connection fails: no purchase is reported and no buy flow starts. */
    @Test
    public void billingConnectionThatFails() {
        Activity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Records the name of each callback in the order it arrives.
        GooglePay.INSTANCE.init(activity, new GooUpdateListener() {
            public void onPurchasesUpdated(List<GooResultBean> purchases) { calls.add("purchases"); }
            public void onConsumeFinished(String token, int result) { calls.add("consume"); }
            public void onBillingClientSetupFinished() { calls.add("setup"); }
            public void onBillingClientSetupError() { calls.add("setupError"); }
            public void errorByUserCanceled(int responseCode) { calls.add("canceled"); }
            public void error(int responseCode) { calls.add("error"); }
        });
        GooglePay.INSTANCE.toBuy(activity, PhotoCollageIAPUtils.SKU, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two setup errors and no other callback: no purchase, consume or buy flow.
        assertEquals(Arrays.asList("setupError", "setupError"), calls);
        assertFalse(GooglePay.INSTANCE.getMIsServiceConnected$photocollage());
        // Nothing is cached for the SKU, because no details were fetched.
        assertNull(GooglePay.INSTANCE.getSkuDetailsCacheBySku(PhotoCollageIAPUtils.SKU));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A purchase Play Billing reports must pass the signature check against the app's key (a
     * placeholder here) before it reaches the screen; one that does is written and logged.
     */
    @Test
    public void purchaseReportUnlocksOnlyWhatPassesTheCheck() throws Exception {
        StoreDetailActivity detail = detail(PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER);
        tap(detail.findViewById(R.id.store_magazine_holiday_buy_rv));
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.tallania.photocollage\",\"productId\":\""
                + PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\"}";
        // A purchase built from its JSON and a signature string.
        Purchase purchase = new Purchase(json, "c2lnbmF0dXJl");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Reported as OK through the billing listener; it fails the signature check, so the price
        // stays and nothing is marked paid.
        GooglePay.INSTANCE.onPurchasesUpdated(ok, new ArrayList<>(Arrays.asList(purchase)));
        assertEquals("$0.99", text(detail, R.id.priceText));
        assertEquals("", PhotoCollageSPF.getInstance().getPaidItem());

        // What GooglePay hands on for a purchase that passed the check (the test's own call).
        GooResultBean verified = GooResultBean.cloneByPurchase(purchase);
        // The event count before the purchase, so the new event is at this index.
        int events = AppsFlyerLib.getInstance().getEvents().size();
        // Hands the purchase straight to the screen's listener, skipping the check.
        GooglePay.INSTANCE.getGooListener$photocollage().onPurchasesUpdated(Arrays.asList(verified));
        assertEquals("√", text(detail, R.id.priceText));
        assertEquals("+" + PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER, PhotoCollageSPF.getInstance().getPaidItem());
        // A purchase also sets the store lock.
        assertTrue(PhotoCollageSPF.getInstance().getPayStoreItemLocked());
        assertEquals("pay success", ShadowToast.getTextOfLatestToast());
        Map<String, Object> event = AppsFlyerLib.getInstance().getEvents().get(events);
        assertEquals("af_purchase", event.get("event"));
        assertEquals("USD", event.get("af_currency"));
        // The purchase event carries the pack's price, 0.99 in USD.
        assertEquals(0.99, event.get("af_revenue"));
    }

    /**
     * A fresh detail screen for the SKU, passed as the "store" extra.
     */
    private static StoreDetailActivity detail(String sku) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("store", sku);
        return Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
    }

    /**
     * Opens the store as a user would, from the home screen's shop tile, waiting up to five
     * seconds.
     */
    private static StoreActivity openStore() throws Exception {
        Activity home = AppHost.launchToHome().get();
        tap(home.findViewById(R.id.main_shop));
        Intent toStore = AppHost.awaitStarted(home, StoreActivity.class, 5000);
        return Robolectric.buildActivity(StoreActivity.class, toStore).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The system creates the content providers the manifest declares when the app's process
     * starts; Robolectric leaves that out. The store needs the Facebook SDK's initializer.
     */
    private static void createFacebookInitProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the providers the manifest declares for the app's package.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // The Facebook SDK binds to Google Play services for the advertising id; no such app is here.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        for (ProviderInfo provider : info.providers) {
            // Only the provider named as FacebookInitProvider is created, with the manifest's own
            // ProviderInfo.
            if (provider.name.equals(FacebookInitProvider.class.getName())) {
                Robolectric.buildContentProvider(FacebookInitProvider.class).create(provider);
            }
        }
    }

    /** A tap on a RippleView: the ripple runs its frames and then calls its complete listener. */
    static void tap(View view) {
        RippleView ripple = (RippleView) view;
        // Starts the ripple at the view's centre without a touch event.
        ripple.animateRipple(ripple.getWidth() / 2f, ripple.getHeight() / 2f);
        // At least 1 by 1, because Bitmap.createBitmap throws on a zero size before layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        // A fixed 200 draws; the main looper is not idled here, so work the listener posts waits
        // for the caller's next idle.
        for (int frame = 0; frame < 200; frame++) {
            ripple.draw(canvas);
        }
    }

    /**
     * Fails with "timed out" after thirty seconds of wall time; each round advances the main
     * looper 50 ms and sleeps 20 ms so background threads can progress.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
