package com.zeus.core;

import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qk.game.MainActivity;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api2.NetworkStateListener;
import com.zeus.core.config.GlobalConfig;
import com.zeus.core.dialog.exit.ExitConfirmDialog;
import com.zeus.core.plugin.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK's own fallbacks: settings missing from the assets, and no channel user plugin (so no
 * channel exit). Kept apart from the other tests: GlobalConfig keeps the base-package values it
 * hands out, and PlatformImpl loads the channel user on its first init only. The exit runs first:
 * it tears down what ZeusSDK started for the first application of the process.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FallbackTest {

	/**
	 * Runs after a_, which needs the real config. After this init, GlobalConfig keeps handing out
	 * the base-package values for the rest of the process.
	 */
	@Test
	public void b_missingAssetsFallBackToTheBasePackageDefaults() {
		Application app = RuntimeEnvironment.getApplication();
		// A copy taken before the re-init, to show the plugin list is left as it was when the
		// assets are missing.
		Map<Integer, String> plugins = new HashMap<>(PluginRegistry.getInstance().getPluginClassNames());
		// This wrapper answers with the system assets, which hold none of the app's asset files,
		// so GlobalConfig.init finds no config.
		ContextWrapper noAssets = new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};

		GlobalConfig.init(noAssets);
		assertTrue(GlobalConfig.isNeedPackage());
		// Without a config, the app key falls back to the package name and the channel to 0.
		assertEquals(app.getPackageName(), GlobalConfig.getAppKey());
		assertEquals(0, GlobalConfig.getChannel());
		assertEquals("test.gameserver.example", GlobalConfig.getHost());
		assertTrue(GlobalConfig.isTestEnv());
		assertTrue(GlobalConfig.isDebugMode());
		assertEquals("base_package", GlobalConfig.getPayPlatform());
		assertEquals("base_package", GlobalConfig.getPublishChannel());
		assertNull(GlobalConfig.getEntry("zeus_core_user_login"));
		assertEquals(plugins, PluginRegistry.getInstance().getPluginClassNames());
	}

	@Test
	public void a_withoutAChannelExitTheSdkAsksAndConfirmingEndsTheApp() {
		// a plugin list without a channel user (type 1): the SDK's fallback user, which has no exit
		PluginRegistry.getInstance().getPluginClassNames().remove(1);
		Application app = RuntimeEnvironment.getApplication();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ZeusPlatform.getInstance().exitGame();
		// The exit dialog appears asynchronously.
		assertTrue(settleUntil(() -> ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog, 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// cancel: the game goes on, and the next exit asks again
		click(dialog, "取消");
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		ZeusPlatform.getInstance().exitGame();
		// The dialog must be a new instance that is showing, not the cancelled one.
		assertTrue(settleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again instanceof ExitConfirmDialog);

		// confirm: AppUtils.exitApp tears the SDK down and finishes the activities (System.exit
		// follows 800 ms later: the looper is not run on)
		assertTrue(isListening(app));
		click(again, "确定");
		assertFalse(again.isShowing());
		assertTrue(activity.isFinishing());
		assertFalse(isListening(app));
	}

	private static boolean isListening(Application app) {
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver() instanceof NetworkStateListener.NetworkReceiver) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fails with the label as message when no view shows the text, or when performClick returns
	 * false because the view has no click listener.
	 */
	private static void click(Dialog dialog, String text) {
		View button = find(dialog.getWindow().getDecorView(), text);
		assertTrue(text, button != null && button.performClick());
	}

	/**
	 * Depth-first search. Returns the first TextView whose text equals text exactly, or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
