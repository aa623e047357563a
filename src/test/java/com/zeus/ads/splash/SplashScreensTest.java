package com.zeus.ads.splash;

import static com.zeus.testing.TestHost.settle;
import static com.zeus.testing.TestHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.qk.game.MainActivity;
import com.zeus.core.ZeusFlashScreenActivity;
import com.zeus.testing.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {

	@Test
	public void explore() {
		final ZeusFlashScreenActivity flash = Robolectric.buildActivity(ZeusFlashScreenActivity.class).setup().get();
		ImageView img = (ImageView) flash.findViewById(flash.getResources().getIdentifier("zeus_core_flash_screen_img", "id", flash.getPackageName()));
		System.out.println("== anim " + img.getAnimation() + " " + img.getAnimation().getDuration());
		boolean ok = settleUntil(new TestHost.Condition() {
			public boolean met() { return shadowOf(flash).getNextStartedActivity() != null; }
		}, 6000);
		System.out.println("== flash next " + ok + " finishing " + flash.isFinishing());

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("magic_extra_data", "xyz");
		ActivityController<ZeusAdsSplashAdActivity> c = Robolectric.buildActivity(ZeusAdsSplashAdActivity.class, launch).setup();
		final ZeusAdsSplashAdActivity splash = c.get();
		System.out.println("== splash finishing " + splash.isFinishing() + " taskroot " + splash.isTaskRoot());
		ok = settleUntil(new TestHost.Condition() {
			public boolean met() { return shadowOf(splash).peekNextStartedActivity() != null; }
		}, 12000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("== splash next " + ok + " " + next + " " + (next == null ? null : next.getStringExtra("magic_extra_data")) + " finishing " + splash.isFinishing());
		for (ShadowLog.LogItem li : ShadowLog.getLogs()) {
			if (li.tag != null && (li.tag.contains("Splash") || li.tag.contains("splash"))) System.out.println("LOG " + li.tag + ": " + li.msg);
		}
	}
}
