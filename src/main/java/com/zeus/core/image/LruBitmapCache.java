/*
 * Keys bitmaps by url. Eviction goes by the total byte size of the stored bitmaps rather than by
 * their count.
 */
package com.zeus.core.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * BitmapCache over an LruCache whose size is counted in bytes.
 */
public class LruBitmapCache implements BitmapCache {

    private final LruCache<String, Bitmap> cache;

    public LruBitmapCache(int maxSizeBytes) {
        cache = new LruCache<String, Bitmap>(maxSizeBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each bitmap as row bytes times height. For example, a 100x50 ARGB_8888
                // bitmap counts as 400 × 50 = 20000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap get(String url) {
        return cache.get(url);
    }

    @Override
    public boolean put(String url, Bitmap bitmap) {
        // Null keys and null values are refused with false, because LruCache.put throws on either.
        if (url == null || bitmap == null) {
            return false;
        }
        cache.put(url, bitmap);
        return true;
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
