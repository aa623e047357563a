package com.zeus.core;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.QueuedWork;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.qk.game.MainActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.ads.ZeusAdsSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api2.NetworkStateListener;
import com.zeus.core.api2.RequestHelper;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.plugin.PluginRegistry;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/**
 * The application as the manifest starts it: ZeusApplication → AppProxyManager → GlobalConfig from
 * the assets → the meta-data proxies → ZeusSDK.init; the configured getters; ZeusCache on disk;
 * the game activity's start asking for the permissions. The methods share one process: ZeusSDK
 * does its start-up work for the first application only, so the test of it runs first, and
 * only one test starts the game activity (PlatformImpl starts its work on its first init only).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStartTest {

	/**
	 * The a_ prefix keeps this first under NAME_ASCENDING, because ZeusSDK does its start-up work
	 * for the first application of the process only.
	 */
	@Test
	public void a_applicationStartReadsAssetsCallsProxiesAndStartsSdk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ZeusApplication);

		// GlobalConfig: the encoded base config and entries, the plain plugin list
		assertFalse(GlobalConfig.isNeedPackage());
		assertEquals("127.0.0.1:18765", GlobalConfig.getHost());
		assertEquals("http://127.0.0.1:18765/api/client/user/login", GlobalConfig.getEntry("zeus_core_user_login"));
		Map<Integer, String> plugins = new HashMap<>();
		plugins.put(1, "com.zeus.channel.vivo.ViVoUser");
		plugins.put(2, "com.zeus.channel.vivo.ViVoPay");
		plugins.put(201, "com.zeus.analytics.plugin.umeng.UmengAnalytics");
		// Keys are plugin types. The whole map must match, so an added or dropped plugin fails
		// here.
		assertEquals(plugins, PluginRegistry.getInstance().getPluginClassNames());

		// the meta-data proxies: ads at attach, vivo at create with its id from the base config
		assertSame(app, ZeusAdsSDK.getInstance().getApplication());
		// VivoUnionSDK records its calls as text, so the id from the base config and the flag must
		// match this string exactly.
		assertTrue(VivoUnionSDK.getCalls().contains("initSdk(100000001, false)"));

		// ZeusSDK.init: context, work thread, network listener, RequestHelper
		assertSame(app, ZeusSDK.getInstance().getContext());
		final AtomicReference<Thread> worker = new AtomicReference<>();
		// Posting a runnable is the only way to see the work thread: it records the thread it runs
		// on.
		ZeusSDK.getInstance().post(new Runnable() {
			@Override
			public void run() {
				worker.set(Thread.currentThread());
			}
		});
		// Waits until the runnable has run, for at most 10000 ms.
		assertTrue(settleUntil(() -> worker.get() != null, 10000));
		// The work must not run on the main looper's thread.
		assertNotSame(Looper.getMainLooper().getThread(), worker.get());

		boolean listening = false;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			BroadcastReceiver receiver = w.getBroadcastReceiver();
			// With |=, one match is enough. A NetworkReceiver registered without
			// CONNECTIVITY_ACTION does not count.
			listening |= receiver instanceof NetworkStateListener.NetworkReceiver
					&& w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertTrue(listening);

		// The port must be 18765, the one in the configured host, or the configured entries miss
		// the server.
		GameServer server = GameServer.start(18765);
		try {
			final AtomicReference<String> answer = new AtomicReference<>();
			// Both callbacks set the answer, so the wait ends on a failure too, and the failure
			// text becomes the assertion message.
			RequestHelper.get(server.getBaseUrl() + "/qudao_set.json", new RequestCallback() {
				@Override
				public void onSuccess(String data) {
					answer.set(data);
				}

				@Override
				public void onFailed(int code, String msg) {
					answer.set("failed " + code + " " + msg);
				}
			});
			assertTrue(settleUntil(() -> answer.get() != null, 20000));
			assertTrue(answer.get(), answer.get().contains("ad_inter_duration"));
		} finally {
			// Stopping in finally frees the port for the next method, even when an assertion
			// fails.
			server.stop();
		}
	}

	@Test
	public void gettersAnswerTheConfiguredValues() {
		ZeusSDK sdk = ZeusSDK.getInstance();
		assertEquals("qkgame_demo", sdk.getAppKey());
		assertEquals(10001, sdk.getAppId());
		assertEquals(14, sdk.getChannelId());
		assertEquals("vivo", sdk.getChannelName());
		assertEquals("vivo", sdk.getChannelNameTag());
		assertEquals("vivo", sdk.getPayPlatform());
		assertEquals("http://127.0.0.1:18765/api/channel/paycallback/vivo/14", sdk.getNotifyUrl());
		assertEquals("v4.0.0", sdk.getZeusSdkVersionName());

		ZeusPlatform platform = ZeusPlatform.getInstance();
		assertEquals("vivo", platform.getChannelName());
		assertEquals("v4.0.0", platform.getZeusSdkVersionName());
		assertFalse(platform.isTestEnv());
		assertEquals("http://127.0.0.1:18765/privacy.html", platform.getPrivacyPolicyUrl());
		assertEquals("http://127.0.0.1:18765/terms.html", platform.getUserProtocolUrl());
	}

	@Test
	public void zeusCacheValuesSurviveARestart() throws Exception {
		ZeusCache cache = ZeusCache.getInstance();
		cache.saveString("core_device_info_md5", "abc");
		cache.saveInt("k_int", 7);
		cache.saveLong("k_long", 1234567890123L);
		cache.saveFloat("k_float", 1.5f);
		cache.saveBoolean("core_open_all_switch", true);
		cache.saveString("k_deleted", "x");
		cache.delete("k_deleted");

		// a new process: what apply() wrote is on disk; neither the cache nor the framework holds
		// preferences in memory
		QueuedWork.waitToFinish();
		// Clearing the framework's static preferences cache and the cache singleton forces
		// getInstance to build a new cache that reads from disk.
		forget(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache");
		forget(ZeusCache.class, "instance");
		cache = ZeusCache.getInstance();

		assertEquals("abc", cache.getString("core_device_info_md5"));
		assertEquals(7, cache.getInt("k_int"));
		assertEquals(1234567890123L, cache.getLong("k_long"));
		assertEquals(1.5f, cache.getFloat("k_float"), 0f);
		assertTrue(cache.getBoolean("core_open_all_switch"));
		// A deleted string reads as "" and a never-saved int as 0, the defaults for missing keys.
		assertEquals("", cache.getString("k_deleted"));
		assertEquals(0, cache.getInt("never_saved"));
	}

	@Test
	public void gameStartRequestsMissingDeclaredPermissionsAndLogsInOnTheResult() {
		// not declared in the manifest: only logged
		ZeusPlatform.getInstance().addPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		// Started before the activity, so the login that follows the grant reaches the server.
		GameServer server = GameServer.start(18765);
		try {
			// MainActivity adds WRITE_EXTERNAL_STORAGE; READ_PHONE_STATE is a default
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// The result below must carry this same request code, or it does not reach the login.
			assertEquals(120001, request.requestCode);
			String[] asked = request.requestedPermissions;
			// Order matters: the activity's addition first, then the default. ACCESS_FINE_LOCATION
			// is left out because it is not declared.
			assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked));
			// Waits 1000 ms to show no login starts before the permission result.
			settle(1000);
			assertTrue(server.getRequests(GameServer.LOGIN_PATH).isEmpty());

			// the result goes through ZeusPlatform.Lifecycle to the login's listener (MainActivity
			// also inits the platform a second time on a grant)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
			activity.onRequestPermissionsResult(120001, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
			assertTrue(settleUntil(() -> !server.getRequests(GameServer.LOGIN_PATH).isEmpty(), 20000));
			// A further 2000 ms gives the second init time to log in again; exactly one login
			// request must remain.
			settle(2000);
			assertEquals(1, server.getRequests(GameServer.LOGIN_PATH).size());
		} finally {
			server.stop();
		}
	}

	/**
	 * Sets a static field to null. The field must be declared on owner itself, since
	 * getDeclaredField does not search superclasses.
	 */
	private static void forget(Class<?> owner, String staticField) throws Exception {
		Field field = owner.getDeclaredField(staticField);
		field.setAccessible(true);
		field.set(null, null);
	}
}
