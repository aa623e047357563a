package com.zeus.core.image;

import android.graphics.Bitmap;

/**
 * Result of HttpManager.loadBitmap; onFailure fires for an empty url or a failed load.
 */
public interface BitmapCallback {

    void onSuccess(Bitmap bitmap);

    void onFailure();

}
