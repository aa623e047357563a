/*
 * Exercises PayImpl end to end: each test starts the local GameServer and MainActivity, then logs
 * in through UserImpl, certifies an age and pays, queries or reports orders. Answers collects
 * every listener call, and await requires exactly one answer, made on the main thread. vivoCalls
 * reads only the VivoUnionSDK calls recorded after setUp, and cachedOrders reads the cached vivo
 * order list, so tests can see what reached vivo and which paid orders are kept until delivery is
 * reported. The static helpers are shared with PayFallbackTest.
 */
package com.zeus.pay;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qk.game.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.d.login.LoginManager;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.user.UserImpl;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Pay through the server order and the vivo plugin, as the game calls PayImpl once the app has
 * started and the player has logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** What reaches a game listener, and whether every call came on the main thread. */
	static class Answers implements OnPayListener, OnQueryPayOrderListener, RequestCallback {
		/**
		 * Holds one entry per callback, in arrival order, so a duplicate answer shows up as a
		 * second entry.
		 */
		final List<String> calls = new ArrayList<>();
		boolean onMain = true;
		/**
		 * order, orders, code and message keep the values from the latest callback only.
		 */
		PayOrderInfo order;
		List<PayOrderInfo> orders;
		int code;
		String message;

		private void add(String call, int code, String message) {
			// Because of the &=, a single call off the main looper leaves onMain false for good.
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			calls.add(call);
			this.code = code;
			this.message = message;
		}

		@Override
		public void onPaySuccess(PayOrderInfo info) {
			order = info;
			add("paySuccess", 0, null);
		}

		@Override
		public void onPayFailed(int code, String msg) {
			add("payFailed", code, msg);
		}

		@Override
		public void onPayCancel() {
			add("payCancel", 0, null);
		}

		@Override
		public void onQuerySuccess(List<PayOrderInfo> list) {
			orders = list;
			add("querySuccess", 0, null);
		}

		@Override
		public void onQueryFailed(int code, String msg) {
			add("queryFailed", code, msg);
		}

		@Override
		public void onSuccess(String msg) {
			add("success", 0, msg);
		}

		@Override
		public void onFailed(int code, String msg) {
			add("failed", code, msg);
		}

		/** Waits for the first answer, then a little longer to catch a second one. */
		Answers await() {
			// Waits up to 15000 ms for the first answer, then 300 more, so a late second answer
			// makes the size check fail; the list text is the failure message.
			assertTrue(settleUntil(() -> !calls.isEmpty(), 15000));
			settle(300);
			assertEquals(calls.toString(), 1, calls.size());
			assertTrue(onMain);
			return this;
		}
	}

	private GameServer server;
	/**
	 * Index into the VivoUnionSDK call log taken after the app start, so start-up calls are not
	 * counted.
	 */
	private int vivoCallsBefore;

	@Before
	public void setUp() {
		server = GameServer.start(18765);
		// Until a test turns payment on, vivo answers cancelled; tearDown turns it off again.
		VivoUnionSDK.setPaidForTest(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		settle(500);
		vivoCallsBefore = VivoUnionSDK.getCalls().size();
	}

	@After
	public void tearDown() {
		VivoUnionSDK.setPaidForTest(false);
		// queryOrderResultGivesTheServerAnswer stops the server itself and sets the field to null.
		if (server != null) {
			server.stop();
		}
	}

	/** The game's login: the vivo account, then the server login that gives the token. */
	static void logIn() {
		final List<String> result = new ArrayList<>();
		UserImpl.getInstance().login(new OnLoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				result.add("ok");
			}

			@Override
			public void onLoginFailed(int code, String msg) {
				result.add(code + " " + msg);
			}
		});
		// Waits up to 15000 ms for either callback and fails unless the first one is a success.
		assertTrue(settleUntil(() -> !result.isEmpty(), 15000));
		assertEquals("ok", result.get(0));
		// Gives work that follows the login callback time to finish before the caller pays.
		settle(300);
	}

	/**
	 * The vivo stand-in answers every account "not certified"; this records what the vivo plugin
	 * records when vivo answers a certified player of that age.
	 */
	static void certify(int age) {
		// Sets the two values the minor limit reads, directly on ZeusSDK.
		ZeusSDK.getInstance().setRealNameCertification(true);
		ZeusSDK.getInstance().setPlayerAge(age);
	}

	/**
	 * A null unit means yuan: params(6, null) sends money "600", the same as params(600, RMB_FEN).
	 */
	static PayParams params(int price, PayParams.UNIT unit) {
		PayParams params = new PayParams();
		params.setProductId("1001");
		params.setProductName("gold");
		params.setProductDesc("gold100");
		params.setPrice(price);
		params.setUnit(unit);
		return params;
	}

	static Answers pay(PayParams params) {
		Answers answers = new Answers();
		PayImpl.getInstance().pay(params, answers);
		return answers.await();
	}

	/**
	 * Keeps only the calls made after the baseline that begin with prefix, such as "payV2" or
	 * "reportOrderComplete".
	 */
	private List<String> vivoCalls(String prefix) {
		List<String> calls = new ArrayList<>();
		List<String> all = VivoUnionSDK.getCalls();
		for (String call : all.subList(vivoCallsBefore, all.size())) {
			if (call.startsWith(prefix)) {
				calls.add(call);
			}
		}
		return calls;
	}

	private static String cachedOrders() {
		// The cache holds the JSON list of paid vivo orders not yet reported delivered; "[]" means
		// none.
		return ZeusCache.getInstance().getString("ZEUS_VIVO_ORDERS_INFO");
	}

	@Test
	public void payCreatesServerOrderThenVivoPays() {
		logIn();
		certify(30);
		int amountBefore = ZeusSDK.getInstance().getPayAmount();

		// unpaid: the stand-in answers cancelled
		assertEquals("[payCancel]", pay(params(6, null)).calls.toString());
		List<GameServer.Request> orders = server.getRequests("/zeus_pay_order");
		assertFalse(orders.isEmpty());
		// The order request carries the session id from the login as its token.
		assertEquals(LoginManager.getSessionId(ZeusSDK.getInstance().getContext()), orders.get(0).token);
		JSONObject order = JSON.parseObject(orders.get(0).body);
		assertEquals("600", order.getString("money"));
		assertEquals("md5", order.getString("signType"));
		// An md5 signature given as 32 lowercase hex digits.
		assertTrue(order.getString("sign").matches("[0-9a-f]{32}"));
		List<String> vivoPays = vivoCalls("payV2");
		assertEquals(1, vivoPays.size());
		// vivo is given the server order's id and the same amount in fen.
		assertTrue(vivoPays.get(0).contains("cpOrderNo='" + order.getString("orderID") + "'"));
		assertTrue(vivoPays.get(0).contains("orderAmount='600'"));
		assertTrue(vivoPays.get(0).matches(".*vivoSignature='[0-9a-f]{32}'.*"));
		// A cancelled order is neither cached nor uploaded.
		assertEquals("[]", cachedOrders());
		assertTrue(server.getRequests("/zeus_upload_pay_order_info").isEmpty());

		// paid, the price given in fen
		VivoUnionSDK.setPaidForTest(true);
		Answers paid = pay(params(600, PayParams.UNIT.RMB_FEN));
		assertEquals("[paySuccess]", paid.calls.toString());
		String orderId = paid.order.getZeusOrderId();
		assertTrue(server.getRequests("/zeus_pay_order").toString().contains("\"orderID\":\"" + orderId + "\""));
		// Index 1 is the second payV2 since setUp, the one for this paid order.
		assertTrue(vivoCalls("payV2").get(1).contains("cpOrderNo='" + orderId + "'"));
		assertTrue(paid.order.getChannelOrderId().startsWith("stand_in_trans_"));
		assertEquals("1001", paid.order.getProductId());
		// an offline game on the vivo channel always sends the payload "v2"
		assertEquals("v2", paid.order.getDeveloperPayload());
		// The upload of a paid order runs in the background, so the test waits up to 10000 ms for
		// it.
		assertTrue(settleUntil(() -> !server.getRequests("/zeus_upload_pay_order_info").isEmpty(), 10000));
		JSONObject upload = JSON.parseObject(server.getRequests("/zeus_upload_pay_order_info").get(0).body);
		assertEquals(orderId, upload.getString("orderId"));
		assertEquals(paid.order.getChannelOrderId(), upload.getString("channelOrderId"));
		assertEquals(600, upload.getIntValue("payAmount"));
		// Only the paid order is added; the cancelled one counted nothing.
		assertEquals(amountBefore + 600, ZeusSDK.getInstance().getPayAmount());
		assertTrue(cachedOrders().contains(orderId));

		// delivered: vivo is told (not as a re-delivery) and the cached order goes
		PayImpl.getInstance().reportPayOrderComplete(paid.order, true);
		// false means this is not a re-delivery, because the order came straight from pay rather
		// than from a query.
		assertEquals("[reportOrderComplete([" + paid.order.getChannelOrderId() + "], false)]",
				vivoCalls("reportOrderComplete").toString());
		assertEquals("[]", cachedOrders());
	}

	@Test
	public void paidOrderIsFoundByQueryUntilReportedDelivered() {
		logIn();
		certify(30);
		Answers none = new Answers();
		PayImpl.getInstance().queryPayOrderInfo(none);
		none.await();
		assertEquals("[queryFailed]", none.calls.toString());
		// With nothing cached, the query fails with 12001 instead of answering an empty list.
		assertEquals(12001, none.code);
		assertEquals("code=12001,msg=query no vivo order", none.message);

		VivoUnionSDK.setPaidForTest(true);
		PayOrderInfo paid = pay(params(6, null)).order;
		// not delivered: vivo is not told and the order stays
		PayImpl.getInstance().reportPayOrderComplete(paid, false);
		// Reporting with false tells vivo nothing and leaves the order in the cache.
		assertTrue(vivoCalls("reportOrderComplete").isEmpty());

		Answers missed = new Answers();
		PayImpl.getInstance().queryPayOrderInfo(missed);
		missed.await();
		assertEquals("[querySuccess]", missed.calls.toString());
		// The query answers from the cache with the one order that was paid but not delivered.
		assertEquals(1, missed.orders.size());
		assertEquals(paid.getZeusOrderId(), missed.orders.get(0).getZeusOrderId());
		assertEquals(paid.getChannelOrderId(), missed.orders.get(0).getChannelOrderId());

		// a missed order is reported to vivo as a re-delivery
		PayImpl.getInstance().reportPayOrderComplete(missed.orders.get(0), true);
		// An order that came from the query is reported with true, marking it as a re-delivery,
		// and is then dropped from the cache.
		assertEquals("[reportOrderComplete([" + paid.getChannelOrderId() + "], true)]",
				vivoCalls("reportOrderComplete").toString());
		assertEquals("[]", cachedOrders());
		Answers after = new Answers();
		PayImpl.getInstance().queryPayOrderInfo(after);
		after.await();
		// After the report the cache is empty, so the query fails with 12001 again.
		assertEquals(12001, after.code);
	}

	@Test
	public void queryOrderResultGivesTheServerAnswer() {
		// No login is needed; the result comes from the server's check_pay_result endpoint.
		Answers unpaid = new Answers();
		PayImpl.getInstance().queryOrderResult("A100", unpaid);
		unpaid.await();
		assertEquals(12005, unpaid.code);
		assertEquals("[queryOrderResult failed] order A100 not paid", unpaid.message);
		assertEquals("orderId=A100", server.getRequests("/check_pay_result").get(0).query);

		// From now on the server answers that orders are paid.
		server.setPaid(true);
		Answers paid = new Answers();
		PayImpl.getInstance().queryOrderResult("A100", paid);
		paid.await();
		assertEquals("[success]", paid.calls.toString());
		assertEquals("order A100 paid", paid.message);

		int asked = server.getRequests("/check_pay_result").size();
		Answers noId = new Answers();
		PayImpl.getInstance().queryOrderResult("", noId);
		noId.await();
		assertEquals(12005, noId.code);
		// An empty order id fails with 12005 without sending a request.
		assertEquals(asked, server.getRequests("/check_pay_result").size());

		// Removes the URL entry from GlobalConfig's static map by reflection to make the URL
		// lookup come back null.
		Map<String, String> entry = ReflectionHelpers.getStaticField(GlobalConfig.class, "entry");
		String url = entry.remove("check_pay_result");
		Answers noUrl = new Answers();
		PayImpl.getInstance().queryOrderResult("A100", noUrl);
		// The entry goes back before await, so a failing assertion cannot leave the map without
		// it.
		entry.put("check_pay_result", url);
		noUrl.await();
		assertEquals("[queryOrderResult failed] url is null.", noUrl.message);

		// With the server stopped the request fails; setting the field to null makes tearDown skip
		// stopping it again.
		server.stop();
		server = null;
		Answers down = new Answers();
		PayImpl.getInstance().queryOrderResult("A100", down);
		down.await();
		// A network failure also ends in 12005.
		assertEquals(12005, down.code);
	}

	@Test
	public void badParamsFail12004() {
		logIn();
		certify(30);
		List<PayParams> bad = new ArrayList<>();
		// Each case breaks one rule: null params, a non-numeric product id, a name with '!', an
		// empty description, a zero price, an order id with '-', a 31-character order id and a
		// 65-character payload.
		bad.add(null);
		PayParams p = params(6, null);
		p.setProductId("12a");
		bad.add(p);
		p = params(6, null);
		p.setProductName("gold!");
		bad.add(p);
		p = params(6, null);
		p.setProductDesc("");
		bad.add(p);
		bad.add(params(0, null));
		p = params(6, null);
		p.setOrderId("a-1");
		bad.add(p);
		p = params(6, null);
		p.setOrderId("1234567890123456789012345678901");
		bad.add(p);
		p = params(6, null);
		// Makes a string of 65 'x' characters by replacing the 65 '\0' chars of a new array.
		p.setDeveloperPayload(new String(new char[65]).replace('\0', 'x'));
		bad.add(p);
		for (PayParams params : bad) {
			Answers answers = pay(params);
			// String.valueOf(params) names the failing case in the assertion message.
			assertEquals(String.valueOf(params), "[payFailed]", answers.calls.toString());
			assertEquals(12004, answers.code);
		}
		// Parameter checks run before the server order, so nothing reached the server or vivo.
		assertTrue(server.getRequests("/zeus_pay_order").isEmpty());
		assertTrue(vivoCalls("payV2").isEmpty());
	}

	@Test
	public void minorLimitFails12003() {
		logIn();
		// vivo answered "not certified" at login
		Answers notCertified = pay(params(6, null));
		// After a login with no certification, any pay is refused with 12003.
		assertEquals(12003, notCertified.code);
		assertEquals("未成年人支付限制.", notCertified.message);

		// a certified 12-year-old may pay at most 50 yuan at once
		certify(12);
		// Paying 60 yuan as a 12-year-old is refused before any server order or vivo call.
		assertEquals(12003, pay(params(60, null)).code);
		assertTrue(server.getRequests("/zeus_pay_order").isEmpty());
		assertTrue(vivoCalls("payV2").isEmpty());
		// 30 yuan passes the limit and reaches vivo, which answers cancelled because payment is
		// off.
		assertEquals("[payCancel]", pay(params(30, null)).calls.toString());
		assertEquals(1, vivoCalls("payV2").size());
	}
}
