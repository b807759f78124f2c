/*
 * Lazily builds one application-wide Volley request queue and an image loader on top of it, and
 * puts requests on that queue after giving them a tag and a retry policy. getInstance has to be
 * called first. It keeps only the application context, so the singleton holds no activity. The tag
 * set on each request is what cancelPendingRequests matches to drop pending work.
 */
package com.bratatia.droidapp.configuration;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bratatia.droidapp.networking.TokenRetryPolicy;

/**
 * Holds the one Volley request queue of the application. Requests added with retry get a
 * TokenRetryPolicy, which refreshes the Firebase token and re-sends them after a 401.
 */
public class AppSingleton {

    private static AppSingleton mAppSingletonInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private AppSingleton(Context context) {
        mContext = context;
    }

    public static synchronized AppSingleton getInstance(Context context) {
        if (mAppSingletonInstance == null) {
            // Only the first caller's context is used; later calls get the same instance whatever
            // they pass.
            mAppSingletonInstance = new AppSingleton(context.getApplicationContext());
        }
        return mAppSingletonInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        // Created on first use; the method is synchronized so two threads cannot each build a
        // queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // Holds up to 20 bitmaps, counted as entries because sizeOf is not overridden; the
                // least recently used one is evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueueWRetry(Request<T> req, String tag) {
        req.setTag(tag);
        req.setRetryPolicy(new TokenRetryPolicy<>(mContext, req));
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueWRetry(Request<T> req, String tag, boolean shouldCache) {
        // Set before the shared overload adds the request, because the queue reads this flag when
        // add is called.
        req.setShouldCache(shouldCache);
        addToRequestQueueWRetry(req, tag);
    }

    public void cancelPendingRequests(Object tag) {
        // Nothing is cancelled if no queue was ever built, and none is created just for this.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
