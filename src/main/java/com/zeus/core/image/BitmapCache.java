/*
 * Url-keyed bitmap store that ImageCacheManager reads, fills and clears.
 */
package com.zeus.core.image;

import android.graphics.Bitmap;

public interface BitmapCache {

    Bitmap get(String url);

    boolean put(String url, Bitmap bitmap);

    // 清空缓存
    void clear();

}
