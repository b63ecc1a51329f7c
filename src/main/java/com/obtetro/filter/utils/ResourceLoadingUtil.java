/*
 * Opens an asset, hands the stream to BitmapFactory or GPFilterParser, and closes it in a finally
 * block. Each loader prints an IOException and returns null, so callers must check the result
 * before use.
 */
package com.obtetro.filter.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.parser.GPFilterParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the filter assets: package and filter configs, and the lookup/blend images they name.
 * A missing or unreadable asset gives null.
 */
public class ResourceLoadingUtil {

    /**
     * Decodes an image from the assets, e.g. "filter/Film/Kid's Day/lookup.png".
     */
    public static Bitmap getLookupBitmap(Context context, String assetPath) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getAssets().open(assetPath);
            // decodeStream returns null, without throwing, for data it cannot decode, so a corrupt
            // image also yields null.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeStream accepts the null stream left behind when open itself threw.
            closeStream(inputStream);
        }
        return bitmap;
    }

    /**
     * Reads a Package.json asset into a package bean; its filter list is still unset when this
     * returns.
     */
    public static IGPFilterPkg loadingFilterPkgConfig(AssetManager assetManager, String assetPath) {
        InputStream inputStream = null;
        IGPFilterPkg filterPkg = null;
        try {
            inputStream = assetManager.open(assetPath);
            filterPkg = GPFilterParser.parseFilterPkg(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
        }
        return filterPkg;
    }

    /**
     * Reads a filter.json asset into the list of steps that make up one filter.
     */
    public static List<IGPFilterConfig> loadingFilterConfig(AssetManager assetManager, String assetPath) {
        InputStream inputStream = null;
        List<IGPFilterConfig> configList = null;
        try {
            inputStream = assetManager.open(assetPath);
            configList = GPFilterParser.parseFilter(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
        }
        return configList;
    }

    /**
     * A failed close is only printed, so a result already read is still returned to the caller.
     */
    private static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
