/*
 * Wraps one Volley request queue, built from the application instance on first use, for sending
 * requests and for loading images into ImageViews through a lazily created ImageLoader backed by
 * BitmapCache.
 */
package com.tallania.photocollage.network;

import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.tools.BitmapCache;

public class NetworkRequestTool {

	/**
	 * timeout of 60 sec.
	 */
	public static RetryPolicy retryPolicy = new DefaultRetryPolicy(60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	
	/**
	 * Request Queue instance
	 */
	private static RequestQueue networkRequestQueue;

	/**
	 * Picture request caching object
	 */
	private ImageLoader imageLoader = null;
	
	private static NetworkRequestTool _instance;


	private NetworkRequestTool() {
		networkRequestQueue = Volley.newRequestQueue(PhotoCollageApp.getInstance());
		networkRequestQueue.start();
	}
	
	/**
	 * Created on the first call; the constructor already starts the queue, so requests can be
	 * added right after.
	 */
	public static NetworkRequestTool getInstance() {
		if (_instance == null) {
			_instance = new NetworkRequestTool();
		}
		return _instance;
	}
	
	public void sendRequest(Request req) {
		networkRequestQueue.add(req);
	}
	
	public void stopAllRequest(){
		// Stops the queue's dispatchers; nothing in this class starts it again.
		networkRequestQueue.stop();
	}
	
	public void loadImage(ImageView imageView,String url,int defaultImageResId){
		// Both overloads share this one loader, so its BitmapCache-backed image cache applies
		// across all calls.
		if(imageLoader == null){
			imageLoader = new ImageLoader(networkRequestQueue, BitmapCache.getInstance());
		}

		// The same resource is shown while loading and when the load fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,defaultImageResId, defaultImageResId);
		imageLoader.get(url, listener);
	}

	/**
	 * Loads the image at the given url and reports the result to the given listener.
	 */
	public void loadImage(ImageView imageView, String url, ImageLoader.ImageListener il){
		if(imageLoader == null){
			imageLoader = new ImageLoader(networkRequestQueue, BitmapCache.getInstance());
		}
		
		imageLoader.get(url, il);
	}
}
