// Stand-in for the vivo ad SDK (com.vivo.mobilead.unified.base.callback.MediaListener): native
// video callbacks.
package com.vivo.mobilead.unified.base.callback;

import com.vivo.ad.model.AdError;

public interface MediaListener {

    void onVideoStart();

    void onVideoPause();

    void onVideoPlay();

    void onVideoError(AdError error);

    void onVideoCompletion();
}
