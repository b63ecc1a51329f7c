/*
 * Robolectric tests that drive the grid template flow through real activities, from the home
 * screen's template tile to the gallery, the editor and the photo picker. Each step reads the next
 * Intent the shadow recorded and builds the target activity from it itself, so no activity starts
 * on its own. Results for the editor's startActivityForResult requests are handed back through
 * shadowOf(editor).receiveResult, either from a real picker or from an Intent the test builds. The
 * helpers at the end send touches: tap for whole views, and touch and gesture for points on the
 * editor's layout_content. Each helper ends with a short main-looper idle so that posted work
 * runs. Static flags and the PhotoCollageSPF instance persist across tests, so startApp resets
 * them before every test.
 */
package com.tallania.photocollage.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.ISvgScreenImg;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.ui.control.fragment.GiftFeatureFragment;
import com.tallania.photocollage.ui.control.fragment.RotateToolFragment;
import com.tallania.photocollage.ui.view.Album;
import com.tallania.photocollage.ui.view.PathView;
import com.tallania.photocollage.ui.view.SvgView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid templates from the home screen's template tile: choose a template, fill its slots, adjust
 * the photos, switch layout, gift and paid templates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTemplateTest {

    /**
     * The home activity that startApp launches; openBrowser taps its template tile, and every
     * gallery in a test is opened from it.
     */
    private Activity home;

    /**
     * The statics are reset before launchToHome so the launch reads the fresh values. The photos
     * and permissions are also set up first, because the picker lists three photos in two folders
     * and fillSlots uses the camera.
     */
    @Before
    public void startApp() throws Exception {
        // A new process starts with these statics at their defaults; the test JVM keeps them.
        PhotoCollageSPF._instance = null;
        FirstActivity.isClick = true;
        SvgEffectBrowserActivity.isItemClick = false;
        // Puts the device photos in place before the app starts. fillSlots counts three of them
        // across two albums, and AppHost.PHOTOS gives their paths.
        AppHost.addPhotos();
        // Granted before launch, because the picker reads the images table and fillSlots asks for
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home = AppHost.launchToHome().get();
        // Let the home screen open its privacy page (first start) before the taps begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // getNextStartedActivity removes one Intent each time it is called. This empty loop drains
        // whatever the home screen started, such as the privacy page, so later reads return only
        // Intents the test triggered.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void chooseTemplate() throws Exception {
        // The gallery holds one fragment per aspect ratio, in the order square, 4:5, 4:3. Each has
        // a three-cell grid of preview bitmaps.
        SvgEffectBrowserActivity browser = openBrowser().get();
        List<Fragment> pages = browser.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        String[] types = {"square", "4:5", "4:3"};
        // The preview lists the app keeps for each ratio, in the same page order as types, so
        // index p pairs a page with its list.
        List<List<ISvgScreenImg>> previews = Arrays.asList(PhotoCollageApp.getInstance().getSquarebitmaplist(),
                PhotoCollageApp.getInstance().getR4r5bitmaplist(), PhotoCollageApp.getInstance().getR4r3bitmaplist());
        for (int p = 0; p < 3; p++) {
            assertEquals(types[p], pages.get(p).getArguments().getString("type"));
            GridView grid = pages.get(p).getView().findViewById(R.id.grid_view);
            assertEquals(3, grid.getChildCount());
            for (int i = 0; i < 3; i++) {
                Bitmap preview = ((BitmapDrawable) grid.getChildAt(i).findViewById(R.id.image_view).getBackground()).getBitmap();
                // assertSame checks identity, so each cell's background must be the very Bitmap
                // held in the app's list for that page and position.
                assertSame(previews.get(p).get(i).getBitmap(), preview);
            }
        }
        // Third page (4:3), first cell.
        Intent toEditor = tapCell(browser, 2, 0);
        assertEquals(SvgMainEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        // svg_index is the position within its page, not across the gallery: page 2, cell 0 gives
        // 0 here, and giftTemplates gets 1 for page 0, cell 1.
        assertEquals(0, toEditor.getIntExtra("svg_index", -1));
        assertEquals("r43_2a", toEditor.getStringExtra("svg_template_name"));
        assertEquals("4:3", toEditor.getStringExtra("svg_ratio"));
        SvgView svg = Robolectric.buildActivity(SvgMainEditorActivity.class, toEditor).setup().get().findViewById(R.id.svg_view);
        // Lets the editor lay out the SvgView so that getWidth and getHeight hold real sizes.
        idle();
        assertEquals(2, svg.getChildView().size());
        // A 4:3 template gives a canvas three quarters as high as it is wide, using integer
        // division. For example, a width of 480 gives a height of 360.
        assertEquals(svg.getWidth() * 3 / 4, svg.getHeight());
    }

    @Test
    public void fillSlots() throws Exception {
        // Square page, cell 0: a free two-slot template, so the editor opens without the gift
        // dialog.
        SvgMainEditorActivity editor = openEditor(0);
        SvgView svg = editor.findViewById(R.id.svg_view);
        // A tap on an empty slot at (80, 160), in the left half, starts the picker for a result
        // instead of showing the slot menu.
        touch(editor, 80, 160);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // receiveResult later matches a result to this request through pick.intent, so the same
        // Intent must be handed back.
        assertEquals(2002, pick.requestCode);
        assertEquals("add_photo_source_editor", pick.intent.getStringExtra("add_photo_source"));
        // Both slots are empty, so the picker may return up to two photos.
        assertEquals(2, pick.intent.getIntExtra("max_count", 0));
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.grid_view);
        // Before an album is chosen, the grid shows all three device photos.
        assertEquals(3, grid.getCount());
        // Albums: the two folders with their photo counts; choosing one shows its photos only.
        picker.findViewById(R.id.photoFoldername).performClick();
        ListView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_img_listView);
        assertEquals(2, albums.getCount());
        assertEquals("Camera", ((Album) albums.getItemAtPosition(0)).getFolderName());
        assertEquals(2, ((Album) albums.getItemAtPosition(0)).getCount());
        // Position 1 is the second album, "Family", which holds one photo; the grid shrinks to it
        // and the folder title follows.
        albums.performItemClick(null, 1, 1);
        idle();
        assertEquals(1, grid.getCount());
        assertEquals("Family", ((TextView) picker.findViewById(R.id.photoFoldername)).getText().toString());
        // Picks the only Family photo. It becomes the first path of the result, so
        // AppHost.PHOTOS.get(2) is the photo in that folder.
        grid.performItemClick(null, 0, 0);
        // The camera: a picture taken into the app's FileProvider file joins the strip.
        picker.findViewById(R.id.title_view).performClick();
        IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2000, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera app runs here, so the test writes a JPEG, made from photo 1, into the output
        // Uri itself.
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            BitmapFactory.decodeFile(AppHost.PHOTOS.get(1)).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result Intent is empty because the picture is already at EXTRA_OUTPUT; the picker
        // reads it from there.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.horizon_listview)).getAdapter().getItemCount());
        // Two photos against a max_count of 2, so the counter shows MAX.
        assertEquals("MAX", ((TextView) picker.findViewById(R.id.count_view)).getText().toString());
        picker.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The paths come in pick order: the Family photo first, then the camera's .jpg file.
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("imagePath");
        assertEquals(2, paths.size());
        assertEquals(AppHost.PHOTOS.get(2), paths.get(0));
        assertTrue(paths.get(1).endsWith(".jpg") && new File(paths.get(1)).exists());
        // Feeds the picker's real result Intent back to the editor under the original request.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The slots take the paths in order: path 0 goes to slot 0 and path 1 to slot 1.
        assertEquals(paths, Arrays.asList(svg.getChildView().get(0).getImagePath(), svg.getChildView().get(1).getImagePath()));
        assertFalse(svg.getChildView().get(0).isEmpty());
        assertFalse(svg.getChildView().get(1).isEmpty());
    }

    @Test
    public void adjustPhotoInSlot() throws Exception {
        // The same two-slot template as fillSlots. Slot 0 is the left half, which the coordinates
        // below aim at.
        SvgMainEditorActivity editor = openEditor(0);
        List<PathView> slots = ((SvgView) editor.findViewById(R.id.svg_view)).getChildView();
        // Photo 0 goes to the left slot and photo 1 to the right. fill gives the result without
        // running a picker.
        fill(editor, AppHost.PHOTOS.get(0), AppHost.PHOTOS.get(1));
        PathView left = slots.get(0);
        // Pan: the landscape photo is wider than its slot and moves with the finger.
        float panBefore = value(left, Matrix.MTRANS_X);
        // A one-finger drag from x 100 to x 60 inside the left slot. The photo should move 40 px
        // left, so a translation of -30 would become -70.
        gesture(editor, MotionEvent.ACTION_DOWN, 100, 160);
        gesture(editor, MotionEvent.ACTION_MOVE, 60, 160);
        gesture(editor, MotionEvent.ACTION_UP, 60, 160);
        assertEquals(panBefore - 40, value(left, Matrix.MTRANS_X), 0.5f);
        // Pinch: two fingers moving apart enlarge the photo.
        float widthBefore = shown(left).width();
        gesture(editor, MotionEvent.ACTION_DOWN, 60, 120);
        // ACTION_POINTER_DOWN with pointer index 1 in the action's index bits: a second finger
        // lands at (100, 200) while the first stays at (60, 120).
        gesture(editor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 120, 100, 200);
        // The fingers' distance doubles. From (60,120)-(100,200) it is about 89.4 (dx 40, dy 80);
        // at (40,80)-(120,240) it is about 178.9 (dx 80, dy 160). So the drawn width should
        // double.
        gesture(editor, MotionEvent.ACTION_MOVE, 40, 80, 120, 240);
        gesture(editor, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 80, 120, 240);
        gesture(editor, MotionEvent.ACTION_UP, 40, 80);
        assertEquals(widthBefore * 2, shown(left).width(), 1f);
        // The drags above did not open the slot menu; only a plain tap does, as popMenuItem relies
        // on.
        assertNull(popMenu());

        // Rotate tool: +90 degrees, mirror, zoom in, each on the tapped slot only.
        popMenuItem(editor, 80, 160, R.id.menu_rotate_view);
        // The rotate tool is a fragment the editor adds under this tag.
        Fragment rotate = editor.getSupportFragmentManager().findFragmentByTag("RotateToolFragment");
        assertTrue(rotate instanceof RotateToolFragment);
        rotate.getView().findViewById(R.id.tools_rotate_positive).performClick();
        // After a +90 degree turn, cos is 0, so MSCALE_X is about 0, and MSKEW_X holds minus sin
        // times the scale, which is negative.
        assertEquals(0, value(left, Matrix.MSCALE_X), 0.001f);
        assertTrue(value(left, Matrix.MSKEW_X) < 0);
        rotate.getView().findViewById(R.id.tools_mirror_horizontal).performClick();
        assertTrue(left.isMirrorHorizontal());
        float zoomBefore = shown(left).width();
        rotate.getView().findViewById(R.id.tools_zoom_in).performClick();
        // Zoom in scales the drawn width by 1.25; for example, 400 px becomes 500 px, within 1 px.
        assertEquals(zoomBefore * 1.25f, shown(left).width(), 1f);
        // The mirror applied only to the tapped left slot.
        assertFalse(slots.get(1).isMirrorHorizontal());
        // Closes the rotate tool; the idle lets its removal finish before the next tap.
        rotate.getView().findViewById(R.id.hide_view).performClick();
        idle();

        // Swap with the next tapped slot.
        popMenuItem(editor, 80, 160, R.id.menu_exchange_view);
        touch(editor, 240, 160);
        assertEquals(AppHost.PHOTOS.get(1), slots.get(0).getImagePath());
        assertEquals(AppHost.PHOTOS.get(0), slots.get(1).getImagePath());
        // Delete.
        popMenuItem(editor, 80, 160, R.id.menu_delete_view);
        assertTrue(slots.get(0).isEmpty());
        assertEquals(AppHost.PHOTOS.get(0), slots.get(1).getImagePath());
        // Replace: the picker opens for one photo and its pick fills the tapped slot.
        popMenuItem(editor, 240, 160, R.id.menu_replace_view);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, pick.intent.getIntExtra("max_count", 0));
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick.intent).setup().get();
        ((GridView) picker.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Only the tapped slot changes; the emptied left slot stays empty.
        assertEquals(AppHost.PHOTOS.get(2), slots.get(1).getImagePath());
        assertTrue(slots.get(0).isEmpty());
    }

    @Test
    public void switchLayout() throws Exception {
        // Square cell 1 is sq_2b, a gift template, so openEditor goes through the dialog's Later.
        SvgMainEditorActivity editor = openEditor(1);
        SvgView svg = editor.findViewById(R.id.svg_view);
        fill(editor, AppHost.PHOTOS.get(0), AppHost.PHOTOS.get(1));
        // Copied before the switch, so the assert below still measures sq_2b's triangle.
        RectF triangle = new RectF(svg.getChildView().get(0).getLocalRectF());
        // The layout tool shows a strip of templates for the current photo count.
        tap(editor.findViewById(R.id.tools_layout_rv));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.svg_template_layout).getVisibility());
        RecyclerView strip = editor.findViewById(R.id.horizontal_listview);
        // Only the two-photo templates: sq_2a and sq_2b, not the three-photo sq_3a.
        assertEquals(2, strip.getAdapter().getItemCount());
        // The template now open (sq_2b, strip index 1) is marked as selected.
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.selected_view).getVisibility());
        // Strip index 0 is sq_2a. Tapping its mask switches the canvas to that template.
        strip.getChildAt(0).findViewById(R.id.mask_view).performClick();
        idle();
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.selected_view).getVisibility());
        assertEquals(2, svg.getChildView().size());
        // Slot paths carry over by index when the template changes.
        assertEquals(AppHost.PHOTOS.get(0), svg.getChildView().get(0).getImagePath());
        assertEquals(AppHost.PHOTOS.get(1), svg.getChildView().get(1).getImagePath());
        // sq_2a's left half, where sq_2b had a triangle over the whole canvas.
        assertEquals(svg.getWidth(), triangle.width(), 1f);
        assertEquals(svg.getWidth() / 2f, svg.getChildView().get(0).getLocalRectF().width(), 1f);
        // Share stays enabled after switching to a free template; paidTemplatesStayLocked shows a
        // locked paid one turning it off.
        assertTrue(editor.findViewById(R.id.share_btn).isEnabled());
        // a two-photo template drawn at twice the size still fills the canvas
        svg.setSvg(SvgParseUtil.parseSvgNormal("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 600 600\">"
                + "<rect x=\"0\" y=\"0\" width=\"300\" height=\"600\"/><rect x=\"300\" y=\"0\" width=\"300\" height=\"600\"/></svg>"));
        // The photos stay in their slot indices after setSvg as well.
        assertEquals(AppHost.PHOTOS.get(1), svg.getChildView().get(1).getImagePath());
        assertEquals(svg.getWidth() / 2f, svg.getChildView().get(1).getLocalRectF().left, 1f);
        assertEquals(svg.getWidth() / 2f, svg.getChildView().get(1).getLocalRectF().width(), 1f);
    }

    @Test
    public void giftTemplates() throws Exception {
        // The controller is kept so that the gallery can be paused and resumed later to refresh
        // its badges.
        ActivityController<SvgEffectBrowserActivity> browser = openBrowser();
        GridView grid = grid(browser.get(), 0);
        // On the square page, cell 0 is free and shows no badge, while cell 1 is a gift template
        // with the lock badge.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.comment_locked_flag).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.comment_locked_flag).getVisibility());
        // A locked gift template asks first; Later opens it.
        assertNull(tapCell(browser.get(), 0, 1));
        giftDialogButton(R.id.gift_button_later);
        Intent later = shadowOf(browser.get()).getNextStartedActivity();
        // Later still opens sq_2b with its page position and ratio as extras.
        assertEquals(1, later.getIntExtra("svg_index", -1));
        assertEquals("sq_2b", later.getStringExtra("svg_template_name"));
        assertEquals("square", later.getStringExtra("svg_ratio"));
        // In the editor's strip a locked gift template shows the gift panel; its OK rates the app.
        ActivityController<SvgMainEditorActivity> controller = Robolectric.buildActivity(SvgMainEditorActivity.class, later).setup();
        SvgMainEditorActivity editor = controller.get();
        idle();
        tap(editor.findViewById(R.id.tools_layout_rv));
        RecyclerView strip = editor.findViewById(R.id.horizontal_listview);
        // Strip index 1 is sq_2b, still badged while the gift lock is on.
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.comment_locked_flag).getVisibility());
        strip.getChildAt(1).findViewById(R.id.mask_view).performClick();
        idle();
        // Choosing a locked gift template from the strip shows the gift panel in the editor, not a
        // dialog.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.gift_fragment_layout).getVisibility());
        Fragment gift = editor.getSupportFragmentManager().findFragmentByTag("GiftFeatureFragment");
        assertTrue(gift instanceof GiftFeatureFragment);
        // OK starts the store page for the app's own package, clears the comment lock in
        // PhotoCollageSPF, and hides the panel.
        gift.getView().findViewById(R.id.gift_button_ok).performClick();
        assertEquals("market://details?id=" + editor.getPackageName(), shadowOf(editor).getNextStartedActivity().getDataString());
        assertFalse(PhotoCollageSPF.getInstance().getCommentItemLocked());
        assertEquals(View.GONE, editor.findViewById(R.id.gift_fragment_layout).getVisibility());
        // The editor takes the unlock on its next resumes (back from the store, from the picker).
        controller.pause().resume();
        controller.pause().resume();
        idle();
        tap(editor.findViewById(R.id.tools_layout_rv));
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.comment_locked_flag).getVisibility());
        // With the lock cleared, choosing sq_2b from the strip no longer shows the gift panel.
        strip.getChildAt(1).findViewById(R.id.mask_view).performClick();
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.gift_fragment_layout).getVisibility());
        // Back in the gallery the badge is gone and the gift template opens at once.
        browser.pause().resume();
        idle();
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.comment_locked_flag).getVisibility());
        // The unlocked gift cell now starts the editor directly, with no dialog.
        assertEquals("sq_2b", tapCell(browser.get(), 0, 1).getStringExtra("svg_template_name"));
    }

    @Test
    public void paidTemplatesStayLocked() throws Exception {
        // WelcomeActivity turns the pay lock off at every start: the paid template opens, and once
        // the lock is on again (nothing bought) the editor's strip disables saving it.
        ActivityController<SvgEffectBrowserActivity> browser = openBrowser();
        // The pay lock is off at this point, so square cell 2 (sq_3a, three photos) starts the
        // editor straight away.
        Intent paid = tapCell(browser.get(), 0, 2);
        assertEquals("sq_3a", paid.getStringExtra("svg_template_name"));
        // Turns the lock on before the editor is built, as it would be when nothing was bought.
        PhotoCollageSPF.getInstance().setPayItemLocked(true);
        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, paid).setup().get();
        // Runs 1.3 s of delayed main-thread work. After that, the gallery's isItemClick flag is
        // back to false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertFalse(SvgEffectBrowserActivity.isItemClick);
        tap(editor.findViewById(R.id.tools_layout_rv));
        RecyclerView strip = editor.findViewById(R.id.horizontal_listview);
        // Only one three-photo template exists, so the strip has one item.
        assertEquals(1, strip.getAdapter().getItemCount());
        strip.getChildAt(0).findViewById(R.id.mask_view).performClick();
        // Choosing the locked paid template in the strip disables the share button.
        assertFalse(editor.findViewById(R.id.share_btn).isEnabled());

        // In the gallery a locked paid template has the paid border and a tap does nothing.
        browser.pause().resume();
        idle();
        GridView grid = grid(browser.get(), 0);
        // Comparing ConstantState tells whether two drawables come from the same resource. Cell 2
        // uses the paid border, and cell 0 uses a different one.
        assertSame(browser.get().getDrawable(R.drawable.item_paid_svg_grid_background).getConstantState(),
                grid.getChildAt(2).findViewById(R.id.bord_view).getBackground().getConstantState());
        assertNotEquals(grid.getChildAt(2).findViewById(R.id.bord_view).getBackground().getConstantState(),
                grid.getChildAt(0).findViewById(R.id.bord_view).getBackground().getConstantState());
        // A tap on a locked paid cell starts no activity and shows no dialog.
        assertNull(tapCell(browser.get(), 0, 2));
        assertNull(ShadowDialog.getLatestDialog());
        // Rating the app unlocks the gifts only.
        tapCell(browser.get(), 0, 1);
        giftDialogButton(R.id.gift_button_ok);
        assertEquals("market://details?id=" + browser.get().getPackageName(), shadowOf(browser.get()).getNextStartedActivity().getDataString());
        assertFalse(PhotoCollageSPF.getInstance().getCommentItemLocked());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.comment_locked_flag).getVisibility());
        // The pay lock is separate from the comment lock: rating leaves it on, and the paid cell
        // still starts nothing.
        assertTrue(PhotoCollageSPF.getInstance().getPayItemLocked());
        assertNull(tapCell(browser.get(), 0, 2));
    }

    @Test
    public void slotHitTestAndPhotoCount() throws Exception {
        // sq_2b, reached through the gift dialog's Later, with both slots empty.
        SvgMainEditorActivity editor = openEditor(1);
        SvgView svg = editor.findViewById(R.id.svg_view);
        // sq_2b: two triangles split by the diagonal from top right to bottom left.
        touch(editor, 40, 200);
        assertSame(svg.getChildView().get(0), svg.getPointView());
        // Both slots are empty, so the request asks for two photos.
        assertEquals(2, shadowOf(editor).getNextStartedActivityForResult().intent.getIntExtra("max_count", 0));
        // (200, 280) lies on the lower right side of the diagonal, in slot 1. This starts a second
        // picker request, read on the next line.
        touch(editor, 200, 280);
        assertSame(svg.getChildView().get(1), svg.getPointView());
        Intent result = new Intent().putStringArrayListExtra("imagePath", new ArrayList<>(Arrays.asList(AppHost.PHOTOS.get(0))));
        // A one-photo result fills the slot that was tapped last (slot 1), not the first empty
        // one.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertTrue(svg.getChildView().get(0).isEmpty());
        assertEquals(AppHost.PHOTOS.get(0), svg.getChildView().get(1).getImagePath());
        // With one slot filled, an empty slot asks for one photo.
        touch(editor, 40, 200);
        // One slot is still empty, so the request asks for one photo.
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().intent.getIntExtra("max_count", 0));
        // The three-photo template asks for three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        SvgMainEditorActivity three = openEditor(2);
        // sq_3a opens directly because the pay lock is off. With all three slots empty, it asks
        // for three photos.
        touch(three, 100, 100);
        assertEquals(3, shadowOf(three).getNextStartedActivityForResult().intent.getIntExtra("max_count", 0));
        assertEquals(3, ((SvgView) three.findViewById(R.id.svg_view)).getChildView().size());
    }

    // ----- the user's taps -----

    private ActivityController<SvgEffectBrowserActivity> openBrowser() {
        // The home tile is tapped through tap, so a RippleView tile is drawn out until it reports
        // the tap.
        tap(home.findViewById(R.id.main_normal_template_ll));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SvgEffectBrowserActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity, so callers can pause and resume the
        // gallery.
        ActivityController<SvgEffectBrowserActivity> browser = Robolectric.buildActivity(SvgEffectBrowserActivity.class, intent).setup();
        idle();
        return browser;
    }

    private static GridView grid(FragmentActivity browser, int page) {
        // The page index is the fragment's place in the fragment manager: 0 square, 1 4:5, 2 4:3.
        return browser.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.grid_view);
    }

    /** Taps a template cell of a gallery page and returns the Intent it started, if any. */
    private static Intent tapCell(FragmentActivity browser, int page, int position) {
        // Returns null when the tap starts nothing, as with a locked gift cell (dialog shown) or a
        // locked paid cell.
        tap(grid(browser, page).getChildAt(position).findViewById(R.id.mask_view));
        return shadowOf(browser).getNextStartedActivity();
    }

    /** Opens a square template in the editor, through the gift dialog's Later for a gift one. */
    private SvgMainEditorActivity openEditor(int position) {
        SvgEffectBrowserActivity browser = openBrowser().get();
        Intent intent = tapCell(browser, 0, position);
        // A null Intent means the cell was a gift template and its dialog is showing; Later then
        // starts the editor.
        if (intent == null) {
            giftDialogButton(R.id.gift_button_later);
            intent = shadowOf(browser).getNextStartedActivity();
        }
        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private static void giftDialogButton(int id) {
        // The shadow keeps the last dialog created, so this checks that it is still on screen
        // before clicking.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Taps an empty slot and hands the editor the picker's result for two photos. */
    private void fill(SvgMainEditorActivity editor, String first, String second) {
        // The tap on the left slot of an empty template starts the picker. Its result is built
        // directly with the two paths, as if both were picked.
        touch(editor, 80, 160);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        Intent result = new Intent().putStringArrayListExtra("imagePath", new ArrayList<>(Arrays.asList(first, second)));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, result);
        idle();
    }

    private static void popMenuItem(SvgMainEditorActivity editor, float x, float y, int item) {
        // A tap on a filled slot shows the slot menu as a PopupWindow; the item is then clicked in
        // its content view.
        touch(editor, x, y);
        PopupWindow menu = popMenu();
        assertNotNull(menu);
        menu.getContentView().findViewById(item).performClick();
        idle();
    }

    private static PopupWindow popMenu() {
        // The shadow keeps returning the last popup created, so one that is no longer showing is
        // reported as null.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu != null && menu.isShowing() ? menu : null;
    }

    private static void tap(View view) {
        // Both events go to the view's centre, in its own coordinates, with the up event 50 ms
        // after the down event.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        if (view instanceof RippleView) {
            // The ripple reports the tap when its animation has been drawn to the end.
            Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            // Sixty draws run the ripple animation to its end, which is when RippleView calls its
            // listener.
            for (int i = 0; i < 60; i++) {
                view.draw(canvas);
            }
        }
        idle();
    }

    /** A tap on the editor's canvas, at a point of the template. */
    private static void touch(SvgMainEditorActivity editor, float x, float y) {
        gesture(editor, MotionEvent.ACTION_DOWN, x, y);
        gesture(editor, MotionEvent.ACTION_UP, x, y);
    }

    /** One touch event on the editor's canvas; x, y pairs give the pointers. */
    private static void gesture(SvgMainEditorActivity editor, int action, float... xy) {
        // Each pointer takes an x, y pair from xy, so two pairs make a two-finger event.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so index 1 in a POINTER_DOWN action refers to
            // the finger with id 1.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        ViewGroup canvas = editor.findViewById(R.id.layout_content);
        // Sent to layout_content, the editor's canvas container, with zero meta state, button
        // state, device, edge flags, source and flags, and a precision of 1.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    private static float value(PathView slot, int index) {
        // Matrix.getValues fills nine entries in row order; index takes the Matrix.M* constants,
        // such as MTRANS_X or MSKEW_X.
        float[] values = new float[9];
        slot.getMatrix().getValues(values);
        return values[index];
    }

    /** Where the slot draws its photo. */
    private static RectF shown(PathView slot) {
        // The result bitmap's bounds, mapped through the slot's matrix, give where and how large
        // the photo is drawn.
        RectF rect = new RectF(0, 0, slot.getResultBmp().getWidth(), slot.getResultBmp().getHeight());
        slot.getMatrix().mapRect(rect);
        return rect;
    }

    private static void idle() {
        // Advances the main looper by 100 ms, enough for the posted work after a touch; the longer
        // waits above use idleFor directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The device's images table, answering the picker's look-up of one row by _id as well. */
}
