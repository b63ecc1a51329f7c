/*
 * Robolectric tests that drive the editor's sticker panel through its real screens and check what
 * each tap leaves behind: the sticker bank of the StickerView, dialogs, toasts and files in the
 * app's files directory. openStickerTool walks from home through the template gallery into the
 * editor and fills the shared fields editorController, editor, pager and indicator, so it must run
 * before any helper that reads them. Tests then go through openPage, cell, lastItem and
 * latestDialog, which draw frames first so layout, scrolling and dialog posting have happened.
 * frames and waitUntil advance the main looper and draw the window, and waitUntil also sleeps real
 * time so off-main-thread downloads can finish. writeCache must be called before openStickerTool
 * so the tool starts from that listing.
 */
package com.tallania.photocollage.ui.control.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.ui.control.SvgEffectBrowserActivity;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.StickerItem;
import com.tallania.photocollage.ui.view.StickerView;
import com.tallania.photocollage.ui.view.StickerItem.StickerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's sticker tool: bundled pages, online packs from the stand-in sticker store, the
 * listing cache, the paid packs and a failed download.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerOnlineFragmentTest {

    /**
     * Server data directory, one subdirectory per pack; downloaded files and indicator images are
     * compared against the copies kept here.
     */
    private static final File STORE = new File("stubs/server/data/stickers");
    /**
     * Prefix that bundle puts before each thumbnail path, so paths must already encode spaces as
     * %20.
     */
    private static final String THUMBS = "http://sdk.sticker-store.example/files/stickers/";

    /**
     * Kept so a test can pause and resume the editor; all four fields stay null until
     * openStickerTool assigns them.
     */
    private ActivityController<SvgMainEditorActivity> editorController;
    private SvgMainEditorActivity editor;
    private ViewPager pager;
    private RecyclerView indicator;

    @Test
    public void bundledPagesListTheirStickersAndATapAddsOne() throws Exception {
        openStickerTool();

        // The pager opens on the emoji page, whose first cell maps to the emoji_1 bitmap.
        RecyclerView emoji = currentPage();
        assertEquals(95, emoji.getAdapter().getItemCount());
        cell(emoji, 0).performClick();
        StickerItem image = lastItem();
        assertEquals(StickerType.STICKER_PNG, image.getStickerType());
        assertEquals(R.mipmap.emoji_1, image.getStickerResId());

        // The glyph pages follow the online packs: quotes, basic, line, love, then pencil text.
        int quotes = indicator.getAdapter().getItemCount() - 5;
        RecyclerView glyphs = openPage(quotes);
        assertEquals(12, glyphs.getAdapter().getItemCount());
        cell(glyphs, 0).performClick();
        StickerItem glyph = lastItem();
        assertEquals(StickerType.STICKER_TTF, glyph.getStickerType());
        assertNotNull(glyph.getFontface());

        RecyclerView pencil = openPage(quotes + 4);
        cell(pencil, 2).performClick();
        assertEquals(R.mipmap.txt_03, lastItem().getStickerResId());
        // Three taps left three items, so on this panel every tap adds a sticker rather than
        // replacing one.
        assertEquals(3, stickers().getBank().size());
    }

    @Test
    public void toolPanelAddsABitmapStickerFirstAndThenReplacesIt() throws Exception {
        openStickerTool();
        StickerToolFragment tool = new StickerToolFragment();
        // commitNow attaches the fragment at once, and the frames that follow let its own
        // ViewPager lay out its pages before they are read.
        editor.getSupportFragmentManager().beginTransaction().replace(R.id.child_tool_layout, tool).commitNow();
        frames(10);
        // the first page, emoji, has bitmap stickers and no font
        ViewGroup page = (ViewGroup) ((ViewPager) tool.getView().findViewById(R.id.viewPage)).getChildAt(0);
        page.getChildAt(0).findViewById(R.id.sticker_view).performClick();
        assertEquals(1, stickers().getBank().size());
        assertEquals(StickerType.STICKER_PNG, lastItem().getStickerType());
        page.getChildAt(1).findViewById(R.id.sticker_view).performClick();
        // The second tap leaves the bank at one item: this panel swaps its bitmap sticker instead
        // of adding another.
        assertEquals(1, stickers().getBank().size());
    }

    @Test
    public void onlinePackShowsItsThumbnailDownloadsAndATapAddsASticker() throws Exception {
        openStickerTool();
        // Listed from the store (reversed) and kept as sticker.json: emoji, bubble, the two packs,
        // five glyph pages.
        assertEquals(9, pager.getAdapter().getCount());
        String cached = new String(Files.readAllBytes(new File(editor.getFilesDir(), "sticker.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(cached.contains("Holiday Pixel Party") && cached.contains("Cute Animals"));
        // Page 3 is Cute Animals because the store's listing is shown reversed after emoji and
        // bubble, which puts Holiday Pixel Party at page 2.
        assertIndicatorShows(3, new File(STORE, "Cute Animals/cute_s1_thumb.png"));

        RecyclerView pack = openPage(3);
        // The store bar stays hidden for this pack, while the paid test shows it for page 2 until
        // the pack is bought.
        assertEquals(View.GONE, editor.findViewById(R.id.online_go_stickerstore).getVisibility());
        assertEquals(3, pack.getAdapter().getItemCount());
        cell(pack, 0).performClick();
        // A cell whose image is not on disk yet asks before downloading, and the positive button
        // starts the download.
        AlertDialog dialog = latestDialog();
        assertEquals(editor.getString(R.string.download_sticker), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast is the only sign that the download has ended, so it is polled against
        // the real-time deadline.
        waitUntil(() -> editor.getString(R.string.download_successful).equals(ShadowToast.getTextOfLatestToast()), "download");

        // Pack files land directly in the files directory; the length match with the server copy
        // shows the whole image was written, not part of it.
        File image = new File(editor.getFilesDir(), "cute_s2.png");
        assertTrue(new File(editor.getFilesDir(), "Cute Animals.plist").isFile());
        assertTrue(new File(editor.getFilesDir(), "cute_s2_thumb.png").isFile());
        assertEquals(new File(STORE, "Cute Animals/cute_s2.png").length(), image.length());
        assertEquals(View.GONE, editor.findViewById(R.id.downLoadProgressbar).getVisibility());
        // After the download, cell 1 maps to cute_s2.png, and the new sticker points at that
        // absolute path.
        cell(currentPage(), 1).performClick();
        StickerItem sticker = lastItem();
        assertEquals(StickerType.STICKER_PNG, sticker.getStickerType());
        assertEquals(image.getAbsolutePath(), sticker.getImagePath());
    }

    @Test
    public void listingComesFromTheCacheFileWithThePackRulesByName() throws Exception {
        // Read instead of the store: unknown fields ignored, list reversed, "Facial Deco" shown by
        // its third thumbnail, "Spring" as 12 cells.
        String listing = "{\"stickerBundles\": ["
                + bundle("Spring", "http://sdk.sticker-store.example/zip/stickers/Cute%20Animals.zip", "Cute%20Animals/cute_s1_thumb.png")
                + ", " + bundle("Facial Deco", "http://sdk.sticker-store.example/zip/stickers/Cute%20Animals.zip",
                "Cute%20Animals/cute_s1_thumb.png", "Cute%20Animals/cute_s2_thumb.png", "Holiday%20Pixel%20Party/pixel_s1_thumb.png")
                + "], \"storeVersion\": 3}";
        // The cache has to exist before the tool opens, since the listing is read when the panel
        // is built.
        writeCache(listing);
        openStickerTool();

        assertEquals(9, pager.getAdapter().getCount());
        // Facial Deco, last in the listing, is page 2 and is drawn from its third thumbnail;
        // Spring is page 3.
        assertIndicatorShows(2, new File(STORE, "Holiday Pixel Party/pixel_s1_thumb.png"));
        assertIndicatorShows(3, new File(STORE, "Cute Animals/cute_s1_thumb.png"));
        assertEquals(3, openPage(2).getAdapter().getItemCount());
        assertEquals(12, openPage(3).getAdapter().getItemCount());
        // The cache file is still byte for byte the listing written above, so loading it did not
        // rewrite it.
        assertEquals(listing, new String(Files.readAllBytes(new File(editor.getFilesDir(), "sticker.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void paidPackStaysLockedUntilBought() throws Exception {
        try {
            // Purchases live in a shared singleton, so an empty paid-item string clears them here
            // and the finally block clears them again for later tests.
            PhotoCollageSPF.getInstance().setPaidItem("");
            openStickerTool();
            View storeBar = editor.findViewById(R.id.online_go_stickerstore);
            RecyclerView pack = openPage(2);
            assertEquals(View.VISIBLE, storeBar.getVisibility());
            cell(pack, 0).performClick();
            // A locked cell animates the store bar instead of offering a download; the five frames
            // give any dialog time to post, so the null check below proves none came.
            assertNotNull(storeBar.getAnimation());
            frames(5);
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(new File(editor.getFilesDir(), "Holiday Pixel Party.plist").exists());

            // Bought (the test's own call) while away from the editor; back in it, the pack opens.
            PhotoCollageSPF.getInstance().setPaidItem("+" + PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY);
            editorController.pause().resume();
            assertEquals(View.GONE, storeBar.getVisibility());
            cell(currentPage(), 0).performClick();
            assertEquals(editor.getString(R.string.download_sticker), ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            PhotoCollageSPF.getInstance().setPaidItem("");
        }
    }

    @Test
    public void failedDownloadIsReportedAndThePackCanBeTriedAgain() throws Exception {
        // The pack's zip lies on a host the hosts file does not know, so the request fails.
        writeCache("{\"stickerBundles\": [" + bundle("Lost Pack", "http://missing.sticker-store.example/zip/lost.zip",
                "Cute%20Animals/cute_s1_thumb.png") + "]}");
        openStickerTool();
        RecyclerView pack = openPage(2);
        cell(pack, 0).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure toast ends the wait; if it never shows, waitUntil fails after 20 seconds
        // with "failure did not happen".
        waitUntil(() -> editor.getString(R.string.sticker_online_config_download_failed).equals(ShadowToast.getTextOfLatestToast()), "failure");

        assertEquals(View.GONE, editor.findViewById(R.id.downLoadProgressbar).getVisibility());
        assertFalse(new File(editor.getFilesDir(), "Lost Pack.plist").exists());
        // Tapping the same cell again must open a fresh dialog, not leave the old one, so the pack
        // can be retried after a failure.
        AlertDialog failed = latestDialog();
        cell(currentPage(), 0).performClick();
        assertTrue(latestDialog() != failed && latestDialog().isShowing());
    }

    /** Home, template gallery, first template, then the editor's sticker tool, as a user goes. */
    private void openStickerTool() throws Exception {
        // The server must answer before the editor asks for the listing and thumbnails.
        stubserver.StandInServer.ensureRunning();
        AppHost.addPhotos();
        Activity home = AppHost.launchToHome().get();
        tap(home.findViewById(R.id.main_normal_template_ll));
        // The home screen only fires an intent; the test builds the next activity from it itself,
        // here and again for the editor.
        Intent toGallery = AppHost.awaitStarted(home, SvgEffectBrowserActivity.class, 10000);
        Activity gallery = Robolectric.buildActivity(SvgEffectBrowserActivity.class, toGallery).setup().get();
        // Idling lets the gallery grid create its children before child 0 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tap(((ViewGroup) gallery.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.mask_view));
        Intent toEditor = AppHost.awaitStarted(gallery, SvgMainEditorActivity.class, 10000);
        editorController = Robolectric.buildActivity(SvgMainEditorActivity.class, toEditor).setup();
        editor = editorController.get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(editor.findViewById(R.id.tools_sticker_rv));
        pager = editor.findViewById(R.id.sticker_viewpager);
        indicator = editor.findViewById(R.id.indicator_onlinesticker);
        // Emoji, bubble and the five glyph pages make 7, so a count above 7 means at least one
        // online pack has joined the pager.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 7, "sticker pages");
    }

    /**
     * Builds one pack entry in the listing format with price "0" and a single content item
     * pointing at the zip. The name is inserted unescaped, so it must not hold quotes. Two
     * thumbnails give a list of two objects separated by a comma.
     */
    private static String bundle(String name, String zip, String... thumbnails) {
        StringBuilder json = new StringBuilder("{\"mediaStoreItemName\": \"" + name + "\", \"mediaStoreItemPrice\": \"0\", \"isNew\": \"false\", "
                + "\"mediaStoreItemContentList\": [{\"mediaStoreContentName\": \"" + name + "\", \"mediaStoreContentUrl\": \"" + zip
                + "\", \"mediaStoreContentPlist\": \"Sticker.plist\", \"mediaStoreContentSequence\": 1}], \"mediaStoreItemThumbnailList\": [");
        for (int i = 0; i < thumbnails.length; i++) {
            json.append(i > 0 ? ", " : "").append("{\"mediaStoreThumbnailUrl\": \"").append(THUMBS).append(thumbnails[i]).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static void writeCache(String listing) throws Exception {
        // Same directory that editor.getFilesDir() returns later; mkdirs covers the case where no
        // activity has created it yet.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        files.mkdirs();
        Files.write(new File(files, "sticker.json").toPath(), listing.getBytes(StandardCharsets.UTF_8));
    }

    /** Taps the indicator entry (scrolled into view) and returns the page it turns to. */
    private RecyclerView openPage(int position) throws Exception {
        // Scrolling first matters because findViewHolderForAdapterPosition returns null for an
        // entry that is not laid out.
        indicator.scrollToPosition(position);
        frames(5);
        indicator.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sticker_indicator_layout).performClick();
        // Forty frames give the pager 800 ms of looper time to settle on the new page before its
        // position is checked.
        frames(40);
        assertEquals(position, pager.getCurrentItem());
        return currentPage();
    }

    private RecyclerView currentPage() {
        frames(2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too; only the shown page has its left
            // edge at the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static View cell(RecyclerView page, int position) {
        // Holds only for laid-out cells; an off-screen position gives a null holder and a
        // NullPointerException.
        return page.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the entry's image to load and compares a pixel of its upper half with the file's. */
    private void assertIndicatorShows(int position, File thumbnail) throws Exception {
        indicator.scrollToPosition(position);
        waitUntil(() -> {
            RecyclerView.ViewHolder holder = indicator.findViewHolderForAdapterPosition(position);
            // The entry's progress bar going away marks the thumbnail as loaded.
            return holder != null && holder.itemView.findViewById(R.id.stickerprogressbarId).getVisibility() == View.GONE;
        }, "indicator thumbnail");
        ImageView view = indicator.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sticker_indicator_imageview);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap expected = BitmapFactory.decodeFile(thumbnail.getPath());
        // Samples the horizontal middle a fifth of the way down, for example pixel (50, 20) of a
        // 100 by 100 image; a difference below 10 per channel allows for scaling of the shown
        // bitmap.
        int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 5);
        int b = expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 5);
        assertTrue(Math.abs(Color.red(a) - Color.red(b)) < 10 && Math.abs(Color.green(a) - Color.green(b)) < 10
                && Math.abs(Color.blue(a) - Color.blue(b)) < 10);
    }

    private StickerView stickers() {
        return editor.findViewById(R.id.layout_addview);
    }

    private StickerItem lastItem() {
        frames(2);
        // The newest sticker is taken as the last value in the bank's iteration order, and the
        // assertion fails if nothing was added.
        List<StickerItem> items = new ArrayList<>(stickers().getBank().values());
        assertFalse(items.isEmpty());
        return items.get(items.size() - 1);
    }

    private AlertDialog latestDialog() {
        frames(2);
        // The cast fails if the last dialog shown is not an AppCompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Runs the main looper and draws the editor, so scrolls and pagers move as on screen. */
    private void frames(int count) {
        View decor = editor.getWindow().getDecorView();
        // One bitmap the size of the window serves as the drawing target for every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            // Each frame advances the looper by 20 ms of simulated time and then draws, so
            // animations and posted tasks run as on screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private void waitUntil(BooleanSupplier condition, String what) throws Exception {
        // The deadline is real time, not looper time, because downloads and image loads run on
        // other threads.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + " did not happen");
            }
            frames(1);
            // The short sleep hands wall-clock time to those threads between frames.
            Thread.sleep(10);
        }
    }

    /** A finger tap, then frames drawn until a RippleView's ripple ends and reports it. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and land at (1, 1) inside the view, 50 ms apart, which
        // the view treats as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Math.max keeps the bitmap at least 1 by 1 for a view that has not been measured, since a
        // zero size would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        // A hundred rounds give the ripple 2 seconds of looper time to finish and pass the click
        // on.
        for (int i = 0; i < 100; i++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
