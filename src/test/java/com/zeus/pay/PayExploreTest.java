package com.zeus.pay;

import static com.zeus.testing.TestHost.settle;

import com.qk.game.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.ZeusSDK;
import com.zeus.core.d.login.LoginManager;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.user.UserImpl;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayExploreTest {
	@Test
	public void explore() throws Exception {
		GameServer server = GameServer.start(18765);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			settle(3000);
			System.out.println("XX session=" + LoginManager.getSessionId(ZeusSDK.getInstance().getContext()));
			UserImpl.getInstance().login(new OnLoginListener() {
				public void onLoginSuccess(UserInfo u) { System.out.println("XX login ok " + u); }
				public void onLoginFailed(int c, String m) { System.out.println("XX login failed " + c + m); }
			});
			settle(3000);
			System.out.println("XX session=" + LoginManager.getSessionId(ZeusSDK.getInstance().getContext()));
			PayParams p = new PayParams();
			p.setProductId("1"); p.setProductName("gold"); p.setProductDesc("gold100"); p.setPrice(6);
			OnPayListener l = new OnPayListener() {
				public void onPaySuccess(PayOrderInfo i) { System.out.println("XX pay ok " + i); }
				public void onPayFailed(int c, String m) { System.out.println("XX pay failed " + c + " " + m); }
				public void onPayCancel() { System.out.println("XX pay cancel"); }
			};
			PayImpl.getInstance().pay(p, l);
			settle(3000);
			VivoUnionSDK.setPaidForTest(true);
			p = new PayParams();
			p.setProductId("1"); p.setProductName("gold"); p.setProductDesc("gold100"); p.setPrice(6);
			PayImpl.getInstance().pay(p, l);
			settle(4000);
			for (GameServer.Request r : server.getRequests()) System.out.println("XX req " + r);
			System.out.println("XX calls " + VivoUnionSDK.getCalls());
			System.out.println("XX amount " + ZeusSDK.getInstance().getPayAmount());
		} finally {
			server.stop();
		}
	}
}
