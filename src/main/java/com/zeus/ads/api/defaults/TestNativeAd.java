/*
 * Shows a fixed image ad inside a ViewGroup supplied by the caller and reports its events to an
 * INativeAdListener with AdPlatform.TEST and the given posId. initView builds the layout once, in
 * the constructor. show places the layout into the caller's container and remembers that
 * container. hideAd, reached from the close icon, hide or destroy, empties and hides that
 * container. The shown flag pairs each onAdShow with at most one onAdClose.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.utils.DimensUtils;

public class TestNativeAd implements INativeAd {
    private RelativeLayout layout;
    private INativeAdListener listener;
    private final String posId;
    private boolean shown;
    /**
     * The last container passed to show, which hideAd empties and hides.
     */
    private ViewGroup container;

    public TestNativeAd(Activity activity, String posId, String msg) {
        this.posId = posId;
        initView(activity);
    }

    private void initView(final Activity activity) {
        layout = new RelativeLayout(activity);
        ImageView contentIv = new ImageView(activity);
        ImageView closeIv = new ImageView(activity);
        ImageView logoIv = new ImageView(activity);

        contentIv.setImageResource(activity.getResources().getIdentifier("zeus_ads_default_ad_interstitial", "drawable", activity.getPackageName()));
        contentIv.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(contentIv, contentParams);

        closeIv.setImageResource(activity.getResources().getIdentifier("zeus_ads_default_ad_close", "drawable", activity.getPackageName()));
        closeIv.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(activity, 30),
                DimensUtils.dip2px(activity, 30));

        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(closeIv, closeParams);


        logoIv.setImageResource(activity.getResources().getIdentifier("zeus_ads_default_ad_logo", "drawable", activity.getPackageName()));
        logoIv.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(activity, 28),
                DimensUtils.dip2px(activity, 14));

        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(logoIv, logoParams);

        // Taps on the image fall through to the layout and count as clicks, while the close icon
        // handles its own taps and hides the ad.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(AdPlatform.TEST, posId);
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAd();
            }
        });

    }

    private void hideAd() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        if (container != null) {
            // Removes every child of the host container, not only the ad layout, and hides the
            // container itself.
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }

        // The guard makes onAdClose fire once per show.
        if (shown) {
            shown = false;
            if (listener != null) {
                listener.onAdClose(AdPlatform.TEST, posId);
            }
        }
    }

    @Override
    public void destroy() {
        // hideAd runs before the listener is cleared, so destroying a shown ad still reports
        // onAdClose; after that, layout is null.
        hideAd();
        listener = null;
        layout = null;
        container = null;
    }

    @Override
    public void hide() {
        hideAd();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void load() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // container is replaced even when viewGroup is null, so a later hideAd no longer touches
        // the earlier container; a null viewGroup shows nothing and reports nothing.
        container = viewGroup;
        if (container != null) {
            container.removeAllViews();
            // A view can have only one parent, so the layout is detached from any earlier
            // container first; otherwise addView would throw.
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            container.addView(layout);
            layout.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            // Every call with a non-null viewGroup sends onAdShow, including repeated calls while
            // the ad is already shown.
            shown = true;
            if (listener != null) {
                listener.onAdShow(AdPlatform.TEST, posId);
            }
        }
    }
}
