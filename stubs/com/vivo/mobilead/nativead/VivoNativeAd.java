// Stand-in for the vivo ad SDK (com.vivo.mobilead.nativead.VivoNativeAd): loadAd answers, on the
// main thread, with one text-only NativeResponse.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAd {

    private static final String TAG = "VivoNativeAd";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "[vivo ad stand-in native load] " + params.getPosId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<NativeResponse> responses = new ArrayList<NativeResponse>();
                responses.add(new NativeResponse("vivo native ad", "stand-in ad", listener));
                listener.onADLoaded(responses);
            }
        });
    }
}
