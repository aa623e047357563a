/*
 * Wraps the vivo SDK's native ad behind the INativeAd interface. load() creates the platform ad
 * once and requests material, VivoNativeAdListener keeps the first returned NativeResponse and
 * reports success or errors, and show() fills one of four prebuilt layouts in an inflated view and
 * places it in the caller's container. The inflated view is built once in the constructor and
 * reused for every show. hide() drops mNativeAd and mNativeResponse, so a new load() is needed
 * before the next show. mShowing pairs each onAdShow with at most one later onAdClose, and each
 * step reports to the optional INativeAdListener.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.core.utils.LogUtils;

import java.util.List;

public class VivoNativeAd implements INativeAd {

    private static final String TAG = VivoNativeAd.class.getName();

    private Activity mActivity;
    private String mPosId;
    /**
     * Requested size in pixels as passed in; 0 means unset and is replaced by a dp default at show
     * time.
     */
    private int mNativeAdWidth;
    private int mNativeAdHeight;
    private INativeAdListener mListener;
    /**
     * Root of the inflated layout; created once in init() and moved between containers on each
     * show.
     */
    private View mNativeAdContainer;
    private ImageView mNativeAdStyle1;
    private View mNativeAdStyle2;
    private ImageView mNativeAdStyle2Img;
    private ImageView mNativeAdStyle2Icon;
    private TextView mNativeAdStyle2Title;
    private TextView mNativeAdStyle2Desc;
    private View mNativeAdStyle3;
    private ImageView mNativeAdStyle3Icon;
    private TextView mNativeAdStyle3Title;
    private TextView mNativeAdStyle3Desc;
    private View mNativeAdStyle4;
    private NativeVideoView mNativeAdStyle4Video;
    private ImageView mNativeAdClose;
    private ImageView mNativeAdLogo;
    private ViewGroup mContainer;
    /**
     * True from a completed onNativeAdShow until hide(); it decides whether hide() reports
     * onAdClose.
     */
    private boolean mShowing;
    /**
     * Platform ad object, built lazily by load() and kept across loads until hide() clears it.
     */
    private com.vivo.mobilead.nativead.VivoNativeAd mNativeAd;
    private NativeResponse mNativeResponse;
    /**
     * Set only when the platform delivered a non-null response, and cleared before each new
     * request.
     */
    private boolean mLoaded;

    public VivoNativeAd(Activity activity, String posId, int adWidth, int adHeight, String scene) {
        LogUtils.d(TAG, "[create vivo native ad] " + posId);
        mActivity = activity;
        mPosId = posId;
        mNativeAdWidth = adWidth;
        mNativeAdHeight = adHeight;
        init(activity, posId);
    }

    /**
     * Looks up every layout and view id by name in the host activity's package, so the app must
     * ship these resources. getIdentifier returns 0 for a missing name, which leaves a null view
     * that fails at the first setVisibility. All four style panels start hidden, and show() makes
     * exactly one visible.
     */
    private void init(Activity activity, String nativePosId) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        mNativeAdContainer = inflater.inflate(activity.getResources().getIdentifier("zeus_ads_vivo_layout_native", "layout", activity.getPackageName()), null, false);
        mNativeAdStyle1 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_1", "id", activity.getPackageName()));
        mNativeAdStyle1.setVisibility(View.GONE);

        mNativeAdStyle2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_2", "id", activity.getPackageName()));
        mNativeAdStyle2Img = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_2_img", "id", activity.getPackageName()));
        mNativeAdStyle2Icon = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_2_icon", "id", activity.getPackageName()));
        mNativeAdStyle2Title = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_2_title", "id", activity.getPackageName()));
        mNativeAdStyle2Desc = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_2_desc", "id", activity.getPackageName()));
        mNativeAdStyle2.setVisibility(View.GONE);

        mNativeAdStyle3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_3", "id", activity.getPackageName()));
        mNativeAdStyle3Icon = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_3_icon", "id", activity.getPackageName()));
        mNativeAdStyle3Title = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_3_title", "id", activity.getPackageName()));
        mNativeAdStyle3Desc = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_3_desc", "id", activity.getPackageName()));
        mNativeAdStyle3.setVisibility(View.GONE);

        mNativeAdStyle4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_4", "id", activity.getPackageName()));
        mNativeAdStyle4Video = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_style_4_video", "id", activity.getPackageName()));
        mNativeAdStyle4.setVisibility(View.GONE);

        mNativeAdClose = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_close", "id", activity.getPackageName()));
        // The close button ends the ad through hide(), which also reports onAdClose if the ad had
        // been shown.
        mNativeAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mNativeAdLogo = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_logo", "id", activity.getPackageName()));
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
    }

    /**
     * Ready only after a successful load with both the platform object and the response present.
     * hide() clears both, so a shown and closed ad is not ready again without load().
     */
    @Override
    public boolean isReady() {
        return mNativeAd != null && mNativeResponse != null && mLoaded;
    }

    /**
     * Creates the platform ad only when none exists, the position id is non-empty and an activity
     * is held. If these checks fail, nothing is requested and no callback fires. An already loaded
     * ad is reported again right away instead of requesting new material.
     */
    @Override
    public void load() {
        if (mNativeAd == null && !TextUtils.isEmpty(mPosId) && mActivity != null) {
            NativeAdParams.Builder nativeAdParamsBuilder = new NativeAdParams.Builder(mPosId);
            mNativeAd = new com.vivo.mobilead.nativead.VivoNativeAd(mActivity, nativeAdParamsBuilder.build(), new VivoNativeAdListener());
        }
        if (mNativeAd != null && mNativeResponse != null && mLoaded) {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        } else {
            loadVivoNativeAd();
        }
    }

    /**
     * mLoaded is cleared before the request so isReady() stays false until onADLoaded accepts a
     * response.
     */
    private void loadVivoNativeAd() {
        if (null != mNativeAd) {
            mLoaded = false;
            LogUtils.d(TAG, "[load vivo native ad] " + mPosId);
            mNativeAd.loadAd();
        }
    }

    /**
     * Records the target activity and container and clears mShowing before rendering, so onAdShow
     * fires again for this show.
     */
    @Override
    public void show(Activity activity, ViewGroup nativeAdContainer) {
        mActivity = activity;
        mContainer = nativeAdContainer;
        mShowing = false;
        show();
    }

    /**
     * Does nothing without a loaded response or without a container, and the caller gets no error
     * in either case.
     */
    private void show() {
        if (mNativeAd == null || mNativeResponse == null) {
            return;
        }
        String icon = null;
        String content = null;
        String logo = null;

        icon = mNativeResponse.getIconUrl();
        // Only the first image URL is used as the main picture; a null or empty list leaves
        // content null.
        if (mNativeResponse.getImgUrl() != null && mNativeResponse.getImgUrl().size() > 0) {
            content = mNativeResponse.getImgUrl().get(0);
        }
        // A missing title or description becomes an empty string, so setText never receives null.
        String title = "";
        if (mNativeResponse.getTitle() != null) {
            title = mNativeResponse.getTitle();
        }
        String desc = "";
        if (mNativeResponse.getDesc() != null) {
            desc = mNativeResponse.getDesc();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            // Layout choice, in order: material mode 4 shows the video panel; a main image plus an
            // icon shows style 2 with image, icon, title and description; a main image alone shows
            // style 1; anything else falls to style 3 with icon and text. For example, a response
            // with one image URL and no icon URL ends in style 1.
            if (mNativeResponse.getMaterialMode() == 4) {
                mNativeAdStyle1.setVisibility(View.GONE);
                mNativeAdStyle2.setVisibility(View.GONE);
                mNativeAdStyle3.setVisibility(View.GONE);
                mNativeAdStyle4.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(icon)) {
                mNativeAdStyle1.setVisibility(View.GONE);
                mNativeAdStyle2.setVisibility(View.VISIBLE);
                mNativeAdStyle3.setVisibility(View.GONE);
                mNativeAdStyle4.setVisibility(View.GONE);
                // Glide failures are swallowed, so an image that cannot load still leaves the ad
                // on screen with its text.
                try {
                    Glide.with(mActivity).load(content).into(mNativeAdStyle2Img);
                    Glide.with(mActivity).load(icon).into(mNativeAdStyle2Icon);
                } catch (Exception ignore) {
                } catch (Throwable ignore) {
                }
                mNativeAdStyle2Title.setText(title);
                mNativeAdStyle2Desc.setText(desc);
            } else if (!TextUtils.isEmpty(content)) {
                mNativeAdStyle1.setVisibility(View.VISIBLE);
                mNativeAdStyle2.setVisibility(View.GONE);
                mNativeAdStyle3.setVisibility(View.GONE);
                mNativeAdStyle4.setVisibility(View.GONE);
                try {
                    Glide.with(mActivity).load(content).into(mNativeAdStyle1);
                } catch (Exception ignore) {
                } catch (Throwable ignore) {
                }
            } else {
                mNativeAdStyle1.setVisibility(View.GONE);
                mNativeAdStyle2.setVisibility(View.GONE);
                mNativeAdStyle3.setVisibility(View.VISIBLE);
                mNativeAdStyle4.setVisibility(View.GONE);
                try {
                    Glide.with(mActivity).load(icon).into(mNativeAdStyle3Icon);
                } catch (Exception ignore) {
                } catch (Throwable ignore) {
                }
                mNativeAdStyle3Title.setText(title);
                mNativeAdStyle3Desc.setText(desc);
            }
            // logo stays null in this method, so the bundled zeus_ads_vivo_ic_native_ad_logo
            // drawable is what gets set.
            if (!TextUtils.isEmpty(logo)) {
                try {
                    Glide.with(mActivity).load(logo).into(mNativeAdLogo);
                } catch (Exception ignore) {
                } catch (Throwable ignore) {
                }
            } else {
                mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_vivo_ic_native_ad_logo", "drawable", mActivity.getPackageName()));
            }
            // A zero size means unset: width becomes 260 dp and height 200 dp via
            // DimensUtils.dip2px. A nonzero value such as 600 is taken unchanged as pixels, and
            // the view is then centered in the container.
            int adWidth;
            if (mNativeAdWidth == 0) {
                adWidth = DimensUtils.dip2px(mActivity, 260);
            } else {
                adWidth = mNativeAdWidth;
            }
            int adHeight;
            if (mNativeAdHeight == 0) {
                adHeight = DimensUtils.dip2px(mActivity, 200);
            } else {
                adHeight = mNativeAdHeight;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
            mContainer.removeAllViews();
            // The inflated view is reused across shows, so it is taken out of the container it was
            // shown in last (this one or another) before it is added.
            if (mNativeAdContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mNativeAdContainer.getParent()).removeView(mNativeAdContainer);
            }
            mContainer.addView(mNativeAdContainer, layoutParams);
            mContainer.setVisibility(View.VISIBLE);
            // Click registration and the onAdShow report happen only after the view is attached.
            onNativeAdShow(mNativeAdContainer);
        }
    }

    /**
     * Registers the whole ad view with the response, passing it both as container and as click
     * area. For material mode 4 the video view is passed too, and a MediaListener that only logs
     * is attached. Returns silently once destroy() has cleared the activity or hide() the
     * response.
     */
    public void onNativeAdShow(View v) {
        if (mActivity == null || mNativeResponse == null) {
            return;
        }
        if (mNativeResponse.getMaterialMode() == 4) {
            mNativeResponse.registerView(v, v, mNativeAdStyle4Video);
            mNativeAdStyle4Video.setMediaListener(new MediaListener() {
                @Override
                public void onVideoStart() {
                    LogUtils.d(TAG, "[vivo native ad video onVideoStart] ");
                }

                @Override
                public void onVideoPause() {
                    LogUtils.d(TAG, "[vivo native ad video onVideoPause] ");
                }

                @Override
                public void onVideoPlay() {
                    LogUtils.d(TAG, "[vivo native ad video onVideoPlay] ");
                }

                @Override
                public void onVideoError(AdError adError) {
                    LogUtils.d(TAG, "[vivo native ad video onVideoError] code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                }

                @Override
                public void onVideoCompletion() {
                    LogUtils.d(TAG, "[vivo native ad video onVideoCompletion] ");
                }
            });
        } else {
            mNativeResponse.registerView(v, v);
        }
        LogUtils.d(TAG, "[vivo native ad onShow] ");
        // mShowing is set only here, so hide() reports onAdClose only for an ad that reached this
        // point.
        mShowing = true;
        if (mListener != null) {
            mListener.onAdShow(AdPlatform.VIVO_AD, mPosId);
        }
    }

    /**
     * Empties and hides the container and drops both the platform ad and the response, so the next
     * load() builds a fresh platform object. onAdClose is sent at most once per show because
     * mShowing is reset before the call, and hiding an ad that was never shown sends nothing.
     */
    @Override
    public void hide() {
        if (null != mContainer) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (null != mNativeAd) {
            mNativeAd = null;
        }
        if (null != mNativeResponse) {
            mNativeResponse = null;
        }
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mPosId);
            }
        }
    }

    /**
     * Runs hide() first, while the listener is still set, so a showing ad still reports its close.
     * Afterwards mActivity is null, so load() creates nothing.
     */
    @Override
    public void destroy() {
        hide();
        if (null != mNativeAdContainer) {
            mNativeAdContainer.setVisibility(View.GONE);
        }
        mListener = null;
        mActivity = null;
    }

    /**
     * Callbacks from the platform request; they write mNativeResponse and mLoaded, the state that
     * isReady() and show() read.
     */
    private class VivoNativeAdListener implements NativeAdListener {
        @Override
        public void onADLoaded(List<NativeResponse> list) {
            LogUtils.d(TAG, "[vivo native ad load onADLoaded] " + list);
            // A null or empty list and a null first entry are each reported as error -1 and leave
            // mLoaded false. Only the first response of a list is kept.
            if (list == null || list.size() == 0) {
                if (mListener != null) {
                    mListener.onAdError(-1, "vivo native ad load data list is null");
                }
                return;
            }
            mNativeResponse = list.get(0);
            if (mNativeResponse == null) {
                if (mListener != null) {
                    mListener.onAdError(-1, "vivo native ad load data is null");
                }
                return;
            }
            mShowing = false;
            mLoaded = true;
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // Passes the platform error code and message through unchanged.
            LogUtils.e(TAG, "[vivo native ad load onNoAD] code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
            if (mListener != null) {
                mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onClick(NativeResponse nativeResponse) {
            // Clicks on the registered view are reported against this position id.
            LogUtils.d(TAG, "[vivo native ad onClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mPosId);
            }
        }
    }
}
