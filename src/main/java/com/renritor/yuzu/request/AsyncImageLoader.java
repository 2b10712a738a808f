/*
 * Fetches pictures by URL over HTTP, on a new thread for each request, and hands the decoded
 * bitmap to an ImageCallback. The bitmap is null when fetching or decoding fails. The memory cache
 * is static, so loaders of every activity share it. A cache hit answers at once on the caller's
 * thread; a download answers through the owning activity's UI thread.
 */
package com.renritor.yuzu.request;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads a picture on a worker thread and hands the bitmap to the callback on the UI thread;
 * pictures may be kept in a memory cache.
 */
public class AsyncImageLoader {

    /**
     * Soft references let the system reclaim cached bitmaps when memory runs low; an entry whose
     * bitmap was reclaimed counts as a miss and is downloaded again.
     */
    private static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();

    private final Activity activity;

    public AsyncImageLoader(Activity activity) {
        this.activity = activity;
    }

    public interface ImageCallback {
        void onImageLoaded(Bitmap imageDrawable, String imageUrl);
    }

    public void downloadImage(final String url, final boolean useCache, final ImageCallback callback) {
        if (useCache) {
            // The caller's thread and the worker threads both touch the cache, so every access
            // locks on it.
            synchronized (cache) {
                SoftReference<Bitmap> ref = cache.get(url);
                if (ref != null && ref.get() != null) {
                    callback.onImageLoaded(ref.get(), url);
                    return;
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(20000);
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    // no picture
                }
                // Only successful decodes with useCache set are stored, so a failed URL is fetched
                // again on the next request.
                if (bitmap != null && useCache) {
                    synchronized (cache) {
                        cache.put(url, new SoftReference<>(bitmap));
                    }
                }
                final Bitmap result = bitmap;
                // The callback runs on this activity's UI thread even when bitmap is null, so
                // callers must handle a missing picture.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(result, url);
                    }
                });
            }
        }).start();
    }
}
