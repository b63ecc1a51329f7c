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
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.tallania.photocollage.AppHost;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.view.SvgView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Save the collage to the gallery, share it from the saved screen, start over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    private static final String AUTHORITY = "com.tallania.photocollage.fileprovider";

    private Application app;
    private Activity browser;
    private SvgMainEditorActivity editor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screens' tap locks are static; an earlier test may have left them set.
        FirstActivity.isClick = true;
        SvgEffectBrowserActivity.isItemClick = false;
    }

    @Test
    public void saveWritesTheCollageToTheTempFileAndTheGalleryThenOpensSavedScreen() throws Exception {
        openFilledEditor();
        Gallery gallery = Gallery.register();
        SavedActivity saved = save();

        assertTrue(editor.isFinishing());
        File temp = PhotoCollageApp.getInstance().getTempImageFile();
        assertEquals(new File(Utils.getCacheFolder() + "TEMP.jpg"), temp);
        SvgView svg = (SvgView) editor.findViewById(R.id.svg_view);
        Bitmap picture = BitmapFactory.decodeFile(temp.getPath());
        assertEquals(svg.getWidth(), picture.getWidth());
        assertEquals(svg.getHeight(), picture.getHeight());
        // Both photos of the two-slot template are in the picture.
        assertTrue(holds(picture, Color.rgb(40, 120, 200)));
        assertTrue(holds(picture, Color.rgb(40, 160, 60)));
        assertEquals(1, gallery.inserted.size());
        Bitmap galleryCopy = BitmapFactory.decodeFile(gallery.file(0).getPath());
        assertEquals(picture.getWidth(), galleryCopy.getWidth());
        assertEquals(picture.getHeight(), galleryCopy.getHeight());

        assertTrue(saved.findViewById(R.id.savepage_savealbum).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(((ImageView) saved.findViewById(R.id.fb_savepage_native_profile)).getDrawable());
    }

    @Test
    public void galleryCopyIsANewJpegInPicturesPhotoCollage() throws Exception {
        Gallery gallery = Gallery.register();
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Utils.saveImageToGallery(app, bitmap);

        ContentValues values = gallery.inserted.get(0);
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("\\d{13}\\.jpg"));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("Pictures/PhotoCollage", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // Hidden while written, shown once the pixels are in.
        assertEquals(1, (int) values.getAsInteger(MediaStore.Images.Media.IS_PENDING));
        assertEquals(0, (int) gallery.updated.get(0).getAsInteger(MediaStore.Images.Media.IS_PENDING));
        Bitmap written = BitmapFactory.decodeFile(gallery.file(0).getPath());
        assertEquals(120, written.getWidth());
        assertEquals(80, written.getHeight());

        // A MediaStore that takes no entry: nothing is written and nothing fails.
        gallery.refuse = true;
        Utils.saveImageToGallery(app, bitmap);
        assertEquals(2, gallery.inserted.size());
        assertEquals(1, gallery.updated.size());
    }

    @Test
    public void shareButtonsSendTheSavedImageToTheirApps() throws Exception {
        openFilledEditor();
        SavedActivity saved = save();
        String[][] targets = {
                {"savepage_instagram_button_rv", "com.instagram.android"},
                {"savepage_facebook_button_rv", "com.facebook.katana"},
                {"savepage_twitter_button_rv", "com.twitter.android"},
                {"savepage_line_button_rv", "jp.naver.line.android"},
                {"savepage_facebook_message_button_rv", "com.facebook.orca"},
                {"savepage_flicker_button_rv", "com.yahoo.mobile.client.android.flickr"}};
        for (String[] target : targets) {
            installShareApp(target[1]);
        }
        Uri stream = null;
        for (String[] target : targets) {
            tapRipple((RippleView) saved.findViewById(saved.getResources().getIdentifier(target[0], "id", app.getPackageName())));
            Intent send = shadowOf(saved).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(new ComponentName(target[1], target[1] + ".ShareActivity"), send.getComponent());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertEquals(AUTHORITY, stream.getAuthority());
        }
        // The FileProvider serves the saved picture under that Uri.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            Bitmap file = BitmapFactory.decodeFile(PhotoCollageApp.getInstance().getTempImageFile().getPath());
            assertEquals(file.getWidth(), shared.getWidth());
            assertEquals(file.getHeight(), shared.getHeight());
        }

        tapRipple((RippleView) saved.findViewById(R.id.savepage_more_button_rv));
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(saved.getString(R.string.tell_friend_text), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(saved.getString(R.string.tell_friend_default_text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareToAMissingAppOrWithoutAPictureSendsNothing() throws Exception {
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        File temp = PhotoCollageApp.getInstance().getTempImageFile();
        temp.delete();

        // No Facebook app: the toast says so.
        tapRipple((RippleView) saved.findViewById(R.id.savepage_facebook_button_rv));
        assertNull(shadowOf(saved).getNextStartedActivity());
        assertEquals(saved.getString(R.string.pt_share_noapp_installed), ShadowToast.getTextOfLatestToast());

        // The app is there but the saved picture is gone: nothing is sent, no toast.
        installShareApp("com.facebook.katana");
        ShadowToast.reset();
        tapRipple((RippleView) saved.findViewById(R.id.savepage_facebook_button_rv));
        tapRipple((RippleView) saved.findViewById(R.id.savepage_more_button_rv));
        assertNull(shadowOf(saved).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void startOverClosesTheCollageScreensAndOpensHome() throws Exception {
        openFilledEditor();
        SavedActivity saved = save();
        assertFalse(browser.isFinishing());

        tapRipple((RippleView) saved.findViewById(R.id.savepage_startover_ll));
        Intent home = shadowOf(saved).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(saved.isFinishing());
        assertTrue(browser.isFinishing());
        assertTrue(editor.isFinishing());
        Activity first = Robolectric.buildActivity(FirstActivity.class, home).setup().get();
        assertTrue(first.findViewById(R.id.main_normal_template_ll).isShown());
    }

    /** Home, template tile, the first square template, its slots filled from the picker. */
    private void openFilledEditor() throws Exception {
        AppHost.addPhotos();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = AppHost.launchToHome().get();
        tapRipple((RippleView) home.findViewById(R.id.main_normal_template_ll));
        Intent toBrowser = AppHost.awaitStarted(home, SvgEffectBrowserActivity.class, 10000);
        browser = Robolectric.buildActivity(SvgEffectBrowserActivity.class, toBrowser).setup().get();
        tapRipple(findTemplate(browser.getWindow().getDecorView()));
        Intent toEditor = AppHost.awaitStarted(browser, SvgMainEditorActivity.class, 10000);
        assertEquals("square", toEditor.getStringExtra("svg_ratio"));
        editor = Robolectric.buildActivity(SvgMainEditorActivity.class, toEditor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SvgView svg = (SvgView) editor.findViewById(R.id.svg_view);
        tap(svg, svg);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer: one photo per slot.
        Intent picked = new Intent();
        picked.putStringArrayListExtra("imagePath", new ArrayList<>(AppHost.PHOTOS.subList(0, svg.getViewCount())));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, svg.getEmptyViewCount());
    }

    /** Taps the title bar's share button and opens the screen the editor starts when saved. */
    private SavedActivity save() throws Exception {
        editor.findViewById(R.id.share_btn).performClick();
        Intent toSaved = AppHost.awaitStarted(editor, SavedActivity.class, 20000);
        // Screens started on the way (the privacy policy over home) are not looked at here.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return Robolectric.buildActivity(SavedActivity.class, toSaved).setup().get();
    }

    private void installShareApp(String packageName) {
        ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static boolean holds(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 12 && Math.abs(Color.green(p) - Color.green(color)) < 12
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 12) {
                    return true;
                }
            }
        }
        return false;
    }

    private static RippleView findTemplate(View view) {
        if (view instanceof RippleView && "0".equals(String.valueOf(view.getTag())) && view.isShown()) {
            return (RippleView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RippleView found = findTemplate(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down and up at the centre of target, delivered to root. */
    private static void tap(View root, View target) {
        int[] rootAt = new int[2];
        int[] targetAt = new int[2];
        root.getLocationOnScreen(rootAt);
        target.getLocationOnScreen(targetAt);
        float x = targetAt[0] - rootAt[0] + target.getWidth() / 2f;
        float y = targetAt[1] - rootAt[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a RippleView and draws its ripple to the end, where it reports the tap. */
    private static void tapRipple(RippleView view) {
        tap(view, view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame <= view.getRippleDuration() / view.getFrameRate() + 1; frame++) {
            view.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The MediaStore images table as the gallery save uses it: entries, their files, updates. */
    public static class Gallery extends AppHost.MediaProvider {
        final List<ContentValues> inserted = Collections.synchronizedList(new ArrayList<ContentValues>());
        final List<ContentValues> updated = Collections.synchronizedList(new ArrayList<ContentValues>());
        volatile boolean refuse;

        static Gallery register() {
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            return Robolectric.buildContentProvider(Gallery.class).create(info).get();
        }

        File file(int index) {
            return new File(getContext().getCacheDir(), "gallery-" + (index + 1) + ".jpg");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(new ContentValues(values));
            return refuse ? null : ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            updated.add(new ContentValues(values));
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File file = file((int) ContentUris.parseId(uri) - 1);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
