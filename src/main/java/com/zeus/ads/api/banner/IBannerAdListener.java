package com.zeus.ads.api.banner;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * Banner callbacks; the common ones only.
 */
public interface IBannerAdListener extends IAdListener {
}
