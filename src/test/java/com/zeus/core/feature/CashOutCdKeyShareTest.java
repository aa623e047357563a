/*
 * Drives the cash-out screens, the cash-out query APIs, CD-key redemption and sharing through
 * ZeusPlatform in a started game, while a GameServer on port 18765 records the requests that reach
 * it. Each callback appends a formatted string to events, so the order and the exact wording of
 * those strings are part of every assertion. Game.start opens MainActivity, and Game.open builds
 * the ZeusDialogActivity the SDK asked for. TestHost.settle and settleUntil give posted and
 * background work time to run between steps. Because of the name ordering, the screen test runs
 * first and gets to use the application the receiver is registered with.
 */
package com.zeus.core.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zeus.core.api.OnCashOutListener;
import com.zeus.core.api.OnCashOutStateListener;
import com.zeus.core.api.OnCdKeyCallback;
import com.zeus.core.api.OnQueryCashOutHistoryListener;
import com.zeus.core.api.OnQueryCashOutOrderListener;
import com.zeus.core.api.OnRewardCallback;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.api.entity.CashOutInfo;
import com.zeus.core.api.entity.CashOutItemInfo;
import com.zeus.core.api.entity.CashOutOrderInfo;
import com.zeus.testing.TestHost;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK registers its cash-out state receiver once per JVM, with the first test's application;
 * the names keep the test that needs it first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CashOutCdKeyShareTest {

	private GameServer server;
	/**
	 * JUnit builds a new instance for each test method, so every test starts with an empty list.
	 */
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
	public void cashOutScreenLeadsToWithdrawAndStateEvents() {
		// With login, the asked permissions are granted and the login starts; the user id and name
		// checked below come from that login.
		Game.start(true);
		ZeusPlatform.getInstance().addOnCashOutStateListener(new OnCashOutStateListener() {
			@Override
			public void onCashOutRequestStart(CashOutItemInfo item, String orderId) {
				events.add("start " + item.getCash() + " " + orderId);
			}

			@Override
			public void onCashOutSuccess(CashOutItemInfo item, String orderId) {
				events.add("success " + item.getCash() + " " + orderId);
			}

			@Override
			public void onCashOutFailed(int code, String msg, CashOutItemInfo item, String orderId) {
				events.add("failed " + code + " " + item.getCash() + " " + orderId);
			}
		});
		ArrayList<CashOutItemInfo> items = new ArrayList<>();
		// The second argument is shown as cash in hundredths: 5000 displays as ¥ 50.00, 100 as ¥
		// 1.00 and 50 as ¥ 0.50; the item created with false sorts last.
		items.add(new CashOutItemInfo(1, 5000, true));
		items.add(new CashOutItemInfo(2, 50, false));
		items.add(new CashOutItemInfo(3, 100, true));
		// The balance 1234 is also in hundredths and shows as ¥ 12.34; the SDK asks for
		// ZeusDialogActivity with DIALOG_TYPE 106, and the test opens that activity itself as the
		// system would.
		ZeusPlatform.getInstance().showCashOutUI(1234, items);
		ZeusDialogActivity host = Game.open(Game.dialogIntent(106, 2000));
		Dialog main = Game.dialog();

		assertEquals("昵称：" + ZeusPlatform.getInstance().getUserName(), Game.text(main, "zeus_dialog_cash_main_user_nickname"));
		assertTrue(ZeusPlatform.getInstance().getUserId() > 0);
		assertEquals("用户ID：" + ZeusPlatform.getInstance().getUserId(), Game.text(main, "zeus_dialog_cash_main_user_id"));
		assertEquals("¥ 12.34", Game.text(main, "zeus_dialog_cash_main_amount"));

		Game.click(main, "zeus_dialog_cash_main_apply");
		Dialog withdraw = ShadowDialog.getLatestDialog();
		ViewGroup list = (ViewGroup) Game.view(withdraw, "zeus_dialog_cash_withdraw_items");
		// available items first, by cash; then the others
		assertEquals("¥ 1.00", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("¥ 50.00", ((TextView) list.getChildAt(1)).getText().toString());
		assertEquals("¥ 0.50", ((TextView) list.getChildAt(2)).getText().toString());
		// Index 1 costs 5000, above the 1234 balance, so it is refused for lack of balance; index
		// 2 is marked unavailable; applying with nothing chosen asks for a choice.
		Game.tap(list.getChildAt(1));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		Game.tap(list.getChildAt(2));
		assertEquals("该档位暂不可提现", ShadowToast.getTextOfLatestToast());
		Game.click(withdraw, "zeus_dialog_cash_withdraw_apply");
		assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
		// Only index 0 (cash 100, available and within the balance) leads on to the apply-info
		// dialog.
		Game.tap(list.getChildAt(0));
		Game.click(withdraw, "zeus_dialog_cash_withdraw_apply");

		Dialog apply = ShadowDialog.getLatestDialog();
		((EditText) Game.view(apply, "zeus_dialog_cash_apply_info_name")).setText("张三");
		((EditText) Game.view(apply, "zeus_dialog_cash_apply_info_account")).setText("player@example.com");
		Game.click(apply, "zeus_dialog_cash_apply_info_btn");
		// The wait can time out without failing, so the count is asserted again right below.
		TestHost.settleUntil(() -> events.size() == 2, 2000);

		// the blank account pattern refuses every account (13001); the trade number is "T" + 4 digits
		assertEquals(2, events.size());
		// The order id is whatever follows the "start 100 " prefix, and the failed event must
		// carry that same id.
		String orderId = events.get(0).substring("start 100 ".length());
		assertTrue(orderId, orderId.matches("T\\d{4}"));
		assertEquals("failed 13001 100 " + orderId, events.get(1));
		assertEquals("提现失败(13001)", ShadowToast.getTextOfLatestToast());
		// No request reached /zeus_cash_out, so the refusal was decided before the server, and the
		// withdraw dialog stays open for another try.
		assertTrue(server.getRequests("/zeus_cash_out").isEmpty());
		assertTrue(withdraw.isShowing());

		// Backing out of the main screen also finishes the activity that hosts it.
		Game.click(main, "zeus_dialog_cash_main_back");
		assertFalse(main.isShowing());
		assertTrue(Game.finishing(host));
	}

	@Test
	public void cashOutToServerEndsWhereTheBlankPatternsEndIt() {
		// Without login the permission grant is skipped; these calls run against the SDK state as
		// it stands.
		Game.start(false);
		CashOutInfo info = new CashOutInfo();
		info.setAccount("player@example.com");
		info.setRealName("张三");
		info.setOrderId("T20261212000001");
		info.setCash(100);
		info.setReason("提现");
		ZeusPlatform.getInstance().cashOut(info, new OnCashOutListener() {
			@Override
			public void onSuccess(CashOutInfo result) {
				events.add("cash out success");
			}

			@Override
			public void onFailed(int code, String msg, CashOutInfo result) {
				// Appends " other info" only when the callback gets a different CashOutInfo object
				// from the one passed in, so the expected string also checks object identity.
				events.add("cash out " + code + (result == info ? "" : " other info"));
			}
		});
		ZeusPlatform.getInstance().queryCashOutOrderResult("T20261212000001", new OnQueryCashOutOrderListener() {
			@Override
			public void onSuccess(CashOutOrderInfo order) {
				events.add("order success");
			}

			@Override
			public void onFailed(int code, String msg, String orderId) {
				events.add("order " + code + " " + orderId);
			}
		});
		ZeusPlatform.getInstance().queryCashOutHistoryList(new OnQueryCashOutHistoryListener() {
			@Override
			public void onSuccess(List<CashOutOrderInfo> list) {
				events.add("history success");
			}

			@Override
			public void onFailed(int code, String msg) {
				events.add("history " + code);
			}
		});
		// All three calls are in flight together; the expected string fixes the order in which
		// their callbacks must arrive: cash out, then order, then history.
		TestHost.settleUntil(() -> events.size() == 3, 15000);

		assertEquals("[cash out 13001, order 13002 T20261212000001, history 13006]", events.toString());
		// Neither the cash-out nor the order query produced a request, so codes 13001 and 13002
		// were decided on the device, and only the history query made a round trip.
		assertTrue(server.getRequests("/zeus_cash_out").isEmpty());
		assertTrue(server.getRequests("/zeus_cash_out_order_query").isEmpty());
		// the history asks the server, which holds no cash-out of this app
		assertEquals(1, server.getRequests("/zeus_cash_out_history").size());
		// The query holds only the app key and the packaged channel, since this class never
		// changes the channel.
		assertEquals("appKey=qkgame_demo&channel=vivo", server.getRequests("/zeus_cash_out_history").get(0).query);
	}

	/**
	 * Shared by every CD-key call in the test; a failure is recorded as the code and the message
	 * joined by one space, which the expected strings match exactly.
	 */
	private final OnCdKeyCallback cdKeyCallback = new OnCdKeyCallback() {
		@Override
		public void onSuccess(String reward) {
			events.add("reward " + reward);
		}

		@Override
		public void onFailed(int code, String msg) {
			events.add(code + " " + msg);
		}
	};

	@Test
	public void cdKeyRedeemsFifteenCharacterKeysOnce() {
		Game.start(false);
		// A 15-character key goes to the server, and with no extra given the request carries
		// extra= with an empty value.
		ZeusPlatform.getInstance().useCdKey("ABCDE12345FGHIJ", cdKeyCallback);
		TestHost.settleUntil(() -> events.size() == 1, 15000);
		assertEquals("[reward product_ABCDE12345FGHIJ]", events.toString());
		assertEquals("appKey=qkgame_demo&code=ABCDE12345FGHIJ&extra=", server.getRequests("/zeus_core_use_cd_key").get(0).query);

		// Redeeming the same key again, now with an extra, is refused with 1104; the SDK's message
		// wraps the server's text.
		ZeusPlatform.getInstance().useCdKey("ABCDE12345FGHIJ", "10086", cdKeyCallback);
		TestHost.settleUntil(() -> events.size() == 2, 15000);
		assertEquals("1104 [use cd key failed] msg=cd key already used: ABCDE12345FGHIJ", events.get(1));
		assertEquals("appKey=qkgame_demo&code=ABCDE12345FGHIJ&extra=10086", server.getRequests("/zeus_core_use_cd_key").get(1).query);

		// a wrong length is refused before the server; outside the test environment the test keys
		// ("open_all", "user_id", "Test_area_<code>") are such keys
		for (String key : new String[] {"ABCDE12345FGHI", "open_all", "user_id", "Test_area_110000"}) {
			// These calls are refused at once: events holds six entries with no wait in between,
			// and the server still counts only the two earlier requests.
			ZeusPlatform.getInstance().useCdKey(key, cdKeyCallback);
		}
		assertEquals(6, events.size());
		for (String event : events.subList(2, 6)) {
			assertEquals("1104 [use cd key failed] cd key format error", event);
		}
		assertEquals(2, server.getRequests("/zeus_core_use_cd_key").size());
	}

	@Test
	public void shareRewardsOnceWhenThePlayerComesBackAfterTheWait() {
		Game.start(false);
		// the device's share chooser
		ResolveInfo chooser = new ResolveInfo();
		// Registers an activity that resolves ACTION_CHOOSER in the Robolectric package manager,
		// standing in for the device's chooser.
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
		shadowOf(Game.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
		OnRewardCallback callback = msg -> events.add("reward " + msg);

		// back before the wait: no reward
		ZeusPlatform.getInstance().share("come and play", callback);
		// The newest started intent must be the chooser, wrapping an ACTION_SEND intent that
		// carries the shared text in EXTRA_TEXT.
		Intent started = Game.started().get(Game.started().size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("come and play", send.getStringExtra(Intent.EXTRA_TEXT));
		// A pause of about 1 s is too short for a reward: nothing arrives, even after 5 s more.
		Game.controller.pause();
		TestHost.settle(1000);
		Game.controller.resume();
		TestHost.settle(5000);
		assertTrue(events.isEmpty());

		ZeusPlatform.getInstance().share("come and play", callback);
		Game.controller.pause();
		// A 4.5 s pause is long enough, so the resume rewards once, with a null message.
		TestHost.settle(4500);
		Game.controller.resume();
		TestHost.settle(1500);
		assertEquals("[reward null]", events.toString());
		// A second pause and resume without a new share does not reward again.
		Game.controller.pause();
		TestHost.settle(4500);
		Game.controller.resume();
		TestHost.settle(1500);
		assertEquals("[reward null]", events.toString());
	}
}
