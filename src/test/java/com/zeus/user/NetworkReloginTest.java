package com.zeus.user;

import static com.zeus.testing.TestHost.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qk.game.MainActivity;
import com.zeus.core.d.login.LoginManager;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The network listener, in a process of its own (it is registered once, on the first start's
 * application). It logs in again on offline to online only for games that skip the channel login;
 * vivo logs in through its channel (LoginManager.needsChannelLogin), so nothing is retried.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkReloginTest {

	@Test
	public void vivoStartWithoutNetworkIsNotRetriedWhenNetworkReturns() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same connected network can be restored after the offline spell.
		NetworkInfo online = cm.getActiveNetworkInfo();
		GameServer server = GameServer.start(GameServer.DEFAULT_PORT);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			settle(500);
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

			// The network goes away before the permission answer, so the device login at start
			// cannot reach the server.
			shadowOf(cm).setActiveNetworkInfo(null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			AutoLoginTest.grantRequestedPermissions(activity);
			settle(1000);
			assertFalse(LoginManager.isLoggedIn());

			shadowOf(cm).setActiveNetworkInfo(online);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Long enough for a login retry to have reached the server if one were sent.
			settle(3000);

			// This is why nothing is retried: a game that logs in through its channel gets no
			// automatic login.
			assertTrue(LoginManager.needsChannelLogin());
			assertTrue(server.getRequests(GameServer.LOGIN_PATH).isEmpty());
			assertFalse(LoginManager.isLoggedIn());
		} finally {
			server.stop();
		}
	}
}
