/*
 * Checks the update prompt that UpdateDialogHelper shows over a freshly built MainActivity, with a
 * local GameServer on port 18765 serving the APK bytes. update() registers a generated APK at a
 * path and builds an UpdateInfo holding its URL and MD5. show() opens the prompt with a callback
 * that counts into ends how often the prompt finished. The publish channel picks the route: the
 * packaged channel leads to a market intent and no file request, while a channel set by setChannel
 * leads to a progress dialog and a started activity. tearDown resets the channel and destroys the
 * SDK singleton so that each test starts over.
 */
package com.zeus.core.download;

import static com.zeus.core.download.ApkDownloadTest.apk;
import static com.zeus.core.download.ApkDownloadTest.awaitDialog;
import static com.zeus.core.download.ApkDownloadTest.click;
import static com.zeus.core.download.ApkDownloadTest.id;
import static com.zeus.core.download.ApkDownloadTest.md5;
import static com.zeus.core.download.ApkDownloadTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qk.game.MainActivity;
import com.zeus.core.ZeusSDK;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.update.UpdateDialogHelper;
import com.zeus.core.update.UpdateInfo;
import com.zeus.core.update.UpdateProgressDialog;
import com.zeus.testing.TestHost;

import gameserver.GameServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The update prompt (UpdateDialogHelper) in the started game: the configured channel (vivo)
 * updates through its app store, any other channel downloads the APK from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

	GameServer server;
	Application app;
	Activity activity;
	/**
	 * Incremented by the callback handed to showUpdateDialog; a finished optional update expects
	 * 1, and a forced prompt that stays up expects 0.
	 */
	int ends;

	@Before
	public void setUp() {
		server = GameServer.start(18765);
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives the SDK a connected Wi-Fi network through the shadow ConnectivityManager, since no
		// network exists in the test JVM by default.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// Runs before destroy so that a channel set by one test cannot leak into the next; the
		// empty string makes the packaged value be read again.
		setChannel("");
		ZeusSDK.getInstance().destroy();
	}

	@Test
	public void appStoreChannelUpdatesThroughTheStoreNotTheDownloader() throws Exception {
		// No channel is set here, so this test depends on the packaged config naming vivo.
		assertEquals("vivo", ZeusSDK.getInstance().getChannelName());
		Dialog dialog = show(update("/files/store.apk", false));
		// An optional update keeps its close button visible, unlike the forced case, which hides
		// it.
		assertEquals(View.VISIBLE, dialog.findViewById(id(dialog, "zeus_dialog_default_close")).getVisibility());

		click(dialog, "zeus_dialog_default_btn_confirm", "立即更新");
		assertFalse(dialog.isShowing());
		// The end callback has already run once, before the store intent is inspected.
		assertEquals(1, ends);
		Intent store = nextStarted(app);
		assertEquals("market://details?id=com.qk.game", store.getDataString());
		// After half a second of settling, no request under /files/ may have reached the server,
		// which shows that the APK was never fetched on this channel.
		TestHost.settle(500);
		for (GameServer.Request r : server.getRequests()) {
			assertFalse(r.toString(), r.path.startsWith("/files/"));
		}
	}

	@Test
	public void otherChannelDownloadsWithTheProgressDialog() throws Exception {
		setChannel("official");
		Dialog dialog = show(update("/files/update.apk", false));
		click(dialog, "zeus_dialog_default_btn_confirm", "立即更新");

		// A one-element array lets the lambda hand back the dialog it found, because a lambda can
		// only capture effectively final locals.
		final UpdateProgressDialog[] progress = new UpdateProgressDialog[1];
		// Polls for up to 30 s until a progress dialog has been shown and the end callback has
		// run; if several UpdateProgressDialogs were shown, the last one in the list is kept.
		assertTrue(TestHost.settleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof UpdateProgressDialog) {
					progress[0] = (UpdateProgressDialog) d;
				}
			}
			return progress[0] != null && ends > 0;
		}, 30000));
		ProgressBar bar = progress[0].findViewById(id(progress[0], "zeus_dialog_update_progress"));
		// The bar still reads 100 after its dialog has closed, which shows that the download ran
		// to the end.
		assertEquals(100, bar.getProgress());
		assertFalse(progress[0].isShowing());
		assertFalse(dialog.isShowing());
		assertEquals(1, ends);
		// Some activity must have been started once the download finished.
		assertNotNull(nextStarted(app));
	}

	@Test
	public void forcedUpdateCannotBeDismissed() throws Exception {
		setChannel("official");
		Dialog dialog = show(update("/files/forced.apk", true));
		// A forced update hides both the close and the cancel button, and the back key leaves the
		// prompt showing.
		assertEquals(View.GONE, dialog.findViewById(id(dialog, "zeus_dialog_default_close")).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(id(dialog, "zeus_dialog_default_btn_cancel")).getVisibility());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		// Even once the APK is downloaded and offered, the prompt stays up.
		click(dialog, "zeus_dialog_default_btn_confirm", "立即更新");
		assertTrue(TestHost.settleUntil(() -> nextStarted(app) != null, 30000));
		TestHost.settle(500);
		// Even after the started intent, the prompt is still up and the end callback never ran.
		assertTrue(dialog.isShowing());
		assertEquals(0, ends);
	}

	UpdateInfo update(String path, boolean force) throws Exception {
		// Each call serves a fresh 120000-byte APK at the given path, and the expected MD5 is
		// computed from the same bytes, so the served file and UpdateInfo.apkMd5 always agree.
		byte[] apk = apk(120000, 9);
		server.serveFile(path, apk);
		UpdateInfo info = new UpdateInfo();
		info.setAppKey("qkgame_demo");
		info.setAppName("qkgame");
		info.setPackageName("com.qk.game");
		// The URL is the local server's base URL plus the path, so each test's file is fetched
		// from the server started in setUp.
		info.setDownloadUrl(server.getBaseUrl() + path);
		info.setApkMd5(md5(apk));
		info.setUpdateDesc("1. 新关卡");
		info.setForceUpgrade(force);
		return info;
	}

	Dialog show(UpdateInfo info) {
		// awaitDialog finds the prompt by the update description, so that text must match the one
		// set in update().
		UpdateDialogHelper.showUpdateDialog(activity, info, () -> ends++);
		Dialog dialog = awaitDialog("1. 新关卡");
		assertEquals("发现新版本", ((TextView) dialog.findViewById(id(dialog, "zeus_dialog_default_title"))).getText().toString());
		return dialog;
	}

	/** The publish channel comes from the packaged config; a test sets another one here ("" reads it again). */
	static void setChannel(String channel) throws Exception {
		// Only the field name ties this helper to GlobalConfig; if the field is renamed there, the
		// tests fail at run time with NoSuchFieldException.
		Field field = GlobalConfig.class.getDeclaredField("publishChannel");
		field.setAccessible(true);
		// The target is null because the field is static.
		field.set(null, channel);
	}
}
