/*
 * Holds one shared bitmap cache and the Volley ImageCache adapter over it, both created lazily on
 * the first getImageCache call and kept afterwards.
 */
package com.zeus.core.image;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * description：图片缓存
 */
public class ImageCacheManager {

    private static BitmapCache cache;

    private static ImageLoader.ImageCache imageCache;

    /**
     * 清除缓存
     */
    public static void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * 重置
     */
    public static void reset() {
        // Empties the cache contents but keeps both objects, so later getImageCache calls return
        // the same adapter.
        clearCache();
    }

    /**
     * 获取图片缓存
     *
     * @return 图片缓存
     */
    public static ImageLoader.ImageCache getImageCache() {
        if (cache == null) {
            cache = new LruBitmapCache(262144);
        }
        if (imageCache == null) {
            // The adapter lets Volley's ImageLoader read and write the BitmapCache by url.
            imageCache = new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache != null ? cache.get(url) : null;
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    if (cache != null) {
                        cache.put(url, bitmap);
                    }
                }
            };
        }
        return imageCache;
    }

}
