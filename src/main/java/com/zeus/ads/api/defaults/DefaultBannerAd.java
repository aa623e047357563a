/*
 * Builds a local placeholder banner that needs no network request. The banner is a 320 by 56 dp
 * RelativeLayout holding a full-size image, a 24 dp close button at the top right and a 28 by 14
 * dp logo at the bottom right. load reports loaded, puts that layout into the given container,
 * then reports shown. dismiss removes the layout and reports closed at most once per show. A click
 * on the layout reports onAdClick for the TEST platform.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.utils.DimensUtils;

public class DefaultBannerAd implements IBannerAd {

    private String posId;
    private ViewGroup container;
    private RelativeLayout rootLayout;
    private final RelativeLayout.LayoutParams layoutParams;
    private IBannerAdListener listener;

    /**
     * True between load and the next dismiss; it gates onAdClose so that callback fires at most
     * once per show.
     */
    private boolean visible;

    public DefaultBannerAd(final Activity activity, String posId, ViewGroup container, String title) {
        this.posId = posId;
        this.container = container;

        // Sizes the banner in pixels with DimensUtils.dip2px from 320 by 56.
        layoutParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(activity, 320), DimensUtils.dip2px(activity, 56));
        rootLayout = new RelativeLayout(activity);

        ImageView bannerImage = new ImageView(activity);
        ImageView closeImage = new ImageView(activity);
        ImageView logoImage = new ImageView(activity);

        // Drawables are looked up by name in the host app's resources at runtime; getIdentifier
        // returns 0 when no resource has that name.
        int id = activity.getResources().getIdentifier("zeus_ads_default_ad_banner", "drawable", activity.getPackageName());
        bannerImage.setImageResource(id);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(bannerImage, viewParams);

        id = activity.getResources().getIdentifier("zeus_ads_default_ad_close", "drawable", activity.getPackageName());
        closeImage.setImageResource(id);
        closeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        viewParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(activity, 24), DimensUtils.dip2px(activity, 24));
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootLayout.addView(closeImage, viewParams);

        id = activity.getResources().getIdentifier("zeus_ads_default_ad_logo", "drawable", activity.getPackageName());
        logoImage.setImageResource(id);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        viewParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(activity, 28), DimensUtils.dip2px(activity, 14));
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(logoImage, viewParams);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(AdPlatform.TEST, DefaultBannerAd.this.posId);
                }
            }
        });

        // The close button dismisses the banner, which reports onAdClose rather than onAdClick.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void dismiss() {
        // Both the container and the root layout are hidden here, so load has to make both visible
        // again, as it does.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
        if (visible) {
            visible = false;
            if (listener != null) {
                listener.onAdClose(AdPlatform.TEST, posId);
            }
        }
    }

    @Override
    public void destroy() {
        // visible and listener are cleared before dismiss, so destroying a shown banner sends no
        // close callback.
        this.visible = false;
        this.listener = null;
        dismiss();
    }

    @Override
    public void hide() {
        dismiss();
    }

    @Override
    public void load() {
        // onAdLoaded fires synchronously inside load and before the view is attached, so the
        // caller's state must be ready before load is called.
        if (listener != null) {
            listener.onAdLoaded();
        }
        // Emptying the container first detaches rootLayout if an earlier load left it there, so
        // the following addView does not throw over an existing parent.
        container.removeAllViews();
        container.addView(rootLayout, layoutParams);
        container.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAdShow(AdPlatform.TEST, posId);
        }
        visible = true;
    }

    @Override
    public void setAdListener(IBannerAdListener adListener) {
        this.listener = adListener;
    }

}
