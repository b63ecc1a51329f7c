/*
 * Drives the editor through the app's own screens and checks the state its tools leave on views,
 * slots and stickers. launch seeds AppHost's photos and starts the app to its home screen.
 * openGallery, openTemplate and started follow the Intents each screen fires, and
 * openFilledTemplate then fills both slots through the photo picker's result. Taps are plain touch
 * events, and time moves only when idle advances the main looper's clock. The static state the app
 * keeps is reset before each test, so every test starts the same chain from the launcher.
 */
package com.tallania.photocollage.ui.control;

import static com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT;
import static com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.obtetro.filter.factory.ObteTroFilterFactory;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.ui.control.fragment.EffectBrowserFragment;
import com.tallania.photocollage.ui.view.PathView;
import com.tallania.photocollage.ui.view.StickerItem;
import com.tallania.photocollage.ui.view.StickerView;
import com.tallania.photocollage.ui.view.SvgView;
import com.tallania.photocollage.ui.view.recyclerView.CustomRecyclerView;
import com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

/**
 * The editor's tools on the test photos: filters, background, picture frame, text stickers and
 * the background of an art-text sticker. GPUImage needs OpenGL ES 2.0, which Robolectric does not
 * offer, so a filter tap ends at GPUImage's constructor; the tests check what reaches it.
 * Swatch lists are never scrolled past their ends: Robolectric then loops on RecyclerView's
 * overscroll glow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    /**
     * Robolectric gives every test a new Application but keeps static fields, while a device
     * starts both anew with the process. The filter factory keeps its packages (and would not
     * report them to a second WelcomeActivity) and the first Application's assets; the
     * preferences wrapper keeps the first test's preferences. They start empty, as in a new process.
     */
    @Before
    public void newProcess() throws Exception {
        // Both fields are private statics, so they are opened by reflection and set on a null
        // target.
        for (String name : new String[]{"factory", "assetManager"}) {
            Field field = ObteTroFilterFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The field is public, so it is reset directly without reflection.
        PhotoCollageSPF._instance = null;
    }

    @Test
    public void filterAppliesToOneSlotOrAllSlotsWithItsIntensity() throws Exception {
        SvgMainEditorActivity editor = openFilledTemplate();
        SvgView svg = editor.findViewById(R.id.svg_view);
        // The filled slots are read by index; the tap at three quarters of the width below is
        // expected to reach slot 1.
        PathView left = svg.getChildView().get(0);
        PathView right = svg.getChildView().get(1);

        // One slot, from its pop menu; the list holds every loaded filter with its thumbnail.
        tap(svg, svg.getWidth() * 3 / 4f, svg.getHeight() / 2f);
        // The slot's pop menu is the latest popup window the application opened, and its filter
        // entry opens the slot's filter tool.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_filter_view).performClick();
        idle(500);
        RecyclerView list = childTool(editor).findViewById(R.id.horizontal_listview);
        // Entry 0 of the app's filter list has no item here, so list item i shows entry i + 1;
        // with 20 entries the adapter would hold 19.
        assertEquals(PhotoCollageApp.getInstance().getFilterDataList().size() - 1, list.getAdapter().getItemCount());
        // Only the items laid out at this point are checked, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            HashMap<String, Object> filter = PhotoCollageApp.getInstance().getFilterDataList().get(i + 1);
            assertEquals(filter.get("filterName"), ((TextView) list.getChildAt(i).findViewById(R.id.filter_name_view)).getText());
            assertTrue((Integer) filter.get("filterThumbnail") > 0);
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.filter_thumb_view)).getDrawable());
        }
        // Item 1 stands for filter entry 2, so the right slot takes index 2 with the default
        // intensity 50, and the untouched left slot keeps -1.
        assertGpuImageRefused(list.getChildAt(1));
        assertEquals(2, right.getFilterSelecindex());
        assertEquals(50f, right.getFilterIntensity(), 0f);
        assertEquals(-1, left.getFilterSelecindex());

        // All slots, from the main toolbar; the bar sets the intensity when the drag ends.
        childTool(editor).findViewById(R.id.hide_view).performClick();
        idle(500);
        tapRipple(editor.findViewById(R.id.tools_filter_rv));
        // Item 0 stands for entry 1, which is why the left slot's index becomes 1.
        assertGpuImageRefused(list.getChildAt(0));
        assertEquals(1, left.getFilterSelecindex());
        SeekBar intensity = childTool(editor).findViewById(R.id.filter_seekbar);
        assertEquals(View.VISIBLE, intensity.getVisibility());
        // The end-of-drag call is made by hand and must throw IllegalStateException; the asserts
        // after it show that both intensities were already 30 by then.
        intensity.setProgress(30);
        assertThrows(IllegalStateException.class, () -> shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity));
        assertEquals(30f, svg.getIntensity(), 0f);
        assertEquals(30f, left.getFilterIntensity(), 0f);
    }

    @Test
    public void paidFilterPacksPreviewAndAreResetUnlessBought() throws Exception {
        SvgMainEditorActivity editor = openFilledTemplate();
        PathView slot = ((SvgView) editor.findViewById(R.id.svg_view)).getChildView().get(0);
        // Looking filters up by package name keeps the test independent of the order the packages
        // load in.
        int daybreak = filterIndex("Daybreak");
        int vintage = filterIndex("Vintage");

        // Before any purchase, Daybreak is previewed and then reset to -1 on close; once its own
        // item is bought it stays, while Vintage still resets until the item SKU is bought.
        assertEquals(-1, previewFilterAndClose(editor, daybreak));
        PhotoCollageSPF.getInstance().setPaidItem("+" + PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER);
        assertEquals(daybreak, previewFilterAndClose(editor, daybreak));
        assertEquals(-1, previewFilterAndClose(editor, vintage));
        PhotoCollageSPF.getInstance().setPaidItem("+" + PhotoCollageIAPUtils.SKU);
        assertEquals(vintage, previewFilterAndClose(editor, vintage));
        // Film is kept with no purchase of its own.
        assertEquals(filterIndex("Film"), previewFilterAndClose(editor, filterIndex("Film")));
    }

    /** Taps a filter (the app's filter index) for all slots, closes the tool, returns slot 0's filter. */
    private static int previewFilterAndClose(SvgMainEditorActivity editor, int index) {
        // Slot 0 is read anew, so the value returned shows what is left after the tool closes.
        PathView slot = ((SvgView) editor.findViewById(R.id.svg_view)).getChildView().get(0);
        tapRipple(editor.findViewById(R.id.tools_filter_rv));
        RecyclerView list = childTool(editor).findViewById(R.id.horizontal_listview);
        // List positions run one below the filter index, so filter 5 sits at position 4; scrolling
        // there first lets it be bound and found by its position tag.
        list.scrollToPosition(index - 1);
        idle(100);
        assertGpuImageRefused(list.findViewWithTag(index - 1));
        // Right after the tap the filter is applied as a preview, whether or not it is paid.
        assertEquals(index, slot.getFilterSelecindex());
        childTool(editor).findViewById(R.id.hide_view).performClick();
        idle(500);
        // Read after hide_view closed the tool, this shows whether the preview was kept or reset.
        return slot.getFilterSelecindex();
    }

    private static int filterIndex(String pkgName) {
        // Counting starts at 1 because entry 0 is not a filter item; a name not in the list runs i
        // past the end, where get fails instead of looping forever.
        int i = 1;
        while (!pkgName.equals(PhotoCollageApp.getInstance().getFilterDataList().get(i).get("pkgName"))) {
            i++;
        }
        return i;
    }

    /** A filter tap reaches GPUImage, which refuses to start without OpenGL ES 2.0. */
    private static void assertGpuImageRefused(View filterItem) {
        // assertThrows hands back the exception, so its message can be checked; another
        // IllegalStateException without that text fails the test and shows its message.
        IllegalStateException e = assertThrows(IllegalStateException.class, filterItem::performClick);
        assertTrue(e.getMessage(), e.getMessage().contains("OpenGL ES 2.0"));
    }

    @Test
    public void backgroundTakesColourGradientPatternAndShrinksTheCollage() throws Exception {
        SvgMainEditorActivity editor = openFilledTemplate();
        tapRipple(editor.findViewById(R.id.tools_background_rv));
        View content = editor.findViewById(R.id.layout_content);
        ImageView gradient = editor.findViewById(R.id.imageview);
        ImageView pattern = editor.findViewById(R.id.imageview1);
        View gift = editor.findViewById(R.id.background_gift_layout);
        // Six empty places, 40 colours (6-45), 32 gradients (46-77), then patterns; the swatch in
        // the middle is applied, at first the first colour.
        RecyclerView list = childTool(editor).findViewById(R.id.horizon_listview);
        // With nothing tapped, the content takes the first colour, font_color_1.
        assertEquals(color(R.color.font_color_1), ((ColorDrawable) content.getBackground()).getColor());
        // Colours start at tag 6, so tag 10 is the fifth colour (10 - 6 = 4 steps past
        // font_color_1), which is why font_color_5 is expected.
        list.findViewWithTag(10).performClick();
        // Two seconds let the list settle so that its middle swatch is applied.
        idle(2000);
        assertEquals(color(R.color.font_color_5), ((ColorDrawable) content.getBackground()).getColor());

        editor.findViewById(R.id.gradient_view).performClick();
        idle(2000);
        assertEquals(View.VISIBLE, gradient.getVisibility());
        assertShows(R.drawable.gra_002, ((BitmapDrawable) gradient.getDrawable()).getBitmap());
        // The first five gradients are a gift for rating the app while gifts are locked.
        assertEquals(View.VISIBLE, gift.getVisibility());

        editor.findViewById(R.id.pattern_view).performClick();
        idle(2000);
        // Switching to patterns clears the gradient image instead of leaving it under the pattern.
        assertNull(((BitmapDrawable) gradient.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, pattern.getVisibility());
        Bitmap tiles = ((BitmapDrawable) pattern.getDrawable()).getBitmap();
        // The pattern is tiled into a bitmap as wide as the content, not stretched from a single
        // tile.
        assertEquals(content.getWidth(), tiles.getWidth());
        assertShows(R.drawable.gis_patten_a_016, tiles);
        // The gift notice shows only on the gradient page.
        assertEquals(View.GONE, gift.getVisibility());

        ((SeekBar) childTool(editor).findViewById(R.id.seekbar)).setProgress(20);
        // Progress 20 is expected to shrink the collage to 0.8 of its width.
        assertEquals(0.8f, editor.findViewById(R.id.svg_view).getScaleX(), 0.001f);
    }

    @Test
    public void backgroundInFreeStyleTakesAPhotoOrPhotoWallAndInMagazinesTheLace() throws Exception {
        Activity home = launch();
        // The picker is built with the free-style source extra, the way the home screen starts a
        // free-style collage.
        Activity picker = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent(home, SelectPhotoActivity.class)
                .putExtra("add_photo_source", "add_photo_source_freestyle_start")).setup().get();
        pickPhotos(picker, 0, 1);
        SvgMainEditorActivity editor = started(picker);
        tapRipple(editor.findViewById(R.id.tools_background_rv));
        ImageView photo = editor.findViewById(R.id.background_photo_image);
        // The photo page first shows a picture of its own before any photo is picked.
        editor.findViewById(R.id.photo_view).performClick();
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());

        // A photo picked for the background.
        editor.findViewById(R.id.select_photo_imageview).performClick();
        // The picker must be started with the background source, which tells the picker where its
        // result goes.
        Intent toPicker = AppHost.awaitStarted(editor, SelectPhotoActivity.class, 5000);
        assertEquals("add_photo_background", toPicker.getStringExtra("add_photo_source"));
        Activity backgroundPicker = Robolectric.buildActivity(SelectPhotoActivity.class, toPicker).setup().get();
        pickPhotos(backgroundPicker, 2);
        // The picker's result is handed back to the editor by hand, as the system would on the
        // picker's finish.
        shadowOf(editor).receiveResult(toPicker, shadowOf(backgroundPicker).getResultCode(), shadowOf(backgroundPicker).getResultIntent());
        idle(500);
        // The sunset photo is one flat colour, so any of its pixels stands for it; after decoding
        // and scaling it is compared with a tolerance.
        int sunset = BitmapFactory.decodeFile(AppHost.PHOTOS.get(2)).getPixel(10, 10);
        assertColour(sunset, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // Photo wall fills the content's background with a bitmap of the content's width built
        // from the chosen photo.
        editor.findViewById(R.id.photowall_view).performClick();
        View content = editor.findViewById(R.id.layout_content);
        Bitmap wall = ((BitmapDrawable) content.getBackground()).getBitmap();
        assertEquals(content.getWidth(), wall.getWidth());
        assertColour(sunset, wall);

        // A magazine from the magazine gallery, on a device without network (no holiday page).
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The network is switched off before the gallery is built, so the first tile at position 0
        // is a magazine.
        FragmentActivity magazines = Robolectric.buildActivity(SvgMagazineEffectBrowserActivity.class,
                new Intent(home, SvgMagazineEffectBrowserActivity.class)).setup().get();
        idle(500);
        ((RecyclerView) magazines.findViewById(R.id.recycler_magazine)).getChildAt(0).performClick();
        SvgMainEditorActivity magazine = started(magazines);
        tapRipple(magazine.findViewById(R.id.tools_background_rv));
        magazine.findViewById(R.id.lace_view).performClick();
        ((RecyclerView) childTool(magazine).findViewById(R.id.horizon_listview)).findViewWithTag(10).performClick();
        idle(2000);
        // laceColor has no getter in use here, so it is read by reflection.
        Field lace = SvgView.class.getDeclaredField("laceColor");
        lace.setAccessible(true);
        assertEquals(color(R.color.font_color_5), lace.get(magazine.findViewById(R.id.svg_view)));
    }

    @Test
    public void pictureFrameGoesOverSquareTemplatesOnly() throws Exception {
        FragmentActivity gallery = openGallery();
        // The gallery is reused for the second template; started idles long enough for the editor
        // to clear the gallery's tap guard.
        assertEquals(View.GONE, openTemplate(gallery, "4:3").findViewById(R.id.tools_frame_rv).getVisibility());

        SvgMainEditorActivity editor = openTemplate(gallery, "square");
        tapRipple(editor.findViewById(R.id.tools_frame_rv));
        RecyclerView frames = childTool(editor).findViewById(R.id.horizontal_listview);
        // Sixteen frames are offered, and item 3 is expected to show f_3.
        assertEquals(16, frames.getAdapter().getItemCount());
        frames.getChildAt(3).findViewById(R.id.frame_view).performClick();
        View frame = editor.findViewById(R.id.picture_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertShows(R.mipmap.f_3, ((BitmapDrawable) frame.getBackground()).getBitmap());
        // The default item removes the frame again.
        childTool(editor).findViewById(R.id.tools_filter_default_ll).performClick();
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void textStickerTakesFontColourAndOpacityAndIsEditedAgain() throws Exception {
        SvgMainEditorActivity editor = openFilledTemplate();
        StickerItem text = addText(editor, "Hello");
        assertEquals(StickerItem.StickerType.STICKER_TEXT, text.getStickerType());
        assertEquals("Hello", text.getText());

        // Fonts, two padding places at each end; dragged to the cursive fonts at the end, every
        // font on the way shows.
        RecyclerView fonts = childTool(editor).findViewById(R.id.font_family_listview);
        Typeface font = text.getFontface();
        // Tag 3 is the second real font after the two padding places, so the face must change from
        // the default.
        fonts.findViewWithTag(3).performClick();
        idle(1000);
        assertNotSame(font, text.getFontface());
        int count = fonts.getAdapter().getItemCount();
        // Each step scrolls a tenth of the width until the end; at each step every bound sample is
        // checked, so no font is skipped.
        while (fonts.canScrollHorizontally(1)) {
            fonts.scrollBy(fonts.getWidth() / 10, 0);
            for (int i = 0; i < fonts.getChildCount(); i++) {
                View sample = fonts.getChildAt(i).findViewById(R.id.family_view);
                int position = (Integer) sample.getTag();
                // Positions 0 and 1 and the last two are padding; with 115 items, 0, 1, 113 and
                // 114 must be invisible.
                assertEquals("font " + position, position < 2 || position >= count - 2 ? View.INVISIBLE : View.VISIBLE, sample.getVisibility());
            }
        }
        font = text.getFontface();
        // count - 3 is the last real font, one of the cursive ones.
        fonts.findViewWithTag(count - 3).performClick();
        assertNotSame(font, text.getFontface());

        // A colour, then a gradient as the text's shader.
        childTool(editor).findViewById(R.id.font_color).performClick();
        idle(500);
        CustomRecyclerView colours = childTool(editor).findViewById(R.id.font_color_listview);
        assertEquals(color(R.color.font_color_1), text.getTextColor());
        // Tag 10 is the fifth colour, as in the background list.
        colours.findViewWithTag(10).performClick();
        idle(2000);
        assertEquals(color(R.color.font_color_5), text.getTextColor());
        // Scrolling 36 item widths moves the middle from tag 10 to tag 46, the first gradient,
        // which becomes the text's shader.
        colours.scrollBy((46 - 10) * colours.getItemWith(), 0);
        idle(500);
        assertShows(R.drawable.gra_002, text.getShaderBitmap());

        childTool(editor).findViewById(R.id.normal_style).performClick();
        ((SeekBar) childTool(editor).findViewById(R.id.opacity_seekbar)).setProgress(128);
        assertEquals(128, text.getTextAlpha());
        assertEquals("Opacity:128", ((TextView) editor.findViewById(R.id.ratio_textId)).getText().toString());

        // The edit handle opens the dialog with the text again.
        tap(editor.findViewById(R.id.layout_addview), text.detectEditRect.centerX(), text.detectEditRect.centerY());
        // The tap on the edit handle opens the text dialog, which is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Hello", ((EditText) dialog.findViewById(R.id.ed_text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.ed_text)).setText("Hello again");
        // Confirming changes the same sticker's text instead of adding a new sticker.
        dialog.findViewById(R.id.tv_add).performClick();
        idle(500);
        assertEquals("Hello again", text.getText());
    }

    @Test
    public void cursiveFontsNeedTheStoreUnlockedOrTheirPurchase() throws Exception {
        SvgMainEditorActivity editor = openTemplate(openGallery(), "square");
        // WelcomeActivity turns the store lock off on every start.
        assertEquals(115, fontCount(editor));
        PhotoCollageSPF.getInstance().setPayStoreItemLocked(true);
        assertEquals(109, fontCount(editor));
        PhotoCollageSPF.getInstance().setPaidItem("+" + PhotoCollageIAPUtils.SKU_CURSIVE_FONTS);
        // Buying either the cursive fonts or the item SKU brings back all 115.
        assertEquals(115, fontCount(editor));
        PhotoCollageSPF.getInstance().setPaidItem("+" + PhotoCollageIAPUtils.SKU);
        assertEquals(115, fontCount(editor));
    }

    /** Every text sticker has its own text tool, which reads the lock when it is first shown. */
    private static int fontCount(SvgMainEditorActivity editor) {
        // A new sticker is added for each count, since a sticker's text tool reads the lock only
        // when it is first shown.
        addText(editor, "ABC");
        return ((RecyclerView) childTool(editor).findViewById(R.id.font_family_listview)).getAdapter().getItemCount();
    }

    @Test
    public void artTextColourHandleColoursItThroughTheBackgroundTool() throws Exception {
        SvgMainEditorActivity editor = openFilledTemplate();
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        // The call the sticker panel's glyph pages make.
        editor.addSvgSticker(R.string.sticker_svg_0, "quotes.ttf");
        StickerItem art = stickers.getCurrentItem();
        assertEquals(StickerItem.StickerType.STICKER_TTF, art.getStickerType());

        // Tapping the colour handle opens the background tool for the sticker, not for the
        // collage.
        tap(stickers, art.detectColorRect.centerX(), art.detectColorRect.centerY());
        idle(500);
        // The shop row shows while the bar row is hidden.
        assertEquals(View.VISIBLE, childTool(editor).findViewById(R.id.tools_background_shop_ll).getVisibility());
        assertEquals(View.GONE, childTool(editor).findViewById(R.id.bar_linearlayout).getVisibility());
        StickerItemBgAttribute background = art.getStickerItemBgAttribute();
        // A new art-text sticker starts as a plain font colour, the first colour.
        assertEquals(STICKER_ATR_TYPE_FONT, background.getStickerItemBgAttributeType());
        assertEquals(color(R.color.font_color_1), background.getStickerFontColor());
        ((RecyclerView) childTool(editor).findViewById(R.id.horizon_listview)).findViewWithTag(10).performClick();
        idle(2000);
        assertEquals(color(R.color.font_color_5), background.getStickerFontColor());

        editor.findViewById(R.id.gradient_view).performClick();
        idle(2000);
        // A gradient switches the type to pattern and stores the drawable's resource id, not a
        // colour.
        assertEquals(STICKER_ATR_TYPE_PATTERN, background.getStickerItemBgAttributeType());
        assertEquals(R.drawable.gra_002, background.getStikcerPatternColor());
        editor.findViewById(R.id.pattern_view).performClick();
        idle(2000);
        assertEquals(R.drawable.gis_patten_a_016, background.getStikcerPatternColor());
    }

    /** The text dialog, as the main toolbar's text button opens it. */
    private static StickerItem addText(SvgMainEditorActivity editor, String text) {
        View hide = childTool(editor).findViewById(R.id.hide_view);
        // A tool left open is closed first; hide_view is null until a tool layout holds it.
        if (hide != null && hide.isShown()) {
            hide.performClick();
            idle(500);
        }
        tapRipple(editor.findViewById(R.id.tools_text_rv));
        // The toolbar's text button opens the dialog, which is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_text)).setText(text);
        dialog.findViewById(R.id.tv_add).performClick();
        idle(500);
        // The current item is the sticker the dialog has just added.
        return ((StickerView) editor.findViewById(R.id.layout_addview)).getCurrentItem();
    }

    // ---- starting the editor as the app does ----

    private static Activity launch() throws Exception {
        // The photos are entered before launch so that the app's first scan of the MediaStore
        // finds them.
        AppHost.addPhotos();
        // Granting storage access lets the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = AppHost.launchToHome().get();
        // WelcomeActivity opens the home screen while the filter packages still load.
        long end = System.currentTimeMillis() + 10000;
        // Polls in real time for up to 10 s; on timeout it returns anyway, and the filter lookups
        // fail later.
        while (PhotoCollageApp.getInstance().getFilterDataList().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return home;
    }

    /** The template gallery, as the home screen's template tile opens it. */
    private static FragmentActivity openGallery() throws Exception {
        Activity home = launch();
        // The gallery is built straight from an Intent the home screen would send, not through the
        // home tile.
        FragmentActivity gallery = Robolectric.buildActivity(SvgEffectBrowserActivity.class,
                new Intent(home, SvgEffectBrowserActivity.class)).setup().get();
        // A short idle lets the gallery's pages be added before they are searched.
        idle(100);
        return gallery;
    }

    /** Taps the first template on the gallery's page of a ratio. */
    private static SvgMainEditorActivity openTemplate(FragmentActivity gallery, String ratio) throws Exception {
        View page = null;
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            // Each page is an EffectBrowserFragment whose "type" argument names its ratio; if none
            // matches, page stays null and no ripple is found.
            if (f instanceof EffectBrowserFragment && ratio.equals(f.getArguments().getString("type"))) {
                page = f.getView();
            }
        }
        // The first template's RippleView is tagged with the Integer 0.
        tapRipple(findRipple(page, 0));
        return started(gallery);
    }

    /** The editor, from the Intent the screen started it with. */
    private static SvgMainEditorActivity started(Activity from) throws Exception {
        // The editor is built from the Intent the screen really started, so its extras are the
        // ones the app chose.
        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class,
                AppHost.awaitStarted(from, SvgMainEditorActivity.class, 5000)).setup().get();
        // The editor clears the galleries' tap guards 1.2 s after it resumes.
        idle(1500);
        return editor;
    }

    /** The first square template, both slots filled from the photo picker. */
    private static SvgMainEditorActivity openFilledTemplate() throws Exception {
        SvgMainEditorActivity editor = openTemplate(openGallery(), "square");
        SvgView svg = editor.findViewById(R.id.svg_view);
        // The tap at a quarter of the width lands on the empty slot 0, which sends the editor to
        // the picker.
        tap(svg, svg.getWidth() / 4f, svg.getHeight() / 2f);
        Intent toPicker = AppHost.awaitStarted(editor, SelectPhotoActivity.class, 5000);
        Activity picker = Robolectric.buildActivity(SelectPhotoActivity.class, toPicker).setup().get();
        pickPhotos(picker, 0, 1);
        // The picker's code and Intent are handed back to the editor by hand, as the system would
        // do.
        shadowOf(editor).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(500);
        // Both slots must be filled, or the tool tests would run on empty slots.
        assertEquals(0, svg.getEmptyViewCount());
        return editor;
    }

    /** Taps photos in the picker's grid, then OK where it takes more than one. */
    private static void pickPhotos(Activity picker, int... positions) {
        GridView photos = picker.findViewById(R.id.grid_view);
        for (int position : positions) {
            // The position is passed as the item id as well.
            photos.performItemClick(photos.getChildAt(position), position, position);
        }
        View ok = picker.findViewById(R.id.ok_btn);
        // OK only shows when the picker takes more than one photo; a single pick returns by
        // itself.
        if (ok != null && ok.isShown()) {
            ok.performClick();
        }
    }

    /**
     * AppHost's MediaStore rows, where the picker's look-up of a tapped photo by "_id=N" gets
     * that photo's row alone, as the system's MediaStore answers it.
     */

    private static int color(int resId) {
        // Gives the colour as an ARGB int, the form the views report.
        return RuntimeEnvironment.getApplication().getResources().getColor(resId);
    }

    /** The placeholder art's colour near the top left corner tells which image is shown. */
    private static void assertShows(int resId, Bitmap shown) {
        // The resource is decoded and sampled at the same point, (5, 5), that assertColour reads.
        assertColour(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId).getPixel(5, 5), shown);
    }

    private static void assertColour(int expected, Bitmap shown) {
        int actual = shown.getPixel(5, 5);
        // Each channel may differ by up to 7, since JPEG and scaling shift values a little; alpha
        // is not compared, and the message shows both colours in hex.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private static View findRipple(View view, Object tag) {
        // The tag must equal the given object, so a tag of 0 matches only an Integer 0; the search
        // is depth first and returns the first match.
        if (view instanceof RippleView && tag.equals(view.getTag())) {
            return view;
        }
        // A view that is not a ViewGroup stops the loop before any child is read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findRipple(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ViewGroup childTool(Activity editor) {
        return editor.findViewById(R.id.child_tool_layout);
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task due within that time,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view, float x, float y) {
        // Both events carry the same point in the view's own coordinates, the up coming 50 ms
        // after the down.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the work the touch posted, such as click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A RippleView reports a tap once its ripple is drawn to the end, so it is drawn frame by frame. */
    private static void tapRipple(View ripple) {
        tap(ripple, ripple.getWidth() / 2f, ripple.getHeight() / 2f);
        // The canvas is sized to the view, and 100 draws carry the ripple to its end so the tap is
        // reported.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ripple.getWidth(), ripple.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100; frame++) {
            ripple.draw(canvas);
        }
        // The half second lets the handler started by the tap run.
        idle(500);
    }
}
