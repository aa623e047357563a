package com.zeus.ads.api.nativead;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * Native ad callbacks; the common ones only.
 */
public interface INativeAdListener extends IAdListener {
}
