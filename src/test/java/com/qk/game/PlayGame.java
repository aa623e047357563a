/*
 * Runs the game as a hand-driven session, not a check. It binds 18765 and, if the port can be had,
 * port 80 for the remote setting, then builds MainActivity. It grants whatever permissions the
 * activity asked for and calls MainActivity's own methods by reflection. The session waits 3 s
 * after each call, and at the end it prints every message UnityPlayer recorded. Both servers are
 * stopped however the session ends.
 */
package com.qk.game;

import static com.zeus.testing.TestHost.settle;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: starts the stand-in game server, then the application and
 * MainActivity as Android does, and runs the Unity side's calls of MainActivity's methods given in -Dcalls
 * ("method arg;method;..."), printing the SDK's log and each UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

	@Test
	public void play() throws Exception {
		GameServer server = GameServer.start(18765);
		GameServer remote = null;
		try {
			// If port 80 cannot be bound, the session runs without the remote setting.
			remote = GameServer.start(80);
		} catch (RuntimeException e) {
			System.out.println("== no remote setting server on port 80: " + e);
		}
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity activity = controller.get();
			settle(1000);
			// The player allows the permissions the game asks for.
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null) {
				// All zeros, which is PackageManager.PERMISSION_GRANTED for every permission asked
				// for.
				int[] results = new int[request.requestedPermissions.length];
				shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
				System.out.println("== permissions allowed: " + Arrays.toString(request.requestedPermissions));
				// Hands the answer to the activity as Android does once the player has answered.
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			}
			settle(3000);
			String calls = System.getProperty("calls", "");
			for (String call : calls.split(";")) {
				call = call.trim();
				if (call.isEmpty()) {
					continue;
				}
				// Splits at the first space only, so the argument may itself hold spaces;
				// "showBanner 0.1" gives the name and "0.1".
				String[] parts = call.split(" ", 2);
				System.out.println("== call " + call);
				Object result;
				if (parts.length > 1) {
					// Only a method taking one String matches; any other signature throws
					// NoSuchMethodException.
					Method m = MainActivity.class.getDeclaredMethod(parts[0], String.class);
					m.setAccessible(true);
					result = m.invoke(activity, parts[1]);
				} else {
					Method m = MainActivity.class.getDeclaredMethod(parts[0]);
					m.setAccessible(true);
					// getDeclaredMethod finds only methods declared in MainActivity itself, not
					// inherited ones.
					result = m.invoke(activity);
				}
				// Void methods give null, so only calls that return a value are printed.
				if (result != null) {
					System.out.println("== " + parts[0] + " returned " + result);
				}
				settle(3000);
			}
			System.out.println("== UnitySendMessage calls: " + UnityPlayer.getSentMessages().size());
			for (String[] m : UnityPlayer.getSentMessages()) {
				System.out.println("UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
			}
		} finally {
			// Runs even when a call throws, freeing both ports.
			server.stop();
			if (remote != null) {
				remote.stop();
			}
		}
	}
}
