package com.tallania.photocollage.tools;

import com.tallania.photocollage.api.IStickerBundle;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads the zip of an online sticker pack. The request runs on OkHttp's own thread; the
 * caller's callback gets the failure or the response and unpacks the zip from the response body.
 */
public class StickerDownloadUtils {

    private static OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * The zip is the content URL of the bundle's first content entry.
     */
    public static void downloadTemplates(IStickerBundle stickerBundle, Callback callback) {
        String url = stickerBundle.getMediaStoreItemContentList().get(0).getMediaStoreContentUrl();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(callback);
    }
}
