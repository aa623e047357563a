/*
 * Seeds user_pref with a stored AUTO login request and writes zeus/UUID3, as an earlier start
 * would leave them, and then runs a start with the permissions granted. The single login must
 * resend the stored request's deviceId. The device-info upload and the UUID file must keep the
 * stored UUID instead of a newly made one.
 */
package com.zeus.user;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.qk.game.MainActivity;

import gameserver.GameServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A later start, in a process of its own: what an earlier start stored is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class NextStartTest {

	@Test
	public void nextStartReusesStoredLoginRequestAndDeviceUuid() throws Exception {
		// As an earlier start left them; the two ids differ here only to tell their sources apart.
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the stored request is on disk before the activity is
		// built and the SDK reads it.
		app.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putString("login_data_default",
				"{\"appSign\":\"\",\"appKey\":\"qkgame_demo\",\"type\":\"AUTO\",\"userName\":\"\",\"thirdPlat\":\"vivo\","
						+ "\"deviceId\":\"stored-request-device\",\"channelId\":14}").commit();
		File uuidFile = new File(app.getFilesDir(), "zeus/UUID3");
		// mkdirs gives true only when it creates the folder, so this also checks that a fresh
		// process starts without a zeus folder.
		assertTrue(uuidFile.getParentFile().mkdirs());
		// Written without a trailing newline; the read-back below trims anyway.
		Files.write(uuidFile.toPath(), "stored-uuid".getBytes(StandardCharsets.UTF_8));
		GameServer server = GameServer.start(GameServer.DEFAULT_PORT);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			settle(500);
			AutoLoginTest.grantRequestedPermissions(activity);

			// Same end-of-start-up signal as in AutoLoginTest; the login count is read only after
			// it.
			assertTrue(settleUntil(() -> !server.getRequests("/zeus_core_upload_device_info").isEmpty(), 15000));
			List<GameServer.Request> logins = server.getRequests(GameServer.LOGIN_PATH);
			assertEquals(1, logins.size());
			// The login carries the stored request's id, not the UUID, so the stored request is
			// sent as it was stored.
			assertEquals("stored-request-device", AutoLoginTest.loginRequest(logins.get(0)).getString("deviceId"));
			assertEquals("stored-uuid", JSON.parseObject(server.getRequests("/zeus_core_upload_device_info").get(0).body).getString("deviceId"));
			// The UUID file is unchanged, so the start did not overwrite it with a new UUID.
			assertEquals("stored-uuid", new String(Files.readAllBytes(uuidFile.toPath()), StandardCharsets.UTF_8).trim());
		} finally {
			// In finally, so a failed assertion still frees the port.
			server.stop();
		}
	}
}
