/*
 * Checks the codes the ad classes pass to onAdError after MainActivity has initialised the ads.
 * Listeners are built with java.lang.reflect.Proxy and append "name method", plus the code for
 * onAdError, to a shared list. The first test loads every kind at a position that has no ad. The
 * second swaps the vivo entry in PluginManager for a wrapper. It then shows ads with no network
 * and while they report not ready, and expects each to show later. tearDown puts the original
 * plugin back so later tests see it.
 */
package com.zeus.ads;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qk.game.MainActivity;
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
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.api.rewardvideo.ZeusRewardVideoAd;
import com.zeus.ads.plugin.PluginManager;

import gameserver.GameServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Where the ad layer ends a load or a show in onAdError, with each kind's code, after the game
 * activity has initialised the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdErrorsTest {

	/**
	 * Synchronized because callbacks may arrive off the test thread; eventsFrom locks it while
	 * copying a range.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private GameServer server;
	private MainActivity activity;
	/**
	 * Set only by the test that wraps the plugin; tearDown restores it when it is non-null.
	 */
	private IAdPlugin vivo;

	@Before
	public void setUp() {
		server = GameServer.start(18765);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (vivo != null) {
			PluginManager.getPlugins().put(AdPlatform.VIVO_AD, vivo);
		}
		server.stop();
	}

	/** A listener of the given kind that records "name callback" (with the code for onAdError). */
	@SuppressWarnings("unchecked")
	private <T> T listener(Class<T> type, final String name) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			// Object's methods are answered here so the listener can be stored and compared:
			// identity for equals and hashCode, and the name for toString.
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : name;
			}
			// Records, for example, "banner onAdError 1302"; other callbacks record only their
			// name, such as "reward onAdLoaded".
			events.add(name + " " + method.getName() + (method.getName().equals("onAdError") ? " " + args[0] : ""));
			return null;
		});
	}

	private List<String> eventsFrom(int from) {
		synchronized (events) {
			// Copies under the list's lock, so the result does not change as events arrive; from
			// is an index into all events so far.
			return new ArrayList<String>(events.subList(from, events.size()));
		}
	}

	@Test
	public void unknownPositionEndsInTheKindsCode() {
		// No ad is set up under "no_such_pos", so every load below ends in an error.
		ZeusBannerAd banner = new ZeusBannerAd(activity, "no_such_pos", BannerGravity.BOTTOM);
		banner.setAdListener(listener(IBannerAdListener.class, "banner"));
		ZeusInterstitialAd interstitial = new ZeusInterstitialAd(activity, "no_such_pos");
		interstitial.setAdListener(listener(IAdListener.class, "interstitial"));
		ZeusNativeAd nativeAd = new ZeusNativeAd(activity, "no_such_pos", 0, 0, 100, 100);
		nativeAd.setAdListener(listener(INativeAdListener.class, "native"));
		ZeusRewardVideoAd reward = new ZeusRewardVideoAd(activity, "no_such_pos");
		reward.setAdListener(listener(IRewardVideoAdListener.class, "reward"));
		ZeusFullScreenVideoAd fullScreen = new ZeusFullScreenVideoAd(activity, "no_such_pos");
		fullScreen.setAdListener(listener(IFullScreenVideoAdListener.class, "fullscreen"));

		banner.load();
		interstitial.load();
		nativeAd.load();
		reward.load();
		fullScreen.load();
		// Waits for five events, then a little longer so that any extra event would also show in
		// the comparison.
		assertTrue(settleUntil(() -> events.size() == 5, 5000));
		settle(200);
		// Each kind has its own code, in call order. The same codes come back below for a show
		// with no ready ad.
		assertEquals(Arrays.asList("banner onAdError 1302", "interstitial onAdError 1402", "native onAdError 1502",
				"reward onAdError 1602", "fullscreen onAdError 1902"), eventsFrom(0));
	}

	@Test
	public void showWithoutNetworkOrReadyAdEndsInErrorAndKeepsTheAdForLater() {
		// The vivo plugin behind a wrapper whose ads answer not ready while expired is set, as ads
		// that expired after they loaded.
		final boolean[] expired = {false};
		// The original plugin, kept so the wrapper can call it and tearDown can put it back.
		vivo = PluginManager.getPlugins().get(AdPlatform.VIVO_AD);
		PluginManager.getPlugins().put(AdPlatform.VIVO_AD, (IAdPlugin) Proxy.newProxyInstance(IAdPlugin.class.getClassLoader(),
				new Class<?>[]{IAdPlugin.class}, (proxy, method, args) -> {
					// Every plugin call goes to the original; only the ads that create methods
					// return get wrapped again.
					Object ad = method.invoke(vivo, args);
					// The ad wrapper answers isReady with false while expired[0] is set, and
					// passes every other call through.
					return !method.getName().startsWith("create") ? ad : Proxy.newProxyInstance(ad.getClass().getClassLoader(),
							ad.getClass().getInterfaces(), (p, m, a) -> m.getName().equals("isReady") && expired[0] ? false : m.invoke(ad, a));
				}));
		ZeusInterstitialAd interstitial = new ZeusInterstitialAd(activity, "huangshang_chaye");
		interstitial.setAdListener(listener(IAdListener.class, "interstitial"));
		ZeusNativeAd nativeAd = new ZeusNativeAd(activity, "huangshang_yuansheng", 0, 0, 100, 100);
		nativeAd.setAdListener(listener(INativeAdListener.class, "native"));
		ZeusRewardVideoAd reward = new ZeusRewardVideoAd(activity, "huangshang_jili");
		reward.setAdListener(listener(IRewardVideoAdListener.class, "reward"));
		ZeusFullScreenVideoAd fullScreen = new ZeusFullScreenVideoAd(activity, "huangshang_quanping");
		fullScreen.setAdListener(listener(IFullScreenVideoAdListener.class, "fullscreen"));
		interstitial.load();
		nativeAd.load();
		reward.load();
		fullScreen.load();
		// All four loads must succeed first, so the errors that follow come from the shows.
		assertTrue(settleUntil(() -> events.size() == 4, 5000));
		assertEquals(Arrays.asList("interstitial onAdLoaded", "native onAdLoaded", "reward onAdLoaded",
				"fullscreen onAdLoaded"), eventsFrom(0));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network each show fails with 2004, the same code for every kind.
		shadowOf(cm).setActiveNetworkInfo(null);
		interstitial.show();
		nativeAd.show();
		reward.show();
		fullScreen.show();
		settle(500);
		assertEquals(Arrays.asList("interstitial onAdError 2004", "native onAdError 2004", "reward onAdError 2004",
				"fullscreen onAdError 2004"), eventsFrom(4));

		// The network is back, and the ads are still held after the 2004 errors.
		shadowOf(cm).setActiveNetworkInfo(network);
		// Shown once while the ads answer not ready, then again once they are ready.
		expired[0] = true;
		for (int i = 0; i < 2; i++) {
			interstitial.show();
			nativeAd.show();
			reward.show();
			fullScreen.show();
			settle(500);
			expired[0] = false;
		}
		// Events 8 to 11 hold the not-ready codes, the same values as for an unknown position.
		assertEquals(Arrays.asList("interstitial onAdError 1402", "native onAdError 1502", "reward onAdError 1602",
				"fullscreen onAdError 1902"), eventsFrom(8).subList(0, 4));
		// The second pass begins at event 12; the order there is not checked, only that each kind
		// showed.
		List<String> shown = eventsFrom(12);
		for (String name : new String[]{"interstitial", "native", "reward", "fullscreen"}) {
			assertTrue(name + " shows once the network is back: " + shown, shown.contains(name + " onAdShow"));
		}
	}
}
