/*
 * Shows a fixed image ad in a 320 by 280 dp dialog and reports its events to an
 * IInterstitialAdListener with AdPlatform.TEST and the given posId. The constructor builds the
 * view tree and then the dialog around it, load reports success at once, and show opens the
 * dialog. The shown flag pairs each onAdShow with at most one onAdClose, which is raised when the
 * close icon hides the ad.
 */
package com.zeus.ads.api.defaults;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.ui.dialog.BaseDialog;
import com.zeus.ads.api.utils.DimensUtils;

public class TestInterstitialAd implements IInterstitialAd {
    private BaseDialog dialog;
    private IInterstitialAdListener listener;
    private RelativeLayout container;
    /**
     * True between a show that opened the dialog and the next hideAd.
     */
    private boolean shown;
    private String posId;

    public TestInterstitialAd(Activity activity, String posId, String msg) {
        this.posId = posId;
        // initView must run first, because initDialog builds the dialog only when container
        // exists.
        initView(activity);
        initDialog(activity);
    }

    private void initView(final Activity activity) {
        container = new RelativeLayout(activity);
        ImageView contentIv = new ImageView(activity);
        ImageView closeIv = new ImageView(activity);
        ImageView logoIv = new ImageView(activity);

        // Drawables are looked up by name in the host app's package, so the app must ship
        // resources with these names.
        contentIv.setImageResource(activity.getResources().getIdentifier("zeus_ads_default_ad_interstitial", "drawable", activity.getPackageName()));
        contentIv.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(contentIv, contentParams);

        closeIv.setImageResource(activity.getResources().getIdentifier("zeus_ads_default_ad_close", "drawable", activity.getPackageName()));
        closeIv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The close icon is a 30 dp square pinned to the top right corner.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(activity, 30),
                DimensUtils.dip2px(activity, 30));

        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(closeIv, closeParams);


        logoIv.setImageResource(activity.getResources().getIdentifier("zeus_ads_default_ad_logo", "drawable", activity.getPackageName()));
        logoIv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The logo is 28 by 14 dp and pinned to the bottom right corner.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(DimensUtils.dip2px(activity, 28),
                DimensUtils.dip2px(activity, 14));

        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(logoIv, logoParams);

        // The content image has no click handler, so taps on it reach the container and count as
        // an ad click; the close icon has its own handler, so taps on it close the ad instead.
        container.setOnClickListener(new View.OnClickListener() {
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
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        // The isShowing check avoids dismissing a dialog that is not on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The guard makes onAdClose fire once per show, even if hideAd runs again later from
        // destroy.
        if (shown) {
            shown = false;
            if (listener != null) {
                listener.onAdClose(AdPlatform.TEST, posId);
            }
        }
    }

    private void initDialog(Activity activity) {
        if (container != null) {
            dialog = new BaseDialog(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DimensUtils.dip2px(activity, 320),
                    DimensUtils.dip2px(activity, 280));
            dialog.addContentView(container, params);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    @Override
    public void destroy() {
        // The listener is cleared before hideAd, so destroying a visible ad closes it without
        // sending onAdClose.
        listener = null;
        hideAd();
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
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
    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Undoes the GONE set by hideAd so the ad can be shown again after it was closed.
        container.setVisibility(View.VISIBLE);
        // Showing a dialog that is already open does nothing, so onAdShow is not sent twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            shown = true;
            if (listener != null) {
                listener.onAdShow(AdPlatform.TEST, posId);
            }
        }
    }

}
