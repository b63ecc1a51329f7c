/*
 * Sends HTTP requests through the shared clients of OkhttpClientManager, choosing its HTTPS client
 * or its plain client by the isHttps flag. The POST, PUT and DELETE helpers wrap the given string
 * in a JSON body. Like the async GET, they enqueue the call and return at once, so the caller's
 * Callback receives the response or failure on OkHttp's dispatcher thread. The synchronous GET
 * instead blocks and returns the body text or null. No state is kept here beyond the shared JSON
 * media type.
 */
package com.obtetro.promotionlibrary.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class GServerOkhttpRequestUtils {
    private static String TAG = GServerOkhttpRequestUtils.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Content type declared by every body built here: JSON encoded as UTF-8, matching the
     * writeUtf8 calls in the body writers.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static void doGPPostRequestAsync(Callback callback, String url, final String data, boolean isHttps) {
        // The body is written lazily: OkHttp calls writeTo while sending, streaming data as UTF-8
        // bytes. contentLength is not overridden, so the length is reported as unknown (-1).
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MEDIA_TYPE_JSON;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.writeUtf8(data);
            }
        };
        // Only the client differs between the branches; the request is built the same way. Errors
        // such as an unreachable host reach callback.onFailure rather than being thrown here.
        if(isHttps) {
            Request request = new Request.Builder().url(url).post(requestBody).build();
            OkhttpClientManager.getInstance().getOkHttpsClient().newCall(request).enqueue(callback);
        }
        else{
            Request request = new Request.Builder().url(url).post(requestBody).build();
            OkhttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
        }
    }

    /**
     * Same as the POST helper, but sends the JSON string as the body of a DELETE request.
     */
    public static void doGPDeleteRequestAsync(Callback callback,String url, final String data, boolean isHttps) {
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MEDIA_TYPE_JSON;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.writeUtf8(data);
            }
        };
        if(isHttps) {
            Request request = new Request.Builder().url(url).delete(requestBody).build();
            OkhttpClientManager.getInstance().getOkHttpsClient().newCall(request).enqueue(callback);
        }
        else{
            Request request = new Request.Builder().url(url).delete(requestBody).build();
            OkhttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
        }
    }

    /**
     * Same as the POST helper, but uses PUT.
     */
    public static void doGPPutRequestAsync(Callback callback,String url, final String data, boolean isHttps) {
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MEDIA_TYPE_JSON;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.writeUtf8(data);
            }
        };
        if(isHttps) {
            Request request = new Request.Builder().url(url).put(requestBody).build();
            OkhttpClientManager.getInstance().getOkHttpsClient().newCall(request).enqueue(callback);
        }
        else{
            Request request = new Request.Builder().
                    url(url).
                    put(requestBody).
                    build();
            OkhttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
        }
    }

    /**
     * Blocks until the response arrives, so it must not run on Android's main thread. Returns the
     * body text only for status 200; other 2xx codes such as 204, non-2xx statuses, network errors
     * and body read errors all give null.
     */
    public static String doGPGetRequestSync(String url, boolean isHttps) {
        Response response=null;
        try {
            if (isHttps) {
                Request request = new Request.Builder().url(url).build();
                response = OkhttpClientManager.getInstance().getOkHttpsClient().newCall(request).execute();
            }
            else{
                Request request = new Request.Builder().url(url).build();
                response=OkhttpClientManager.getInstance().getOkHttpClient().newCall(request).execute();
            }
        } catch (IOException e) {
        }
        // An IOException from execute is swallowed and leaves response null, so result stays null.
        String result=null;
        if(response!=null && response.isSuccessful()) {
            try {
                if(response.code()==HttpURLConnection.HTTP_OK) {
                    result=response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The body is closed whenever a response exists, including non-200 ones, so the connection
        // is released back to the client.
        if(response!=null) {
            response.body().close();
        }
      return result;
    }

    /**
     * Asynchronous GET with no body; the response and any failure reach the given callback.
     */
    public static  void doGPGetRequestAsync(Callback callback, String url, boolean isHttps){
        Request request;
        if(isHttps) {
            request = new Request.Builder()
                    .url(url)
                    .build();
            OkhttpClientManager.getInstance().getOkHttpsClient().newCall(request).enqueue(callback);
        }
        else{
            request = new Request.Builder().url(url).build();
            OkhttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
        }
    }

}
