package com.zeus.core.feature;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qk.game.MainActivity;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.testing.TestHost;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as its host does and plays the part of the system for the SDK's dialog
 * activity: the intents the SDK starts are collected, and one of them can be opened.
 */
final class Game {

	/**
	 * Kept so tests can pause and resume the game and read the intents the activity started.
	 */
	static ActivityController<MainActivity> controller;

	/**
	 * Intents gathered across calls to started(); only start() and clearStarted() empty it.
	 */
	private static final List<Intent> started = new ArrayList<>();

	private Game() {
	}

	/** The game activity; with login, the asked permissions are granted, which starts the login. */
	static MainActivity start(boolean login) {
		started.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Lets the start-up work posted by the game run before permissions are checked.
		TestHost.settle(500);
		// Nothing is granted when the game asked for no permission.
		if (login && shadowOf(activity).getLastRequestedPermission() != null) {
			String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
			shadowOf(app()).grantPermissions(asked);
			activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
					asked, new int[asked.length]);
			TestHost.settle(2000);
		}
		return activity;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Every intent started so far (by the application or the game activity), oldest first. */
	static List<Intent> started() {
		// Draining the shadows consumes their queues, so drained intents are kept in started. Each
		// one is put at the front of the batch.
		List<Intent> newest = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			newest.add(0, intent);
		}
		if (controller != null) {
			while ((intent = shadowOf(controller.get()).getNextStartedActivity()) != null) {
				newest.add(0, intent);
			}
		}
		started.addAll(newest);
		return started;
	}

	/** The latest start of ZeusDialogActivity with this DIALOG_TYPE, waiting up to maxMillis; or null. */
	static Intent dialogIntent(final int type, long maxMillis) {
		// Keeps the last match, which is the latest such start.
		final Intent[] found = new Intent[1];
		TestHost.settleUntil(new TestHost.Condition() {
			@Override
			public boolean met() {
				for (Intent intent : started()) {
					if (intent.getComponent() != null
							&& ZeusDialogActivity.class.getName().equals(intent.getComponent().getClassName())
							&& intent.getIntExtra("DIALOG_TYPE", 0) == type) {
						found[0] = intent;
					}
				}
				return found[0] != null;
			}
		}, maxMillis);
		return found[0];
	}

	/** Forgets the intents started so far. */
	static void clearStarted() {
		// Drains first, so intents still queued are forgotten as well.
		started();
		started.clear();
	}

	/** Opens the dialog activity the SDK asked for, as the system would. */
	static ZeusDialogActivity open(Intent intent) {
		org.junit.Assert.assertNotNull("the SDK started no such dialog", intent);
		return Robolectric.buildActivity(ZeusDialogActivity.class, intent).setup().get();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static View view(Dialog dialog, String idName) {
		return dialog.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
	}

	static String text(Dialog dialog, String idName) {
		return ((TextView) view(dialog, idName)).getText().toString();
	}

	static void click(Dialog dialog, String idName) {
		tap(view(dialog, idName));
	}

	/** A click, then the main looper runs what it posted. */
	static void tap(View view) {
		view.performClick();
		// Runs 100 ms of the main looper, enough for what a click posts.
		TestHost.settle(100);
	}

	static boolean finishing(Activity activity) {
		// Either state counts as gone, so a finish that has already run to destroy still passes.
		return activity.isFinishing() || activity.isDestroyed();
	}
}
