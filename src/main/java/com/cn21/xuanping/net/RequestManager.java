/*
 * Holds one lazily created Volley RequestQueue, built from the application's base context, plus an
 * ImageLoader backed by BitmapCache on that queue. addRequest tags each request so cancelAll with
 * the same tag can cancel it later.
 */
package com.cn21.xuanping.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cn21.xuanping.AppApplication;
import com.cn21.xuanping.data.LogUtil;

/**
 * @Title: RequestManager
 * @Package com.cn21.xuanping.net
 */
public class RequestManager{
	private static final String TAG = RequestManager.class.getSimpleName();

	private static RequestManager instance = null;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private RequestManager(){
		requestQueue = Volley.newRequestQueue(AppApplication.instance.getBaseContext());
		imageLoader = new ImageLoader(requestQueue, new BitmapCache());
	}

	public static synchronized RequestManager getInstance(){
		if (instance == null){
			instance = new RequestManager();
		}
		return instance;
	}

	public <T> void addRequest(Request<T> request, String tag) {
		// An empty or null tag falls back to the class's simple name, so all such requests share
		// one tag.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		LogUtil.d("api", "volley request url : " + request.getUrl());
		getRequestQueue().add(request);
	}

	public void cancelAll(Object tag){
		if (requestQueue != null && tag != null){
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * Rebuilds the queue if the field is null; the constructor already sets it.
	 */
	public RequestQueue getRequestQueue(){
		if (requestQueue == null){
			requestQueue = Volley.newRequestQueue(AppApplication.instance.getBaseContext());
		}

		return requestQueue;
	}

	public ImageLoader getImageLoader(){
		if (imageLoader == null){
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}
		return imageLoader;
	}
}
