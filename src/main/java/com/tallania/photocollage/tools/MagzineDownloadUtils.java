package com.tallania.photocollage.tools;

import com.tallania.photocollage.api.ITemplate;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads the zip of an online ("holiday") magazine template. The request runs on OkHttp's
 * own thread; the caller's callback gets the failure or the response and unpacks the zip from
 * the response body.
 */
public class MagzineDownloadUtils {

    private static OkHttpClient okHttpClient = new OkHttpClient();

    public static void downloadTemplates(ITemplate iTemplate, Callback callback) {
        Request request = new Request.Builder().url(iTemplate.getMediaStoreTemplateContentUrl()).build();
        okHttpClient.newCall(request).enqueue(callback);
    }
}
