/*
 * Drives the privacy-policy dialog (type 102) and the real-name certification dialog (type 104)
 * through the public ZeusPlatform calls under Robolectric, with a local GameServer on port 18765
 * that each test starts and stops. Both listeners append strings to events, so the order and
 * number of answers is checked by comparing events.toString() with text such as "[accept,
 * accept]". Dialogs are opened from the intent Game.dialogIntent returns and their views are found
 * by resource name. A null intent means that no dialog of that type was requested, which is how
 * the tests show that an answer came without one.
 */
package com.zeus.core.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qk.game.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.api.OnRealNameCertificationListener;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.api.policy.OnPrivacyPolicyListener;
import com.zeus.core.plugin.PluginRegistry;
import com.zeus.core.privacy.PrivacyPolicyManager;
import com.zeus.testing.TestHost;
import com.zeus.user.UserImpl;
import com.zeus.user.fallback.UserChannelProxy;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Calendar;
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
 * The game's first login happens once per JVM, in the first test; the names keep that test first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrivacyRealNameTest {

	/** 18 digits with a right check digit; born on January 1st of the year at [6,10). */
	private static final String ID_2000 = "110105200001010016";

	/**
	 * Started fresh in each setUp, so getRequests only counts what this test's calls sent.
	 */
	private GameServer server;
	/**
	 * JUnit makes a new test instance per test method, so this log starts empty in every test.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		server = GameServer.start(18765);
	}

	@After
	public void tearDown() {
		// Stopping here frees port 18765 for the next test's setUp.
		server.stop();
	}

	/**
	 * Records "success <age>" or "failed" so a test can check both the outcome and the age the SDK
	 * worked out.
	 */
	private final OnRealNameCertificationListener realNameListener = new OnRealNameCertificationListener() {
		@Override
		public void onCertificationSuccess(int age) {
			events.add("success " + age);
		}

		@Override
		public void onCertificationFailed() {
			events.add("failed");
		}
	};

	/**
	 * Records "accept" or "refuse" in the same log the certification listener uses.
	 */
	private final OnPrivacyPolicyListener policyListener = new OnPrivacyPolicyListener() {
		@Override
		public void onAccept() {
			events.add("accept");
		}

		@Override
		public void onRefuse() {
			events.add("refuse");
		}
	};

	@Test
	public void afterFirstLoginThePolicyShowsAndAgreeStoresIt() {
		// This is the only call in the class that passes true to Game.start; every other test
		// passes false.
		MainActivity game = Game.start(true);
		// Keeps the host activity so the test can later check that answering the dialog also
		// finishes it.
		ZeusDialogActivity host = Game.open(Game.dialogIntent(102, 15000));
		Dialog policy = Game.dialog();
		assertTrue(policy.isShowing());
		// The flag is checked while the dialog is still up, so the agreement recorded afterwards
		// must come from the click.
		assertFalse(ZeusPlatform.getInstance().isAgreePrivacyPolicy());
		// a listener given while the dialog is up waits for its answer
		PrivacyPolicyManager.showPolicy(game, false, policyListener);

		// A single click answers both the dialog and the listener given to showPolicy while it was
		// showing, so events must hold exactly one "accept".
		Game.click(policy, "zeus_dialog_privacy_policy_start");

		assertFalse(policy.isShowing());
		assertTrue(ZeusPlatform.getInstance().isAgreePrivacyPolicy());
		assertEquals("[accept]", events.toString());
		// Agreeing closes the dialog and finishes its host activity.
		assertTrue(Game.finishing(host));
		// once agreed, no dialog: the listener is told at once
		Game.clearStarted();
		// Once the policy is agreed, showPolicy answers synchronously: the second "accept" is
		// present with no settle in between.
		PrivacyPolicyManager.showPolicy(game, false, policyListener);
		assertEquals("[accept, accept]", events.toString());
		// No type 102 intent is requested after the agreement.
		assertEquals(null, Game.dialogIntent(102, 200));
	}

	@Test
	public void policyPagesOpenTheirUrlOrToastOffline() {
		MainActivity game = Game.start(false);
		ZeusPlatform.getInstance().showPrivacyPolicy(game);
		// The dialog is opened by the explicit showPrivacyPolicy call, because this test starts
		// the game with false.
		Dialog policy = openDialog(102);
		// This single TextView carries both links as ClickableSpans inside its text.
		TextView links = (TextView) Game.view(policy, "zeus_dialog_privacy_policy_item_2");
		ClickableSpan privacyLink = linkAt(links, "《隐私政策》");

		// The span's click is called directly, with the TextView passed as the view that was
		// clicked.
		privacyLink.onClick(links);
		Dialog details = ShadowDialog.getLatestDialog();
		assertTrue(details.isShowing());
		WebView web = (WebView) Game.view(details, "zeus_privacy_policy_details_web");
		// The privacy page is loaded from the local server started in setUp.
		assertEquals("http://127.0.0.1:18765/privacy.html", shadowOf(web).getLastLoadedUrl());
		linkAt(links, "《用户协议》").onClick(links);
		// The same WebView is checked again, so the terms link loads into the details dialog
		// already showing rather than into a new one.
		assertEquals("http://127.0.0.1:18765/terms.html", shadowOf(web).getLastLoadedUrl());

		// The public detail call, given the running activity, loads the same privacy URL as the
		// link does.
		ZeusPlatform.getInstance().showPrivacyPolicyDetail(Game.controller.get());
		WebView page = (WebView) Game.view(ShadowDialog.getLatestDialog(), "zeus_privacy_policy_details_web");
		assertEquals("http://127.0.0.1:18765/privacy.html", shadowOf(page).getLastLoadedUrl());
		// no child protocol url is configured: the page is not opened
		ZeusPlatform.getInstance().showChildUserProtocolDetail(Game.controller.get());
		// With the network still up, the toast shows the same text that the offline case below
		// checks.
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());

		// Clearing the toast log makes sure the next assertion can only pass on a toast from the
		// offline call.
		ShadowToast.reset();
		// With no active network info, the device counts as offline.
		shadowOf((ConnectivityManager) Game.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ZeusPlatform.getInstance().showUserProtocolDetail(Game.controller.get());
		// Offline, the user-protocol page is not loaded and the no-network toast is shown instead.
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Finds the link covering the first character of the first occurrence of phrase; the phrase
	 * must be in the text, and exactly one ClickableSpan may cover that character, otherwise the
	 * test fails.
	 */
	private static ClickableSpan linkAt(TextView view, String phrase) {
		Spanned text = (Spanned) view.getText();
		int at = text.toString().indexOf(phrase);
		ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
		assertEquals(1, spans.length);
		return spans[0];
	}

	@Test
	public void certificationDialogSendsValidIdToServerAndStoresFlagAndAge() {
		Game.start(false);
		// a build without a channel user plugin: the SDK's own certification
		String vivoUser = PluginRegistry.getInstance().getPluginClassNames().remove(1);
		// Reloading the channel user after the entry at key 1 is removed means no channel user
		// plugin is found, so the SDK's own certification dialog is used; the finally block puts
		// the entry back and reloads.
		UserChannelProxy.getInstance().loadChannelUser();
		// The try makes the restore run even when an assertion fails.
		try {
			ZeusPlatform.getInstance().realNameCertification(realNameListener);
			ZeusDialogActivity host = Game.open(Game.dialogIntent(104, 2000));
			Dialog dialog = Game.dialog();

			((EditText) Game.view(dialog, "zeus_dialog_certification_name")).setText("张三");
			((EditText) Game.view(dialog, "zeus_dialog_certification_id")).setText(ID_2000);
			// The certification request is sent off the main thread, so the test settles for up to
			// 15000 ms until the listener answers.
			Game.click(dialog, "zeus_dialog_certification_enter");
			TestHost.settleUntil(() -> !events.isEmpty(), 15000);

			// With a birth date of January 1st 2000, the year difference is the exact age on any
			// day of the current year; a run in year Y expects "success" followed by Y − 2000.
			int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
			assertEquals("[success " + age + "]", events.toString());
			assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
			assertEquals(1, server.getRequests("/real_name_certification").size());
			// Exactly one request was sent, and it carries the full ID number in its query string.
			assertTrue(server.getRequests("/real_name_certification").get(0).query.contains("idCard=" + ID_2000));
			assertTrue(ZeusPlatform.getInstance().isRealNameCertification());
			// The stored age is the same one the listener was given.
			assertEquals(age, ZeusPlatform.getInstance().getAge());
			assertTrue(ZeusPlatform.getInstance().isAdult());
			assertFalse(dialog.isShowing());
			assertTrue(Game.finishing(host));

			// once certified, the answer comes without a dialog
			Game.clearStarted();
			// Once certified, a second request is answered from the stored flag; settle(200) gives
			// that answer time to arrive.
			ZeusPlatform.getInstance().realNameCertification(realNameListener);
			TestHost.settle(200);
			assertEquals("[success " + age + ", success " + age + "]", events.toString());
			assertEquals(null, Game.dialogIntent(104, 200));
		} finally {
			PluginRegistry.getInstance().getPluginClassNames().put(1, vivoUser);
			UserChannelProxy.getInstance().loadChannelUser();
		}
	}

	@Test
	public void certificationDialogRefusesEmptyFieldsAndBadIdCards() {
		Game.start(false);
		// updateRealNameCertification opens the dialog even for a player who has not been
		// certified before.
		ZeusPlatform.getInstance().updateRealNameCertification(realNameListener);
		Game.open(Game.dialogIntent(104, 2000));
		Dialog dialog = Game.dialog();
		EditText name = (EditText) Game.view(dialog, "zeus_dialog_certification_name");
		EditText id = (EditText) Game.view(dialog, "zeus_dialog_certification_id");

		// With both fields empty, the name is checked first; the ID toast only appears once a name
		// is filled in.
		Game.click(dialog, "zeus_dialog_certification_enter");
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		name.setText("张三");
		Game.click(dialog, "zeus_dialog_certification_enter");
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		// wrong check digit, then a birth date in the future
		for (String bad : new String[] {"110105200001010017", "110105209901010010"}) {
			// Clearing the toast log makes each pass of the loop show its own toast.
			ShadowToast.reset();
			id.setText(bad);
			Game.click(dialog, "zeus_dialog_certification_enter");
			assertEquals("您的身份信息校验不通过，请重新填写", ShadowToast.getTextOfLatestToast());
		}
		// names take Chinese characters only; ID cards take a letter only last
		name.setText("Tom");
		// Input filters drop rejected characters as they are typed: "Tom" leaves the name empty,
		// and an X as the 2nd of 18 characters is refused.
		id.setText("1");
		id.append("X");
		assertEquals("", name.getText().toString());
		assertEquals("1", id.getText().toString());

		// All of these checks run locally: the dialog stays open, no request reaches the server,
		// and no certification is stored.
		assertTrue(dialog.isShowing());
		assertTrue(server.getRequests("/real_name_certification").isEmpty());
		assertFalse(ZeusPlatform.getInstance().isRealNameCertification());
		// closing without a certification fails the waiting listener
		Game.click(dialog, "zeus_dialog_certification_close");
		// The close button answers the listener waiting from updateRealNameCertification with
		// "failed".
		assertEquals("[failed]", events.toString());
	}

	@Test
	public void vivoChannelDecidesRealNameWithItsOwnInfo() {
		Game.start(false);
		// the vivo channel offers no certification of the SDK's
		ZeusPlatform.getInstance().realNameCertification(realNameListener);
		// On the vivo channel, realNameCertification answers "failed" at once and requests no type
		// 104 dialog.
		assertEquals("[failed]", events.toString());
		assertEquals(null, Game.dialogIntent(104, 300));

		// The update path still opens the SDK's dialog on the vivo channel.
		ZeusPlatform.getInstance().updateRealNameCertification(realNameListener);
		Dialog dialog = openDialog(104);
		((EditText) Game.view(dialog, "zeus_dialog_certification_name")).setText("张三");
		((EditText) Game.view(dialog, "zeus_dialog_certification_id")).setText(ID_2000);
		Game.click(dialog, "zeus_dialog_certification_enter");
		// The size of 2 counts the earlier "failed" plus this "success".
		TestHost.settleUntil(() -> events.size() == 2, 15000);
		assertTrue(ZeusPlatform.getInstance().isRealNameCertification());

		// the vivo account signs in; vivo's real-name info (the stand-in: not certified) replaces it
		UserImpl.getInstance().login(null);
		// A vivo login with no listener still fetches vivo's real-name info, which overwrites the
		// flag stored by the dialog.
		TestHost.settleUntil(() -> !ZeusPlatform.getInstance().isRealNameCertification(), 10000);
		assertTrue(VivoUnionSDK.getCalls().contains("getRealNameInfo()"));
		assertFalse(ZeusPlatform.getInstance().isRealNameCertification());
		// The age is reset to −1 together with the flag.
		assertEquals(-1, ZeusPlatform.getInstance().getAge());
	}

	/**
	 * Shortens the open-then-fetch pair, using the same 2000 value as the inline calls.
	 */
	private static Dialog openDialog(int type) {
		Game.open(Game.dialogIntent(type, 2000));
		return Game.dialog();
	}
}
