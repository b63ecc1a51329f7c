package com.tallania.photocollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for tests and the start runner: photos in the device's MediaStore, the
 * services the app starts, and the activities it starts, run the way the system would run them.
 */
public final class AppHost {

    private AppHost() {
    }

    /** The photos of the test device: real JPEG files in two folders, newest first. */
    public static final List<String> PHOTOS = new ArrayList<>();

    /** Writes three photos into two camera folders and enters them in the MediaStore. */
    public static List<String> addPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = app.getExternalFilesDir(null);
        PHOTOS.clear();
        PHOTOS.add(writePhoto(new File(root, "DCIM/Camera/beach.jpg"), Color.rgb(40, 120, 200), 640, 480));
        PHOTOS.add(writePhoto(new File(root, "DCIM/Camera/forest.jpg"), Color.rgb(40, 160, 60), 480, 640));
        PHOTOS.add(writePhoto(new File(root, "Pictures/Family/sunset.jpg"), Color.rgb(230, 120, 30), 600, 600));
        // The first native decode runs here, on the main thread: Robolectric's image decoder can
        // fail when its first uses come from two threads at once (the app's photo scan and services).
        android.graphics.BitmapFactory.decodeFile(PHOTOS.get(0));
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
        return PHOTOS;
    }

    private static String writePhoto(File file, int color, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The images table of the MediaStore, as far as the app reads it. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // One photo when asked by its id (in the selection or as the Uri's last segment).
            String id = selection != null && selection.startsWith(MediaStore.MediaColumns._ID + "=")
                    ? selection.substring(selection.indexOf('=') + 1).trim() : uri.getLastPathSegment();
            boolean one = id != null && id.matches("\\d+");
            if (!uri.getPath().contains("thumbnails")) {
                for (int i = 0; i < PHOTOS.size(); i++) {
                    if (one && i + 1 != Integer.parseInt(id)) {
                        continue;
                    }
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        row[c] = MediaStore.MediaColumns._ID.equals(projection[c]) ? (Object) (i + 1) : PHOTOS.get(i);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Runs the main looper, the services the app starts and its worker threads until the app starts
     * an activity of the given class, and returns the Intent it started it with.
     */
    public static Intent awaitStarted(Activity from, Class<? extends Activity> target, long timeoutMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices(app);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(from).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws Exception {
        Intent service;
        int startId = 1;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type, service).create().startCommand(0, startId++);
        }
    }

    /** Static state of the app starts anew, as it does in a new process. */
    private static void freshProcess() throws Exception {
        java.lang.reflect.Field factory = Class.forName("com.obtetro.filter.factory.ObteTroFilterFactory").getDeclaredField("factory");
        factory.setAccessible(true);
        factory.set(null, null);
        java.lang.reflect.Field assets = factory.getDeclaringClass().getDeclaredField("assetManager");
        assets.setAccessible(true);
        assets.set(null, null);
        Class.forName("com.tallania.photocollage.ui.control.FirstActivity").getField("isClick").set(null, true);
        java.lang.reflect.Field preferences = Class.forName("com.tallania.photocollage.tools.PhotoCollageSPF").getDeclaredField("_instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /** Starts the app from its launcher intent and returns the home screen once it shows. */
    public static ActivityController<? extends Activity> launchToHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launchToHome(launch);
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launchToHome(Intent launch) throws Exception {
        freshProcess();
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> welcome = Robolectric.buildActivity(launcher, launch).setup();
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName("com.tallania.photocollage.ui.control.FirstActivity");
        Intent toHome = awaitStarted(welcome.get(), home, 60000);
        return Robolectric.buildActivity(home, toHome).setup();
    }
}
