// Stand-in for the vivo ad SDK (com.vivo.ad.nativead.NativeResponse): one text-only ad, with no
// icon, image or video; a click on the registered view reaches the listener's onClick.
package com.vivo.ad.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.ArrayList;
import java.util.List;

public class NativeResponse {

    private final String title;
    private final String desc;
    private final NativeAdListener listener;

    public NativeResponse(String title, String desc, NativeAdListener listener) {
        this.title = title;
        this.desc = desc;
        this.listener = listener;
    }

    public String getIconUrl() {
        return null;
    }

    public List<String> getImgUrl() {
        return new ArrayList<String>();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Never 4 (video).
     */
    public int getMaterialMode() {
        return 0;
    }

    public void registerView(View adView, View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(NativeResponse.this);
            }
        });
    }

    public void registerView(View adView, View clickView, NativeVideoView videoView) {
        registerView(adView, clickView);
    }
}
