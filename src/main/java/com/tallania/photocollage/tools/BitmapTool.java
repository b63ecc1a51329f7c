package com.tallania.photocollage.tools;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.ui.view.StickerView;
import com.tallania.photocollage.ui.view.SvgView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: sampled decoding of files and resources (photos turned upright by their EXIF
 * orientation), saving, mirroring, blurring, pattern walls, photo frames and the full-size
 * rendering of a finished collage.
 */
public class BitmapTool {

    /**
     * Width in pixels of the frame drawn around a photo by createBorderBitmap on each side.
     * StickerItem shifts a framed photo by scale * 56 * 2 so the photo stays in place.
     */
    private static final int FRAME_BORDER_WIDTH = 56 * 2;

    /**
     * Opacity of the colour laid over a photo or photo-wall background, as the editor shows it.
     */
    private static final float BACKGROUND_OVERLAY_ALPHA = 0.4f;

    /**
     * Decodes an image file at least as large as reqWidth x reqHeight where the file allows
     * (sampled by powers of two) and turns it upright by its EXIF orientation. Null when the file
     * cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        int rotation = readExifRotation(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is worked out on the upright size, so a portrait photo stored sideways
        // is compared with the requested size the way it will be shown.
        int width = options.outWidth;
        int height = options.outHeight;
        if (rotation == 90 || rotation == 270) {
            width = options.outHeight;
            height = options.outWidth;
        }
        options.inSampleSize = calculateInSampleSize(width, height, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return rotateBitmap(bitmap, rotation);
    }

    /**
     * Decodes the photo and scales it to fit maxWidth x (maxHeight - reservedHeight), keeping its
     * aspect ratio; reservedHeight is the room the tool bars take. Used for the crop screen.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight, int reservedHeight) {
        int areaHeight = maxHeight - reservedHeight;
        Bitmap bitmap = decodeFile(path, maxWidth, areaHeight);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) areaHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Decodes a sticker image. A plain file name is looked up in the app's private files, where
     * downloaded sticker packs are unpacked; an absolute path is decoded as it is. The image is
     * sampled down to about the screen size.
     */
    public static Bitmap decodeFile(String path, Context context) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = context.getFileStreamPath(path);
        }
        return decodeFile(file.getAbsolutePath(), Utils.getDeviceWidth(context), Utils.getDeviceHeight(context));
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /**
     * Decodes a resource image at least as large as reqWidth x reqHeight where it allows.
     */
    public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeStream(FileInputStream fis) {
        return BitmapFactory.decodeStream(fis);
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size. A request
     * of 0 or less on a side leaves that side unconstrained.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 && reqHeight <= 0) {
            return inSampleSize;
        }
        while ((reqWidth <= 0 || width / (inSampleSize * 2) >= reqWidth)
                && (reqHeight <= 0 || height / (inSampleSize * 2) >= reqHeight)) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Degrees the image must turn clockwise to stand upright; 0 when the file has no EXIF data.
     */
    private static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Scales the bitmap (decoded from path when it is null) to cover width x height and cuts out
     * the centre.
     */
    public static Bitmap resizeBitmapByCenterCrop(Bitmap src, int width, int height, String path) {
        if (src == null) {
            src = decodeFile(path, width, height);
            if (src == null) {
                return null;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, centerCropRect(src.getWidth(), src.getHeight(), width, height), new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The part of a srcWidth x srcHeight image that, scaled up or down, exactly covers
     * dstWidth x dstHeight.
     */
    private static Rect centerCropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        int cropWidth = Math.round(dstWidth / scale);
        int cropHeight = Math.round(dstHeight / scale);
        int left = (srcWidth - cropWidth) / 2;
        int top = (srcHeight - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /**
     * Saves the bitmap to path, as PNG when the name ends with ".png" and as JPEG otherwise.
     * Returns the path, or null when the file could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A real file path for an image Uri: the path of a file Uri, the MediaStore DATA column of a
     * content Uri, or else a copy of the content in the cache folder.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            // Providers other than MediaStore may not know the DATA column.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null) {
            path = copyUriToCache(context, uri);
        }
        return path;
    }

    private static String copyUriToCache(Context context, Uri uri) {
        String path = Utils.getCacheFolder() + "TEMP.jpg" + uri.getLastPathSegment();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A mirrored copy: orientation 0 flips left to right, 1 top to bottom. Null for a missing or
     * recycled bitmap. The source is left as it is.
     */
    public static Bitmap doImageMirror(Bitmap src, int orientation) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (orientation == 0) {
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Blurs the bitmap with the given radius in pixels: a horizontal and a vertical box blur,
     * done twice, which comes close to a Gaussian blur. With canReuseInBitmap the pixels of the
     * given bitmap are replaced (it must be mutable), otherwise a blurred copy is returned. A
     * radius below 1 leaves the pixels unchanged.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from src into dst, with a running sum
     * per channel; pixels beyond the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int step = horizontal ? 1 : width;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = src[start + clamp(i, length) * step];
                sumA += pixel >>> 24;
                sumR += (pixel >> 16) & 0xff;
                sumG += (pixel >> 8) & 0xff;
                sumB += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16) | ((sumG / window) << 8) | (sumB / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                sumA += (in >>> 24) - (out >>> 24);
                sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sumB += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * A width x height bitmap tiled with the source image, scaled so that density tiles fill one
     * row (a pattern or photo wall). Rows repeat down to the bottom.
     */
    public static Bitmap createRepeater(int height, int width, Bitmap src, int density) {
        int tileWidth = Math.max(1, width / density);
        int tileHeight = Math.max(1, Math.round((float) src.getHeight() * tileWidth / src.getWidth()));
        Bitmap tile = Bitmap.createScaledBitmap(src, tileWidth, tileHeight, true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int top = 0; top < height; top += tileHeight) {
            for (int left = 0; left < width; left += tileWidth) {
                canvas.drawBitmap(tile, left, top, null);
            }
        }
        if (tile != src) {
            tile.recycle();
        }
        return result;
    }

    /**
     * The photo inside a picture frame: the frame image borderId (decoded with the given sample
     * size) is stretched over a bitmap FRAME_BORDER_WIDTH larger than the photo on every side, and
     * the photo is drawn in the middle.
     */
    public static Bitmap createBorderBitmap(Bitmap src, int borderId, Context context, int sampleSize) {
        int width = src.getWidth() + FRAME_BORDER_WIDTH * 2;
        int height = src.getHeight() + FRAME_BORDER_WIDTH * 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap frame = BitmapFactory.decodeResource(context.getResources(), borderId, options);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), paint);
            frame.recycle();
        }
        canvas.drawBitmap(src, FRAME_BORDER_WIDTH, FRAME_BORDER_WIDTH, paint);
        return result;
    }

    /**
     * Renders a free-style collage for saving: the chosen background (colour, pattern or gradient
     * resource; blurred photo or photo wall from imagePath with the colour laid over at 40%), then
     * the stickers and pictures of the sticker view. Null when the view has no size yet.
     */
    public static Bitmap saveHighQualityBitmap(int dstWidth, int dstHeight, Context context,
                                               boolean isBackgroundColor, boolean isPhoto, boolean isPhotoWall,
                                               boolean isBackgroundPure, boolean isBackgroundPattern, boolean isBackgroundGradient,
                                               StickerView stickerView, int width, int height,
                                               int backgroundResId, int backgroundRadius, int backgroundDensity, String imagePath) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        if (isBackgroundColor) {
            drawResourceBackground(canvas, context, width, height, isBackgroundPure, isBackgroundPattern, isBackgroundGradient, backgroundResId);
        } else if (isPhoto) {
            Bitmap photo = decodeFile(imagePath, dstWidth, dstHeight);
            if (photo != null) {
                if (backgroundRadius > 1) {
                    Bitmap blurred = doBlur(photo, backgroundRadius, false);
                    photo.recycle();
                    photo = blurred;
                }
                canvas.drawBitmap(photo, centerCropRect(photo.getWidth(), photo.getHeight(), width, height), new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
                photo.recycle();
            }
            drawColorOverlay(canvas, context, backgroundResId);
        } else if (isPhotoWall) {
            Bitmap photo = decodeFile(imagePath, dstWidth, dstHeight);
            if (photo != null) {
                Bitmap wall = createRepeater(height, width, photo, backgroundDensity);
                canvas.drawBitmap(wall, 0, 0, null);
                wall.recycle();
                photo.recycle();
            }
            drawColorOverlay(canvas, context, backgroundResId);
        }
        stickerView.draw(canvas);
        return result;
    }

    /**
     * Renders a template or magazine collage for saving: the chosen background resource, the SVG
     * view with its photos, the stickers and texts on top and, last, the picture frame
     * backgroundFrameId (0 for none) stretched over the whole image. Null when the view has no
     * size yet.
     */
    public static Bitmap saveHighQualitySvgBitmap(int backgroundFrameId, boolean isBackgroundColor,
                                                  boolean isBackgroundPure, boolean isBackgroundPattern, boolean isBackgroundGradient,
                                                  int backgroundResId, StickerView stickerView, Context context,
                                                  int width, int height, SvgEntity svgEntity, SvgView svgView) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        if (isBackgroundColor) {
            drawResourceBackground(canvas, context, width, height, isBackgroundPure, isBackgroundPattern, isBackgroundGradient, backgroundResId);
        }
        svgView.draw(canvas);
        stickerView.draw(canvas);
        if (backgroundFrameId != 0) {
            Drawable frame = ContextCompat.getDrawable(context, backgroundFrameId);
            frame.setBounds(0, 0, width, height);
            frame.draw(canvas);
        }
        return result;
    }

    /**
     * Draws the background resource the way the editor shows it: a pure colour or drawable
     * stretched, a pattern tiled two to a row, a gradient image stretched.
     */
    private static void drawResourceBackground(Canvas canvas, Context context, int width, int height,
                                               boolean isPure, boolean isPattern, boolean isGradient, int resId) {
        if (isPattern) {
            Bitmap pattern = decodeResource(context.getResources(), resId);
            if (pattern != null) {
                Bitmap repeater = createRepeater(height, width, pattern, 2);
                canvas.drawBitmap(repeater, 0, 0, null);
                repeater.recycle();
            }
        } else if (isGradient) {
            Bitmap gradient = decodeResource(context.getResources(), resId, width, height);
            if (gradient != null) {
                canvas.drawBitmap(gradient, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        } else if (isPure) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
    }

    /**
     * Lays the colour resource over the whole canvas at 40% alpha. An id that is not a colour is
     * skipped, as on screen.
     */
    private static void drawColorOverlay(Canvas canvas, Context context, int colorResId) {
        try {
            Paint paint = new Paint();
            int color = ContextCompat.getColor(context, colorResId);
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * BACKGROUND_OVERLAY_ALPHA));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
