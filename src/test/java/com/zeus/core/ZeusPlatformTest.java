/*
 * Checks ZeusPlatform against a real MainActivity built by Robolectric. A recording lifecycle
 * listener keeps every forwarded call as text, and the channel SDK's call log shows whether
 * start-up or exit work reached the channel. The first method registers the recorder before the
 * activity exists, then drives each ZeusPlatform.Lifecycle entry directly and compares the whole
 * list in order. It ends by checking that a repeated init changes nothing. The second method asks
 * for an exit and expects the channel's own AlertDialog, not the SDK's confirmation dialog.
 */
package com.zeus.core;

import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.qk.game.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.dialog.exit.ExitConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * ZeusPlatform on the game activity. The methods share PlatformImpl, which does its start-up work
 * on the first init of the process only; the names keep the test of that first init first. The
 * exit that ends the app is tested in FallbackTest.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZeusPlatformTest {

	@Test
	public void a_initKeepsTheActivityAndListenersReceiveEveryLifecycleCall() {
		Recorder recorder = new Recorder();
		// Registered before the activity is built, so the onCreate that init sends on the first
		// build is already in the list.
		ActivityLifecycleManager.getInstance().addActivityLifecycleListener(recorder);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ZeusPlatform.getInstance().isInit());
		assertSame(activity, ZeusPlatform.getInstance().getActivity());
		// onCreate comes from init, onStart and onResume from MainActivity through Lifecycle
		assertEquals(Arrays.asList("onCreate " + activity, "onStart", "onResume"), recorder.calls);

		// Cleared so the next comparison covers only the direct Lifecycle calls, not the
		// activity's own start.
		recorder.calls.clear();
		Intent intent = new Intent("zeus.test");
		Configuration config = new Configuration();
		ZeusPlatform.Lifecycle.onStart();
		ZeusPlatform.Lifecycle.onRestart();
		ZeusPlatform.Lifecycle.onResume();
		ZeusPlatform.Lifecycle.onPause();
		ZeusPlatform.Lifecycle.onStop();
		ZeusPlatform.Lifecycle.onDestroy();
		ZeusPlatform.Lifecycle.onNewIntent(intent);
		ZeusPlatform.Lifecycle.onActivityResult(7, Activity.RESULT_OK, intent);
		// Arrays.toString in the recorder turns these arguments into "[p]" and "[0]", which is
		// what the expected list spells out.
		ZeusPlatform.Lifecycle.onRequestPermissionsResult(9, new String[]{"p"}, new int[]{0});
		ZeusPlatform.Lifecycle.onConfigurationChanged(config);
		assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
				"onNewIntent " + intent, "onActivityResult 7 " + Activity.RESULT_OK + " " + intent,
				"onRequestPermissionsResult 9 [p] [0]", "onConfigurationChanged " + config), recorder.calls);

		// a second init keeps the activity and starts nothing again
		recorder.calls.clear();
		// Counted before the second init; an equal count afterwards shows the channel account
		// callback was not registered again.
		int channelUsers = Collections.frequency(VivoUnionSDK.getCalls(), "registerAccountCallback()");
		ZeusPlatform.getInstance().init(activity);
		assertSame(activity, ZeusPlatform.getInstance().getActivity());
		assertTrue(recorder.calls.isEmpty());
		assertEquals(channelUsers, Collections.frequency(VivoUnionSDK.getCalls(), "registerAccountCallback()"));
	}

	@Test
	public void b_exitGameLeavesExitToTheChannelThatHandlesIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ZeusPlatform.getInstance().exitGame();
		// The channel's dialog appears after exitGame returns, so this polls for up to 10000 ms.
		assertTrue(settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		assertTrue(VivoUnionSDK.getCalls().contains("exit()"));
		// None of the shown dialogs may be the SDK's own exit confirmation, because the channel
		// handles the exit.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ExitConfirmDialog);
		}

		// the channel's cancel keeps the game
		AlertDialog channelDialog = ShadowAlertDialog.getLatestAlertDialog();
		channelDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main looper's pending work, so whatever the click queued has taken effect
		// before the showing and finishing checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(channelDialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Each override appends one string built from its arguments' toString, so a whole call
	 * sequence can be checked with a single list equality.
	 */
	private static class Recorder extends ActivityLifecycleAdapter {
		final List<String> calls = new ArrayList<>();

		@Override
		public void onCreate(Activity activity) {
			calls.add("onCreate " + activity);
		}

		@Override
		public void onStart() {
			calls.add("onStart");
		}

		@Override
		public void onRestart() {
			calls.add("onRestart");
		}

		@Override
		public void onResume() {
			calls.add("onResume");
		}

		@Override
		public void onPause() {
			calls.add("onPause");
		}

		@Override
		public void onStop() {
			calls.add("onStop");
		}

		@Override
		public void onDestroy() {
			calls.add("onDestroy");
		}

		@Override
		public void onNewIntent(Intent intent) {
			calls.add("onNewIntent " + intent);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			calls.add("onActivityResult " + requestCode + " " + resultCode + " " + data);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			calls.add("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			calls.add("onConfigurationChanged " + newConfig);
		}
	}
}
