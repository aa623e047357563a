/*
 * Covers two ways the game ends: refusing the privacy policy, which first asks through an
 * ExitConfirmDialog, and exitGame, which calls VivoUnionSDK and shows an AlertDialog. Policy
 * callbacks are logged into events, and each test ends by checking that the activities are
 * finishing or destroyed. button() finds a button by its shown text, walking the dialog's whole
 * view tree with collect(), so it does not depend on view ids.
 */
package com.zeus.core.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qk.game.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.api.policy.OnPrivacyPolicyListener;
import com.zeus.core.dialog.exit.ExitConfirmDialog;
import com.zeus.core.privacy.PrivacyPolicyManager;
import com.zeus.testing.TestHost;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ways out of the game. Each test ends in AppUtils.exitApp (which posts System.exit 800 ms
 * later, so nothing idles afterwards); they share a class because the SDK's start-up, done once
 * per JVM, is only done again after such an exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	private GameServer server;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		server = GameServer.start(18765);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void refusingThePolicyAsksThenExits() {
		MainActivity game = Game.start(false);
		PrivacyPolicyManager.showPolicy(game, true, new OnPrivacyPolicyListener() {
			@Override
			public void onAccept() {
				events.add("accept");
			}

			@Override
			public void onRefuse() {
				events.add("refuse");
			}
		});
		// The SDK asks for ZeusDialogActivity with DIALOG_TYPE 102 for the policy; opening it
		// makes the policy dialog the latest one shown.
		ZeusDialogActivity host = Game.open(Game.dialogIntent(102, 2000));
		Dialog policy = Game.dialog();

		Game.click(policy, "zeus_dialog_privacy_policy_close");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof ExitConfirmDialog);
		assertTrue(policy.isShowing());
		// Cancelling only closes the question: the policy stays up and neither callback has run.
		button(ask, "取消").performClick();
		assertFalse(ask.isShowing());
		assertTrue(policy.isShowing());
		assertTrue(events.isEmpty());

		Game.click(policy, "zeus_dialog_privacy_policy_close");
		// Confirming on the second try refuses the policy: onRefuse runs once, consent stays off,
		// and both the host and the game activity finish.
		button(ask, "确定").performClick();

		assertEquals("[refuse]", events.toString());
		assertFalse(policy.isShowing());
		assertFalse(ZeusPlatform.getInstance().isAgreePrivacyPolicy());
		assertTrue(Game.finishing(host));
		assertTrue(Game.finishing(game));
	}

	@Test
	public void exitGameGoesThroughVivoAndConfirmEndsTheApp() {
		MainActivity game = Game.start(false);
		// Clearing the recorded calls first means only the calls made by exitGame are compared.
		VivoUnionSDK.CALLS.clear();
		game.exitGame();
		TestHost.settle(100);
		assertEquals("[exit()]", VivoUnionSDK.getCalls().toString());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Asking alone ends nothing; the game activity keeps running until the positive button is
		// clicked.
		assertFalse(Game.finishing(game));

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(100);
		assertTrue(Game.finishing(game));
	}

	/**
	 * Returns the first TextView in tree order whose text equals the given one, or fails the test
	 * with an AssertionError that names the text.
	 */
	private static TextView button(Dialog dialog, String text) {
		List<TextView> found = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), found);
		for (TextView view : found) {
			if (text.equals(view.getText().toString())) {
				return view;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Depth-first: a TextView (Button is one) is collected and not searched further; any other
	 * ViewGroup is searched child by child in index order.
	 */
	private static void collect(View view, List<TextView> found) {
		if (view instanceof TextView) {
			found.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}
}
