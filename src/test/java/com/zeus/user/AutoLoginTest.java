/*
 * Checks the first-start device login against a local GameServer; each test starts the server,
 * builds MainActivity and stops the server afterwards. The SDK must send no login before the
 * permission answer, which grantRequestedPermissions supplies. After that answer exactly one AUTO
 * login must reach the server. Its deviceId must then match the UUID file under the app's files
 * dir, the device-info upload body, and the login data and result kept in user_pref. loginRequest
 * decodes the login's checksum query and is shared with the other tests in this package.
 */
package com.zeus.user;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qk.game.MainActivity;

import gameserver.GameServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device login of a first start, in a process of its own: the start-up work (permission
 * request, login listener, device UUID) runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	private GameServer server;
	private MainActivity activity;

	@Before
	public void setUp() {
		// Started before the activity is built, so whatever the SDK sends during start-up finds
		// the server listening.
		server = GameServer.start(GameServer.DEFAULT_PORT);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the start-up work posted during setup run; grantRequestedPermissions needs the
		// permission request to have been made by then, because Robolectric gives null for
		// getLastRequestedPermission before any request.
		settle(500);
	}

	@After
	public void tearDown() {
		// Every test starts a server on the same DEFAULT_PORT, so each one has to be stopped
		// before the next test starts.
		server.stop();
	}

	/** Grants what the SDK asked for at start and hands the result to the activity, as Android does. */
	static void grantRequestedPermissions(MainActivity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The same code UserLoginTest passes by hand when it answers the request itself.
		assertEquals(120001, request.requestCode);
		// Granted in the shadow application first, so permission checks the SDK makes while
		// handling the callback already see the permissions as granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		// One GRANTED entry per requested permission, so the results array has the same length as
		// the permissions array, as in Android's own callback.
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	static JSONObject loginRequest(GameServer.Request request) throws Exception {
		// Assumes the query is exactly "checksum=" followed by URL-encoded JSON with no other
		// parameter; for example "checksum=%7B%22type%22%3A%22AUTO%22%7D" decodes to
		// {"type":"AUTO"}.
		return JSON.parseObject(URLDecoder.decode(request.query.substring("checksum=".length()), "UTF-8"));
	}

	@Test
	public void firstStartLogsInWithNewDeviceUuidAndUploadsDeviceInfo() throws Exception {
		assertTrue("no login before the permission answer", server.getRequests(GameServer.LOGIN_PATH).isEmpty());

		grantRequestedPermissions(activity);

		// The device-info upload is used as the sign that the start-up chain has finished, so the
		// login count read after it is final; exactly one login also rules out a duplicate login.
		assertTrue(settleUntil(() -> !server.getRequests("/zeus_core_upload_device_info").isEmpty(), 15000));
		List<GameServer.Request> logins = server.getRequests(GameServer.LOGIN_PATH);
		assertEquals(1, logins.size());
		JSONObject request = loginRequest(logins.get(0));
		assertEquals("AUTO", request.getString("type"));
		String deviceId = request.getString("deviceId");
		File uuidFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zeus/UUID3");
		// trim drops any trailing whitespace or newline in the stored UUID before it is compared
		// with the id that was sent.
		assertEquals(deviceId, new String(Files.readAllBytes(uuidFile.toPath()), StandardCharsets.UTF_8).trim());
		GameServer.Request upload = server.getRequests("/zeus_core_upload_device_info").get(0);
		assertEquals(deviceId, JSON.parseObject(upload.body).getString("deviceId"));

		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		// The stored login result gets its own wait, because it may be written after the upload
		// has reached the server.
		assertTrue(settleUntil(() -> prefs.contains("user_default_login_result"), 5000));
		assertEquals(deviceId, JSON.parseObject(prefs.getString("login_data_default", "")).getString("deviceId"));
		JSONObject result = JSON.parseObject(prefs.getString("user_default_login_result", ""));
		// extendInfo is itself a JSON string inside the result, so it is parsed a second time to
		// reach sdkUserId.
		assertEquals(deviceId, JSON.parseObject(result.getString("extendInfo")).getString("sdkUserId"));
		assertTrue(upload.token.length() > 0);
		// The upload carried the same non-empty token that the login left in user_pref.
		assertEquals(upload.token, prefs.getString("token", ""));
	}
}
