/*
 * Process-wide thumbnail cache. getInstance makes one loader on the application context;
 * loadDrawable returns a cached drawable or queues a decode on one background thread, and the
 * result is posted back to the main looper, where it is cached and handed to the ThumbnailRequest.
 * The cache map is written only from that main-thread post, and nothing is ever evicted.
 */
package com.zenvolin.imagenesen3d;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads asset thumbnails off the UI thread and keeps them for the life of the process.
 */
final class ThumbnailLoader {
    private static ThumbnailLoader instance;

    private final Context context;
    private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
    /**
     * A single thread, so decodes run one at a time in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ThumbnailLoader(Context context) {
        // Holding the application context keeps the singleton from keeping an activity alive.
        this.context = context.getApplicationContext();
    }

    static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once; else returns null and hands the drawable to the
     * request on the UI thread once it is decoded.
     */
    BitmapDrawable loadDrawable(final String assetPath, final ThumbnailRequest request) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two calls for the same uncached path both queue a decode, since the cache is filled only
        // when a decode finishes.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed decode posts null, so nothing is cached and the request is
                        // never called; a later loadDrawable tries again.
                        if (drawable != null) {
                            cache.put(assetPath, drawable);
                            request.onLoaded(drawable);
                        }
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        AssetManager assets = context.getAssets();
        try {
            InputStream in = assets.open(assetPath);
            try {
                return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
