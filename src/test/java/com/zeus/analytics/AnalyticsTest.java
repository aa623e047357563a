/*
 * Exercises analytics from AnalyticsImpl and ZeusAnalytics calls through to two outputs: rows the
 * tracker writes to zeus_analytics.db, read back over a separate read-only SQLite connection, and
 * the calls recorded by MobclickAgent and UMConfigure. Tracker work runs on the SDK work thread,
 * so a test calls drain() before reading what it caused. setUp makes sure analytics has started
 * and counted one launch against this test's fresh data. It then clears the Umeng events so each
 * test sees only its own. restartAnalytics releases and re-inits AnalyticsManager to act as a new
 * app start.
 */
package com.zeus.analytics;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.analytics.api.entity.AdEvent;
import com.zeus.analytics.api.entity.LoginEventInfo;
import com.zeus.analytics.api.entity.PayEvent;
import com.zeus.analytics.tracker.AnalyticsManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.stats.pay.PayStatistics;
import com.zeus.pay.api.ChannelPayAnalytics;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics as the game and the SDK use it: AnalyticsImpl / ZeusAnalytics calls, the tracker's
 * rows in its SQLite store (read straight from the database file) and the events the Umeng
 * stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * The log tag under which the launch record is written; lastLaunchLog reads it.
	 */
	private static final String MANAGER_TAG = "com.zeus.analytics.a.a";

	/**
	 * Static so it outlives a single test; it tells setUp whether an earlier test has already
	 * started analytics.
	 */
	private static boolean sStarted;

	private Application app;
	private AnalyticsImpl analytics;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		analytics = AnalyticsImpl.getInstance();
		if (sStarted) {
			// The SDK's singletons outlive Robolectric's per-test application, while the data is
			// fresh: start analytics again as ZeusSDK.init does, so its store uses this test's data.
			restartAnalytics();
		}
		sStarted = true;
		// Waits up to 20 s for the user row to show total_launch_count 1; until the first write,
		// row() returns null and the condition stays false.
		assertTrue("the start records the launch", settleUntil(() -> "1".equals(column(userRow(), "total_launch_count")), 20000));
		// Drains and then clears, so events from the start are not counted by the test that
		// follows.
		drain();
		MobclickAgent.EVENTS.clear();
	}

	@Test
	public void launchRecord_firstStartCreatesUserRow_secondCounts_newVersionIsUpgrade() throws Exception {
		Map<String, String> first = userRow();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		assertEquals("1", first.get("total_launch_count"));
		assertTrue(Long.parseLong(first.get("user_create_time")) > 0);
		assertEquals(String.valueOf(info.versionCode), first.get("app_version_code"));
		assertEquals(info.versionName, first.get("app_version_name"));
		assertEquals("0", first.get("total_recharge_count"));

		// second start, version 1.0: counted, no upgrade (an unknown earlier code never counts)
		installVersion(1, "1.0");
		restartAnalytics();
		Map<String, String> second = userRow();
		assertEquals("2", second.get("total_launch_count"));
		// user_create_time is kept from the first start.
		assertEquals(first.get("user_create_time"), second.get("user_create_time"));
		assertEquals("1.0", second.get("app_version_name"));
		// lastLaunchLog returns the most recent launch line, so each check sees only the start
		// just made.
		assertEquals("[launch event] false", lastLaunchLog());

		// third start after an update to 2.0
		installVersion(2, "2.0");
		restartAnalytics();
		Map<String, String> third = userRow();
		assertEquals("3", third.get("total_launch_count"));
		assertEquals("2", third.get("app_version_code"));
		assertEquals("2.0", third.get("app_version_name"));
		assertEquals("[launch event] true", lastLaunchLog());

		// same code with another name: stored, but not an upgrade
		installVersion(2, "2.0.1");
		restartAnalytics();
		assertEquals("2.0.1", userRow().get("app_version_name"));
		assertEquals("[launch event] false", lastLaunchLog());
	}

	@Test
	public void umeng_initialisedWithAppKeyAndChannelTagFromItsParams() {
		// zeus_umeng_analytics_params holds {"ANALYTICS_APPKEY":"stand-in-umeng-app-key",...}
		assertTrue(UMConfigure.initialized);
		assertEquals("stand-in-umeng-app-key", UMConfigure.appKey);
		// The channel comes from the SDK's channel name tag, which is vivo here.
		assertEquals(ZeusSDK.getInstance().getChannelNameTag(), UMConfigure.channel);
		assertEquals("vivo", UMConfigure.channel);
	}

	@Test
	public void customEvents_reachUmeng_refusedNamesDoNot() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("item", "sword");
		Map<String, Object> objects = new HashMap<String, Object>();
		objects.put("gold", 100);

		analytics.customEvent("open_shop");
		analytics.customEvent("buy_item", params);
		analytics.customEventObject("gain_gold", objects);
		ZeusAnalytics.getInstance().customEventValue("stage_time", params, 42);
		// These five names are refused: one with a space, one with non-ASCII characters, an empty
		// one, one with a hyphen, and null; none reaches Umeng.
		analytics.customEvent("bad name");
		analytics.customEvent("关卡");
		analytics.customEvent("", params);
		analytics.customEventObject("a-b", objects);
		ZeusAnalytics.getInstance().customEventValue(null, params, 1);
		drain();

		// Only the four valid calls, in call order, with their maps and the value 42.
		assertEquals(Arrays.asList("onEvent(open_shop)", "onEvent(buy_item, {item=sword})",
				"onEventObject(gain_gold, {gold=100})", "onEventValue(stage_time, {item=sword}, 42)"), umengCalls());
	}

	@Test
	public void level_startThenFinish_updatesRowAndSendsLevelEvents() {
		analytics.onUserLv(7);
		analytics.onLevelStart("3", "forest");
		drain();
		Map<String, String> started = levelRow("3");
		assertEquals("1", started.get("level_count"));
		assertEquals("0", started.get("level_state"));
		assertEquals("forest", started.get("scene"));
		assertTrue(Long.parseLong(started.get("timestamp")) > 0);

		// One second between start and finish, so the finish's game_duration is at least 1000 ms.
		settle(1000);
		analytics.onLevelFinish("3");
		// The second finish is ignored: the state and count stay, and only one finish event is
		// sent.
		analytics.onLevelFinish("3");
		drain();
		Map<String, String> finished = levelRow("3");
		assertEquals("1", finished.get("level_state"));
		assertEquals("1", finished.get("level_count"));
		// The finish keeps the start's timestamp, and the duration is measured from it.
		assertEquals(started.get("timestamp"), finished.get("timestamp"));

		List<Map<String, Object>> events = levelEvents();
		assertEquals("start and one finish", 2, events.size());
		assertEquals("3", events.get(0).get("game_level"));
		assertEquals("0", events.get(0).get("game_status"));
		// The start event carries duration 0 and the user level set just before, 7.
		assertEquals("0", events.get(0).get("game_duration"));
		assertEquals("7", events.get(0).get("game_user_level"));
		assertEquals("1", events.get(1).get("game_status"));
		assertEquals("7", events.get(1).get("game_user_level"));
		assertTrue(Long.parseLong((String) events.get(1).get("game_duration")) >= 1000);
	}

	@Test
	public void level_failAndGiveUp_countRestarts_endsWithoutStartRefused() {
		// A finish for a level never started writes nothing: no row for 9 and no event.
		analytics.onLevelFinish("9");
		analytics.onLevelStart("5", null);
		drain();
		settle(200);
		analytics.onLevelFailed("5");
		analytics.onLevelGiveUp("5");
		drain();
		// The fail sets the state to -1; the give-up right after it is an end after an end and
		// changes nothing.
		assertEquals("-1", levelRow("5").get("level_state"));

		analytics.onLevelStart("5", null);
		drain();
		// Starting again counts 2 and resets the state to 0; the null scene is stored as empty
		// text.
		Map<String, String> again = levelRow("5");
		assertEquals("2", again.get("level_count"));
		assertEquals("0", again.get("level_state"));
		assertEquals("", again.get("scene"));
		settle(200);
		analytics.onLevelGiveUp("5");
		analytics.onLevelFailed("5");
		drain();
		// The give-up sets -2, and the fail after it is refused.
		assertEquals("-2", levelRow("5").get("level_state"));

		assertNull("a level never started has no row", levelRow("9"));
		List<String> statuses = new ArrayList<String>();
		for (Map<String, Object> event : levelEvents()) {
			assertEquals("5", event.get("game_level"));
			statuses.add((String) event.get("game_status"));
		}
		// a give-up is reported as a fail; an end after an end is refused
		assertEquals(Arrays.asList("0", "-1", "0", "-1"), statuses);
	}

	@Test
	public void userRow_userLvUnlockLevelRoundNumAndUnlockStage() {
		// Starts from the current row, so the comparison proves that nothing other than the three
		// fields changed.
		Map<String, String> expected = userRow();
		analytics.onUserLv(12);
		analytics.onUnlockLevel("20");
		analytics.onUnlockStage("forest");
		drain();
		expected.put("user_lv", "12");
		expected.put("user_max_round", "20");
		expected.put("user_stage", "forest");
		assertEquals("each call changes only its own field", expected, userRow());

		// onRoundNum also sets user_max_round, while a zero level, an empty stage and a null level
		// are ignored, leaving 12 and forest.
		analytics.onRoundNum(21);
		analytics.onUserLv(0);
		analytics.onUnlockStage("");
		analytics.onUnlockLevel(null);
		drain();
		expected.put("user_max_round", "21");
		assertEquals(expected, userRow());

		// Set while analytics is stopped: dropped, and the work thread goes on.
		AnalyticsManager.getInstance().release();
		analytics.onUserLv(30);
		analytics.onUnlockLevel("40");
		analytics.onUnlockStage("lake");
		drain();
		// After init, the row still holds the values set before the release.
		AnalyticsManager.getInstance().init(app);
		drain();
		Map<String, String> row = userRow();
		assertEquals(Arrays.asList("12", "21", "forest"), Arrays.asList(row.get("user_lv"), row.get("user_max_round"), row.get("user_stage")));
	}

	@Test
	public void adEvent_onlyRewardVideoShowsCount_inUserRowAndToday() {
		// Of the six events, only the first two count: a SHOW of type video or rewardVideo with a
		// platform; a click, a banner, a null platform and a null event type do not.
		analytics.adEvent(adEvent("vivo", "video", AdEvent.AdEventType.SHOW));
		analytics.adEvent(adEvent("vivo", "rewardVideo", AdEvent.AdEventType.SHOW));
		analytics.adEvent(adEvent("vivo", "video", AdEvent.AdEventType.CLICK));
		analytics.adEvent(adEvent("vivo", "banner", AdEvent.AdEventType.SHOW));
		analytics.adEvent(adEvent(null, "video", AdEvent.AdEventType.SHOW));
		analytics.adEvent(adEvent("vivo", "video", null));
		drain();

		// The lifetime counter in user_record and today's counter in daily_stats each rise by 2.
		assertEquals("2", userRow().get("total_show_reward_ad_count"));
		assertEquals("2", todayRow().get("today_show_reward_ad_count"));
	}

	@Test
	public void payEvent_channelSuccessAddsCountAndMoney_dailyAndLifetime() {
		// Lifetime money is expected to equal the SDK's pay amount from before the test plus what
		// is paid here.
		int before = ZeusSDK.getInstance().getPayAmount();
		channelPay(PayEvent.PayEventType.CHANNEL_SUCCESS, 600);
		channelPay(PayEvent.PayEventType.CHANNEL_SUCCESS, 30);
		// A failed pay adds nothing to the counts or the money, but it still sends a
		// Channel_Pay_Analytics event.
		channelPay(PayEvent.PayEventType.PAY_FAILED, 600);
		drain();

		Map<String, String> user = userRow();
		assertEquals("2", user.get("total_recharge_count"));
		// Money is stored in the unit passed as the price: 600 + 30 = 630.
		assertEquals(String.valueOf(before + 630), user.get("total_recharge_money"));
		Map<String, String> today = todayRow();
		assertEquals("2", today.get("today_recharge_count"));
		assertEquals("630", today.get("today_recharge_money"));

		List<Object> cash = new ArrayList<Object>();
		int channelEvents = 0;
		for (MobclickAgent.Event event : MobclickAgent.getEvents()) {
			if ("um_plus_game_pay".equals(event.eventId)) {
				assertEquals("60", event.params.get("game_item"));
				cash.add(event.params.get("game_cash"));
			} else if ("Channel_Pay_Analytics".equals(event.eventId)) {
				channelEvents++;
			}
		}
		// game_cash is the price divided by 100 (600 gives 6.0 and 30 gives 0.3), and only the two
		// successful pays send um_plus_game_pay.
		assertEquals(Arrays.<Object>asList(6.0, 0.3), cash);
		assertEquals("each channel outcome also goes out through ZeusAnalytics", 3, channelEvents);
	}

	@Test
	public void loginEvent_successStoresUserIdAndSignsIn_otherEventsDoNot() {
		// Neither a failure nor a channel success stores the id, so user_id stays empty.
		analytics.loginEvent(loginEvent(LoginEventInfo.LoginEvent.LOGIN_FAILED, "u0"));
		analytics.loginEvent(loginEvent(LoginEventInfo.LoginEvent.LOGIN_CHANNEL_SUCCESS, "u0"));
		drain();
		assertEquals("", userRow().get("user_id"));

		analytics.loginEvent(loginEvent(LoginEventInfo.LoginEvent.LOGIN_SUCCESS, "u1001"));
		drain();
		assertEquals("u1001", userRow().get("user_id"));
		// Only LOGIN_SUCCESS signs in to Umeng, with the user id.
		assertEquals(Arrays.asList("onProfileSignIn(u1001)"), umengCalls());
	}

	// ---- driving ----

	/** Stops and starts analytics as ZeusSDK.destroy / init do, once its queued work is done. */
	private void restartAnalytics() {
		// Draining first keeps a queued write from before landing after the release.
		drain();
		AnalyticsManager.getInstance().release();
		AnalyticsManager.getInstance().init(app);
		drain();
	}

	private void installVersion(int code, String name) throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// Changes the installed package's version, which the next start reads.
		info.versionCode = code;
		info.versionName = name;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Waits until the SDK work thread has run everything posted so far, and what that posted. */
	private static void drain() {
		// Two rounds, each posting a marker and waiting up to 20 s for it to run: the first covers
		// what was queued, the second covers what those tasks posted in turn.
		for (int i = 0; i < 2; i++) {
			final AtomicBoolean done = new AtomicBoolean();
			ZeusSDK.getInstance().post(() -> done.set(true));
			assertTrue("work thread answers", settleUntil(done::get, 20000));
		}
	}

	private static void channelPay(PayEvent.PayEventType type, int fen) {
		PayParams params = new PayParams();
		params.setProductId("60");
		params.setProductName("Gems");
		params.setPrice(fen);
		PayInfo order = new PayInfo();
		order.setPayParams(params);
		order.setZeusOrderId("z" + System.nanoTime());
		if (type == PayEvent.PayEventType.CHANNEL_SUCCESS) {
			// as the channel PayManager does for a paid order, before the channel reports it
			PayStatistics.recordPay(fen);
		}
		ChannelPayAnalytics.payAnalytics("vivo", type, order, null);
	}

	private static AdEvent adEvent(String platform, String type, AdEvent.AdEventType eventType) {
		AdEvent event = new AdEvent();
		event.setAdPlatform(platform);
		event.setAdType(type);
		event.setAdEvent(eventType);
		return event;
	}

	private static LoginEventInfo loginEvent(LoginEventInfo.LoginEvent type, String userId) {
		LoginEventInfo event = new LoginEventInfo();
		event.setLoginEvent(type);
		event.setUserId(userId);
		return event;
	}

	// ---- reading ----

	private static List<String> umengCalls() {
		List<String> calls = new ArrayList<String>();
		for (MobclickAgent.Event event : MobclickAgent.getEvents()) {
			// Event.toString gives forms such as onEvent(open_shop), which the tests compare
			// against.
			calls.add(event.toString());
		}
		return calls;
	}

	private static List<Map<String, Object>> levelEvents() {
		List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
		for (MobclickAgent.Event event : MobclickAgent.getEvents()) {
			if ("um_plus_game_level".equals(event.eventId)) {
				events.add(event.params);
			}
		}
		return events;
	}

	private static String lastLaunchLog() {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MANAGER_TAG)) {
			if (item.msg.startsWith("[launch event]")) {
				last = item.msg;
			}
		}
		return last;
	}

	private Map<String, String> userRow() {
		// The first user_record row by _id.
		return row("SELECT * FROM user_record ORDER BY _id LIMIT 1");
	}

	private Map<String, String> levelRow(String levelId) {
		return row("SELECT * FROM level_record WHERE level_id=?", levelId);
	}

	private Map<String, String> todayRow() {
		// The newest daily_stats row, taken as today's.
		return row("SELECT * FROM daily_stats ORDER BY _id DESC LIMIT 1");
	}

	private static String column(Map<String, String> row, String name) {
		return row == null ? null : row.get(name);
	}

	/** The first row of the store's database for the query, column name to text; null if none. */
	private Map<String, String> row(String sql, String... args) {
		// Read straight from the file rather than through the tracker, so the check sees what was
		// written.
		File file = app.getDatabasePath("zeus_analytics.db");
		// There is no file before the first write; callers treat null as no row.
		if (!file.exists()) {
			return null;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			if (!cursor.moveToFirst()) {
				return null;
			}
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Every column is read as text, so numbers compare as strings such as "1".
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			return row;
		} catch (RuntimeException e) {
			// the tables are made on the first write
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The cursor and the connection are closed on every path, including the early null
			// returns.
			db.close();
		}
	}
}
