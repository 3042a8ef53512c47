/*
 * Serves pictures by url from a static memory cache, or downloads them on a three-thread pool and
 * delivers each result on the main thread to every view that asked for that url. Each view is
 * tagged with the url it asked for last, and a result is set only on views whose tag still
 * matches, so a recycled row never shows an old picture. Concurrent requests for one url share a
 * single download through sLoading, and failed downloads are not cached, so the next request tries
 * again.
 */
package com.vallavex.qiye.Base.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from the network for list rows. The cache is shared by all instances, because
 * the adapters create a new loader on every bind.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /** 内存缓存，按字节计，最多用可用内存的1/8 */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts decoded bytes; for example, a 100x100 ARGB_8888 bitmap is 400 bytes per row
            // times 100 rows, which is 40000.
            return value.getRowBytes() * value.getHeight();
        }
    };

    /** urls being downloaded, with the views waiting for them; a rebind joins the download */
    private static final Map<String, List<ImageView>> sLoading = new HashMap<String, List<ImageView>>();

    /**
     * Daemon threads do not keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @return the cached picture of url, or null; in that case the download starts and the
     *         picture is set on imageView when it arrives, unless the view has been bound to
     *         another url meanwhile
     */
    public Bitmap loadImg(final String url, final ImageView imageView) {
        if (imageView != null) {
            // The tag is set even for a null url, so an older download no longer matches this
            // view.
            imageView.setTag(url);
        }
        if (url == null) {
            return null;
        }
        // LruCache is thread-safe, so this lookup needs no lock.
        Bitmap cached = sCache.get(url);
        if (cached != null) {
            return cached;
        }
        // The check and the registration happen under one lock, so two callers for the same url
        // cannot both start a download.
        synchronized (sLoading) {
            List<ImageView> waiting = sLoading.get(url);
            boolean running = waiting != null;
            if (!running) {
                waiting = new ArrayList<ImageView>();
                sLoading.put(url, waiting);
            }
            // contains keeps a view from being added twice when it rebinds to the same url.
            if (imageView != null && !waiting.contains(imageView)) {
                waiting.add(imageView);
            }
            if (running) {
                return null;
            }
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, outside the lock.
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // Cached before the entry is removed from sLoading, so a request arriving
                    // between the two steps finds the cache instead of starting a second download.
                    sCache.put(url, bitmap);
                }
                final List<ImageView> views;
                synchronized (sLoading) {
                    views = sLoading.remove(url);
                }
                // A failed download has still removed its entry, so a later request retries.
                if (bitmap == null || views == null || views.isEmpty()) {
                    return;
                }
                // Views may only be touched on the main thread.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ImageView view : views) {
                            // Skips a view that a recycled row has bound to another url since.
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
        return null;
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // A non-2xx reply gives null, just like a failed decode.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null when the bytes are not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
