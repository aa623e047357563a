/*
 * Runs ZeusDownloader end to end against a local GameServer on port 18765. Each test serves
 * generated APK bytes at a path, sets the active network type through the connectivity shadow,
 * starts a download with a Recorder listener, and polls with TestHost until a chosen event shows
 * up. The checks then read what the download left behind: notifications by task id, the next
 * started activity as the installer intent, the file provider's answers for that intent's Uri, and
 * the server's request log. setUp and tearDown bracket every method with a fresh server, activity
 * and SDK start.
 */
package com.zeus.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.OpenableColumns;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.qk.game.MainActivity;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.api.downloader.ZeusDownloader;
import com.zeus.downloader.util.FileDownloadUtils;
import com.zeus.testing.TestHost;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's APK download (ZeusDownloader) run for real: the app and MainActivity start as on a
 * device, the APK comes from the stand-in server on loopback, the network type is set through
 * Robolectric's connectivity shadow. Each method downloads its own url, as the download store
 * (a singleton) outlives the method.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

	GameServer server;
	Application app;
	Activity activity;

	@Before
	public void setUp() {
		// Stopped in tearDown, which JUnit runs even when the test fails, so the port is free for
		// the next method.
		server = GameServer.start(18765);
		app = RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume; it is then the host passed
		// to every download call.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		// The SDK's own teardown, so the next method's application start sets the downloader up again.
		ZeusSDK.getInstance().destroy();
	}

	@Test
	public void wifiDownloadShowsProgressChecksMd5AndOffersInstaller() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		// 300000 bytes with seed 1; each test uses its own seed so the files and their digests
		// differ.
		byte[] apk = apk(300000, 1);
		String url = serve("/files/game1.apk", apk);
		// The url has never been downloaded in this process, so it must not count as finished yet.
		assertFalse(ZeusDownloader.isDownloadFinish("1.0", url));

		ApkDownloadInfo info = info(url, md5(apk).toUpperCase(Locale.US));
		// Served from the project's drawable so the completed notification can carry a large icon.
		info.setIconUrl(serve("/files/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/zeus_ic_download.png"))));
		Recorder recorder = new Recorder(app);
		// The MD5 is compared without regard to case.
		ZeusDownloader.download(activity, info, recorder);
		assertTrue(recorder.await("complete"));

		int taskId = recorder.taskId;
		assertTrue(taskId > 0);
		// The first event carries the task id kept from onStart; the second-to-last is full
		// progress, just before complete.
		assertEquals("start " + taskId, recorder.events.get(0));
		assertEquals("progress 300000/300000", recorder.events.get(recorder.events.size() - 2));
		// While it runs, the progress notification shows under the task id.
		assertEquals("正在下载：Game", recorder.progressTitle);
		assertTrue(recorder.progressText, recorder.progressText.startsWith("已完成："));

		Notification done = notification(taskId);
		assertEquals("下载完成：Game", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("下载完成，点击安装", done.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(done.getLargeIcon());
		// The installer is checked twice: as the activity actually started, and as the intent kept
		// in the finished notification.
		assertInstaller(awaitInstaller(), apk);
		assertInstaller(shadowOf(done.contentIntent).getSavedIntent(), apk);
		assertTrue(ZeusDownloader.isDownloadFinish("1.0", url));
	}

	@Test
	public void secondDownloadOfTheSameUrlCompletesAtOnce() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		byte[] apk = apk(200000, 2);
		String url = serve("/files/game2.apk", apk);
		Recorder first = new Recorder(app);
		ZeusDownloader.download(activity, info(url, md5(apk)), first);
		assertTrue(first.await("complete"));
		// Consumes the first download's installer, so the later awaitInstaller sees only the
		// second download's intent.
		nextStarted(app);
		// Taken after the first download; an unchanged count afterwards proves the second call
		// fetched nothing.
		int requests = fileRequests();

		// Found in the download record (or, failing that, as the file), with no new request.
		Recorder second = new Recorder(app);
		ZeusDownloader.download(activity, info(url, md5(apk)), second);
		assertTrue(second.await("complete"));
		// Task id 0 in every event marks the shortcut path where no download task was created.
		assertEquals(Arrays.asList("start 0", "progress 200000/200000", "complete 0"), second.events);
		assertEquals(requests, fileRequests());
		assertInstaller(awaitInstaller(), apk);
		assertTrue(ZeusDownloader.isDownloadFinish("1.0", url));

		// A kept file that no longer matches the MD5 (a new version) is fetched again, then offered.
		byte[] newer = apk(200000, 9);
		// Same path and size, different seed, so the kept file's MD5 no longer matches the new
		// expected digest.
		server.serveFile("/files/game2.apk", newer);
		Recorder third = new Recorder(app);
		ZeusDownloader.download(activity, info(url, md5(newer)), third);
		assertTrue(third.await("complete"));
		// No "complete 0" means this one went through a real task rather than the shortcut.
		assertFalse(third.events.toString(), third.events.contains("complete 0"));
		assertTrue(fileRequests() > requests);
		Intent installer = awaitInstaller();
		assertInstaller(installer, newer);

		// In a new run, before any download, a file the last run left in the download folder is found.
		Field dir = ApkDownloadManager.class.getDeclaredField("downloadDir");
		dir.setAccessible(true);
		// Nulling the static folder makes the manager resolve it again, as a fresh process would.
		dir.set(null, null);
		String url2 = server.getBaseUrl() + "/files/left.apk";
		// The content Uri's path is the file's path behind a "/root" prefix; dropping the prefix
		// and taking the parent yields the download folder on disk.
		File folder = new File(installer.getData().getPath().substring("/root".length())).getParentFile();
		// Named as FileDownloadUtils.md5 of the url plus ".apk", the name the finished check looks
		// for.
		Files.write(new File(folder, FileDownloadUtils.md5(url2) + ".apk").toPath(), apk);
		assertTrue(ZeusDownloader.isDownloadFinish("1.0", url2));
	}

	@Test
	public void md5MismatchReportsErrorAndDropsTheFile() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		byte[] apk = apk(100000, 3);
		String url = serve("/files/game3.apk", apk);
		Recorder recorder = new Recorder(app);
		// Expects the digest of seed-4 bytes while the server sends seed-3 bytes, so the check
		// after download must fail.
		ZeusDownloader.download(activity, info(url, md5(apk(100000, 4))), recorder);
		assertTrue(recorder.await("error"));

		assertFalse(recorder.events.toString(), recorder.events.toString().contains("complete"));
		// Neither the ongoing progress notification nor an installer is left behind.
		assertNull(notificationOrNull(recorder.taskId));
		assertNull(nextStarted(app));
		assertFalse(ZeusDownloader.isDownloadFinish("1.0", url));
	}

	@Test
	public void mobileNetworkAsksAndDownloadsNow() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		byte[] apk = apk(100000, 5);
		String url = serve("/files/game4.apk", apk);
		Recorder recorder = new Recorder(app);
		ZeusDownloader.download(activity, info(url, md5(apk)), recorder);
		// On a mobile network the download waits on this dialog; the zero request count below
		// shows nothing was fetched before an answer.
		Dialog dialog = awaitDialog("当前连接为移动网络，开始下载应用？");
		assertEquals(0, fileRequests());

		click(dialog, "zeus_dialog_default_btn_confirm", "立即下载");
		assertTrue(recorder.await("complete"));
		assertFalse(dialog.isShowing());
		assertInstaller(awaitInstaller(), apk);
	}

	@Test
	public void mobileNetworkWifiLaterQueuesTheDownloadUntilWifi() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		byte[] apk = apk(100000, 6);
		String url = serve("/files/game5.apk", apk);
		Recorder recorder = new Recorder(app);
		ZeusDownloader.download(activity, info(url, md5(apk)), recorder);
		// Choosing the WIFI-later button reports onFailed with the button's label as the reason.
		click(awaitDialog("当前连接为移动网络，开始下载应用？"), "zeus_dialog_default_btn_cancel", "WIFI自动下载");
		assertEquals(Arrays.asList("failed WIFI自动下载"), recorder.events);
		// Half a second for any fetch to begin, so the zero count shows the download really waits.
		TestHost.settle(500);
		assertEquals(0, fileRequests());

		// Once on WIFI, the network receiver starts the queued download, then empties the queue.
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		// The broadcast makes the network receiver re-read the connection, now WIFI.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(TestHost.settleUntil(() -> ZeusDownloader.isDownloadFinish("1.0", url), 20000));
		Intent install = awaitInstaller();
		assertInstaller(install, apk);
		// A second broadcast after the queue is emptied must start no second download, so no
		// further installer appears.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestHost.settle(1000);
		assertNull(nextStarted(app));
	}

	@Test
	public void noNetworkFailsTheDownload() throws Exception {
		// A null active network means no connection at all, so the download fails before any
		// request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String url = serve("/files/game6.apk", apk(1000, 7));
		Recorder recorder = new Recorder(app);
		// No MD5 given; the download never gets far enough to check one.
		ZeusDownloader.download(activity, info(url, null), recorder);
		assertTrue(recorder.await("failed"));
		assertEquals(Arrays.asList("failed 未连接网络"), recorder.events);
		assertEquals("下载失败，未连接网络.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, fileRequests());
	}

	@Test
	public void failedDownloadResumesFromItsOwnNotification() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		// Nothing served yet: both downloads fail after their retries.
		String url1 = server.getBaseUrl() + "/files/one.apk";
		String url2 = server.getBaseUrl() + "/files/two.apk";
		Recorder first = new Recorder(app);
		ZeusDownloader.download(activity, info(url1, null), first);
		assertTrue(first.await("error"));
		Recorder second = new Recorder(app);
		ZeusDownloader.download(activity, info(url2, null), second);
		assertTrue(second.await("error"));
		// After the error, the notification under the first task id offers to continue.
		Notification failed = notification(first.taskId);
		assertEquals("下载异常，点击继续", failed.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification(second.taskId));

		// Tapping the older notification resumes that download through ZeusDownloaderReceiver.
		byte[] apk = apk(50000, 8);
		server.serveFile("/files/one.apk", apk);
		// Sending the saved PendingIntent stands for the user tapping the notification.
		failed.contentIntent.send();
		assertTrue(TestHost.settleUntil(() -> ZeusDownloader.isDownloadFinish("1.0", url1), 20000));
		assertInstaller(awaitInstaller(), apk);
		assertEquals("下载完成：Game", notification(first.taskId).extras.getString(Notification.EXTRA_TITLE));
		// The second url stays unfinished, showing only the tapped download resumed.
		assertFalse(ZeusDownloader.isDownloadFinish("1.0", url2));
	}

	// ---------------------------------------------------------------------------------------

	static byte[] apk(int size, int seed) {
		// Byte i is the low 8 bits of i * seed + i / 7; for i = 200 and seed 2 that is 400 + 28 =
		// 428, kept as 172, which a signed byte reads as -84.
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * seed + i / 7);
		}
		return data;
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			// Masking with 0xff gives a value from 0 to 255, so each byte prints as exactly two
			// lowercase hex digits and the result is 32 characters.
			sb.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return sb.toString();
	}

	static ApkDownloadInfo info(String url, String md5) {
		ApkDownloadInfo info = new ApkDownloadInfo();
		info.setAppKey("other_game");
		// The app name is what the notification titles show after their prefix, as in "下载完成：Game".
		info.setAppName("Game");
		info.setPackageName("com.example.game");
		info.setDownloadUrl(url);
		info.setApkMd5(md5);
		return info;
	}

	String serve(String path, byte[] data) {
		server.serveFile(path, data);
		return server.getBaseUrl() + path;
	}

	/**
	 * Counts every request under /files/, which includes served icons as well as APKs.
	 */
	int fileRequests() {
		int n = 0;
		for (GameServer.Request r : server.getRequests()) {
			if (r.path.startsWith("/files/")) {
				n++;
			}
		}
		return n;
	}

	void setNetwork(int type, int subType) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected and available, with the given type and subtype (0 for WIFI, an LTE subtype for
		// mobile).
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subType, true, NetworkInfo.State.CONNECTED));
	}

	Notification notificationOrNull(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when nothing is posted under that id, which the error test relies on.
		return shadowOf(nm).getNotification(id);
	}

	Notification notification(int id) {
		Notification n = notificationOrNull(id);
		assertNotNull("notification " + id, n);
		return n;
	}

	/**
	 * The next activity started, passing over the game's permission request, which the platform's
	 * start may make at any time during a test.
	 */
	static Intent nextStarted(Application app) {
		Intent next;
		// Skips permission-request intents, which the platform's start may issue at any time, so
		// only download-related activities are returned.
		do {
			next = shadowOf(app).getNextStartedActivity();
		} while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
		return next;
	}

	Intent awaitInstaller() {
		final Intent[] found = new Intent[1];
		// The lambda stores each poll's result; after 20000 ms with nothing started, null is
		// returned and assertInstaller reports it.
		TestHost.settleUntil(() -> (found[0] = nextStarted(app)) != null, 20000);
		return found[0];
	}

	/** The installer intent: a readable content Uri of the APK from the download file provider. */
	void assertInstaller(Intent intent, byte[] apk) throws Exception {
		assertNotNull("installer intent", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals("content", intent.getData().getScheme());
		assertEquals("com.qk.game.zeusdownloadfileprovider", intent.getData().getAuthority());
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The installer can reach the file through the manifest's provider.
		assertEquals("application/vnd.android.package-archive", app.getContentResolver().getType(intent.getData()));
		Cursor cursor = app.getContentResolver().query(intent.getData(), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		// The provider's size column must equal the served byte count, so the whole file was
		// written.
		assertEquals(apk.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		cursor.close();
	}

	static Dialog awaitDialog(String text) {
		final Dialog[] found = new Dialog[1];
		// Only a showing dialog whose content view holds exactly this text is accepted; others are
		// passed over until the time runs out.
		TestHost.settleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && shows(d, text)) {
				found[0] = d;
			}
			return found[0] != null;
		}, 20000);
		assertNotNull("dialog with " + text, found[0]);
		return found[0];
	}

	static boolean shows(Dialog dialog, String text) {
		TextView content = dialog.findViewById(id(dialog, "zeus_dialog_default_content"));
		return content != null && text.contentEquals(content.getText());
	}

	static int id(Dialog dialog, String name) {
		// Ids are looked up by resource name at run time in the dialog's own package.
		return dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
	}

	static void click(Dialog dialog, String idName, String label) {
		TextView button = dialog.findViewById(id(dialog, idName));
		// The label check guards against clicking the other button of the same dialog.
		assertEquals(label, button.getText().toString());
		button.performClick();
		TestHost.settle(100);
	}

	/** Keeps every callback as text; ApkDownloadManager holds the listener weakly, the test strongly. */
	static class Recorder implements OnDownloadListener {
		final List<String> events = new ArrayList<>();
		final Application app;
		/**
		 * Set by both onStart and onError, so failed downloads also expose their task id.
		 */
		int taskId;
		String progressTitle;
		String progressText;

		Recorder(Application app) {
			this.app = app;
		}

		boolean await(String event) {
			// Matches on the joined text, so "complete" accepts "complete 0" and "complete" with
			// any task id.
			return TestHost.settleUntil(() -> events.toString().contains(event), 30000);
		}

		@Override
		public void onStart(ApkDownloadInfo info, int taskId) {
			this.taskId = taskId;
			events.add("start " + taskId);
		}

		@Override
		public void onProgress(ApkDownloadInfo info, int taskId, int soFar, int total) {
			events.add("progress " + soFar + "/" + total);
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = shadowOf(nm).getNotification(taskId);
			// Only the first progress call that finds a posted notification fills these, so later
			// updates cannot overwrite them.
			if (progressTitle == null && n != null) {
				progressTitle = n.extras.getString(Notification.EXTRA_TITLE);
				progressText = n.extras.getString(Notification.EXTRA_TEXT);
			}
		}

		@Override
		public void onError(ApkDownloadInfo info, int taskId, Throwable e) {
			this.taskId = taskId;
			events.add("error " + taskId);
		}

		@Override
		public void onFailed(ApkDownloadInfo info, String reason) {
			events.add("failed " + reason);
		}

		@Override
		public void onPause(ApkDownloadInfo info, int taskId, int soFar, int total) {
			events.add("pause " + soFar + "/" + total);
		}

		@Override
		public void onComplete(ApkDownloadInfo info, int taskId) {
			events.add("complete " + taskId);
		}
	}
}
