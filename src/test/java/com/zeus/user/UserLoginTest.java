/*
 * Drives UserImpl's user calls against a local GameServer and VivoUnionSDK; setLoginCancelForTest
 * makes the vivo login cancel and getCalls lists the vivo methods called. Each test starts the
 * server, clears the cancel flag and builds MainActivity. login and bind wrap one call in an
 * Answer and wait until it is done. lastLoginRequest decodes the last login's checksum JSON, and
 * replayLastLogin posts that login again to read what the server answers to it. The tests check
 * codes, messages, the callback thread and the requests the server recorded.
 */
package com.zeus.user;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qk.game.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.d.login.LoginManager;
import com.zeus.core.d.login.UserStorage;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.activities.entity.GoldInfo;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.api.gift.OnGiftBagListener;
import com.zeus.user.api.gift.entity.GiftBagInfo;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's user calls with the vivo channel: login (vivo account, then the server's third-party
 * login) and the ways it fails, binding, gift bags, gold and the forum. The permission request of
 * the start is left unanswered here, so no device login runs at start.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	private GameServer server;
	private MainActivity activity;

	/** One login answer as the game's listener sees it. */
	static class Answer implements OnLoginListener {
		UserInfo user;
		int code;
		String msg;
		boolean onMainThread;
		volatile boolean done;

		@Override
		public void onLoginSuccess(UserInfo userInfo) {
			user = userInfo;
			// True only when the callback ran on the main looper; the tests assert this for both
			// success and failure.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		@Override
		public void onLoginFailed(int code, String msg) {
			this.code = code;
			this.msg = msg;
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}
	}

	@Before
	public void setUp() {
		server = GameServer.start(GameServer.DEFAULT_PORT);
		// The cancel flag is static on VivoUnionSDK, so it is cleared here and again in tearDown;
		// each test therefore starts with a vivo login that is not cancelled.
		VivoUnionSDK.setLoginCancelForTest(false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(500);
	}

	@After
	public void tearDown() {
		VivoUnionSDK.setLoginCancelForTest(false);
		server.stop();
	}

	private Answer login() {
		final Answer answer = new Answer();
		UserImpl.getInstance().login(answer);
		// Fails the test when no callback arrives within the limit given to settleUntil, instead
		// of returning an empty Answer.
		assertTrue("login answered", settleUntil(() -> answer.done, 15000));
		return answer;
	}

	private Answer bind() {
		final Answer answer = new Answer();
		UserImpl.getInstance().bindAccount(activity, answer);
		assertTrue("bind answered", settleUntil(() -> answer.done, 15000));
		return answer;
	}

	/** The LoginRequest JSON the SDK sent in its last login request. */
	private JSONObject lastLoginRequest() throws Exception {
		List<GameServer.Request> logins = server.getRequests(GameServer.LOGIN_PATH);
		assertFalse("a login request reached the server", logins.isEmpty());
		// The last request is taken because a test may send several logins, and earlier ones, such
		// as failed ones, come first.
		String query = logins.get(logins.size() - 1).query;
		return JSON.parseObject(URLDecoder.decode(query.substring("checksum=".length()), "UTF-8"));
	}

	/** What the server answers to the last login request when it is sent once more. */
	private JSONObject replayLastLogin() throws Exception {
		List<GameServer.Request> logins = server.getRequests(GameServer.LOGIN_PATH);
		GameServer.Request request = logins.get(logins.size() - 1);
		// Rebuilt from the recorded path and query on the server's base URL and sent as a POST
		// without a body.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + request.path + "?" + request.query).openConnection();
		connection.setRequestMethod("POST");
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads 4096-byte chunks until read gives -1, then decodes the collected bytes as UTF-8.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return JSON.parseObject(out.toString("UTF-8"));
	}

	@Test
	public void loginWithVivoAccountAnswersServerUserOnMainThread() throws Exception {
		Answer answer = login();

		// When the login failed, the message shows the code and msg the listener got.
		assertNotNull("login failed: " + answer.code + " " + answer.msg, answer.user);
		assertTrue(answer.onMainThread);
		assertTrue(VivoUnionSDK.getCalls().contains("login()"));
		JSONObject request = lastLoginRequest();
		// A THIRD login carries the vivo open id as thirdId, and the vivo auth token inside
		// extension, which is a JSON string of its own.
		assertEquals("THIRD", request.getString("type"));
		assertEquals(VivoUnionSDK.STAND_IN_OPEN_ID, request.getString("thirdId"));
		assertEquals(VivoUnionSDK.STAND_IN_AUTH_TOKEN, JSON.parseObject(request.getString("extension")).getString("token"));
		// The user id is compared with data.extendInfo.appUserId from the server's answer to the
		// same request sent again.
		assertEquals(replayLastLogin().getJSONObject("data").getJSONObject("extendInfo").getString("appUserId"), answer.user.getUserId());
		String storedToken = RuntimeEnvironment.getApplication().getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("token", "");
		assertTrue(answer.user.getToken().length() > 0);
		// The token given to the game is the one kept in user_pref and in the stored third-party
		// login result.
		assertEquals(storedToken, answer.user.getToken());
		assertTrue(answer.user.isDependableUserId());
		assertEquals(storedToken, UserStorage.loadThirdLoginResult(activity).getToken());

		// The permission answer after the vivo login keeps the vivo user: no device login is sent.
		int logins = server.getRequests(GameServer.LOGIN_PATH).size();
		// Passed straight to the activity with the code grantRequestedPermissions expects, without
		// granting anything in the shadow application.
		activity.onRequestPermissionsResult(120001, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
		settle(1000);
		assertEquals(logins, server.getRequests(GameServer.LOGIN_PATH).size());
		assertTrue(LoginManager.isDependableUserId());
	}

	@Test
	public void loginWithoutNetworkFailsWith302BeforeAskingVivo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null active network info leaves the device with no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Only vivo calls made after this count are searched, through the subList below.
		int vivoCalls = VivoUnionSDK.getCalls().size();

		Answer answer = login();

		assertEquals(302, answer.code);
		assertEquals("the network is unavailable.", answer.msg);
		assertTrue(answer.onMainThread);
		// The check for a missing network comes before the vivo login, so no vivo login() call is
		// recorded and no login reaches the server.
		assertFalse(VivoUnionSDK.getCalls().subList(vivoCalls, VivoUnionSDK.getCalls().size()).contains("login()"));
		assertTrue(server.getRequests(GameServer.LOGIN_PATH).isEmpty());
	}

	/** LoginManager folds the server's failure code (205 refused, 202 unreadable) into a 201. */
	@Test
	public void serverRefusalOrBadJsonFailsWith201CarryingTheServerCode() {
		// Example: this answer ends as code 201 with msg "code=205,msg=account locked", so the
		// server's message follows "msg=".
		server.setLoginAnswer("{\"success\":false,\"message\":\"account locked\"}");
		Answer refused = login();
		assertEquals(201, refused.code);
		assertEquals("code=205,msg=account locked", refused.msg);
		assertTrue(refused.onMainThread);

		// A body that is not JSON gives a message starting with "code=202,"; the rest of that
		// message is not fixed.
		server.setLoginAnswer("<html>busy</html>");
		Answer unreadable = login();
		assertEquals(201, unreadable.code);
		assertTrue(unreadable.msg, unreadable.msg.startsWith("code=202,"));
		// Both failures still sent a request, so the failure happens after the server has
		// answered.
		assertEquals(2, server.getRequests(GameServer.LOGIN_PATH).size());
	}

	/**
	 * A cancelled vivo login falls back to the device login while nobody is logged in; once a
	 * login holds, the cancel reaches the game as 301.
	 */
	@Test
	public void cancelledVivoLoginFallsBackToDeviceLoginOnlyWhileLoggedOut() throws Exception {
		server.setLoginAnswer("{\"success\":false,\"message\":\"down\"}");
		// A failed first login leaves nobody logged in, which the fallback below needs.
		assertEquals(201, login().code);
		// The forced failure answer is replaced with null before the next login, which must
		// succeed.
		server.setLoginAnswer(null);
		VivoUnionSDK.setLoginCancelForTest(true);

		Answer fallback = login();
		assertNotNull("fallback failed: " + fallback.code + " " + fallback.msg, fallback.user);
		assertFalse(fallback.user.isDependableUserId());
		// With the vivo login cancelled and nobody logged in, the login goes out as AUTO and gives
		// a user whose id is not dependable.
		assertEquals("AUTO", lastLoginRequest().getString("type"));

		int requests = server.getRequests(GameServer.LOGIN_PATH).size();
		Answer cancelled = login();
		assertEquals(301, cancelled.code);
		assertEquals("user cancel login.", cancelled.msg);
		// After the fallback login holds, the cancel reaches the game as 301 and no new login
		// request is sent.
		assertEquals(requests, server.getRequests(GameServer.LOGIN_PATH).size());
	}

	@Test
	public void bindAccountRunsTheVivoLoginAndFoldsFailuresInto303() throws Exception {
		assertTrue(UserImpl.getInstance().isSupportBindAccount());

		Answer bound = bind();
		assertNotNull("bind failed: " + bound.code + " " + bound.msg, bound.user);
		assertEquals("THIRD", lastLoginRequest().getString("type"));
		// Binding goes through the vivo login and a THIRD login and gives a dependable user id.
		assertTrue(bound.user.isDependableUserId());

		VivoUnionSDK.setLoginCancelForTest(true);
		Answer cancelled = bind();
		assertEquals(303, cancelled.code);
		// The cancel's own code and message are folded into 303; note the space before the comma
		// in the asserted text.
		assertEquals("code=301 ,msg=user cancel login.", cancelled.msg);
	}

	@Test
	public void giftBagsAreForOppoChannelsOnly() {
		// Collects either the list or the text "code msg", so one assertion can cover both
		// outcomes.
		final List<Object> answer = new ArrayList<>();
		UserImpl.getInstance().getGiftBagList("role1", "server1", new OnGiftBagListener() {
			@Override
			public void onSuccess(List<GiftBagInfo> list) {
				answer.add(list);
			}

			@Override
			public void onFailed(int code, String msg) {
				answer.add(code + " " + msg);
			}
		});
		assertTrue(settleUntil(() -> !answer.isEmpty(), 5000));
		assertEquals("-1 channel don't support.", answer.get(0));
		// The refusal is made locally: no gift bag request reaches the server.
		assertTrue(server.getRequests("/load_gift_bag_list").isEmpty());
	}

	/** Claimed gift bags leave the local list, also when the game names one twice. */
	@Test
	public void claimedGiftBagsLeaveTheCache() {
		// Two gift bags are seeded in the cache as a JSON array of giftId objects.
		ZeusCache.getInstance().saveString("user_gift_bag_list", "[{\"giftId\":\"g1\"},{\"giftId\":\"g2\"}]");
		GiftBagInfo claimed = new GiftBagInfo();
		claimed.setGiftId("g1");
		// The same claimed bag is passed twice; the duplicate must not stop g1 from being removed.
		UserImpl.getInstance().giftBagSuccess(Arrays.asList(claimed, claimed));
		assertTrue(settleUntil(() -> !ZeusCache.getInstance().getString("user_gift_bag_list").contains("g1"), 5000));
		// The bag that was not claimed stays in the cache.
		assertTrue(ZeusCache.getInstance().getString("user_gift_bag_list").contains("g2"));
	}

	/** vivo has no gold service: give and query fail as -2 on the main thread; no give_gold config gives 0. */
	@Test
	public void goldCallsEndInVivoPluginRefusal() {
		assertEquals(0, UserImpl.getInstance().getGiveGoldNum("a1"));

		final List<String> answers = new ArrayList<>();
		OnGiveGoldListener give = new OnGiveGoldListener() {
			@Override
			public void onSuccess() {
				answers.add("given");
			}

			@Override
			public void onFailed(int code, String msg) {
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				answers.add(code + " " + msg);
			}
		};
		// A count of 10 goes on to the channel and is refused there.
		UserImpl.getInstance().giveGold("a1", 10, give);
		// A count of 0 is refused earlier, by the "aid is null or num <= 0" check, with no channel
		// call.
		UserImpl.getInstance().giveGold("a1", 0, give);
		UserImpl.getInstance().queryGold("a1", "t1", new OnQueryGoldListener() {
			@Override
			public void onSuccess(GoldInfo info) {
				answers.add("queried");
			}

			@Override
			public void onFailed(int code, String msg) {
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				answers.add(code + " " + msg);
			}
		});
		// Three answers are expected: two gives and one query; contains is used, so their order
		// does not matter.
		assertTrue(settleUntil(() -> answers.size() == 3, 5000));
		assertTrue(answers.contains("-2 [give gold failed] code=-2,msg=[give gold failed] channel don't support."));
		assertTrue(answers.contains("-2 [give gold failed] aid is null or num <= 0"));
		assertTrue(answers.contains("-2 [query gold failed] code=-2,msg=[query gold failed] channel don't support."));
	}

	@Test
	public void gameForumOpensTheVivoForum() {
		int calls = VivoUnionSDK.getCalls().size();
		UserImpl.getInstance().gameForum();
		settle(200);
		// Only the vivo calls made after gameForum is called are searched for jumpTo(FORUM).
		assertTrue(VivoUnionSDK.getCalls().subList(calls, VivoUnionSDK.getCalls().size()).contains("jumpTo(FORUM)"));
	}
}
