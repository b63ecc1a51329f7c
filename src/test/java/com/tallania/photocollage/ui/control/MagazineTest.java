/*
 * Robolectric tests for the magazine flow. The home screen's magazine tile opens a browser of
 * classic templates from the app's assets and holiday templates listed and downloaded from a local
 * server that StandInServer.ensureRunning starts. Chosen templates open in SvgMainEditorActivity,
 * whose text areas hand their text to TextActivity and take its result back. Further tests call
 * SvgParseUtil and LoadHolidayTemplate directly, or seed the holiday listing into the app's files.
 * Downloads run on other threads, so await sleeps and idles the main looper in turns until its
 * condition holds. Shapes are identified by their fill strings against the MagazineConstants layer
 * colours, upper-cased by fillsOf.
 */
package com.tallania.photocollage.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.constants.MagazineConstants;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.svg.SvgPathWrapper;
import com.tallania.photocollage.tools.LoadHolidayTemplate;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.view.PathView;
import com.tallania.photocollage.ui.view.SvgView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * The magazine jobs from the home screen's magazine tile: classic templates, downloaded holiday
 * templates, and the headline and caption texts; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagazineTest {

    /**
     * The layer colour strings that mark a shape's role: fore text, photo content and back text.
     * fillsOf compares shapes with them after upper-casing.
     */
    private static final String FORE = MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING;
    private static final String CONTENT = MagazineConstants.CONTENT_LAYER_COLOR_STRING;
    private static final String BACK = MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING;

    @Before
    public void setUp() {
        // Both flags are statics that outlive a test in the shared JVM, so each test starts from
        // these values.
        FirstActivity.isClick = true;
        SvgMagazineEffectBrowserActivity.isScreenClicked = false;
    }

    @Test
    public void classicMagazineOpensInTheEditorWithItsSlotsAndTexts() throws Exception {
        // mag_a, the first classic template, opened through home, the magazine tile and the first
        // list item.
        SvgMainEditorActivity editor = openClassicEditor();
        Intent opened = editor.getIntent();
        assertTrue(opened.getBooleanExtra("svg_is_magazine", false));
        assertEquals("normal", opened.getStringExtra("svg_magazine_type"));
        assertEquals(0, opened.getIntExtra("svg_index", -1));
        assertEquals("square", opened.getStringExtra("svg_ratio"));

        assertFalse(editor.isFinishing());
        SvgView svgView = editor.findViewById(R.id.svg_view);
        // mag_a has three shapes, in this order: the headline text, one photo slot, then the
        // caption text.
        assertEquals(List.of(FORE, CONTENT, BACK), fillsOf(svgView));
        // One view for the one content shape; the two text shapes hold text configs instead.
        assertEquals(1, svgView.getViewCount());
        assertEquals("MY STORY", svgView.getPathViewList().get(0).getForeTextConfig().text);
        assertEquals("A day to remember", svgView.getPathViewList().get(2).getBackTextConfig().text);
        // the template's 600:800 shape, as large as the screen allows
        int width = svgView.getLayoutParams().width;
        int height = svgView.getLayoutParams().height;
        assertEquals(600f / 800f, (float) width / height, 0.01f);
        // The first limit that binds is met exactly. For example, a 480-wide screen at density 1
        // with 800 px of height allows 650 px, so 480 x 640 fits and the width matches.
        assertTrue(width == editor.getResources().getDisplayMetrics().widthPixels
                || height == editor.getResources().getDisplayMetrics().heightPixels - Utils.dip2px(editor, 150));
    }

    @Test
    public void holidayMagazineIsListedFromTheServerDownloadedAndOpened() throws Exception {
        // Starts the local server the holiday listing, thumbnails and zips come from, if it is not
        // already running.
        StandInServer.ensureRunning();
        SvgMagazineEffectBrowserActivity browser = openMagazineBrowser();
        // Opening the holiday tab clears the "holidayNew" preference, which defaults to true here.
        browser.findViewById(R.id.magazine_holiday_rl).performClick();
        assertFalse(browser.getSharedPreferences("new", Activity.MODE_PRIVATE).getBoolean("holidayNew", true));
        RecyclerView list = browser.findViewById(R.id.magazine_holiday_recycler);
        File cached = new File(browser.getFilesDir(), "holiday.json");
        // The listing is written to holiday.json in the app's files once it arrives, and the page
        // reads from that file.
        await(cached::isFile, "the holiday listing");
        assertTrue("the listing names the templates of stubs/server/data/templates",
                new String(java.nio.file.Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8).contains("M_Holiday1_X_0_V3-01"));
        // Both thumbnails must be in the app's files before the list is checked for its two items.
        await(() -> new File(browser.getFilesDir(), "M_Holiday1_X_0_V3-01_thumb.jpg").isFile()
                && new File(browser.getFilesDir(), "M_Holiday2_X_0_V3-01_thumb.jpg").isFile(), "the two holiday thumbnails");
        assertEquals(2, list.getAdapter().getItemCount());
        // Measures and lays the list out again at its current size so its children exist for
        // getChildAt.
        layOut(list);
        // the free template shows no lock, the paid one does
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.magazine_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.magazine_lock).getVisibility());

        // Holiday items are RippleViews, so their listener hears of the tap only after the ripple
        // is drawn out.
        tapRipple(list.getChildAt(0).findViewById(R.id.item_magazine_image_rv));
        // The download runs off the main thread, so the editor's Intent appears only later.
        Intent toEditor = awaitStarted(browser);
        assertEquals(SvgMainEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(MagazineConstants.MAGAZINE_TYPE_ONLINE, toEditor.getStringExtra("svg_magazine_type"));
        assertEquals("M_Holiday1_X_0_V3-01", toEditor.getStringExtra("svg_template_name"));
        assertTrue(toEditor.getBooleanExtra("svg_is_magazine", false));
        // The download leaves the template's plist and SVG in the app's files, which the editor
        // then reads.
        assertTrue(new File(browser.getFilesDir(), "M_Holiday1_X_0_V3-01.plist").isFile());
        assertTrue(new File(browser.getFilesDir(), "M_Holiday1_X_0_V3-01.svg").isFile());

        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, toEditor).setup().get();
        assertFalse(editor.isFinishing());
        SvgView svgView = editor.findViewById(R.id.svg_view);
        assertEquals(List.of(FORE, CONTENT, BACK), fillsOf(svgView));
        assertEquals("MY STORY", svgView.getPathViewList().get(0).getForeTextConfig().text);
        // The canvas background is a ColorDrawable with the colour white.
        assertEquals(Color.WHITE, ((ColorDrawable) svgView.getBackground()).getColor());
    }

    @Test
    public void magazineTextAreasOpenTheTextScreenAndTakeItsTextAndAlignment() throws Exception {
        SvgMainEditorActivity editor = openClassicEditor();
        SvgView svgView = editor.findViewById(R.id.svg_view);

        // A tap at the centre of the headline shape starts TextActivity for a result (2006),
        // carrying the current text.
        tapPath(svgView, 0);
        StartedForResult headlineRequest = new StartedForResult(editor);
        assertEquals(2006, headlineRequest.requestCode);
        Intent toText = headlineRequest.intent;
        assertEquals(TextActivity.class.getName(), toText.getComponent().getClassName());
        assertEquals("MY STORY", toText.getStringExtra("text"));
        // enterText runs TextActivity for real. Right alignment is stored as "2" in the headline's
        // config, and left alignment as "0" for the caption below.
        shadowOf(editor).receiveResult(toText, Activity.RESULT_OK, enterText(toText, "Summer;Issue", R.id.layout_right_gravity));
        SvgEntity.ForeTextConfig headline = svgView.getPathViewList().get(0).getForeTextConfig();
        assertEquals("Summer;Issue", headline.text);
        assertEquals("2", headline.alignment);

        // The caption shape uses its own request code, 2007, so its result goes to the back text
        // config.
        tapPath(svgView, 2);
        StartedForResult caption = new StartedForResult(editor);
        assertEquals(2007, caption.requestCode);
        assertEquals("A day to remember", caption.intent.getStringExtra("text"));
        shadowOf(editor).receiveResult(caption.intent, Activity.RESULT_OK,
                enterText(caption.intent, "By the sea", R.id.layout_left_gravity));
        SvgEntity.BackTextConfig backText = svgView.getPathViewList().get(2).getBackTextConfig();
        assertEquals("By the sea", backText.text);
        assertEquals("0", backText.alignment);
        // the headline keeps its own text
        assertEquals("Summer;Issue", svgView.getPathViewList().get(0).getForeTextConfig().text);
    }

    @Test
    public void magazineSvgsParseIntoPhotoSlotsAndTextAreas() throws Exception {
        PhotoCollageApp app = PhotoCollageApp.getInstance();
        // parsePlist returns the root element, which is an Array for the bundled template list.
        Array plist = (Array) parsePlist(app.getAssets().open("magazines/SVGMagazineTemplate.plist"));
        List<SvgEntity> templates = SvgParseUtil.parseMagazineNormalSvgListFromArray(plist);
        // The bundled plist lists two templates: mag_a (free) and mag_b (paid).
        assertEquals(2, templates.size());
        SvgEntity magB = templates.get(1);
        assertEquals("mag_b", magB.getTemplateName());
        assertTrue(magB.isPaid());
        assertFalse(templates.get(0).isPaid());
        assertEquals("F5EBDC", magB.getBackgroundColor());
        assertEquals(600, magB.getWidth());
        assertEquals(800, magB.getHeight());
        List<SvgPathWrapper> shapes = magB.getSvgPathWrapperList();
        // mag_b has four shapes: headline, two photo slots, then the caption.
        assertEquals(List.of(FORE, CONTENT, CONTENT, BACK), fillsOf(shapes));
        // a text rect records its own size
        assertEquals(520f, shapes.get(0).getPathWidth(), 0);
        assertEquals(80f, shapes.get(0).getPathHeight(), 0);
        assertEquals(60f, shapes.get(3).getPathHeight(), 0);
        assertEquals("WEEKEND", magB.getForeTextConfig().text);
        assertEquals("1", magB.getForeTextConfig().alignment);
        assertFalse(magB.getBackTextConfig().capital);

        // cached templates are skipped; an entry without its SVG asset is dropped
        app.addMagazineNormalToHashmap("mag_a", templates.get(0));
        Array missing = (Array) parsePlist(new ByteArrayInputStream(("<plist version=\"1.0\"><array>"
                + "<dict><key>templateName</key><string>mag_a</string></dict>"
                + "<dict><key>templateName</key><string>mag_none</string></dict>"
                + "</array></plist>").getBytes(StandardCharsets.UTF_8)));
        assertTrue(SvgParseUtil.parseMagazineNormalSvgListFromArray(missing).isEmpty());

        // a downloaded template reads its SVG from the app's files and its logo colour from the plist
        String plistText = "<plist version=\"1.0\"><dict><key>backgroundColor</key><string>112233</string>"
                + "<key>ffff00</key><dict><key>textColor</key><string>AA0000</string></dict></dict></plist>";
        Dict online = (Dict) parsePlist(new ByteArrayInputStream(plistText.getBytes(StandardCharsets.UTF_8)));
        // Without online_a.svg in the app's files, no entity is built.
        assertNull(SvgParseUtil.parseMagazineSvgEntityFromDict(online, "online_a"));
        // The SVG is written where the parser looks for a downloaded template: the app's files,
        // named after the template plus .svg.
        try (FileOutputStream out = app.openFileOutput("online_a.svg", 0)) {
            out.write(("<svg viewBox=\"0 0 300 400\"><path d=\"M0 0 L300 0 L300 400 Z\" fill=\"#ff0000\"/>"
                    + "<g opacity=\"0.5\"><circle cx=\"10\" cy=\"10\" r=\"5\"/></g></svg>").getBytes(StandardCharsets.UTF_8));
        }
        SvgEntity downloaded = SvgParseUtil.parseMagazineSvgEntityFromDict(online, "online_a");
        // The plain path is read as a content shape. The circle inside the group with opacity 0.5
        // becomes a background shape that carries that opacity.
        assertEquals(List.of(CONTENT, MagazineConstants.BACKGROUND_LAYER_COLOR_STRING), fillsOf(downloaded.getSvgPathWrapperList()));
        assertEquals(0.5f, downloaded.getSvgPathWrapperList().get(1).getOpacity(), 0);
        // The width comes from the viewBox, which is 300 units wide.
        assertEquals(300, downloaded.getWidth());
        assertEquals("AA0000", downloaded.getLogoConfig().logoColor);
        assertEquals("112233", downloaded.getBackgroundColor());
    }

    @Test
    public void holidayListingIsReadFromItsCachedFileAndFilteredToKnownNames() throws Exception {
        // Three entries, one of them with a name the app does not know; only known names reach the
        // list.
        Map<String, Object> listing = listing(
                template("M_Holiday1_X_0_V3-02", true, "https://127.0.0.1:1/a.zip"),
                template("unknown_template", true, "https://127.0.0.1:1/b.zip"),
                template("M_Holiday3_X_0_V3-01", false, "https://127.0.0.1:1/c.zip"));
        // Thumbnails are seeded for the two known names only.
        SvgMagazineEffectBrowserActivity browser = browserWithCachedListing(listing, "M_Holiday1_X_0_V3-02", "M_Holiday3_X_0_V3-01");
        RecyclerView list = browser.findViewById(R.id.magazine_holiday_recycler);
        layOut(list);

        // Two of the three entries are listed, in listing order, and the app's holiday list holds
        // the same two names.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        PhotoCollageApp.getInstance().getHolidayList().forEach(t -> names.add(t.getMediaStoreTemplateName()));
        assertEquals(List.of("M_Holiday1_X_0_V3-02", "M_Holiday3_X_0_V3-01"), names);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.magazine_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.magazine_lock).getVisibility());

        // the holiday pack unlocks it; the plain classic pack does not
        PhotoCollageSPF.getInstance().setPaidItem("+" + PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC);
        // Rebinding needs both the data change and a fresh layout before the lock flag is read
        // again.
        list.getAdapter().notifyDataSetChanged();
        layOut(list);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.magazine_lock).getVisibility());
        PhotoCollageSPF.getInstance().setPaidItem("+" + PhotoCollageIAPUtils.SKU_TEMPLATE_HOLIDAY);
        list.getAdapter().notifyDataSetChanged();
        layOut(list);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.magazine_lock).getVisibility());
    }

    @Test
    public void failedTemplateDownloadsShowAToastAndOpenNothing() throws Exception {
        StandInServer.ensureRunning();
        // The server knows no zip at the first address, and nothing listens at the second, so both
        // downloads fail in different ways.
        Map<String, Object> listing = listing(
                template("M_Holiday1_X_0_V3-02", true, "https://sdk.store.example/zip/templates/M_Holiday1_X_0_V3-02.zip"),
                template("M_Holiday2_X_0_V3-08", true, "https://127.0.0.1:1/refused.zip"));
        SvgMagazineEffectBrowserActivity browser = browserWithCachedListing(listing, "M_Holiday1_X_0_V3-02", "M_Holiday2_X_0_V3-08");
        RecyclerView list = browser.findViewById(R.id.magazine_holiday_recycler);
        layOut(list);
        View progress = browser.findViewById(R.id.magazine_holiday_progessbar);
        String failed = browser.getString(R.string.online_template_download_failed);

        // the server has no such zip (404), then no server answers at all
        for (int i = 0; i < 2; i++) {
            // Cleared first, so await waits for this tap's toast and not the previous one.
            ShadowToast.reset();
            tapRipple(list.getChildAt(i).findViewById(R.id.item_magazine_image_rv));
            await(() -> ShadowToast.getTextOfLatestToast() != null, "the failure toast");
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // After a failure the progress bar is hidden again, and no editor is started.
            assertEquals(View.GONE, progress.getVisibility());
            assertNull(shadowOf(browser).getNextStartedActivity());
        }
        // The failed download leaves no plist behind.
        assertFalse(new File(browser.getFilesDir(), "M_Holiday1_X_0_V3-02.plist").exists());
    }

    @Test
    public void holidayTemplateTaskReturnsTheZipOnlyWhenItArrived() throws Exception {
        StandInServer.ensureRunning();
        // A plain Activity as the task's context; the zip and unpacked files go to its files
        // directory.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String zips = "https://sdk.store.example/zip/templates/";
        // get() blocks until the task ends. On success it returns the zip file named after the
        // second constructor argument, and the plist is unpacked beside it.
        assertEquals(new File(activity.getFilesDir(), "holiday1.zip"),
                new LoadHolidayTemplate(activity, "holiday1").execute(zips + "M_Holiday1_X_0_V3-01.zip").get());
        assertTrue(new File(activity.getFilesDir(), "M_Holiday1_X_0_V3-01.plist").isFile());
        // the server has no such zip (404)
        assertNull(new LoadHolidayTemplate(activity, "missing").execute(zips + "M_Holiday1_X_0_V3-02.zip").get());
    }

    @Test
    public void paidClassicMagazineStaysLockedUntilBought() throws Exception {
        // Built directly, without home, so only the classic list is under test.
        SvgMagazineEffectBrowserActivity browser = Robolectric.buildActivity(SvgMagazineEffectBrowserActivity.class).setup().get();
        RecyclerView list = browser.findViewById(R.id.recycler_magazine);
        layOut(list);
        // Position 1 is mag_b, the paid classic template, which shows the masonry lock.
        View magB = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, magB.findViewById(R.id.masonry_lock).getVisibility());
        // A tap on the locked item starts nothing and shows the classic purchase panel instead.
        magB.performClick();
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.magazine_purchase_classic_rl).getVisibility());
        // one column and back: each new grid keeps the lock
        for (int i = 0; i < 2; i++) {
            // shape_btn switches the list to one column and back again. Each new grid must show
            // the lock and ignore taps.
            browser.findViewById(R.id.shape_btn).performClick();
            layOut(list);
            magB = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(View.VISIBLE, magB.findViewById(R.id.masonry_lock).getVisibility());
            magB.performClick();
            assertNull(shadowOf(browser).getNextStartedActivity());
        }
        // The purchase panel opens StoreActivity.
        browser.findViewById(R.id.magazine_purchase_classic_rl).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        // With the classic item recorded as bought, a new browser shows mag_b unlocked, and a tap
        // opens it.
        PhotoCollageSPF.getInstance().setPaidItem("+" + PhotoCollageIAPUtils.SKU_TEMPLATE_CLASSIC);
        browser = Robolectric.buildActivity(SvgMagazineEffectBrowserActivity.class).setup().get();
        list = browser.findViewById(R.id.recycler_magazine);
        browser.findViewById(R.id.shape_btn).performClick();
        layOut(list);
        magB = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, magB.findViewById(R.id.masonry_lock).getVisibility());
        magB.performClick();
        assertEquals("mag_b", shadowOf(browser).getNextStartedActivity().getStringExtra("svg_template_name"));
    }

    // ---- the user's way in ----

    private SvgMagazineEffectBrowserActivity openMagazineBrowser() throws Exception {
        // A fresh home activity each time; its magazine tile is a RippleView and is tapped through
        // tapRipple.
        Activity home = AppHost.launchToHome().get();
        tapRipple(home.findViewById(R.id.main_magazine_template_ll));
        Intent toBrowser = shadowOf(home).getNextStartedActivity();
        assertEquals(SvgMagazineEffectBrowserActivity.class.getName(), toBrowser.getComponent().getClassName());
        return Robolectric.buildActivity(SvgMagazineEffectBrowserActivity.class, toBrowser).setup().get();
    }

    /** Home, magazine tile, the first classic template (mag_a), the editor. */
    private SvgMainEditorActivity openClassicEditor() throws Exception {
        SvgMagazineEffectBrowserActivity browser = openMagazineBrowser();
        RecyclerView list = browser.findViewById(R.id.recycler_magazine);
        // The classic list holds the two bundled templates, and position 0 is mag_a.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toEditor = shadowOf(browser).getNextStartedActivity();
        assertEquals(SvgMainEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals("mag_a", toEditor.getStringExtra("svg_template_name"));
        return Robolectric.buildActivity(SvgMainEditorActivity.class, toEditor).setup().get();
    }

    /** A browser whose holiday page finds its listing and thumbnails already in the app's files. */
    private static SvgMagazineEffectBrowserActivity browserWithCachedListing(Map<String, Object> listing, String... thumbnails) throws Exception {
        PhotoCollageApp app = PhotoCollageApp.getInstance();
        // Jackson writes the listing as holiday.json in the app's files, where the holiday page
        // reads its cached listing.
        new ObjectMapper().writeValue(app.getFileStreamPath("holiday.json"), listing);
        for (String name : thumbnails) {
            // Each thumbnail is a 60 by 80 JPEG named after its template plus _thumb.jpg.
            Bitmap thumbnail = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            thumbnail.eraseColor(Color.rgb(200, 40, 40));
            try (FileOutputStream out = app.openFileOutput(name + "_thumb.jpg", 0)) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        SvgMagazineEffectBrowserActivity browser = Robolectric.buildActivity(SvgMagazineEffectBrowserActivity.class).setup().get();
        // Opens the holiday tab; the idle lets the page load the cached listing.
        browser.findViewById(R.id.magazine_holiday_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    private static Map<String, Object> listing(Map<?, ?>... templates) {
        // The listing holds one bundle named Holiday, whose template list keeps the order given.
        Map<String, Object> bundle = new LinkedHashMap<>();
        bundle.put("mediaStoreItemName", "Holiday");
        bundle.put("mediaStoreItemTemplateList", List.of(templates));
        return Map.of("templateBundles", List.of(bundle));
    }

    private static Map<String, Object> template(String name, boolean free, String zipUrl) {
        // The four fields the holiday page reads for each template: name, thumbnail URL, zip URL
        // and whether it is free.
        Map<String, Object> template = new LinkedHashMap<>();
        template.put("mediaStoreTemplateName", name);
        template.put("mediaStoreTemplateThumbnailUrl", "https://127.0.0.1:1/" + name + "_thumb.jpg");
        template.put("mediaStoreTemplateContentUrl", zipUrl);
        template.put("isFreeTemplate", free);
        return template;
    }

    /** TextActivity as the editor started it: types the text, picks the alignment, confirms. */
    private static Intent enterText(Intent toText, String text, int alignment) {
        // Built from the Intent the editor sent, so it starts with the editor's current text and
        // returns its result the same way.
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, toText).setup().get();
        ((EditText) textActivity.findViewById(R.id.edit_text)).setText(text);
        textActivity.findViewById(alignment).performClick();
        // right_btn confirms; the result Intent carries the text, the gravity and whatever
        // alignment was picked.
        textActivity.findViewById(R.id.right_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textActivity).getResultCode());
        // whatever the alignment, the text is centred vertically
        assertEquals(Gravity.CENTER_VERTICAL, shadowOf(textActivity).getResultIntent().getIntExtra("gravity", 0) & Gravity.VERTICAL_GRAVITY_MASK);
        return shadowOf(textActivity).getResultIntent();
    }

    /** The request the editor started for a result, as the shadow records it. */
    private static final class StartedForResult {
        /**
         * The Intent the editor started, which is handed back to receiveResult so the result
         * matches its request.
         */
        final Intent intent;
        final int requestCode;

        StartedForResult(Activity activity) {
            // Takes one request from the shadow's queue, so each new StartedForResult reads the
            // next request in order.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            intent = started.intent;
            requestCode = started.requestCode;
        }
    }

    // ---- touches, layout and waits ----

    private static void tapPath(SvgView svgView, int index) {
        RectF bounds = new RectF();
        // The exact bounds of the shape's path; the tap goes to their centre in SvgView
        // coordinates.
        svgView.getPathViewList().get(index).getPath().computeBounds(bounds, true);
        tap(svgView, bounds.centerX(), bounds.centerY());
    }

    /** A tap on a RippleView: its listener hears of it once the ripple has been drawn out. */
    private static void tapRipple(View ripple) {
        // The tap goes to the ripple's centre, and then its parent is drawn so that the animation
        // runs.
        tap(ripple, ripple.getWidth() / 2f, ripple.getHeight() / 2f);
        View parent = (View) ripple.getParent();
        // Bitmap.createBitmap rejects a zero width or height, so a parent that has not been laid
        // out still gets a 1 by 1 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, parent.getWidth()), Math.max(1, parent.getHeight()), Bitmap.Config.ARGB_8888));
        // One hundred draws of the parent run the ripple to its end, when its listener is called;
        // the idle then runs what it posted.
        for (int i = 0; i < 100; i++) {
            parent.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 50 ms later, at the same point, so the view sees a plain tap and not a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(View view) {
        // Measures at the current size exactly and lays out in the current bounds, so a
        // RecyclerView binds its children after adapter changes.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Runs the main looper while the network threads work, until the condition holds (20 s at most). */
    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // Wall clock deadline of 20 s; on timeout, an AssertionError names what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The sleep gives the network threads time to run, and the idle then runs the
            // callbacks they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the Intent it returns, so the lambda stores it in this
        // one-element array for the caller.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, "the editor to start");
        return started[0];
    }

    private static Object parsePlist(java.io.InputStream in) throws Exception {
        // The handler builds the plist as it parses, and its root element is an Array or a Dict
        // depending on the document.
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        parser.parse(in);
        return handler.getPlist().getRootElement();
    }

    private static List<String> fillsOf(SvgView svgView) {
        List<String> fills = new ArrayList<>();
        for (PathView pathView : svgView.getPathViewList()) {
            // Upper-cased so that fills compare equal to the MagazineConstants strings whatever
            // case the SVG used.
            fills.add(pathView.getFillColor().toUpperCase());
        }
        return fills;
    }

    private static List<String> fillsOf(List<SvgPathWrapper> shapes) {
        List<String> fills = new ArrayList<>();
        for (SvgPathWrapper shape : shapes) {
            // The same upper-casing as above, here for parsed shapes that are not yet views.
            fills.add(shape.getFillColor().toUpperCase());
        }
        return fills;
    }
}
