/*
 * Drives the free-style collage path end to end under Robolectric with native graphics. It starts
 * either from the home tile, through the storage permission request and the photo picker, or from
 * a shared image, and reaches SvgMainEditorActivity, whose sticker view it then works with
 * synthetic touches and ripple taps. Every test first calls addPhotos, and openEditor chains
 * launchToHome, grantAndResume and pickPhotos to reach the editor. After each gesture, the touch,
 * ripple and idle helpers advance the main looper so posted work and animations finish before
 * assertions run. drawFrame and draw render views into bitmaps so drawing-time state and pixels
 * can be checked.
 */
package com.tallania.photocollage.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.svg.SvgPathWrapper;
import com.tallania.photocollage.ui.view.CropView;
import com.tallania.photocollage.ui.view.StickerItem;
import com.tallania.photocollage.ui.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Free-style collages: from the home tile or a shared image through the editor's photo tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleTest {

    @Test
    public void homeTileOpensPickerThenFreeStyleEditor() throws Exception {
        // The photos must exist before the picker is built; the final assertion relies on grid
        // positions 0 to 2 matching the first three entries of this list.
        List<String> photos = addPhotos();
        Activity home = launchToHome();

        // Without storage permission the tile asks for it first.
        ripple(home.findViewById(R.id.main_free_style_ll));
        // The tile is tapped through ripple because its listener runs only when the ripple
        // animation ends. The request code checked here is the same value grantAndResume later
        // passes to onRequestPermissionsResult.
        assertEquals(3239, shadowOf(home).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with the system
        // permission action. The null check that follows proves the tile started nothing else,
        // such as the picker, before access was granted.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Only after the grant does the home screen start the picker, tagged with the free-style
        // source.
        Intent pick = grantAndResume(home);
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("add_photo_source_freestyle_start", pick.getStringExtra("add_photo_source"));

        // setup() drives the picker through create, start, resume and visible, so its grid is
        // attached before photos are tapped.
        Activity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        Intent edit = pickPhotos(picker, 0, 1, 2);
        // The counter is read after OK was pressed, so it still shows the three picked photos
        // against the limit.
        assertEquals("3 /  9", ((TextView) picker.findViewById(R.id.count_view)).getText().toString());
        assertEquals(SvgMainEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("svg_free_style", false));
        assertEquals("square", edit.getStringExtra("svg_ratio"));
        assertEquals(photos.subList(0, 3), edit.getStringArrayListExtra("imagePath"));
        // The picker finishes itself once it has handed the paths to the editor.
        assertTrue(picker.isFinishing());

        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
        // In free-style mode the SVG layout view stays hidden, and each photo becomes a picture
        // sticker in layout_addview.
        assertEquals(View.GONE, editor.findViewById(R.id.svg_view).getVisibility());
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        assertEquals(3, stickers.getPhotoCount());
        List<String> paths = new ArrayList<>();
        // The bank is looked up by integer keys elsewhere; for the equality below, its values must
        // come out in the order the photos were picked.
        for (StickerItem item : stickers.getBank().values()) {
            assertEquals(StickerItem.StickerType.STICKER_PICTURE, item.getStickerType());
            paths.add(item.getImagePath());
        }
        assertEquals(photos.subList(0, 3), paths);
    }

    @Test
    public void sharedImageOpensFreeStyleEditor() throws Exception {
        List<String> photos = addPhotos();
        // The stream Uri names MediaStore _id 2, which the lookup set up by addPhotos resolves to
        // the second photo, as the check on photos.get(1) confirms.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2));
        // The query checks that the manifest offers exactly one target for an image/jpeg
        // ACTION_SEND, and that this target is the editor.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        assertEquals(1, targets.size());
        assertEquals(SvgMainEditorActivity.class.getName(), targets.get(0).activityInfo.name);

        // Setting the resolved component gives the editor the explicit intent a real share would
        // deliver.
        share.setClassName(targets.get(0).activityInfo.packageName, targets.get(0).activityInfo.name);
        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, share).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(View.GONE, editor.findViewById(R.id.svg_view).getVisibility());
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        // A shared stream yields a single sticker, and it is selected from the start.
        assertEquals(1, stickers.getPhotoCount());
        StickerItem item = stickers.getCurrentItem();
        assertEquals(StickerItem.StickerType.STICKER_PICTURE, item.getStickerType());
        assertEquals(photos.get(1), item.getImagePath());

        // with nothing selected, the filter tool previews the shared photo
        touch(stickers, 5, 5);
        // The point 5, 5 misses the photo, so the tap clears the selection before the filter tool
        // is opened.
        assertNull(stickers.getCurrentItem());
        ripple(editor.findViewById(R.id.tools_filter_rv));
        // The fragment found by its tag shows the filter tool opened even with no item selected.
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("FilterToolFragment"));
    }

    @Test
    public void saveOverABlurredPhotoBackground() throws Exception {
        addPhotos();
        SvgMainEditorActivity editor = openEditor(0, 1);
        ripple(editor.findViewById(R.id.tools_background_rv));
        // With the background tool open, this click picks the photo background; share_btn then
        // saves the collage. The test passes only once SavedActivity has been started.
        editor.findViewById(R.id.photo_view).performClick();
        editor.findViewById(R.id.share_btn).performClick();
        AppHost.awaitStarted(editor, SavedActivity.class, 20000);
    }

    @Test
    public void arrangePhotos() throws Exception {
        List<String> photos = addPhotos();
        // Position 3 is the red and blue flag added by addPhotos. The last photo placed becomes
        // the current item.
        SvgMainEditorActivity editor = openEditor(0, 3);
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        StickerItem flag = stickers.getCurrentItem();
        assertEquals(photos.get(3), flag.getImagePath());

        // drag
        RectF box = new RectF(flag.getDstRect());
        // Down at the centre, two moves, then up at centre plus 30, 20. The assertions show the
        // item follows the whole offset, not just the last step.
        touch(stickers, box.centerX(), box.centerY(), box.centerX() + 15, box.centerY() + 10, box.centerX() + 30, box.centerY() + 20);
        assertEquals(box.centerX() + 30, flag.getDstRect().centerX(), 0.01);
        assertEquals(box.centerY() + 20, flag.getDstRect().centerY(), 0.01);

        // a tap opens the photo tools; mirror
        touch(stickers, flag.getDstRect().centerX(), flag.getDstRect().centerY());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.free_photo_tools).getVisibility());
        // Pixel 1, 1 lies in the flag's red left half. After a horizontal mirror the blue right
        // half lands there.
        assertEquals(Color.RED, flag.getBitmap().getPixel(1, 1));
        ripple(editor.findViewById(R.id.free_tools_mirror_horizontal_rv));
        assertEquals(Color.BLUE, flag.getBitmap().getPixel(1, 1));

        // the handle turns the photo 45 degrees and scales it by sqrt 2; straighten turns it back
        float angle = flag.getRotateAngle();
        float width = flag.getDstRect().width();
        float cx = flag.getDstRect().centerX(), cy = flag.getDstRect().centerY();
        float hx = flag.detectRotateRect.centerX(), hy = flag.detectRotateRect.centerY();
        // Let v be the vector from the centre to the handle. The finger moves to handle plus v
        // turned 90 degrees, so its new offset from the centre is v plus perp(v). That offset is
        // 45 degrees further round and sqrt 2 times as long, which gives the expected angle and
        // width.
        touch(stickers, hx, hy, hx - (hy - cy), hy + (hx - cx));
        assertEquals(angle + 45, flag.getRotateAngle(), 0.5);
        assertEquals(width * Math.sqrt(2), flag.getDstRect().width(), 0.5);
        ripple(editor.findViewById(R.id.free_tools_flat_rv));
        // A delta of 0 requires straighten to reset the angle exactly, not approximately.
        assertEquals(0, flag.getRotateAngle(), 0);

        // clone, then delete the clone
        touch(stickers, flag.detectCloneRect.centerX(), flag.detectCloneRect.centerY());
        // Tapping the clone handle selects the new copy, placed 30 px to the right of the
        // original.
        StickerItem clone = stickers.getCurrentItem();
        assertEquals(3, stickers.getPhotoCount());
        assertEquals(photos.get(3), clone.getImagePath());
        assertEquals(flag.getDstRect().left + 30, clone.getDstRect().left, 0.01);
        touch(stickers, clone.detectDeleteRect.centerX(), clone.detectDeleteRect.centerY());
        assertEquals(2, stickers.getPhotoCount());
        // containsValue proves the deleted clone was removed from the bank, not just hidden.
        assertFalse(stickers.getBank().containsValue(clone));

        // add one more photo through the main toolbar
        ripple(editor.findViewById(R.id.tools_photo_tv));
        // The toolbar asks for a result, so the intent is taken from the for-result record;
        // max_count limits this pick to one photo.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("add_photo_source_toolbar", pick.getStringExtra("add_photo_source"));
        assertEquals(1, pick.getIntExtra("max_count", 0));
        Activity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        // Idling lets the grid lay out its children before getChildAt is used.
        idle(50);
        GridView grid = picker.findViewById(R.id.grid_view);
        // With max_count 1, a single tap ends the pick without OK, as the next assertion checks.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is fed to the editor's onActivityResult by hand.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, stickers.getPhotoCount());
        // Grid position 2 is photos.get(2). The newly added sticker becomes the current item.
        assertEquals(photos.get(2), stickers.getCurrentItem().getImagePath());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 x 1920 phone: the crop box is 400 px
    public void cropPhotoToShape() throws Exception {
        addPhotos();
        SvgMainEditorActivity editor = openEditor(3);
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        StickerItem flag = stickers.getCurrentItem();
        // Tapping the flag selects it and shows the photo tools, which hold the crop button.
        touch(stickers, flag.getDstRect().centerX(), flag.getDstRect().centerY());
        ripple(editor.findViewById(R.id.free_tools_crop_rv));
        drawFrame(editor);
        CropView crop = editor.findViewById(R.id.cropView);
        assertEquals(View.VISIBLE, crop.getVisibility());
        assertEquals(View.GONE, stickers.getVisibility());

        // the strip: the plain box, then the nine shapes, each fitted to a 100 px thumbnail
        RecyclerView strip = editor.findViewById(R.id.svg_crop_recyclerView);
        assertEquals(10, strip.getAdapter().getItemCount());
        // Each shape's first path must fit a 0 to 100 px thumbnail. The 0.5 margin allows for
        // float rounding in the path bounds.
        for (ArrayList<SvgPathWrapper> shape : PhotoCollageApp.getInstance().getSvgPathWrapperList()) {
            RectF bounds = new RectF();
            shape.get(0).getPath().computeBounds(bounds, true);
            assertTrue(bounds.toString(), bounds.left >= -0.5 && bounds.top >= -0.5 && bounds.right <= 100.5 && bounds.bottom <= 100.5);
        }
        View circle = strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.svg_thumnail_view);
        // Unselected, the circle thumbnail is white at its centre. Its corner at 3, 3 falls
        // outside the circle and stays transparent.
        assertEquals(Color.WHITE, draw(circle).getPixel(50, 50));
        assertEquals(0, Color.alpha(draw(circle).getPixel(3, 3)));
        circle.performClick();
        idle(50);
        drawFrame(editor);
        // The view holder is fetched again because the selection click may rebind the row. After
        // selection the centre shows color_c6.
        circle = strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.svg_thumnail_view);
        assertEquals(editor.getResources().getColor(R.color.color_c6), draw(circle).getPixel(50, 50));
        RectF box = new RectF();
        // The expected box is 400 px square. Its centre, 540, 405, is half of 1080 by half of 810,
        // so it sits in the middle of the photo.
        crop.getPath().computeBounds(box, true);
        assertEquals(new RectF(340, 205, 740, 605), box); // the circle at 4 x, on the middle of the 1080 x 810 photo

        // dragging the bottom-right corner by 40, 40 grows the circle by 1.1 about its top-left
        touch(crop, box.right, box.bottom, box.right + 40, box.bottom + 40);
        drawFrame(editor);
        crop.getPath().computeBounds(box, true);
        // 400 times 1.1 is 440. The left edge stays at 340 because the corner drag scales about
        // the top-left corner.
        assertEquals(440, box.width(), 0.5);
        assertEquals(340, box.left, 0.5);

        editor.findViewById(R.id.confirm_image).performClick();
        // Confirming replaces the item's bitmap with the cropped one and changes its sticker type.
        assertEquals(StickerItem.StickerType.STICKER_CROP, flag.getStickerType());
        Bitmap cropped = flag.getBitmap();
        assertEquals(440, cropped.getWidth(), 1);
        // The cropped bitmap is 440 px wide with the circle centred at 220, 220. The corner at 5,
        // 5 lies outside the circle and is transparent. The point 100, 220 is 120 px from the
        // centre, so it lies inside the circle; on the photo it sits at x 440, which is in the red
        // half left of 540.
        assertEquals(0, Color.alpha(cropped.getPixel(5, 5)));
        assertEquals(Color.RED, cropped.getPixel(100, 220));
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(View.GONE, crop.getVisibility());
    }

    @Test
    public void borderAndFrame() throws Exception {
        addPhotos();
        SvgMainEditorActivity editor = openEditor(0);
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        StickerItem beach = stickers.getCurrentItem();
        touch(stickers, beach.getDstRect().centerX(), beach.getDstRect().centerY());
        // Straighten first, then open the frame tool. The idle gives its panel time to appear.
        ripple(editor.findViewById(R.id.free_tools_flat_rv));
        ripple(editor.findViewById(R.id.free_tools_frame_rv));
        idle(500);

        // border: a tapped swatch is scrolled to the middle and applied; the seekbar sets the width
        editor.findViewById(R.id.borderId).performClick();
        RecyclerView swatches = editor.findViewById(R.id.color_horizontal_listview);
        assertEquals(View.VISIBLE, swatches.getVisibility());
        swatches.findViewHolderForAdapterPosition(8).itemView.performClick();
        // The long idle lets the swatch strip finish scrolling the tapped swatch to the middle.
        idle(1000);
        // getBorderColor returns a colour resource id, so it is compared with
        // R.color.font_color_3, not a colour value.
        assertEquals(R.color.font_color_3, beach.getBorderColor());
        ((SeekBar) editor.findViewById(R.id.border_width_seekbar)).setProgress(30);
        // Seekbar progress maps one to one onto the border width in px.
        assertEquals(30, beach.getBorderWidth());
        Bitmap shown = draw(stickers);
        RectF photo = beach.getDstRect();
        int grey = editor.getResources().getColor(R.color.font_color_3);
        // A point 20 px left of the photo lies inside the 30 px grey border. A point 40 px left
        // lies beyond the border and stays transparent.
        assertEquals(grey, shown.getPixel((int) photo.left - 20, (int) photo.centerY()));
        assertEquals(0, Color.alpha(shown.getPixel((int) photo.left - 40, (int) photo.centerY())));

        // frame: the frame tab, then another frame from its list
        editor.findViewById(R.id.frameId).performClick();
        // Switching to the frame tab turns the item into a photo frame with isframe11 as its
        // default.
        assertTrue(beach.isPhotoFrame());
        assertEquals(R.drawable.isframe11, beach.getBorderId());
        RecyclerView frames = editor.findViewById(R.id.horizontal_listview);
        idle(100);
        // Adapter position 2 of the frame list is expected to be isframe12.
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.frame_view).performClick();
        assertEquals(R.drawable.isframe12, beach.getBorderId());
        shown = draw(stickers);
        Bitmap framed = beach.getBorderBitmap();
        // The frame bitmap is 224 px wider than the photo bitmap, so the frame extends past the
        // photo's edges on screen.
        assertEquals(beach.getBitmap().getWidth() + 224, framed.getWidth());
        // just outside the photo the screen shows the frame image, laid over by the item's matrix
        float[] at = {photo.left - 5, photo.centerY()};
        Matrix toFrame = new Matrix();
        // The item's matrix maps bitmap space to the screen, so its inverse takes a screen point
        // back into frame-bitmap pixels.
        beach.matrix.invert(toFrame);
        toFrame.mapPoints(at);
        int framePixel = framed.getPixel((int) at[0], (int) at[1]);
        // The frame pixel is opaque and not the grey border colour, so the frame has replaced the
        // border. Its match with the drawn view proves the frame is painted at that spot.
        assertEquals(255, Color.alpha(framePixel));
        assertNotEquals(grey, framePixel);
        assertEquals(framePixel, shown.getPixel((int) photo.left - 5, (int) photo.centerY()));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void canvasRatio() throws Exception {
        addPhotos();
        SvgMainEditorActivity editor = openEditor(0, 1);
        // The mdpi qualifier makes dp equal px, so the expected sizes below are exact pixel
        // counts.
        ripple(editor.findViewById(R.id.ratio_photo_tv));
        idle(500);
        View canvas = editor.findViewById(R.id.layout_content);
        View stickers = editor.findViewById(R.id.layout_addview);
        // a 320 x 470 px screen: the canvas keeps the full width, its height capped at 470 - 150
        int[][] sizes = {
                {R.id.one_one_layout, 320, 320},
                {R.id.four_five_layout, 256, 320},
                {R.id.two_one_layout, 320, 160},
                {R.id.two_three_layout, 213, 320},
                {R.id.four_three_layout, 320, 240}};
        // For example, 4:5 hits the 320 height cap, so the width becomes 320 × 4 / 5 = 256. 2:3
        // gives 320 × 2 / 3, truncated to 213. 2:1 keeps the width at 320 and sets the height to
        // 160. The sticker view must match the canvas in every case.
        for (int[] size : sizes) {
            editor.findViewById(size[0]).performClick();
            assertEquals(size[1], canvas.getLayoutParams().width);
            assertEquals(size[2], canvas.getLayoutParams().height);
            assertEquals(size[1], stickers.getLayoutParams().width);
            assertEquals(size[2], stickers.getLayoutParams().height);
        }
        // the seekbar gives 100 : (50 + progress) once the button's label has gone
        idle(1100);
        ((SeekBar) editor.findViewById(R.id.ratio_seekbar)).setProgress(30);
        // Progress 30 gives 100 : 80, so with the width at 320 the height is 320 × 80 / 100 = 256.
        assertEquals(320, canvas.getLayoutParams().width);
        assertEquals(256, canvas.getLayoutParams().height);
        idle(100);
        // Layout params change at once, but the measured height only follows a layout pass, which
        // the short idle lets run.
        assertEquals(256, canvas.getHeight());
    }

    @Test
    public void stickerHitTestCloneLimitAndScale() throws Exception {
        List<String> photos = addPhotos();
        ArrayList<String> nine = new ArrayList<>();
        // The nine entries cycle through the first three photos, so repeated paths are accepted.
        for (int i = 0; i < 9; i++) {
            nine.add(photos.get(i % 3));
        }
        // The editor is built directly with the same extras the picker sends, skipping the home
        // screen and the picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SvgMainEditorActivity.class)
                .putStringArrayListExtra("imagePath", nine).putExtra("svg_ratio", "square").putExtra("svg_free_style", true);
        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, intent).setup().get();
        idle(500);
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        View addPhoto = editor.findViewById(R.id.tools_photo);
        assertEquals(9, stickers.getPhotoCount());

        // all nine lie over the same point: a tap there takes the one drawn on top
        StickerItem top = stickers.getBank().get(9);
        touch(stickers, top.getDstRect().centerX(), top.getDstRect().centerY());
        assertEquals(top, stickers.getCurrentItem());

        // no tenth photo by cloning; after a delete a clone is allowed again, and the add tool follows
        touch(stickers, top.detectCloneRect.centerX(), top.detectCloneRect.centerY());
        // At nine items the clone tap is refused and the bank size does not change.
        assertEquals(9, stickers.getBank().size());
        touch(stickers, top.detectDeleteRect.centerX(), top.detectDeleteRect.centerY());
        assertEquals(8, stickers.getPhotoCount());
        // A delete below the limit enables the add-photo tool again.
        assertTrue(addPhoto.isEnabled());
        StickerItem next = stickers.getBank().get(8);
        touch(stickers, next.getDstRect().centerX(), next.getDstRect().centerY());
        // Item 8 must be selected by a tap before its clone handle responds.
        touch(stickers, next.detectCloneRect.centerX(), next.detectCloneRect.centerY());
        assertEquals(9, stickers.getPhotoCount());
        // The clone brings the count back to nine, so adding a photo is disabled again.
        assertFalse(addPhoto.isEnabled());

        // the handle cannot shrink a photo below 15 % of its first width
        StickerItem clone = stickers.getCurrentItem();
        float width = clone.getDstRect().width();
        float cx = clone.getDstRect().centerX(), cy = clone.getDstRect().centerY();
        float hx = clone.detectRotateRect.centerX(), hy = clone.detectRotateRect.centerY();
        // Pulling the handle to 10 % of its distance from the centre would leave 10 % of the
        // width, below the 15 % floor. The move is refused outright rather than clamped, so the
        // width stays exactly the same.
        touch(stickers, hx, hy, cx + (hx - cx) * 0.1f, cy + (hy - cy) * 0.1f);
        assertEquals(width, clone.getDstRect().width(), 0.01);
        touch(stickers, hx, hy, cx + (hx - cx) * 0.5f, cy + (hy - cy) * 0.5f);
        // At 50 % of the handle distance the width halves, which is above the floor.
        assertEquals(width * 0.5f, clone.getDstRect().width(), 0.5);

        // a tap on the empty canvas drops the selection and closes the photo tools
        touch(stickers, 5, 5);
        assertNull(stickers.getCurrentItem());
        assertEquals(View.GONE, editor.findViewById(R.id.free_photo_tools).getVisibility());
    }

    /** AppHost's photos, with a MediaStore that also answers a look-up of one photo by its Uri or _id. */
    private static List<String> addPhotos() throws Exception {
        // AppHost supplies the base photos; this list receives the flag as its fourth entry.
        List<String> photos = AppHost.addPhotos();
        // A fourth photo, red on the left and blue on the right, shows a mirror.
        File flag = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures/Family/flag.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the red fill to x below 200, leaving x from 200 to 399 blue.
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(flag)) {
            // PNG is lossless, so the exact RED and BLUE values survive decoding for the pixel
            // assertions.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photos.add(flag.getAbsolutePath());
        return photos;
    }


    /** The home screen, once the privacy policy it opens on the first start has been started. */
    private static Activity launchToHome() throws Exception {
        Activity home = AppHost.launchToHome().get();
        // The idle lets the first start open its privacy policy. The empty loop then drains every
        // recorded start, so later checks see only what the tile starts.
        idle(600);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /** Grants storage access as the system dialog would, and returns the activity the home screen starts. */
    private static Intent grantAndResume(Activity home) {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the callback, so the activity's own
        // permission checks succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request code matches the one asserted on the tile's request, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(3239, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        idle(50);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the given photos of the picker's grid, then OK; returns the activity the picker starts. */
    private static Intent pickPhotos(Activity picker, int... positions) {
        // The idle lets the grid load and lay out. getChildAt indexes visible children, which
        // equal adapter positions only while the grid is scrolled to its top.
        idle(50);
        GridView grid = picker.findViewById(R.id.grid_view);
        for (int i : positions) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        }
        picker.findViewById(R.id.ok_btn).performClick();
        // OK starts the next screen, and its intent is taken from the shadow's record.
        return shadowOf(picker).getNextStartedActivity();
    }

    /** The user's way into a free-style collage of the given photos: home tile, permission, picker. */
    private static SvgMainEditorActivity openEditor(int... positions) throws Exception {
        Activity home = launchToHome();
        ripple(home.findViewById(R.id.main_free_style_ll));
        Activity picker = Robolectric.buildActivity(SelectPhotoActivity.class, grantAndResume(home)).setup().get();
        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, pickPhotos(picker, positions)).setup().get();
        // The idle gives the editor's posted work time to run before tests read its sticker view.
        idle(1500);
        return editor;
    }

    /** Draws the editor's window once, as the screen's next frame would. */
    private static void drawFrame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is the window's size and is discarded. Only the effects of drawing on the
        // views matter here.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static Bitmap draw(View view) {
        // The view must already have a non-zero size, because Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger on the sticker view: down at the first point, moves through the others, up at the last. */
    private static void touch(View view, float... xy) {
        // xy holds x, y pairs in the view's own coordinates. A single pair gives a down and an up
        // at the same point, which is a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            // Every event shares the same down time. Event times step by 10 ms per value so each
            // move is later than the one before.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // The idle lets any posted tap or long-press handling run before the caller checks the
        // result.
        idle(400);
    }

    /** A finger tap on a RippleView: its listener runs when the ripple has been drawn to its end. */
    private static void ripple(View view) {
        RippleView ripple = (RippleView) view;
        long now = SystemClock.uptimeMillis();
        float x = ripple.getWidth() / 2f;
        float y = ripple.getHeight() / 2f;
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
        // Math.max keeps the bitmap at least 1 px in each dimension if the ripple has not been
        // laid out, since a zero size is rejected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        // Drawing advances the ripple one frame at a time. The two extra frames make sure the end
        // of the animation, and so the listener, is reached.
        int frames = ripple.getRippleDuration() / ripple.getFrameRate() + 2;
        for (int i = 0; i < frames; i++) {
            ripple.draw(canvas);
            // Idling one frame's time after each draw runs whatever the ripple has posted for that
            // frame.
            idle(ripple.getFrameRate());
        }
    }

    private static void idle(long millis) {
        // idleFor advances Robolectric's clock by the given time and runs every main-looper task
        // that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
