/*
 * Keeps one process-wide Volley RequestQueue behind a lazily created, synchronized singleton;
 * callers get it through getInstance and enqueue requests with addToRequestQueue, which passes
 * them straight to that queue.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * The app's single Volley request queue, created on the application context.
 */
public class SingleVolleyRequestQueue {

    private static SingleVolleyRequestQueue mInstance;

    private RequestQueue mRequestQueue;

    private SingleVolleyRequestQueue(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Only the first call's context builds the queue; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized SingleVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SingleVolleyRequestQueue(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
