/*
 * Drives MainActivity under Robolectric the way the Unity side does. Each ad kind is checked
 * through MainActivity's log lines, the view tree and the messages UnityPlayer records. Each test
 * starts a GameServer on port 18765, builds the activity, and waits until the interstitial,
 * reward, full-screen and native ads have each logged exactly one load. count matches one tag's
 * messages by prefix, while indexOf finds the first match across the whole log. The result of
 * settleUntil is asserted, so a condition not met within its limit fails the test.
 */
package com.qk.game;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.vivo.mobilead.video.VivoVideoAd;
import com.zeus.ads.api.fullscreenvideo.ZeusFullScreenVideoAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.rewardvideo.ZeusRewardVideoAd;
import com.zeus.ads.plugin.PluginManager;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game activity's ad jobs, run as the Unity side calls MainActivity's public methods, with the
 * vivo ad stand-in behind the SDK. The platform initialises once per JVM, so the start job runs
 * first (methods in name order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainActivityTest {

	/**
	 * MainActivity logs under its class name, so count(text) reads only its lines.
	 */
	private static final String TAG = MainActivity.class.getName();

	private GameServer server;
	private MainActivity activity;

	@Before
	public void setUp() {
		// Clears the messages recorded by an earlier test, so each test counts Unity messages from
		// zero.
		UnityPlayer.SENT_MESSAGES.clear();
		// A fresh server for each test; tearDown stops it so the port is free for the next one.
		server = GameServer.start(18765);
	}

	@After
	public void tearDown() {
		// Resets the early-close switch that job2 turns on, so reward ads in later tests are not
		// closed early.
		VivoVideoAd.setCloseEarlyForTest(false);
		server.stop();
	}

	private void startGame() {
		// setup runs the activity through creation and resume, which starts the platform, the ads
		// and the four loads that the wait below expects.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each count must be exactly 1 at the same moment, so a kind that loads twice before the
		// others finish also fails this check.
		assertTrue("interstitial, reward, full-screen and native ads load", settleUntil(() ->
				count("interstitial onAdLoaded") == 1 && count("reward video onAdLoaded") == 1
						&& count("fullscreen video onAdLoaded") == 1 && count("native ad onAdLoaded") == 1, 10000));
	}

	/** How many of MainActivity's log lines start with the text. */
	private static int count(String text) {
		return count(TAG, text);
	}

	private static int count(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// A prefix match, so a message with more text after the given words still counts.
			if (item.msg.startsWith(text)) {
				n++;
			}
		}
		return n;
	}

	private static int indexOf(String tag, String text) {
		// Searches every tag's lines in log order, so two indexes show which tag logged first.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (int i = 0; i < logs.size(); i++) {
			if (logs.get(i).tag.equals(tag) && logs.get(i).msg.startsWith(text)) {
				return i;
			}
		}
		// Returns -1 when nothing matches. job1 requires the platform index to be at least 0
		// before it compares the two indexes.
		return -1;
	}

	private FrameLayout content() {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void job1GameStart() {
		startGame();
		// The banner strip the activity adds when it is created.
		FrameLayout.LayoutParams strip = (FrameLayout.LayoutParams) activity.bannerLayout.getLayoutParams();
		assertTrue(activity.bannerLayout.getParent() == content());
		assertEquals(Gravity.BOTTOM, strip.gravity);
		// Only the latest permission request is kept, so that request must include storage
		// writing.
		assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		int platformInit = indexOf("com.zeus.core.PlatformImpl", "[zeus platform init]");
		int adsInit = indexOf("com.zeus.ads.api.ZeusAds", "[init]");
		// Both init lines must exist, and the ads line must come after the platform line.
		assertTrue(platformInit >= 0 && adsInit > platformInit);
		// The loads are answered by the vivo plugin: one ready for the interstitial and the
		// full-screen unit (both vivo interstitials), one each for reward and native.
		assertEquals(2, count("com.zeus.ads.vivo.VivoInterstitialAd", "[vivo interstitial ad onAdReady]"));
		// One ready callback each for the reward and native loads, logged by their own vivo
		// classes.
		assertEquals(1, count("com.zeus.ads.vivo.VivoRewardVideoAd", "[vivo reward video ad onAdReady]"));
		assertEquals(1, count("com.zeus.ads.vivo.VivoNativeAd", "[vivo native ad load onADLoaded]"));
	}

	@Test
	public void job2RewardPaidOnceAfterWatchingAndNotForAnAdClosedEarly() throws Exception {
		startGame();
		// Ready at once, because startGame already waited for the reward load.
		assertTrue(activity.isRewardVideoReady());

		activity.showRewardVideo();
		// The game polls while the ad plays, which loads the next one.
		activity.isRewardVideoReady();
		// The reward sends the first and only Unity message of this test.
		assertTrue(settleUntil(() -> UnityPlayer.getSentMessages().size() == 1, 5000));
		assertEquals(1, count("reward video onAdShow"));
		// The message's object, method and text: "ad", callOnRewardAction, and an empty message.
		assertEquals(Arrays.asList("ad", "callOnRewardAction", ""), Arrays.asList(UnityPlayer.getSentMessages().get(0)));
		// Past the layer's late reward result (500 ms) and its own reload (2 s).
		settle(3000);
		// Still one message after the wait, so the late reward result pays nothing more.
		assertEquals(1, UnityPlayer.getSentMessages().size());
		assertTrue("a new reward ad is loaded after the close", activity.isRewardVideoReady());

		// From here the vivo video closes before its end, so this show must not add a reward
		// message.
		VivoVideoAd.setCloseEarlyForTest(true);
		// Keeps the ad that is about to show, read from the private field, so it can be destroyed
		// after its close even once the field holds a new ad.
		ZeusRewardVideoAd shown = (ZeusRewardVideoAd) field("mRewardVideoAd");
		// The load count before the early close; the check below allows exactly one more load.
		int loads = count("VivoVideoAd", "[vivo ad stand-in video load]");
		activity.showRewardVideo();
		// Two closes in total: the first show's and this early one.
		assertTrue(settleUntil(() -> count("reward video onAdClose") == 2, 5000));
		// Destroyed right after its close: only the game's new ad loads, not this one again.
		shown.destroy();
		settle(3000);
		// Exactly one more load, the game's replacement. A reload of the destroyed ad would make
		// it two.
		assertEquals(loads + 1, count("VivoVideoAd", "[vivo ad stand-in video load]"));
		assertEquals(2, count("reward video onAdShow"));
		// Still only the first reward message: the early close paid nothing.
		assertEquals(1, UnityPlayer.getSentMessages().size());
		assertTrue(activity.isRewardVideoReady());
	}

	/** Without the remote setting (no server on port 80) the default interval of 40 s holds. */
	@Test
	public void job3InterstitialShowsOncePerInterval() {
		startGame();
		// The first show goes through, because no interstitial has been shown yet.
		activity.showInterAD();
		assertTrue(settleUntil(() -> count("interstitial onAdShow") == 1, 5000));
		// The close reloads a new interstitial, which is ready but within the interval.
		assertTrue(settleUntil(() -> count("interstitial onAdLoaded") == 2, 5000));
		// Neither call shows within the interval. As job4 shows, showFullScreenVedioAd also ends
		// in an interstitial show, so the same interval holds it back.
		activity.showInterAD();
		activity.showFullScreenVedioAd();
		// A short wait is enough, because a refused show logs nothing to wait for.
		settle(500);
		assertEquals(1, count("interstitial onAdShow"));
	}

	@Test
	public void job4ServedIntervalReplacesTheDefault() {
		// Started before the activity, so the setting is served when the SDK asks for it at start.
		GameServer remote = GameServer.start(80);
		try {
			// The served interval; the 2.1 s wait below has to pass it before the second show.
			remote.setInterDuration(1);
			startGame();
			// Waits until the setting has been fetched exactly once, so the served value is in
			// place before any show.
			assertTrue(settleUntil(() -> remote.getRequests("/qudao_set.json").size() == 1, 5000));
			// The first show goes through showFullScreenVedioAd, and it is logged as an
			// interstitial show.
			activity.showFullScreenVedioAd();
			assertTrue(settleUntil(() -> count("interstitial onAdShow") == 1, 5000));
			assertTrue(settleUntil(() -> count("interstitial onAdLoaded") == 2, 5000));
			// Passes the served interval. Under the 40 s default the next show would be refused,
			// as job3 shows.
			settle(2100);
			activity.showInterAD();
			assertTrue(settleUntil(() -> count("interstitial onAdShow") == 2, 5000));
		} finally {
			// Stops port 80 even when a check fails, so later tests run without the remote
			// setting.
			remote.stop();
		}
	}

	@Test
	public void job5FullScreenListenerHearsThePlugin() throws Exception {
		startGame();
		// Read by reflection because the field is private.
		ZeusFullScreenVideoAd ad = (ZeusFullScreenVideoAd) field("mFullScreenVideoAd");
		assertTrue(ad.isReady());
		// The load line that the vivo interstitial class logs for the full-screen unit.
		String load = "[vivo ad stand-in interstitial load] stand-in-fullscreen-unit";
		int loads = count("VivoInterstitialAd", load);
		ad.show();
		assertTrue(settleUntil(() -> count("fullscreen video onAdClose") == 1, 5000));
		// Destroyed after its close, while its replacement is loading.
		ad.destroy();
		assertEquals(1, count("fullscreen video onAdShow"));
		// The close drops the ad and loads a new one; the destroyed one does not load again.
		assertTrue(settleUntil(() -> count("fullscreen video onAdLoaded") == 2, 5000));
		// The close has put a new ad object in the field.
		assertTrue(field("mFullScreenVideoAd") != ad);
		// Waits past any reload the destroyed ad could still start.
		settle(2500);
		// Exactly one more load of the unit, the replacement's.
		assertEquals(loads + 1, count("VivoInterstitialAd", load));
	}

	private Object field(String name) throws Exception {
		// Throws NoSuchFieldException for a name MainActivity does not declare.
		Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	@Test
	public void job6NativeShowsInItsBoxHidesAndReloads() {
		startGame();
		activity.showNativeAd();
		assertTrue(settleUntil(() -> count("native ad onAdShow") == 1, 5000));

		// The close button is looked up by its resource name, because its id belongs to the vivo
		// plugin's layout.
		int id = activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_close", "id", activity.getPackageName());
		View close = activity.findViewById(id);
		assertNotNull(close);
		// The box is the close button's ancestor that sits directly in the content view.
		ViewGroup box = findBox(close);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// 340 dp in pixels, rounded: 340 at density 1.0, 680 at density 2.0.
		int h = (int) (340 * dm.density + 0.5f);
		// The left margin is 50 dp. The top margin puts the box on the bottom edge, for example
		// 800 − 340 = 460 on an 800 px tall screen at density 1.
		assertEquals((int) (50 * dm.density + 0.5f), lp.leftMargin);
		assertEquals(dm.heightPixels - h, lp.topMargin);
		// The width leaves 100 dp in all, 50 dp on each side.
		assertEquals(dm.widthPixels - (int) (100 * dm.density + 0.5f), lp.width);
		assertEquals(h, lp.height);
		assertEquals(View.VISIBLE, box.getVisibility());

		// Hiding hides and empties the box, and it is counted as a close.
		activity.hiddenNativeAd();
		settle(200);
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(0, box.getChildCount());
		assertEquals(1, count("native ad onAdClose"));

		// Shown once: the next call loads a new ad instead of showing.
		activity.showNativeAd();
		// This call loads instead of showing: loads rise to 2 while shows stay at 1 and the box
		// stays hidden.
		assertTrue(settleUntil(() -> count("native ad onAdLoaded") == 2, 5000));
		assertEquals(1, count("native ad onAdShow"));
		assertEquals(View.GONE, box.getVisibility());
		// The third call shows the newly loaded ad in the same box.
		activity.showNativeAd();
		assertTrue(settleUntil(() -> count("native ad onAdShow") == 2, 5000));
		assertEquals(View.VISIBLE, box.getVisibility());

		// A plugin ad shown in one box and then in another moves to the second.
		INativeAd plugin = PluginManager.getPlugins().get(AdPlatform.VIVO_AD)
				.createNativeAd(activity, "stand-in-native-unit", 0, 0, "native");
		// A native ad made straight from the vivo plugin, outside MainActivity, so the plugin is
		// checked on its own.
		plugin.load();
		assertTrue(settleUntil(plugin::isReady, 5000));
		FrameLayout first = new FrameLayout(activity);
		FrameLayout second = new FrameLayout(activity);
		// Showing in a second container takes the ad view out of the first one.
		plugin.show(activity, first);
		plugin.show(activity, second);
		assertEquals(0, first.getChildCount());
		assertEquals(1, second.getChildCount());
	}

	/** The ad box: the child of the content view that holds the given view. */
	private ViewGroup findBox(View view) {
		View v = view;
		// The view must sit inside the content view; otherwise the walk reaches a parent that is
		// not a View and the cast fails.
		while (v.getParent() != content()) {
			v = (View) v.getParent();
		}
		return (ViewGroup) v;
	}

	@Test
	public void job7BannerStripAndBottomBanner() {
		startGame();
		// "0.1" is the strip's share of the screen height.
		activity.showBanner("0.1");
		assertTrue(settleUntil(() -> count("banner onAdShow") == 1, 5000));
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		// The share times the display height, truncated: 0.1 on a 1920 px tall display gives 192.
		assertEquals((int) (size.y * 0.1f), activity.bannerLayout.getLayoutParams().height);

		// Finds the banner's text view anywhere under the content view.
		View adView = findText(content(), "vivo banner ad");
		assertNotNull(adView);
		ViewGroup container = (ViewGroup) adView.getParent();
		// The banner's container is its own child of the content view, apart from the strip,
		// placed at the bottom centre.
		assertTrue(container.getParent() == content());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, container.getVisibility());

		// Hiding hides and empties the container and detaches the ad view.
		activity.hideBanner();
		settle(200);
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(0, container.getChildCount());
		assertFalse(adView.isAttachedToWindow());
	}

	/**
	 * A depth-first search that returns the first TextView whose text equals the given text, or
	 * null.
	 */
	private static View findText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findText((ViewGroup) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
