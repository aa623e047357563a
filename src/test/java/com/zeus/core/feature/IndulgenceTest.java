/*
 * Tests the anti-addiction rules: daily play time by age and holiday, the night curfew for minors
 * and guests, and the pay caps for minors. ShadowDateUtils replaces DateUtils.getHour and
 * isHoliday with static values, which setUp resets to 14 and false and the tests then change.
 * Helpers set the player's certification and age, write today's play time into ZeusCache, and
 * trigger a check by starting and ending a match. A check's result is read from the
 * ZeusDialogActivity intent with DIALOG_TYPE 103 and its INDULGENCE_INFO extra.
 */
package com.zeus.core.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.indulgence.IndulgenceInfo;
import com.zeus.core.stats.pay.PayStatistics;
import com.zeus.core.utils.DateUtils;
import com.zeus.pay.PayImpl;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Anti-addiction. The clock hour and whether today is a holiday are set by the test (the SDK holds
 * no holiday calendar); everything else runs as in the game. The game's login happens once per
 * JVM, in the first test: the names keep the test that pays first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(instrumentedPackages = "com.zeus.core.utils.DateUtils", shadows = IndulgenceTest.ShadowDateUtils.class)
public class IndulgenceTest {

	@Implements(DateUtils.class)
	public static class ShadowDateUtils {
		/**
		 * volatile because the SDK reads these on its timer thread while the test thread writes
		 * them.
		 */
		static volatile int hour = 14;
		static volatile boolean holiday = false;

		@Implementation
		protected static int getHour() {
			return hour;
		}

		@Implementation
		protected static boolean isHoliday() {
			return holiday;
		}
	}

	private GameServer server;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		server = GameServer.start(18765);
		ShadowDateUtils.hour = 14;
		ShadowDateUtils.holiday = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A player the SDK knows: certified with this age, or (age < 0) not certified. */
	private static void player(int age) {
		// The age is passed on even when negative, so -1 also reaches setPlayerAge.
		ZeusSDK.getInstance().setRealNameCertification(age >= 0);
		ZeusSDK.getInstance().setPlayerAge(age);
	}

	/** Minutes played today (no ID card saved). */
	private static void played(int minutes) {
		// The key is built from today's date, so only today's total is set; minutes become
		// milliseconds, e.g. 61 minutes is 3660000.
		String key = "Indulgence_Play_Time_" + DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis());
		ZeusCache.getInstance().saveLong(key, minutes * 60000L);
	}

	/** Out of a match: the time check runs again (2 s later, on its timer thread). */
	private static void recheck() {
		// Clearing the started intents first keeps a dialog intent from an earlier check from
		// being found again.
		Game.clearStarted();
		ZeusPlatform.getInstance().setPlayingGame(true);
		ZeusPlatform.getInstance().setPlayingGame(false);
	}

	/** The dialog the time check asks for. */
	private static IndulgenceInfo timeCheck() {
		recheck();
		// The 15 s limit leaves ample room for the 2 s timer delay.
		Intent intent = Game.dialogIntent(103, 15000);
		assertNotNull("no anti-addiction dialog", intent);
		return (IndulgenceInfo) intent.getParcelableExtra("INDULGENCE_INFO");
	}

	private static void noTimeDialog() {
		recheck();
		// Four seconds without a dialog intent counts as no dialog, which is twice the 2 s delay.
		assertNull(Game.dialogIntent(103, 4000));
	}

	@Test
	public void playTimeLimitsByAgeGroupCurfewAndHoliday() {
		Game.start(false);
		player(-1);
		// (the SDK adds a minute of play time every minute: the values keep clear of the limits)
		played(58);
		// A guest passes at 58 minutes and is stopped at 61; that dialog also exits the game.
		noTimeDialog();
		played(61);
		IndulgenceInfo guest = timeCheck();
		assertEquals("您当前为游客，累计游戏时间已达1小时，请完成实名认证后继续游戏。", guest.getContent());
		assertTrue(guest.isExitGame());

		player(12);
		// A certified 12-year-old passes at 61 minutes but not at 91; on a holiday 91 passes again
		// and 181 fails, with tips that play may go on after 8:00.
		noTimeDialog();
		played(91);
		assertEquals("根据国家相关规定，您今日累计游戏时间已达1.5小时，请注意休息。", timeCheck().getContent());
		ShadowDateUtils.holiday = true;
		noTimeDialog();
		played(181);
		IndulgenceInfo holiday = timeCheck();
		assertEquals("根据国家相关规定，您今日累计游戏时间已达3小时，请注意休息。", holiday.getContent());
		assertEquals("请合理安排游戏时间，注意休息。", holiday.getTips());
		assertTrue(holiday.getPlayTimeTips().endsWith("8时0分后可继续游戏。"));

		player(17);
		played(0);
		// Curfew applies whatever the play time: at hour 22 for a minor with 0 minutes, at hour 7
		// for a guest; at hour 8 there is no dialog.
		ShadowDateUtils.hour = 22;
		assertEquals("根据国家相关规定，每日22:00-次日8:00前不能为未成年用户提供游戏服务。", timeCheck().getContent());
		ShadowDateUtils.hour = 7;
		player(-1);
		assertEquals("根据国家相关规定，每日22:00-次日8:00前不能为游客提供游戏服务。", timeCheck().getContent());
		ShadowDateUtils.hour = 8;
		noTimeDialog();

		// adults: no limit
		player(18);
		played(500);
		ShadowDateUtils.hour = 23;
		noTimeDialog();
		// in a match the check waits for its end
		player(12);
		Game.clearStarted();
		ZeusPlatform.getInstance().setPlayingGame(true);
		ZeusPlatform.getInstance().setPlayingGame(false);
		// The match starts again before the 2 s timer fires, so no dialog appears within 3.5 s;
		// timeCheck's end of match then lets the hour-23 curfew through.
		ZeusPlatform.getInstance().setPlayingGame(true);
		assertNull(Game.dialogIntent(103, 3500));
		assertEquals("根据国家相关规定，每日22:00-次日8:00前不能为未成年用户提供游戏服务。", timeCheck().getContent());
	}

	@Test
	public void limitsAnswerFromTheAgeGroup() {
		Game.start(false);
		player(-1);
		// The arguments are single-payment cap, monthly cap, monthly balance and paid this month,
		// all in yuan, then play minutes; -1 means no limit.
		assertLimits(0, 0, 0, 0, 90);
		ShadowDateUtils.holiday = true;
		// getMaxPlayTime answers in milliseconds: 180 minutes is 10800000.
		assertEquals(180 * 60000L, ZeusPlatform.getInstance().getMaxPlayTime());
		ShadowDateUtils.holiday = false;
		player(7);
		assertLimits(0, 0, 0, 0, 90);
		player(8);
		assertLimits(50, 200, 200, 0, 90);
		player(16);
		assertLimits(100, 400, 400, 0, 90);
		// recordPay takes hundredths: 35000 adds 350 yuan, leaving 50 of the 400 cap, which also
		// lowers the single-payment cap from 100 to 50.
		PayStatistics.recordPay(35000);
		assertLimits(50, 400, 50, 350, 90);
		player(18);
		// An adult has no caps, yet the 350 already paid still shows.
		assertLimits(-1, -1, -1, 350, -1);
	}

	private static void assertLimits(float single, float month, float balance, float paid, int playMinutes) {
		assertEquals(single, ZeusPlatform.getInstance().getMaxPayEveryTime(), 0.001);
		assertEquals(month, ZeusPlatform.getInstance().getMaxPayAmountOfMonth(), 0.001);
		assertEquals(balance, ZeusPlatform.getInstance().getPayBalanceOfMonth(), 0.001);
		assertEquals(paid, ZeusPlatform.getInstance().getPayAmountOfMonth(), 0.001);
		// Minutes are compared as milliseconds, and -1 is passed through unchanged.
		assertEquals(playMinutes < 0 ? -1 : playMinutes * 60000L, ZeusPlatform.getInstance().getMaxPlayTime());
	}

	private void pay(int yuan) {
		PayParams params = new PayParams();
		params.setProductId("1");
		params.setProductName("gold");
		params.setProductDesc("gold" + yuan);
		params.setPrice(yuan);
		// The count before the call lets the wait end at the first new callback of this payment.
		final int before = events.size();
		PayImpl.getInstance().pay(params, new OnPayListener() {
			@Override
			public void onPaySuccess(PayOrderInfo info) {
				events.add("paid " + yuan);
			}

			@Override
			public void onPayFailed(int code, String msg) {
				events.add(code + " " + msg);
			}

			@Override
			public void onPayCancel() {
				events.add("cancel");
			}
		});
		TestHost.settleUntil(() -> events.size() > before, 15000);
	}

	/** The pay refusal dialog asked for, 1 s after the refusal. */
	private static String refusal() {
		// The 3 s wait covers the 1 s delay, and clearing the started intents keeps the next
		// refusal from matching this dialog.
		Intent intent = Game.dialogIntent(103, 3000);
		IndulgenceInfo info = (IndulgenceInfo) intent.getParcelableExtra("INDULGENCE_INFO");
		assertFalse(info.isExitGame());
		Game.clearStarted();
		return info.getContent();
	}

	@Test
	public void capsStopThePaymentsOfMinors() {
		Game.start(true);
		server.setPaid(true);
		VivoUnionSDK.setPaidForTest(true);
		Game.clearStarted();

		player(-1);
		pay(6);
		assertEquals("12003 未成年人支付限制.", events.get(0));
		assertEquals("根据国家相关规定，未实名认证的用户不能充值，请先完成实名认证。", refusal());
		player(7);
		pay(6);
		assertEquals("根据国家相关规定，本游戏不为未满8周岁的用户提供充值服务。", refusal());

		player(12);
		// 51 is over the 50 single cap for a 12-year-old; the dialog intent of that refusal is
		// kept in single and opened at the end.
		pay(51);
		assertEquals("12003 未成年人支付限制.", events.get(2));
		Intent single = Game.dialogIntent(103, 3000);
		pay(50);
		assertEquals("paid 50", events.get(3));
		assertEquals(50, ZeusPlatform.getInstance().getPayAmountOfMonth(), 0.001);
		// 14000 hundredths adds 140 yuan to the 50 paid, making 190 of 200; the balance of 10
		// refuses 11 and lets 10 through.
		PayStatistics.recordPay(14000);
		assertEquals(10, ZeusPlatform.getInstance().getPayBalanceOfMonth(), 0.001);
		Game.clearStarted();
		pay(11);
		assertEquals("12003 未成年人支付限制.", events.get(4));
		assertEquals("根据国家相关规定，未满16周岁的用户每月充值金额不得超过200元。", refusal());
		pay(10);
		assertEquals("paid 10", events.get(5));

		// the dialog: content and policy link; no certification with the vivo channel; confirm closes it
		ZeusDialogActivity host = Game.open(single);
		Dialog dialog = Game.dialog();
		assertEquals("根据国家相关规定，未满16周岁的用户单次充值金额不得超过50元。", Game.text(dialog, "zeus_dialog_indulgence_content"));
		assertEquals(View.VISIBLE, Game.view(dialog, "zeus_dialog_indulgence_policy").getVisibility());
		assertEquals(View.GONE, Game.view(dialog, "zeus_dialog_indulgence_certify").getVisibility());
		// Confirming closes the dialog and finishes its host, but 1.5 s later the game activity is
		// still running, because this refusal does not exit the game.
		Game.click(dialog, "zeus_dialog_indulgence_confirm");
		assertFalse(dialog.isShowing());
		assertTrue(Game.finishing(host));
		TestHost.settle(1500);
		assertFalse(Game.finishing(Game.controller.get()));
	}
}
