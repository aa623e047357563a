package com.zeus.core.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.qk.game.MainActivity;
import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.api.downloader.ZeusDownloader;
import com.zeus.testing.TestHost;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

	private GameServer server;

	@Before
	public void setUp() {
		server = GameServer.start(18765);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void explore() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.settle(2000);
		byte[] apk = new byte[300000];
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
		server.serveFile("/files/game.apk", apk);
		ApkDownloadInfo info = new ApkDownloadInfo();
		info.setAppKey("k");
		info.setAppName("Game");
		info.setPackageName("com.example.game");
		info.setDownloadUrl(server.getBaseUrl() + "/files/game.apk");
		final List<String> events = new ArrayList<>();
		ZeusDownloader.download(activity, info, new OnDownloadListener() {
			public void onStart(ApkDownloadInfo i, int id) { events.add("start " + id); }
			public void onProgress(ApkDownloadInfo i, int id, int s, int t) { events.add("progress " + s + "/" + t); }
			public void onError(ApkDownloadInfo i, int id, Throwable e) { events.add("error " + e); }
			public void onFailed(ApkDownloadInfo i, String r) { events.add("failed " + r); }
			public void onPause(ApkDownloadInfo i, int id, int s, int t) { events.add("pause"); }
			public void onComplete(ApkDownloadInfo i, int id) { events.add("complete " + id); }
		});
		TestHost.settle(3000);
		System.out.println("EVENTS " + events);
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("NOTIF " + n.extras);
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("STARTED " + started);
		System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}
}
