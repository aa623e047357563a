/*
 * Hosts the Unity player and drives an ad and platform SDK through ZeusPlatform and ZeusAds.
 * onCreate adds a white, bottom-anchored FrameLayout for the banner, starts a background fetch of
 * a remote JSON setting, and initialises both SDKs, which preloads the interstitial, reward,
 * full-screen video and native ads. Public show and hide methods post their work to the UI thread
 * through the static activity field. Each ad object is built lazily by its load method, set back
 * to null on error, after use or in onDestroy, and rebuilt on the next load. Interstitial shows
 * are spaced by a gap in seconds that the fetch can overwrite, reward completion is sent to Unity
 * with UnitySendMessage, and each lifecycle callback shown here is passed on to
 * ZeusPlatform.Lifecycle.
 */
package com.qk.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.banner.ZeusBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.ZeusFullScreenVideoAd;
import com.zeus.ads.api.interstitial.ZeusInterstitialAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.api.rewardvideo.ZeusRewardVideoAd;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.api.ZeusPlatform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * getName gives the fully qualified name, here com.qk.game.MainActivity, and every listener
	 * uses it as the Log tag.
	 */
	private static final String TAG = MainActivity.class.getName();

	/**
	 * Placement ids passed unchanged to the matching ad constructors, one id per ad type.
	 */
	private static final String REWARD_POSID = "huangshang_jili";
	private static final String INTERSTITIAL_POSID = "huangshang_chaye";
	private static final String FULLSCREEN_VIDEO_POSID = "huangshang_quanping";
	private static final String NATIVE_POSID = "huangshang_yuansheng";
	private static final String BANNER_POSID = "huangshang_banner";

    /**
     * An ad field is null until its load method builds it, so the load methods test for null to
     * decide whether to create a new object and attach a listener.
     */
    private ZeusBannerAd mBannerAd;
    private ZeusFullScreenVideoAd mFullScreenVideoAd;
	private ZeusInterstitialAd mInterstitialAd;
	private ZeusNativeAd mNativeAd;


	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel; for example 50dp at density 2.75 is 137.5, plus 0.5 is 138.0, so 138 px.
	 */
	private static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Uses the Activity's own WindowManager when it has one and otherwise the system service;
	 * returns null if neither is available, so callers must check.
	 */
	private static Display getDisplay(Context context) {
		WindowManager windowManager;
		if (context instanceof Activity) {
			windowManager = ((Activity) context).getWindowManager();
		} else {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		if (windowManager != null) {
			return windowManager.getDefaultDisplay();
		}
		return null;
	}

	/**
	 * A missing display yields 0, and showBanner would then compute a banner height of 0.
	 */
	private static int getScreenHeight(Context context) {
		Display display = getDisplay(context);
		if (display == null) {
			return 0;
		}
		Point outPoint = new Point();
		display.getSize(outPoint);
		return outPoint.y;
	}

	/**
	 * Set in onCreate; every runOnUiThread call in this class goes through it, so the public show
	 * and hide methods need onCreate to have run first, and the field holds the most recently
	 * created instance.
	 */
	public static Activity activity;
	/**
	 * Pixel height computed by showBanner and applied by loadBanner; it stays 0 until showBanner
	 * runs.
	 */
	private int bannerHeight;

    ZeusRewardVideoAd mRewardVideoAd;

	/**
	 * showRewardVideo resets failRewardCount to 0 when it finds no reward ad.
	 */
	int failRewardCount = 0;
	int failInterstitialCount = 0;

	/**
	 * Epoch seconds of the last interstitial show; it starts at 0, so the first ready interstitial
	 * always passes the gap check.
	 */
	private long showIntervalAdTime;
	/**
	 * Minimum number of seconds between interstitial shows, 40 by default; volatile because the
	 * fetch thread writes it and showInterAD reads it on the UI thread.
	 */
	private volatile long interAdDuration = 40;

	/**
	 * Runs on its own thread because Android does not allow network I/O on the main thread; any
	 * failure (non-200 status, I/O error, bad JSON) ends in the catch and leaves interAdDuration
	 * unchanged.
	 */
	private void getGameInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL("http://h5resfile.example/qudao_set.json");
					// 打开指定url连接
					conn = (HttpURLConnection) url.openConnection();
					// 设置请求主机连接超时时间
					conn.setConnectTimeout(6000);
					// 获取连接状态码
					int code = conn.getResponseCode();
					// 如果返回码是200代表请求成功
					if (code == 200) {
						// 获取服务器返回的输入流数据
						InputStream is = conn.getInputStream();
						// 将输入流按GBK编码转换成字符串
						String data = readData(is, "GBK");
						// 设置http请求结束
						conn.disconnect();
						// 下面就是拿到http请求得到的数据的操作了
						JSONObject dataJson = new JSONObject(data);
						// Only ad_inter_duration is read; a value of 60, for example, makes
						// showInterAD wait more than 60 seconds between shows, and a value that is
						// not a number throws into the catch below.
						if (dataJson.has("ad_inter_duration")) {
							interAdDuration = dataJson.getInt("ad_inter_duration");
							System.out.println("inter_ad_duration = " + interAdDuration);
						}
					} else {
						// Throwing sends a non-200 status into the same catch as the other
						// failures, so the gap keeps its current value.
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks and decodes it in one step, so a
	 * multibyte character split across two chunks still decodes correctly; returns null on
	 * IOException, which includes an unsupported charset name.
	 */
	private String readData(InputStream inputStream, String charsetName) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			return new String(data, charsetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;
	}

	/**
	 * exit and exitGame both hand over to the platform's exitGame; onKeyDown calls exit for the
	 * back key.
	 */
	public void exit() {
		ZeusPlatform.getInstance().exitGame();
	}
	public void exitGame(){
		ZeusPlatform.getInstance().exitGame();
	}

    /**
     * Runs on the UI thread and does nothing when no native ad exists; it hides without
     * destroying, so a later showNativeAd can show the same object again if it is still ready.
     */
    public void hiddenNativeAd(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mNativeAd != null) {
					mNativeAd.hide();
				}
			}
		});
    }


	public void hideBanner() {
        System.out.println("MainActivity.hideBanner...");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBannerAd != null) {
					mBannerAd.hide();
				}
			}});
	}


    /**
     * Initialises the platform, then the ads SDK, then preloads ads. It runs from onCreate and
     * again on each granted permission result, so it can run more than once; the load methods then
     * reload the existing objects instead of creating duplicates.
     */
    void initAD() {
		System.out.println("MainActivity.initAD");
		ZeusPlatform.getInstance().init(this);
        ZeusAds.getInstance().init(this);
		initDelay();
    }

	/**
	 * The banner is not preloaded here; showBanner loads it, because its height depends on the
	 * ratio passed in.
	 */
	void initDelay() {
		loadInterAd();
		loadReward();
		loadFullScreenVideoAd();
        loadNativeAd();
	}

	/**
	 * True only when the current thread is the main looper's thread.
	 */
	public boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * A null ad means it was never built, failed or was already shown; this starts a load and
	 * returns false, so callers that poll see true only on a later call, once the SDK reports the
	 * ad ready.
	 */
	public boolean isRewardVideoReady() {
		if (mRewardVideoAd !=  null) {
			return mRewardVideoAd.isReady();
		} else {
			loadReward();
			return false;
		}
	}

	/**
	 * Must run on the UI thread because it changes layout params, and showBanner posts it there;
	 * the params are never null because onCreate attached bannerLayout with addContentView.
	 */
	void loadBanner() {
		System.out.println("MainActivity.loadBaner...");
        bannerLayout.getLayoutParams().height = bannerHeight;
        bannerLayout.requestLayout();

		// The banner object is created once and reused, while each call to this method loads it
		// again.
		if (mBannerAd == null) {
			mBannerAd = new ZeusBannerAd(this, BANNER_POSID, BannerGravity.BOTTOM);
			mBannerAd.setAdListener(new IBannerAdListener() {
				@Override
				public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "banner onAdClick adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
				}

				@Override
				public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "banner onAdClose adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
				}

				@Override
				public void onAdError(int code, String msg) {
					Log.d(TAG, "banner onAdError code = " + code + "; msg = " + msg);
				}

				@Override
				public void onAdLoaded() {
					Log.d(TAG, "banner onAdLoaded");
				}

				@Override
				public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "banner onAdShow adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
				}
			});
		}
		mBannerAd.load();
	}

    /**
     * After a close the object is dropped and a fresh one is loaded right away; after an error it
     * is only cleared, so the next call to this method builds a new one.
     */
    public void loadFullScreenVideoAd() {
        if (mFullScreenVideoAd == null) {
            mFullScreenVideoAd = new ZeusFullScreenVideoAd(this, FULLSCREEN_VIDEO_POSID);
            mFullScreenVideoAd.setAdListener(new IFullScreenVideoAdListener() {
                @Override
                public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
                    Log.d(TAG, "fullscreen video onAdClick, adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
                }

                @Override
                public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
                    Log.d(TAG, "fullscreen video onAdClose, adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
                    // Clearing the field first makes the recursive call take the null branch and
                    // build a new ad with its own listener instead of reloading the closed one.
                    mFullScreenVideoAd = null;
                    loadFullScreenVideoAd();
                }

                @Override
                public void onAdError(int code, String msg) {
                    Log.d(TAG, "fullscreen video onAdError, code = " + code + "; msg = " + msg);
                    mFullScreenVideoAd = null;
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "fullscreen video onAdLoaded");
                }

                @Override
                public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
                    Log.d(TAG, "fullscreen video onAdShow, adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
                }

                @Override
                public void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId) {
                    Log.d(TAG, "fullscreen video onVideoPlayFinish, adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
                }

                @Override
                public void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId) {
                    Log.d(TAG, "fullscreen video onVideoPlayStart, adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
                }
            });
        }
        mFullScreenVideoAd.load();
    }

	/**
	 * Follows the same create-once, clear-on-error pattern as the other ad types, but the rebuild
	 * after a close is posted to the UI thread.
	 */
	void loadInterAd() {
		if(mInterstitialAd == null){
            mInterstitialAd = new ZeusInterstitialAd(this, INTERSTITIAL_POSID);
			mInterstitialAd.setAdListener(new IAdListener() {
				@Override
				public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "interstitial onAdClick adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
				}

				@Override
				public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "interstitial onAdClose adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
					// Posting keeps writes to mInterstitialAd on the UI thread, where showInterAD
					// also reads and clears it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mInterstitialAd = null;
                            loadInterAd();
						}
					});
				}

				@Override
				public void onAdError(int code, String msg) {
					Log.d(TAG, "interstitial onAdError code = " + code + "; msg = " + msg);
					// An error only clears the field; the next showInterAD call finds null and
					// starts a new load.
					mInterstitialAd = null;
				}

				@Override
				public void onAdLoaded() {
					Log.d(TAG, "interstitial onAdLoaded");
				}

				@Override
				public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "interstitial onAdShow adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);

				}
			});
		}

		System.out.println("MainActivity.loadInterAd");
		mInterstitialAd.load();
	}

    /**
     * Geometry is fixed when the ad is created: a 50dp margin on each side, 340dp tall, bottom
     * edge at the screen bottom. At 1080x2340 px and density 3 this gives x=150, width=780,
     * height=1020 and y=1320. It is not recomputed while the object exists.
     */
    public void loadNativeAd() {
        if(mNativeAd == null) {
            int x = dip2px(this, 50);
            int width = getResources().getDisplayMetrics().widthPixels - dip2px(this, 100);
            int height = dip2px(this, 340);
            int y = getResources().getDisplayMetrics().heightPixels - height;

            Log.d(TAG, "width = " + width + "; height = " + height + "; x = " + x + "; y = " + y);
            mNativeAd = new ZeusNativeAd(this, NATIVE_POSID, x, y, width, height);
            mNativeAd.setAdListener(new INativeAdListener() {
                @Override
                public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
                    Log.d(TAG, "native ad onAdClick, adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
                }

                @Override
                public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
                    Log.d(TAG, "native ad onAdClose, adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
                }

                @Override
                public void onAdError(int code, String msg) {
                    Log.d(TAG, "native ad onAdError, code = " + code + "; msg = " + msg);
                    // Cleared on error, so the next showNativeAd or loadNativeAd call builds a
                    // fresh native ad.
                    mNativeAd = null;
                }

                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "native ad onAdLoaded");
                }

                @Override
                public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
                    Log.d(TAG, "native ad onAdShow, adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
                }
            });
        }
        mNativeAd.load();
    }

    /**
     * Same lifecycle as the interstitial: the close handler rebuilds on the UI thread, so the next
     * reward ad starts loading as soon as the last one is closed.
     */
    void loadReward() {
		if(mRewardVideoAd == null) {
			Log.d(TAG, "reward video loadReward");
            mRewardVideoAd = new ZeusRewardVideoAd(this, REWARD_POSID);
			mRewardVideoAd.setAdListener(new IRewardVideoAdListener() {
				@Override
				public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "reward video onAdClick adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
				}

				@Override
				public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "reward video onAdClose adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            mRewardVideoAd = null;
							loadReward();
						}
					});
				}

				@Override
				public void onAdError(int code, String msg) {
					Log.d(TAG, "reward video onAdError code = " + code + "; msg = " + msg);
                    mRewardVideoAd = null;
				}

				@Override
				public void onAdLoaded() {
					Log.d(TAG, "reward video onAdLoaded");
				}

				@Override
				public void onAdReward() {
					Log.d(TAG, "reward video onAdReward");
					// The ad layer reports the reward after the close, once per watched ad, so the
					// reward message to Unity is sent here.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Sends an empty string to the method callOnRewardAction on the Unity
							// GameObject named ad; both names must exist in the running Unity
							// scene for the message to arrive.
							UnityPlayer.UnitySendMessage("ad", "callOnRewardAction", "");
						}
					});
				}

				@Override
				public void onAdRewardFailed() {
					// A failed reward is only logged, so Unity gets no message in this case.
					Log.d(TAG, "reward video onAdRewardFailed");
				}

				@Override
				public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "reward video onAdShow adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
				}

				@Override
				public void onVideoPlayFinish(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "reward video onVideoPlayFinish adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
				}

				@Override
				public void onVideoPlayStart(AdPlatform adPlatform, String sourcePosId) {
					Log.d(TAG, "reward video onVideoPlayStart adPlatform = " + adPlatform + "; sourcePosId = " + sourcePosId);
				}
			});
		}
		mRewardVideoAd.load();
    }

	/**
	 * Each lifecycle override calls super first and then passes the same arguments to
	 * ZeusPlatform.Lifecycle.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The default back handling runs first and then the platform exit.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ZeusPlatform.getInstance().exitGame();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZeusPlatform.Lifecycle.onConfigurationChanged(newConfig);
	}

    /**
     * Created in onCreate and resized by loadBanner; its white background fills the bottom strip
     * at whatever height showBanner computed.
     */
    public FrameLayout bannerLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // activity is set before anything else because every later runOnUiThread call depends on
        // it.
        activity = this;
		showIntervalAdTime = 0;

        bannerLayout = new FrameLayout(this);
        bannerLayout.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // addContentView adds the container over the Unity content, pinned to the bottom, with
        // WRAP_CONTENT height until loadBanner sets a fixed height.
        addContentView(bannerLayout, params);

		// Runtime permissions exist from API 23; the permission is passed to the platform only
		// when it is not already granted, and older versions grant it at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ZeusPlatform.getInstance().addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		// The fetch starts before the SDK init, so interAdDuration may change at any point after
		// startup.
		getGameInfo();
		initAD();
	}

	@Override
	protected void onDestroy() {
		// Each existing ad is destroyed and its field cleared before the platform gets its
		// onDestroy call.
		super.onDestroy();
        System.out.println("MainActivity.onDestroy");
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }

        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.destroy();
            mFullScreenVideoAd = null;
        }

        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }

        if(mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }

		ZeusPlatform.Lifecycle.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and goes to exit, while every other key gets the default Unity
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZeusPlatform.Lifecycle.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		System.out.println("MainActivity.onPause");
		super.onPause();
        ZeusPlatform.Lifecycle.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first grant result is checked, and a grant runs initAD again with the already
		// initialised SDKs.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initAD();
		}
		ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZeusPlatform.Lifecycle.onRestart();
	}

	@Override
    protected void onResume() {
        System.out.println("MainActivity.onResume");
        super.onResume();
		ZeusPlatform.Lifecycle.onResume();
    }

	@Override
	protected void onStart() {
		super.onStart();
		ZeusPlatform.Lifecycle.onStart();
	}

	@Override
    protected void onStop() {
        System.out.println("MainActivity.onStop");
        super.onStop();
		ZeusPlatform.Lifecycle.onStop();
    }

	void realnameCheck() {
		// The result of this query is discarded; the certification call that follows only logs
		// failure or the reported age.
		ZeusPlatform.getInstance().isRealNameCertification();
		ZeusPlatform.getInstance().realNameCertification(new OnRealNameCertificationListener() {
			@Override
			public void onCertificationFailed() {
				Log.d(TAG, "onCertificationFailed: ");
			}

			@Override
			public void onCertificationSuccess(int age) {
				Log.d(TAG, "onCertificationSuccess: " + age);
			}
		});
	}

	public void showBanner(String ratio){
        // A ratio that is not a number throws NumberFormatException on the calling thread before
        // anything is posted; for example "0.12" on a 2400 px screen gives 288 px.
        float heightRatio = Float.parseFloat(ratio);
        bannerHeight = (int) (getScreenHeight(this) * heightRatio);
        System.out.println("MainActivity.showBanner.bannerHeight:" + bannerHeight);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadBanner();
			}});
	}

	/**
	 * Goes to the interstitial path, so the same readiness check and interAdDuration gap apply.
	 */
	public void showFullScreenVedioAd() {
		showInterAD();
	}

    public void showInterAD() {
        System.out.println("MainActivity.showInterAD");
        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runs on the UI thread, so the check, the show and the clearing of
				// mInterstitialAd never overlap with the close handler's rebuild.
				if(mInterstitialAd != null) {
					long time = System.currentTimeMillis()/1000;
					// The gap is strict: with a 40-second gap and a show at t=1000, t=1040 is
					// refused and t=1041 is allowed. An ad that is not ready, or a call that comes
					// too soon, does nothing and does not reload.
					if (mInterstitialAd.isReady() && (time -  showIntervalAdTime) > interAdDuration) {
                        showIntervalAdTime = time;
						mInterstitialAd.show();
						// Cleared once shown so the same ad is not shown twice; the close handler
						// then builds and loads a new one.
						mInterstitialAd = null;
					}
				} else {
					loadInterAd();
				}
			}
        });
    }

    public void showNativeAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the ad is missing or not ready this loads instead of showing, reusing the
                // existing object if there is one.
                if(mNativeAd != null && mNativeAd.isReady()){
                    mNativeAd.show();
                }else {
                    loadNativeAd();
                }
            }
        });
    }

	/**
	 * A non-ready ad is left as is and the call does nothing. The reward is delivered from the
	 * reward callback, not here.
	 */
	public void showRewardVideo() {
		// Runs on the UI thread so the readiness check, the show and the clearing of the field
		// happen in that order without interleaving with the close handler.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRewardVideoAd != null) {
					if(mRewardVideoAd.isReady()) {
						mRewardVideoAd.show();
						// Cleared after show so a second request cannot reuse it while it plays.
						mRewardVideoAd = null;
					}
				} else {
					// With no ad object the counter is reset and a new load starts, but nothing is
					// shown on this call.
					failRewardCount = 0;
					loadReward();
				}
			}
		});
	}

}
