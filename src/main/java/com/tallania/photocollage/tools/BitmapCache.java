/*
 * Serves as Volley's ImageLoader cache, with a process-wide in-memory LruCache and a fallback that
 * decodes a local image file named inside the cache key. getInstance() builds the single instance
 * on first use, and the constructor also creates the app's image folder tree on external storage.
 * getBitmap() tries memory first, then getBitmapFromDisk(), which parses a target size and a file
 * path from the key, decodes a downsampled bitmap and puts it back into memory. clearCache()
 * starts a background thread that empties the disk folder once its files exceed 50 MB.
 */
package com.tallania.photocollage.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.tallania.photocollage.PhotoCollageApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class BitmapCache implements ImageLoader.ImageCache {

    private static BitmapCache _instance;

    private LruCache<String, Bitmap> lruCache;

    private BitmapCache() {
        // Because sizeOf() counts pixels, not bytes, the limit of 10485760 (10 * 1024 * 1024) is a
        // pixel budget; for example, it holds ten 1024x1024 bitmaps before older ones are evicted.
        lruCache = new LruCache<String, Bitmap>(10485760) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Null bitmaps weigh 0. A recycled bitmap keeps its pixel count, so the total stays consistent.
                if (value != null) {
                    return value.getWidth() * value.getHeight();
                }

                return 0;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (oldValue != null) {
                    oldValue.isRecycled();
                }
            }
        };
        initBitmapCache();
    }

    private File getFile(String text) {
        text = text.toLowerCase().replaceAll("\\.|/|:|", "");
        String path = Environment.getExternalStorageDirectory()
                + "/Android/data/com.tallania.photocollage/cache/image/" + text;

        File file = new File(path);

        return file;
    }

    /**
     * Returns null on any exception, and also when BitmapFactory cannot decode the file. With a
     * positive w and h the bounds are read first and the image is subsampled; otherwise it is
     * decoded without subsampling.
     */
    public static Bitmap decodeFile(String path, int w, int h) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            if (w <= 0 || h <= 0) {
                w = Utils.getDeviceWidth(PhotoCollageApp.getInstance());
                h = Utils.getDeviceHeight(PhotoCollageApp.getInstance());
            } else {
                // This pass only fills outWidth and outHeight and allocates no pixels, so large
                // images can be measured cheaply.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                o.inSampleSize = calculateInSampleSize(o, w, h);
            }
            // This must be reset before the real decode, or the second call would again return
            // only bounds and no bitmap.
            o.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, o);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the larger of the two rounded ratios. For a 4000x3000 image with a requested size of
     * 1000x1000, heightRatio is 3 and widthRatio is 4, so the result is 4. If the image already
     * fits in both dimensions, the result stays 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Writes the bitmap as JPEG at quality 100; a path that cannot be opened is only logged.
     */
    private void saveBitmapTofile(Bitmap b, File f) {
        try {
            b.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the cache and also creates the storage folders.
     */
    public static BitmapCache getInstance() {
        if (_instance == null) {
            _instance = new BitmapCache();
        }
        return _instance;
    }

    /**
     * Creates each folder level one at a time, because mkdir() makes only the last segment of a
     * path; any failure is silently ignored.
     */
    private void initBitmapCache() // 初始化
    {
        try {
            File f = Environment.getExternalStorageDirectory();// 得到SD卡的根目录
            File fStorage = new File(f + "/Android/");
            if (!fStorage.exists()) {
                fStorage.mkdir();
            }
            fStorage = new File(f + "/Android/data/");
            if (!fStorage.exists()) {
                fStorage.mkdir();
            }
            fStorage = new File(f + "/Android/data/com.tallania.photocollage/");
            if (!fStorage.exists()) {
                fStorage.mkdir();
            }
            fStorage = new File(f + "/Android/data/com.tallania.photocollage/cache/");
            if (!fStorage.exists()) {
                fStorage.mkdir();
            }
            fStorage = new File(f + "/Android/data/com.tallania.photocollage/cache/image/");
            if (!fStorage.exists()) {
                fStorage.mkdir();
            }
        } catch (Exception e) {
        }
    }

    private void cleanSDCardCache()  //sd卡中的缓存数据，当总文件的大小大于了50M时，要把这个文件删除掉。
    {
        // Runs on a new thread so that listing and sizing files does not block the caller. Only
        // top-level files are counted, and either all of them are deleted or none are.
        Thread BitmapThread = new Thread() {
            @Override
            public void run() {
                File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tallania.photocollage/cache/image/");
                File[] files = cacheDir.listFiles();
                // listFiles() returns null when the folder is missing or unreadable.
                if (files == null) {
                    return;
                }
                long length = 0;
                for (File file : files) {
                    length += file.length();
                }
                if (length > 50 * 1024 * 1024) {
                    for (File file : files) {
                        file.delete();//将这个缓存在sd卡中的文件删除掉
                    }
                }
            }
        };
        BitmapThread.start();
    }

    @Override
    /* 首先从内存中取
     * 若内存中没有，再从SD卡取，取到后放到内存中。
    */
    public Bitmap getBitmap(String url) {
        // A recycled bitmap found in memory is treated as a miss and reloaded from disk, which
        // replaces the entry.
        Bitmap bm = lruCache.get(url);
        if (bm != null) {
            if (!bm.isRecycled()) {
                return bm;
            }
        }

        return getBitmapFromDisk(url);
    }

    /**
     * The key must have the form "#W<w>#H<h>/absolute/path", with #W before #H and both before the
     * first '/'. For "#W200#H300/sdcard/a.jpg" this gives w=200, h=300 and the path
     * "/sdcard/a.jpg". A size that is not a number throws NumberFormatException out of this
     * method.
     */
    private Bitmap getBitmapFromDisk(String url) {
        String path;
        Bitmap rtn = null;

        int begin = url.indexOf("/");
        if (begin != -1) {
            path = url.substring(begin);
        } else {
            return rtn;
        }

        File f = new File(path);
        // The file is checked before the sizes are parsed, so a missing file returns null early.
        if (!f.exists()) {
            return rtn;
        }

        int beginW = url.indexOf("#W");
        int beginH = url.indexOf("#H");

        if (beginW == -1 || beginH == -1) {
            return rtn;
        }

        int w = Integer.parseInt(url.substring(beginW + 2, beginH));
        int h = Integer.parseInt(url.substring(beginH + 2, url.indexOf("/")));

        rtn = decodeFile(path, w, h);
        if (rtn != null) {
            // The bitmap is stored under the full key, so the next getBitmap() call for it is
            // served from memory.
            putBitmap(url, rtn);
        }

        return rtn;
    }

    /**
     * Stores the bitmap in memory only; nothing is written to disk.
     */
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        lruCache.put(url, bitmap);
    }

    /**
     * A soft reference to a bitmap, tagged with its cache key, so the garbage collector may drop
     * the bitmap under memory pressure.
     */
    private class MySoftRef extends SoftReference<Bitmap> {
        private String _key = "";

        public MySoftRef(Bitmap bitmap, String key) {
            super(bitmap);
            _key = key;
        }
    }

    /**
     * The disk part runs asynchronously, so files may still exist when this method returns.
     */
    public void clearCache() {
        clearMemoryCache();
        cleanSDCardCache();
    }

    public void clearMemoryCache() {

    }
}
