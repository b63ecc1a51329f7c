package com.tallania.photocollage.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.andexert.library.RippleView;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.R;
import com.tallania.photocollage.ui.view.StickerItem;
import com.tallania.photocollage.ui.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Free-style collages (issue 6): from the home tile or a shared image through the editor's photo tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleTest {

    @Test
    public void homeTileOpensPickerThenFreeStyleEditor() throws Exception {
        List<String> photos = addPhotos();
        Activity home = AppHost.launchToHome().get();
        idle(600); // the privacy policy opens on the first start
        while (shadowOf(home).getNextStartedActivity() != null) ;

        // Without storage permission the tile asks for it first.
        ripple(home.findViewById(R.id.main_free_style_ll));
        assertEquals(3239, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        Intent pick = grantAndResume(home);
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("add_photo_source_freestyle_start", pick.getStringExtra("add_photo_source"));

        Activity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        Intent edit = pickPhotos(picker, 3);
        assertEquals(SvgMainEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("svg_free_style", false));
        assertEquals("square", edit.getStringExtra("svg_ratio"));
        assertEquals(photos, edit.getStringArrayListExtra("imagePath"));
        assertTrue(picker.isFinishing());

        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(View.GONE, editor.findViewById(R.id.svg_view).getVisibility());
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        assertEquals(3, stickers.getPhotoCount());
        List<String> paths = new ArrayList<>();
        for (StickerItem item : stickers.getBank().values()) {
            assertEquals(StickerItem.StickerType.STICKER_PICTURE, item.getStickerType());
            paths.add(item.getImagePath());
        }
        assertEquals(photos, paths);
    }

    @Test
    public void sharedImageOpensFreeStyleEditor() throws Exception {
        List<String> photos = addPhotos();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2));
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        assertEquals(1, targets.size());
        assertEquals(SvgMainEditorActivity.class.getName(), targets.get(0).activityInfo.name);

        share.setClassName(targets.get(0).activityInfo.packageName, targets.get(0).activityInfo.name);
        SvgMainEditorActivity editor = Robolectric.buildActivity(SvgMainEditorActivity.class, share).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(View.GONE, editor.findViewById(R.id.svg_view).getVisibility());
        StickerView stickers = editor.findViewById(R.id.layout_addview);
        assertEquals(1, stickers.getPhotoCount());
        StickerItem item = stickers.getCurrentItem();
        assertEquals(StickerItem.StickerType.STICKER_PICTURE, item.getStickerType());
        assertEquals(photos.get(1), item.getImagePath());
    }

    /** AppHost's photos, with a MediaStore that also answers a look-up of one photo by its Uri or _id. */
    private static List<String> addPhotos() throws Exception {
        List<String> photos = AppHost.addPhotos();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(OneRowMediaProvider.class).create(info);
        return photos;
    }

    public static class OneRowMediaProvider extends AppHost.MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor all = super.query(uri, projection, selection, selectionArgs, sortOrder);
            String id = uri.getLastPathSegment();
            if (selection != null && selection.startsWith(MediaStore.MediaColumns._ID + "=")) {
                id = selection.substring(selection.indexOf('=') + 1).trim();
            } else if (!id.matches("\\d+")) {
                return all;
            }
            MatrixCursor one = new MatrixCursor(projection);
            if (all.moveToPosition(Integer.parseInt(id) - 1)) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = all.getString(c);
                }
                one.addRow(values);
            }
            all.close();
            return one;
        }
    }

    /** Grants storage access as the system dialog would, and returns the activity the home screen starts. */
    private static Intent grantAndResume(Activity home) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(3239, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        idle(50);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the first n photos of the picker's grid, then OK; returns the activity the picker starts. */
    private static Intent pickPhotos(Activity picker, int n) {
        idle(50);
        GridView grid = picker.findViewById(R.id.grid_view);
        for (int i = 0; i < n; i++) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        }
        picker.findViewById(R.id.ok_btn).performClick();
        return shadowOf(picker).getNextStartedActivity();
    }

    /** A finger tap on a RippleView: its listener runs when the ripple has been drawn to its end. */
    private static void ripple(View view) {
        RippleView ripple = (RippleView) view;
        long now = SystemClock.uptimeMillis();
        float x = ripple.getWidth() / 2f;
        float y = ripple.getHeight() / 2f;
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        int frames = ripple.getRippleDuration() / ripple.getFrameRate() + 2;
        for (int i = 0; i < frames; i++) {
            ripple.draw(canvas);
            idle(ripple.getFrameRate());
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
