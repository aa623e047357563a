/*
 * Checks pay when the plugin list has lost its entry at key 2 before MainActivity starts, so the
 * platform start sets up the fallback pay instead of the vivo plugin. The test reuses PayTest's
 * static helpers for login, certification, params and awaiting one answer on the main thread. It
 * shows that the fallback still creates the server order and counts the amount, but never calls
 * vivo's payV2.
 */
package com.zeus.pay;

import static com.zeus.testing.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qk.game.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.ZeusSDK;
import com.zeus.core.plugin.PluginRegistry;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayParams;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A build whose plugin list names no pay plugin: the platform start falls back to
 * DefaultChannelPay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFallbackTest {

	private GameServer server;

	@Before
	public void setUp() {
		server = GameServer.start(18765);
		// The removal has to come before the activity is built, because the plugins are read
		// during the platform start.
		PluginRegistry.getInstance().getPluginClassNames().remove(2);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Lets the start work posted to the main looper and worker threads finish.
		settle(500);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void fallbackPayChecksParamsAndSucceeds() {
		// Certifying before login makes the token, not the minor limit, the reason this first pay
		// fails.
		PayTest.certify(30);
		// the server order needs the login token first
		PayTest.Answers noToken = PayTest.pay(PayTest.params(6, null));
		assertEquals(12007, noToken.code);
		assertTrue(noToken.message.contains("token is null"));
		// The missing token stops the order before any request reaches the server.
		assertTrue(server.getRequests("/zeus_pay_order").isEmpty());

		PayTest.logIn();
		PayTest.certify(30);
		int amountBefore = ZeusSDK.getInstance().getPayAmount();
		PayTest.Answers paid = PayTest.pay(PayTest.params(6, null));
		assertEquals("[paySuccess]", paid.calls.toString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("接口调用成功"));
		assertTrue(server.getRequests("/zeus_pay_order").get(0).body.contains("\"orderID\":\"" + paid.order.getZeusOrderId() + "\""));
		// The fallback has no channel, so the paid order carries no channel order id.
		assertNull(paid.order.getChannelOrderId());
		assertTrue(VivoUnionSDK.getCalls().toString().indexOf("payV2") < 0);
		// params(6, null) gives a price in yuan, so 6 is counted as 600 fen.
		assertEquals(amountBefore + 600, ZeusSDK.getInstance().getPayAmount());

		// a bad param that reaches the fallback only shows a toast
		PayInfo info = new PayInfo();
		PayParams params = PayTest.params(600, PayParams.UNIT.RMB_FEN);
		params.setProductId("12a");
		info.setPayParams(params);
		info.setZeusOrderId("1");
		PayTest.Answers bad = new PayTest.Answers();
		// Calling PayManager directly skips PayImpl's parameter checks, so the non-numeric product
		// id reaches the fallback, which shows a toast and answers no listener.
		com.zeus.pay.channel.PayManager.getInstance().pay(info, bad);
		settle(500);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("productId非纯数字"));
		assertTrue(bad.calls.isEmpty());

		PayTest.Answers query = new PayTest.Answers();
		PayImpl.getInstance().queryPayOrderInfo(query);
		query.await();
		assertEquals("1", query.orders.get(0).getProductId());
	}
}
