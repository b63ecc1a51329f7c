package com.obtetro.promotionlibrary.http;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Holds the two shared OkHttp clients of the promotion library: one for plain http URLs and one
 * that only allows TLS connections. initOkHttpClient must run before the getters are used.
 */
public class OkhttpClientManager {

    private static final int CONNECT_TIMEOUT_SECONDS = 15;
    private static final int READ_WRITE_TIMEOUT_SECONDS = 30;

    private static OkhttpClientManager _instance = null;

    private OkHttpClient okHttpClient;
    private OkHttpClient okHttpsClient;

    private OkhttpClientManager() {
    }

    public static synchronized OkhttpClientManager getInstance() {
        if (_instance == null) {
            _instance = new OkhttpClientManager();
        }
        return _instance;
    }

    /**
     * Builds the clients on the first call; later calls keep them, so their connection pools are
     * shared.
     */
    public synchronized void initOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(READ_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                    .build();
        }
        if (okHttpsClient == null) {
            okHttpsClient = okHttpClient.newBuilder()
                    .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                    .build();
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkHttpClient getOkHttpsClient() {
        return okHttpsClient;
    }
}
