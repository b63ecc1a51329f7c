/*
 * Checks the app's start: the launcher intent resolves to the welcome screen, and a full launch
 * through AppHost reaches home with templates, filters, photos and albums loaded. The filter list
 * fills on a background thread, so the tests poll it against the wall clock. Further tests cover
 * the privacy policy shown once, the drawer's links, the promotion tile, template plist flags and
 * the filter packages read from the assets. setUp resets the home screen's static tap flag before
 * each test. lastStarted reads started intents from the application's queue first and then from
 * the activity's; nextStarted skips intents until one targets the given screen.
 */
package com.tallania.photocollage.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.factory.ObteTroFilterFactory;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.ui.view.Album;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        // The flag is static and outlives a test, so it is set again before each one.
        FirstActivity.isClick = true;
    }

    @Test
    public void launcherIntentShowsTheWelcomeScreen() {
        // Resolves the app's own package through the package manager, just as the launcher does.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tallania.photocollage");
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        try (ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup()) {
            // Compares the first TextView of the shown content with a fresh inflation of the
            // welcome layout, so the screen must be showing that layout.
            android.view.ViewGroup shown = (android.view.ViewGroup) shadowOf(welcome.get()).getContentView();
            android.view.ViewGroup layout = (android.view.ViewGroup) welcome.get().getLayoutInflater().inflate(R.layout.welcome, null);
            assertEquals(((TextView) layout.getChildAt(0)).getText(), ((TextView) shown.getChildAt(0)).getText());
        }
    }

    @Test
    public void startLoadsTemplatesFiltersAndAlbumsThenOpensHome() throws Exception {
        List<String> photos = AppHost.addPhotos();
        Activity home = AppHost.launchToHome().get();
        assertTrue(home instanceof FirstActivity);

        PhotoCollageApp app = PhotoCollageApp.getInstance();
        // Three templates are loaded for each of the three ratios.
        assertEquals(3, app.getSquareSvgTemplate().size());
        assertEquals(3, app.getR4r3SvgTemplate().size());
        assertEquals(3, app.getR4r5SvgTemplate().size());
        for (SvgEntity template : app.getSquareSvgTemplate()) {
            // Each square template has a thumbnail written to the files folder as its name plus
            // ".jpeg".
            assertTrue(new File(home.getFilesDir(), template.getTemplateName() + ".jpeg").isFile());
        }
        assertEquals(3, app.getSquarebitmaplist().size());

        // an empty first entry, then one entry per filter of the shipped packages, loaded in the background
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms for up to twenty seconds; if the list is still short, the assertion
        // below fails.
        while (app.getFilterDataList().size() < 7 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(7, app.getFilterDataList().size());
        // Index 1 is the first real filter entry, after the empty one at index 0.
        assertEquals("Film", app.getFilterDataList().get(1).get("pkgName"));
        assertEquals(R.drawable.film_warm, app.getFilterDataList().get(1).get("filterThumbnail"));

        assertEquals(photos.size(), app.getPhotoListData().size());
        // The added photos lie in two folders, which gives two albums.
        assertEquals(2, app.getAlbumArrayList().size());
    }

    @Test
    public void albumsGroupPhotosByFolderWithTheFirstPhotoAsCover() throws Exception {
        List<String> photos = AppHost.addPhotos();
        AppHost.launchToHome();
        // started again from the launcher in the same process: each photo is listed once
        AppHost.launchToHome();
        assertEquals(photos.size(), PhotoCollageApp.getInstance().getPhotoListData().size());
        Activity picker = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        // The picker's grid shows every photo.
        assertEquals(photos.size(), ((GridView) picker.findViewById(R.id.grid_view)).getAdapter().getCount());
        List<Album> albums = PhotoCollageApp.getInstance().getAlbumArrayList();
        assertEquals("Camera", albums.get(0).getFolderName());
        assertEquals(2, albums.get(0).getCount());
        // The first album's cover is the first photo added.
        assertEquals(photos.get(0), albums.get(0).getImage_Path());
        assertEquals("Family", albums.get(1).getFolderName());
        assertEquals(1, albums.get(1).getCount());
    }

    @Test
    public void privacyPolicyShowsOnceOnFirstLaunchAndFromItsLink() throws Exception {
        Activity home = AppHost.launchToHome().get();
        // 600 ms of looper time covers the delayed start of the policy screen after home.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Intent shown = nextStarted(home, PrivacyAgreementActivity.class);
        assertNotNull(shown);

        Activity again = AppHost.launchToHome().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // On the second launch the policy is not started again.
        assertNull(nextStarted(again, PrivacyAgreementActivity.class));

        // The link on home still opens the policy after it has been shown once.
        again.findViewById(R.id.first_privacy).performClick();
        Intent fromLink = nextStarted(again, PrivacyAgreementActivity.class);
        assertNotNull(fromLink);
        Activity privacy = Robolectric.buildActivity(PrivacyAgreementActivity.class, fromLink).setup().get();
        String text = ((TextView) privacy.findViewById(R.id.privacy_agreement_content)).getText().toString();
        // The raw resource is read whole and decoded with the default charset; the shown text must
        // equal it exactly.
        String policy = new String(privacy.getResources().openRawResource(R.raw.privacypolicy).readAllBytes());
        assertEquals(policy, text);
        privacy.findViewById(R.id.privacy_agreement_back_icon).performClick();
        // The back icon finishes the policy screen.
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void drawerLinksOpenTheStoreTheWebPageTheMailAndInstagram() throws Exception {
        FirstActivity home = (FirstActivity) AppHost.launchToHome().get();
        home.findViewById(R.id.share_rateus_rl).performClick();
        // Rate us opens the store's details Uri for the app's own package.
        assertEquals("market://details?id=com.tallania.photocollage", lastStarted(home).getDataString());

        home.findViewById(R.id.share_about_rl).performClick();
        assertEquals("http://www.collage-maker.example", lastStarted(home).getDataString());

        home.findViewById(R.id.setting_feedback_rl).performClick();
        Intent mail = lastStarted(home);
        String address = home.getString(R.string.supportemail_address);
        // Accepts either form of mail intent: the address inside the data Uri or in the
        // EXTRA_EMAIL array, where a missing array becomes an empty one so asList does not get
        // null.
        assertTrue(mail.getDataString() != null && mail.getDataString().contains(address)
                || java.util.Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL) == null
                ? new String[0] : mail.getStringArrayExtra(Intent.EXTRA_EMAIL)).contains(address));

        home.findViewById(R.id.share_follow_instagram_rl).performClick();
        Intent instagram = lastStarted(home);
        assertEquals("http://instagram.com/_u/example_app", instagram.getDataString());
        // The intent names the app's package, so it opens in that app and not in a browser.
        assertEquals("com.instagram.android", instagram.getPackage());
    }

    @Test
    public void promotionTileAndCallToActionOpenTheirPages() throws Exception {
        FirstActivity home = (FirstActivity) AppHost.launchToHome().get();
        // Calls home's onComplete with the tile, as the tile's ripple would when it ends, skipping
        // the animation.
        home.onComplete(home.findViewById(R.id.main_fbnative_ll));
        assertEquals("https://appgallery.huawei.com/#/app/C000000000", lastStarted(home).getDataString());

        home.findViewById(R.id.fb_native_cta).performClick();
        // The call-to-action's address comes from a string resource.
        assertEquals(home.getString(R.string.facebook_native_default_caltoactionurl), lastStarted(home).getDataString());
    }

    @Test
    public void templatePlistFlagsCountOnlyWhenExactlyTrue() {
        // Three template entries: the first has isGift "true" and isPaid "TRUE", the second an
        // empty templateName, the third isPaid "true".
        String plist = "<plist version=\"1.0\"><dict><key>square</key><array>"
                + "<dict><key>templateName</key><string>a</string><key>templateType</key><string>square</string>"
                + "<key>isGift</key><string>true</string><key>isPaid</key><string>TRUE</string></dict>"
                + "<dict><key>templateName</key><string></string><key>templateType</key><string>square</string></dict>"
                + "<dict><key>templateName</key><string>b</string><key>templateType</key><string>square</string>"
                + "<key>isPaid</key><string>true</string></dict>"
                + "</array></dict></plist>";
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        parser.parse(new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
        Dict root = (Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
        ArrayList<SvgEntity> templates = SvgParseUtil.parseSvgNormalConfigArray(root.getConfigurationArray("square"));
        // The entry with an empty templateName is dropped, which leaves two of three.
        assertEquals(2, templates.size());
        assertEquals("true", templates.get(0).getIsGiftItem());
        // "TRUE" in capitals does not count; only the exact lowercase "true" does.
        assertFalse("true".equals(templates.get(0).getIsPaidItem()));
        assertEquals("true", templates.get(1).getIsPaidItem());
    }

    @Test
    public void filterPackagesLoadFromTheAssets() throws Exception {
        // A one-element array, so the lambda can set the flag.
        final boolean[] loaded = {false};
        List<IGPFilterPkg> packages = ObteTroFilterFactory.getInstance().getFilterPkgList(
                RuntimeEnvironment.getApplication(), () -> loaded[0] = true);
        long end = System.currentTimeMillis() + 20000;
        // Stops when the callback has fired, when the first package's filters are loaded, or after
        // twenty seconds; idling the main looper lets a posted callback run.
        while (!loaded[0] && packages.get(0).getFilterList() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, packages.size());
        assertEquals("Daybreak", packages.get(1).getPackageName());
        for (IGPFilterPkg pkg : packages) {
            // Every package has as many loaded filters as filter names.
            assertEquals(pkg.getFilterNames().size(), pkg.getFilterList().size());
        }
        // An empty package name gives -1 as the thumbnail resource.
        assertEquals(-1, ObteTroFilterFactory.getInstance().getFilterThumbnailResId(RuntimeEnvironment.getApplication(), "", "Warm"));
    }

    private static Intent lastStarted(Activity activity) {
        // Each call takes one intent off a queue: the application's first, then the activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Intents ahead of the first one for type are thrown away; null when the queues run empty.
     */
    private static Intent nextStarted(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = lastStarted(activity)) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}
