/*
 * Checks the two screens that run before MainActivity. ZeusFlashScreenActivity fades in an image
 * for three seconds and then starts the game. ZeusAdsSplashAdActivity shows a vivo splash ad when
 * it is the launcher's task root and finishes at once otherwise. The splash cases cover an ad that
 * shows and closes, a close while the activity is paused, a load error with no network and an ad
 * that never answers. Each ends with MainActivity started with the launch intent's extra and the
 * splash finishing. Progress is read from the started intents and the splash's log lines, waiting
 * with TestHost's settle and settleUntil.
 */
package com.zeus.ads.splash;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qk.game.MainActivity;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.zeus.core.ZeusFlashScreenActivity;
import com.zeus.testing.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The screens before the game: the flash screen and the launcher's splash ad, each handing on to
 * MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {

	/**
	 * The splash activity logs under its class name; logged() searches this tag.
	 */
	private static final String SPLASH_TAG = ZeusAdsSplashAdActivity.class.getName();

	private static Intent launcherIntent() {
		// ACTION_MAIN with CATEGORY_LAUNCHER is how a launcher starts the app; the extra lets
		// assertStartedGame check that the splash passes the launch intent's extras on to
		// MainActivity.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.putExtra("magic_extra_data", "from-launcher");
	}

	private static boolean logged(String tag, String text) {
		// Matches by substring, so a check can name just the start of a log message; items with a
		// null message are skipped.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True once the activity has started anything within millis; peek leaves the intent queued for
	 * assertStartedGame to take.
	 */
	private static boolean startsGameWithin(final Activity activity, long millis) {
		return settleUntil(new TestHost.Condition() {
			@Override
			public boolean met() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		}, millis);
	}

	private static void assertStartedGame(Activity activity) {
		// getNextStartedActivity consumes the intent, so this is meant to be called once per
		// started game.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("the game activity is started", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("from-launcher", next.getStringExtra("magic_extra_data"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flashScreenFadesInItsImageThenStartsTheGame() {
		ActivityController<ZeusFlashScreenActivity> controller =
				Robolectric.buildActivity(ZeusFlashScreenActivity.class).create().start().resume();
		ZeusFlashScreenActivity flash = controller.get();
		ImageView image = (ImageView) flash.findViewById(flash.getResources()
				.getIdentifier("zeus_core_flash_screen_img", "id", flash.getPackageName()));
		assertNotNull(image.getDrawable());
		Animation fade = image.getAnimation();
		assertTrue(fade instanceof AlphaAnimation);
		// A 3000 ms fade; the later check requires at least that much uptime to pass before the
		// game starts.
		assertEquals(3000, fade.getDuration());
		assertNull("nothing starts before the fade has run", shadowOf(flash).peekNextStartedActivity());

		// Uptime before the activity becomes visible; after the game starts, the difference must
		// be at least the fade's 3000 ms.
		long before = SystemClock.uptimeMillis();
		controller.visible();
		assertTrue(startsGameWithin(flash, 5000));
		assertTrue("the game starts once the fade has ended", SystemClock.uptimeMillis() - before >= 3000);
		Intent next = shadowOf(flash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(flash.isFinishing());
	}

	@Test
	public void launcherShowsTheVivoSplashAdThenStartsTheGameWithItsExtra() {
		ZeusAdsSplashAdActivity splash = Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, launcherIntent())
				.setup().get();
		assertTrue(splash.findViewById(android.R.id.content) instanceof FrameLayout);
		assertNull("the game waits for the ad", shadowOf(splash).peekNextStartedActivity());
		// Back is swallowed while the ad is up and nobody has clicked it.
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());

		// Up to 10 s for the ad to show and close by itself, after which the game must have been
		// started.
		assertTrue(startsGameWithin(splash, 10000));
		// The log names the platform and the splash unit id the ad was configured with.
		assertTrue(logged(SPLASH_TAG, "[onAdShow] adPlatform=VIVO_AD,sourcePosId=stand-in-splash-unit"));
		assertTrue(logged(SPLASH_TAG, "[onAdClose] adPlatform=VIVO_AD"));
		assertStartedGame(splash);
	}

	@Test
	public void adClosingWhileTheSplashIsPausedWaitsForItsResume() {
		ActivityController<ZeusAdsSplashAdActivity> controller =
				Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, launcherIntent()).setup();
		ZeusAdsSplashAdActivity splash = controller.get();
		// Paused before the ad closes; after 3 s the close is logged but the game has not been
		// started.
		controller.pause();
		settle(3000);
		assertTrue(logged(SPLASH_TAG, "[onAdClose] adPlatform=VIVO_AD"));
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// Resuming alone starts the game, without any further waiting.
		controller.resume();
		assertStartedGame(splash);
	}

	@Test
	public void adErrorGoesOnToTheGame() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash ad fails, logs code 2004, and the game starts within 3
		// s.
		shadowOf(cm).setActiveNetworkInfo(null);
		ZeusAdsSplashAdActivity splash = Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, launcherIntent())
				.setup().get();
		assertTrue(startsGameWithin(splash, 3000));
		assertTrue(logged(SPLASH_TAG, "[onAdFailed] code=2004"));
		assertStartedGame(splash);
	}

	@Test
	public void noAnswerFromTheAdTimesOutAndGoesOnToTheGame() {
		// Makes the vivo splash ad send no callback, so only the splash's own timeout moves on;
		// the finally block turns this off so later tests get answers again.
		VivoSplashAd.setSilentForTest(true);
		try {
			ZeusAdsSplashAdActivity splash = Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, launcherIntent())
					.setup().get();
			// Six seconds pass with nothing started; the timeout then starts the game within the
			// next ten, logged as code 1202.
			settle(6000);
			assertNull("the game waits for the timeout", shadowOf(splash).peekNextStartedActivity());
			assertTrue(startsGameWithin(splash, 10000));
			assertTrue(logged(SPLASH_TAG, "[onAdFailed] code=1202"));
			assertStartedGame(splash);
		} finally {
			VivoSplashAd.setSilentForTest(false);
		}
	}

	@Test
	public void splashRunsOnlyAsTheLaunchersTaskRoot() {
		// Not a launcher intent, so the splash finishes at once.
		Intent other = new Intent(Intent.ACTION_VIEW).putExtra("magic_extra_data", "x");
		ZeusAdsSplashAdActivity viewed = Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, other).setup().get();
		assertTrue(viewed.isFinishing());

		ActivityController<ZeusAdsSplashAdActivity> controller =
				Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, launcherIntent());
		// A launcher intent, but the activity is not its task's root, so it also finishes.
		shadowOf(controller.get()).setIsTaskRoot(false);
		ZeusAdsSplashAdActivity second = controller.setup().get();
		assertTrue(second.isFinishing());

		// After 2 s, neither activity has begun a splash ad load or started the game.
		settle(2000);
		assertFalse("no splash ad is loaded", logged("com.zeus.ads.splash.impl.ZeusSplashAdImpl", "[Start load SplashAd]"));
		assertNull(shadowOf(viewed).peekNextStartedActivity());
		assertNull(shadowOf(second).peekNextStartedActivity());
	}
}
