/*
 * Robolectric tests for the promotion features, driven through the home screen, the promotion
 * library's recommended-apps list and the promotion banner activity. They check what each screen
 * shows and which intents it starts. The library's preference cache holds three values (listing
 * content, locale and last-update time), and it is the main state the tests share. The helpers
 * fillCache and clearCache set that cache, and openList opens a fresh list screen against it,
 * which lets a test choose a fresh, stale or empty cache. Icons are checked by comparing one pixel
 * of the shown icon with the same relative pixel of the served file under stubs/server/data/apps.
 */
package com.tallania.photocollage.ui.control;

import static com.tallania.photocollage.ui.control.StoreTest.tap;
import static com.tallania.photocollage.ui.control.StoreTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.obtetro.promotionlibrary.activity.PromotionLibraryActivity;
import com.obtetro.promotionlibrary.api.IAppItem;
import com.obtetro.promotionlibrary.http.OkhttpClientManager;
import com.obtetro.promotionlibrary.manager.PromotionLibraryManager;
import com.obtetro.promotionlibrary.utils.PromotionLibCommonUtils;
import com.obtetro.promotionlibrary.utils.PromotionSPFUtils;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** The recommended-apps screen of the promotion library and the pushed promotion banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {

    /**
     * A one-product listing in the form the library parses; it serves as cache content and,
     * extended, as direct parser input, and two tests compare the cache to it verbatim, so editing
     * it changes their assertions.
     */
    private static final String CACHED = "{\"products\":[{\"appName\":\"Cached App\",\"appDes\":\"From the cache\","
            + "\"appStoreUrl\":\"https://play.google.com/store/apps/details?id=com.example.cached\",\"productId\":\"com.example.cached\"}]}";

    private Application app;
    /**
     * The library's preference store for this application, which fillCache and clearCache always
     * write as a set of three values.
     */
    private PromotionSPFUtils cache;

    @Before
    public void setUp() throws Exception {
        stubserver.StandInServer.ensureRunning();
        FirstActivity.isClick = true;
        app = RuntimeEnvironment.getApplication();
        cache = PromotionSPFUtils.getInstance(app);
        // Clearing both here and in tearDown means no test starts with a listing or timestamp left
        // by another.
        clearCache();
    }

    @After
    public void tearDown() {
        clearCache();
    }

    /** The promotion tile (and the drawer's recommend row) open the list of promoted apps from the server. */
    @Test
    public void promotionTileOpensTheRecommendedApps() throws Exception {
        Activity home = AppHost.launchToHome().get();
        home.findViewById(R.id.recommend_app_rl).performClick();
        // The drawer row's start is visible at once, while the tile tap is awaited for up to 5000
        // ms through AppHost.awaitStarted.
        assertEquals(PromotionLibraryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.main_promotion_ll));
        Intent toApps = AppHost.awaitStarted(home, PromotionLibraryActivity.class, 5000);

        PromotionLibraryActivity screen = Robolectric.buildActivity(PromotionLibraryActivity.class, toApps).setup().get();
        ListView list = screen.findViewById(com.obtetro.promotionlibrary.R.id.promotionlib_allapp_list_lv);
        // The list fills asynchronously, so the wait holds until both rows exist and the second
        // row's icon pixel matches the served Quick Notes icon.
        waitUntil(() -> list.getChildCount() == 2 && iconColor(list.getChildAt(1)) == sourceColor("Quick Notes"));
        assertEquals("Photo Sizer", text(list.getChildAt(0), com.obtetro.promotionlibrary.R.id.app_detial_item_detail_title_tv));
        assertEquals("Resize photos for any app", text(list.getChildAt(0), com.obtetro.promotionlibrary.R.id.app_detial_item_detail_des_tv));
        assertEquals("Quick Notes", text(list.getChildAt(1), com.obtetro.promotionlibrary.R.id.app_detial_item_detail_title_tv));
        waitUntil(() -> iconColor(list.getChildAt(0)) == sourceColor("Photo Sizer"));
        assertEquals(View.GONE, screen.findViewById(com.obtetro.promotionlibrary.R.id.promo_data_progressBar).getVisibility());

        // Position 1 is Quick Notes, so its store URL must come back as the data of an ACTION_VIEW
        // intent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.quicknotes", store.getDataString());
    }

    /** A launch with the two promotion extras shows the banner from its URL; a tap opens the target. */
    @Test
    public void pushedPromotionShowsTheBanner() throws Exception {
        // The real launcher intent with the two promotion extras, which home must hand on
        // unchanged to PromotionActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("promotion_banner_url", "http://media.promo-server.example/files/banners/promotion.png")
                .putExtra("promotion_target_url", "http://www.collage-maker.example/offer");
        Activity home = AppHost.launchToHome(launch).get();
        Intent toPromotion = nextStarted(home, PromotionActivity.class);
        assertEquals("http://media.promo-server.example/files/banners/promotion.png", toPromotion.getStringExtra("promotion_banner_url"));
        assertEquals("http://www.collage-maker.example/offer", toPromotion.getStringExtra("promotion_target_url"));

        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, toPromotion).setup().get();
        ImageView banner = promotion.findViewById(R.id.promotion_banner_iv);
        // Volley answers at once without a bitmap (nothing shows yet), then with the banner.
        waitUntil(() -> bannerHeight(banner) == 320);
        // Equal layout width and height show the banner view is kept square.
        assertEquals(banner.getLayoutParams().width, banner.getLayoutParams().height);
        assertEquals(View.GONE, promotion.findViewById(R.id.loading_progressbar).getVisibility());

        tap(promotion.findViewById(R.id.promotion_banner_rv));
        Intent target = shadowOf(promotion).getNextStartedActivity();
        assertEquals("http://www.collage-maker.example/offer", target.getDataString());
        // The target opens in the browser component, and the promotion screen finishes itself
        // after the tap.
        assertEquals("com.android.browser.BrowserActivity", target.getComponent().getClassName());
        assertTrue(promotion.isFinishing());
    }

    /** The banner's rules: no extras, no banner; an Instagram target without the app opens the web profile. */
    @Test
    public void bannerRules() throws Exception {
        Activity home = AppHost.launchToHome().get();
        // With no extras on the launch, draining everything home started finds no
        // PromotionActivity.
        assertNull(nextStarted(home, PromotionActivity.class));

        Intent intent = new Intent(app, PromotionActivity.class)
                .putExtra("promotion_banner_url", "http://media.promo-server.example/files/banners/promotion.png")
                .putExtra("promotion_target_url", "http://instagram.com/_u/example_app");
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        // The app's Volley image loader is shared: a load left running would hold back the next one's answer.
        waitUntil(() -> bannerHeight(promotion.findViewById(R.id.promotion_banner_iv)) == 320);
        tap(promotion.findViewById(R.id.promotion_banner_rv));
        Intent target = shadowOf(promotion).getNextStartedActivity();
        assertEquals("http://instagram.com/example_app", target.getDataString());
        assertNull(target.getPackage());
    }

    /** The listing is parsed without installed apps, kept in the cache, and read from it while fresh. */
    @Test
    public void listingParseAndCache() throws Exception {
        PromotionLibraryManager manager = new PromotionLibraryManager();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.quicknotes";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Marking Quick Notes as installed is what makes the parser drop it below.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The replace appends a second product after the cached one, so the parser sees two apps
        // and keeps only Cached App, giving size 1.
        List<IAppItem> apps = manager.getUninstalledPromotionApps(app, CACHED.replace("com.example.cached\"}", "com.example.cached\"},"
                + "{\"appName\":\"Quick Notes\",\"productId\":\"com.example.quicknotes\"}"));
        assertEquals(1, apps.size());
        assertEquals("Cached App", apps.get(0).getAppName());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cached", apps.get(0).getAppStoreUrl());
        // Unparseable input yields null, not an empty list.
        assertNull(manager.getUninstalledPromotionApps(app, "not json"));

        // Fresh cache of this locale: shown at once, no request.
        fillCache(System.currentTimeMillis());
        ListView list = openList();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cached App", ((IAppItem) list.getAdapter().getItem(0)).getAppName());

        // Older than five minutes: loaded again, and the new listing (less the installed app) is cached.
        fillCache(System.currentTimeMillis() - 6 * 60 * 1000);
        ListView reloaded = openList();
        waitUntil(() -> reloaded.getAdapter().getCount() == 1 && "Photo Sizer".equals(((IAppItem) reloaded.getAdapter().getItem(0)).getAppName()));
        // The stored listing still holds the installed Quick Notes; only the displayed list
        // filters it out.
        assertTrue(cache.getSpfPromotionContent().contains("\"appName\":\"Quick Notes\""));
        // A timestamp under a minute old shows the reload wrote the time as well as the content.
        assertTrue(System.currentTimeMillis() - cache.getSpfPromotionLastUpdateTime() < 60000);
        assertEquals(PromotionLibCommonUtils.getLocale(), cache.getSpfPromotionLastLocale());
    }

    /** Without network the screen falls back to the cached listing, or to its built-in app when there is none. */
    @Test
    public void failedRequestFallsBackToTheCache() throws Exception {
        // A proxy that refuses connections stands for a network that is down; idle connections go too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Port 1 on loopback refuses connections, so every request fails fast.
        System.setProperty("http.proxyPort", "1");
        try {
            // The client is rebuilt after the properties are set, so its requests meet the
            // refusing proxy.
            OkhttpClientManager.getInstance().initOkHttpClient();
            OkhttpClientManager.getInstance().getOkHttpClient().connectionPool().evictAll();
            fillCache(System.currentTimeMillis() - 6 * 60 * 1000);
            ListView list = openList();
            waitUntil(() -> "Cached App".equals(((IAppItem) list.getAdapter().getItem(0)).getAppName()));
            assertEquals(1, list.getAdapter().getCount());
            // A failed request leaves the stale cache content exactly as it was.
            assertEquals(CACHED, cache.getSpfPromotionContent());

            clearCache();
            ListView offline = openList();
            View progress = ((Activity) offline.getContext()).findViewById(com.obtetro.promotionlibrary.R.id.promo_data_progressBar);
            // The progress bar going away marks the failed request as finished.
            waitUntil(() -> progress.getVisibility() == View.GONE);
            assertEquals(1, offline.getAdapter().getCount());
            assertEquals("ImageSizer", ((IAppItem) offline.getAdapter().getItem(0)).getAppName());
            // The built-in fallback app is shown but never written to the cache.
            assertNull(cache.getSpfPromotionContent());
        } finally {
            // Cleared in finally so later tests are not sent to the refusing proxy even when an
            // assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * Each call builds a new activity with a bare intent, so it reads whatever the cache holds at
     * that moment.
     */
    private ListView openList() {
        PromotionLibraryActivity screen = Robolectric.buildActivity(PromotionLibraryActivity.class, new Intent(app, PromotionLibraryActivity.class)).setup().get();
        return screen.findViewById(com.obtetro.promotionlibrary.R.id.promotionlib_allapp_list_lv);
    }

    private void fillCache(long time) {
        cache.setSpfPromotionContent(CACHED);
        cache.setSpfPromotionLastLocale(PromotionLibCommonUtils.getLocale());
        // The timestamp alone picks the case: now gives a fresh cache, and six minutes back gives
        // a stale one.
        cache.setSpfPromotionLastUpdateTime(time);
    }

    private void clearCache() {
        cache.setSpfPromotionContent(null);
        cache.setSpfPromotionLastLocale(null);
        // Null content and locale with a zero timestamp leave nothing usable in the cache.
        cache.setSpfPromotionLastUpdateTime(0);
    }

    /** Runs the home screen's delayed work and returns the activity of that class it started, if any. */
    private static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        // Idling two seconds runs the home screen's delayed posts; the loop then drains the
        // started-activity queue, skipping other classes and consuming them, and returns null once
        // the queue is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    private static int bannerHeight(ImageView banner) {
        // 0 stands for no image yet; once set, the drawable is assumed to be a BitmapDrawable.
        return banner.getDrawable() == null ? 0 : ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A pixel near the left edge of the row's icon, as shown. */
    private static int iconColor(View row) {
        Bitmap icon = ((RoundedDrawable) ((ImageView) row.findViewById(com.obtetro.promotionlibrary.R.id.app_detial_item_icon_iv)).getDrawable()).getSourceBitmap();
        // The point sits at one-eighth width and half height, so a 96x96 icon is sampled at (12,
        // 48), the same relative spot sourceColor uses.
        return icon.getPixel(icon.getWidth() / 8, icon.getHeight() / 2);
    }

    private static int sourceColor(String app) {
        // The path is relative to the working directory of the test run.
        Bitmap icon = BitmapFactory.decodeFile("stubs/server/data/apps/" + app + "/icon.png");
        return icon.getPixel(icon.getWidth() / 8, icon.getHeight() / 2);
    }
}
