/*
 * Drives each test ad that DefaultAdsPluginCreator returns (banner, interstitial, native, reward
 * video and full-screen video) through load, show, click and close on a Robolectric host activity,
 * and checks the callbacks that reach a Recorder. Each test builds a fresh host in setUp and
 * initialises ZeusAds on it before any ad is created, and tearDown destroys ZeusAds again. The two
 * video ads start ZeusRewardVideoActivity with an Intent, which player() takes from the host's
 * started activities and builds itself. The test then fires the VideoView's prepared, completion
 * or error listener by hand and idles the main looper before checking events.
 */
package com.zeus.ads.api.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.activity.ZeusRewardVideoActivity;
import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.banner.IZeusBannerAd;
import com.zeus.ads.api.entity.VideoAdData;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.interstitial.IZeusInterstitialAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.IZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The local test ads that DefaultAdsPluginCreator serves when the ad implementation can't be built,
 * over a host activity that has initialised the ads as the game does.
 */
@RunWith(RobolectricTestRunner.class)
public class TestAdsTest {

	/** Records every callback of any ad type as a short word. */
	static class Recorder implements IBannerAdListener, IInterstitialAdListener, INativeAdListener,
			IFullScreenVideoAdListener, IRewardVideoAdListener {
		/**
		 * Cleared only by assertEvents, so each assertion sees exactly the callbacks since the
		 * previous one, in the order they arrived.
		 */
		final List<String> events = new ArrayList<String>();

		public void onAdLoaded() { events.add("loaded"); }
		public void onAdError(int code, String msg) { events.add("error " + code); }
		/**
		 * The show entry carries platform and id, so an expectation such as "show TEST
		 * banner_test" checks which test unit served the ad, whatever ad id the test asked for.
		 */
		public void onAdShow(AdPlatform p, String id) { events.add("show " + p + " " + id); }
		public void onAdClick(AdPlatform p, String id) { events.add("click"); }
		public void onAdClose(AdPlatform p, String id) { events.add("close"); }
		public void onVideoPlayStart(AdPlatform p, String id) { events.add("start"); }
		public void onVideoPlayFinish(AdPlatform p, String id) { events.add("finish"); }
		public void onAdReward() { events.add("reward"); }
		public void onAdRewardFailed() { events.add("rewardFailed"); }

		/**
		 * Compares the whole list in order and then clears it, so an extra, missing or reordered
		 * callback fails the test.
		 */
		void assertEvents(String... expected) {
			assertEquals(Arrays.asList(expected), events);
			events.clear();
		}
	}

	private Activity host;
	private DefaultAdsPluginCreator creator;
	/**
	 * JUnit makes a new test instance per test, so each test gets an empty recorder; it is the
	 * listener for whichever ad the test drives.
	 */
	private final Recorder recorder = new Recorder();

	@Before
	public void setUp() {
		// setup() takes the activity through create, start, resume and visible, so its content
		// frame exists before any ad view is added to it.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// ZeusAds is initialised with the host before the creator builds any ad.
		ZeusAds.getInstance().init(host);
		creator = new DefaultAdsPluginCreator();
	}

	/** Ends the ads as the game does, so the next test's application registers its own receiver. */
	@After
	public void tearDown() {
		ZeusAds.getInstance().destroy();
	}

	private static void idle() {
		// Runs everything queued on the main looper, so callbacks posted there reach the recorder
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private FrameLayout content() {
		// The host's content frame; the ads add their views as its last child, which the tests
		// read with getChildCount() - 1.
		return (FrameLayout) host.findViewById(android.R.id.content);
	}

	/** The player the ad's show started, as the system would start it. */
	private ActivityController<ZeusRewardVideoActivity> player() {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next activity that was started.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ZeusRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not launch an activity from startActivity; building it with the same
		// intent gives the player the extras the ad put there, such as video_data.
		return Robolectric.buildActivity(ZeusRewardVideoActivity.class, intent).setup();
	}

	private static ViewGroup playerRoot(Activity player) {
		// The player's root layout; the tests read the VideoView at child 0 and the close button
		// at child 1.
		return (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void bannerShowsOverTheHostAndReportsClickAndClose() {
		// No show() call is made: loading the banner already produces both the loaded and the show
		// callbacks.
		IZeusBannerAd banner = creator.createBannerAd(host, "huangshang_banner", BannerGravity.BOTTOM);
		banner.setAdListener(recorder);
		banner.load();
		recorder.assertEvents("loaded", "show TEST banner_test");

		// The banner container is the last view added to the host's content frame, placed by
		// BOTTOM at the bottom and centred horizontally.
		ViewGroup container = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
		ViewGroup bannerView = (ViewGroup) container.getChildAt(0);
		// A click on the ad view itself reports a click; its child at index 1 is the close
		// control.
		bannerView.performClick();
		recorder.assertEvents("click");
		bannerView.getChildAt(1).performClick();
		recorder.assertEvents("close");
		// Closing empties the container and hides it rather than removing it from the host.
		assertEquals(0, container.getChildCount());
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void interstitialShowsInADialogAndReportsClickAndClose() {
		IZeusInterstitialAd interstitial = creator.createInterstitialAd(host, "huangshang_chaye");
		interstitial.setAdListener(recorder);
		interstitial.load();
		// Unlike the banner, the interstitial appears only when show() is called after load().
		interstitial.show();
		recorder.assertEvents("loaded", "show TEST interstitial_test");

		// The most recently created dialog, which is the one the interstitial opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup ad = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		ad.performClick();
		recorder.assertEvents("click");
		ad.getChildAt(1).performClick();
		recorder.assertEvents("close");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void nativeAdShowsInItsBoxAndReportsClickAndClose() {
		// The last four arguments become the box's left margin, top margin, width and height,
		// checked below as 10, 20, 300 and 200.
		IZeusNativeAd nativeAd = creator.createNativeAd(host, "huangshang_yuansheng", 10, 20, 300, 200);
		nativeAd.setAdListener(recorder);
		// The box is added to the host as soon as the ad is created, before load, and stays GONE
		// until show.
		FrameLayout box = (FrameLayout) content().getChildAt(content().getChildCount() - 1);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
		assertEquals(View.GONE, box.getVisibility());

		nativeAd.load();
		nativeAd.show();
		recorder.assertEvents("loaded", "show TEST native_test");
		assertEquals(View.VISIBLE, box.getVisibility());
		ViewGroup ad = (ViewGroup) box.getChildAt(0);
		ad.performClick();
		recorder.assertEvents("click");
		ad.getChildAt(1).performClick();
		recorder.assertEvents("close");
		// Close hides the box again rather than removing it.
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void rewardVideoPlayedToTheEndGivesTheReward() {
		IZeusRewardVideoAd reward = creator.createRewardVideoAd(host, "huangshang_jili");
		reward.setAdListener(recorder);
		reward.load();
		reward.show();
		recorder.assertEvents("loaded", "show TEST reward_video_test");

		ActivityController<ZeusRewardVideoActivity> controller = player();
		ZeusRewardVideoActivity player = controller.get();
		VideoView video = (VideoView) playerRoot(player).getChildAt(0);
		View close = playerRoot(player).getChildAt(1);
		ShadowVideoView shadowVideo = shadowOf(video);
		// The intent carries the VideoAdData the ad built, and the VideoView must have been given
		// its video URL.
		VideoAdData data = (VideoAdData) player.getIntent().getSerializableExtra("video_data");
		assertEquals(data.getVideoUrl(), shadowVideo.getVideoURIString());

		// Robolectric's VideoView does not play, so the test fires onPrepared itself, which leads
		// to the start callback; the click on the video then reports a click.
		shadowVideo.getOnPreparedListener().onPrepared(null);
		video.performClick();
		// Idling lets anything the player posted on the main looper run before the events are
		// checked.
		idle();
		recorder.assertEvents("start", "click");
		// The video can't be skipped: no close button, and Back stays.
		assertEquals(View.GONE, close.getVisibility());
		player.onBackPressed();
		assertFalse(player.isFinishing());

		// Completion reports finish and makes the close button visible.
		shadowVideo.getOnCompletionListener().onCompletion(null);
		idle();
		recorder.assertEvents("finish");
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(player.isFinishing());
		// The close and reward callbacks are checked only after the player is torn down and the
		// looper idled; close comes first, then reward.
		controller.pause().stop().destroy();
		idle();
		recorder.assertEvents("close", "reward");
	}

	@Test
	public void rewardVideoClosedBeforeItsEndGivesNoReward() {
		IZeusRewardVideoAd reward = creator.createRewardVideoAd(host, "huangshang_jili");
		reward.setAdListener(recorder);
		reward.load();
		reward.show();
		ActivityController<ZeusRewardVideoActivity> controller = player();
		ShadowVideoView shadowVideo = shadowOf((VideoView) playerRoot(controller.get()).getChildAt(0));
		shadowVideo.getOnPreparedListener().onPrepared(null);
		// A play error shows the close button; the wrapper passes errors on only while loading.
		shadowVideo.getOnErrorListener().onError(null, 1, -1004);
		View close = playerRoot(controller.get()).getChildAt(1);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		controller.pause().stop().destroy();
		idle();
		// Checked once at the end: start with no finish, then close followed by rewardFailed
		// instead of reward.
		recorder.assertEvents("loaded", "show TEST reward_video_test", "start", "close", "rewardFailed");
	}

	@Test
	public void fullScreenVideoCanBeSkippedAndReportsOnlyToItsOwnListener() {
		// A second recorder on a reward ad from the same creator; it must stay empty, so the
		// full-screen player reports only to the full-screen listener.
		Recorder rewardRecorder = new Recorder();
		IZeusRewardVideoAd reward = creator.createRewardVideoAd(host, "huangshang_jili");
		reward.setAdListener(rewardRecorder);
		IZeusFullScreenVideoAd fullScreen = creator.createFullScreenVideoAd(host, "huangshang_quanping");
		fullScreen.setAdListener(recorder);
		fullScreen.load();
		fullScreen.show();
		recorder.assertEvents("loaded", "show TEST fullscreen_video_test");

		ActivityController<ZeusRewardVideoActivity> controller = player();
		ZeusRewardVideoActivity player = controller.get();
		shadowOf((VideoView) playerRoot(player).getChildAt(0)).getOnPreparedListener().onPrepared(null);
		idle();
		recorder.assertEvents("start");
		View close = playerRoot(player).getChildAt(1);
		// The full-screen video shows its close button as soon as it is prepared, and Back
		// finishes the player, so it can be skipped.
		assertEquals(View.VISIBLE, close.getVisibility());
		player.onBackPressed();
		assertTrue(player.isFinishing());
		controller.pause().stop().destroy();
		idle();
		// Skipping reports only close, with no finish and no reward.
		recorder.assertEvents("close");
		assertTrue(rewardRecorder.events.isEmpty());
	}
}
