/*
 * Serves as the launch entry: it rejects launches that are not MAIN or not task root, initialises
 * the ads, loads one splash ad into a full-screen FrameLayout, and then starts the game's main
 * activity by class name. The ad listener and the lifecycle callbacks share nextStepPending, which
 * onPause resets and tryStartNext arms. adClicked decides whether back and home keys are
 * swallowed. currentPlatform, recorded when the ad shows, lets onPause pre-arm the latch for some
 * platforms. extraData carries one string extra from the launching intent to the next activity.
 */
package com.zeus.ads.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.api.splash.ZeusSplashAd;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.utils.LogUtils;

/**
 * Launcher splash screen that shows one splash ad before handing off to the game activity. The
 * handoff needs two signals, one from the ad (close or error) and one from onResume, in either
 * order.
 */
public class ZeusAdsSplashAdActivity extends Activity {
    private final static String TAG = ZeusAdsSplashAdActivity.class.getName();
    /**
     * Read from the "magic_extra_data" extra in onCreate and forwarded under the same key; it
     * stays null when the extra is absent.
     */
    private String extraData;
    private boolean nextStepPending = false;
    private boolean adClicked = false;
    /**
     * Null until onAdShow fires, so onPause before any ad is shown never pre-arms the latch.
     */
    private AdPlatform currentPlatform;
    private ZeusSplashAd splashAd;

    private void loadSplashAd(ViewGroup container) {
        splashAd = new ZeusSplashAd(this, "splash_ad", container);
        splashAd.setAdListener(new ZeusSplashAdListener());
        splashAd.load();
    }


    /**
     * Two-step latch: the first call only arms nextStepPending, and the second call proceeds. For
     * example, ad close arms it, then the next onResume starts the next activity. It can also run
     * the other way, onResume first and then the close. Once the handoff has finished this
     * activity, later calls do nothing.
     */
    private void tryStartNext() {
        LogUtils.d(TAG,"[next] ");
        if (nextStepPending && !isFinishing()) {
            startNextActivity();
        }
        // Set after the check, so the first signal only arms; after a successful start it stays
        // true, but isFinishing() stops any repeat start.
        nextStepPending = true;
    }

    public class ZeusSplashAdListener implements ISplashAdListener {

        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG,"[onAdLoaded] ");
        }

        @Override
        public void onAdClick(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG,"[onAdClick] adPlatform="+adPlatform+",sourcePosId="+sourcePosId);
            // Once set, back and home keys pass through again, so the user is no longer held on
            // the splash after a click.
            adClicked = true;
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String sourcePosId) {
            LogUtils.d(TAG,"[onAdClose] adPlatform="+adPlatform+",sourcePosId="+sourcePosId);
            tryStartNext();
        }

        @Override
        public void onAdError(int code,String message) {
            LogUtils.e(TAG,"[onAdFailed] code="+code+",msg="+message);
            tryStartNext();
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String sourcePosId) {
            // Kept so onPause can tell which platform's ad is on screen.
            currentPlatform = adPlatform;
            LogUtils.d(TAG,"[onAdShow] adPlatform="+adPlatform+",sourcePosId="+sourcePosId);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until the ad is clicked, back and home events are consumed and the splash cannot be
        // dismissed with these keys.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME)
                && !adClicked) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the platform lifecycle so components using this activity still
        // receive them.
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //非启动入口打开时，只保留已有的activity，当前activity立即关闭
        String action = getIntent().getAction();
        LogUtils.w(TAG, "[action] " + action);
        // Any action other than ACTION_MAIN, including a null action, takes this branch.
        if (!Intent.ACTION_MAIN.equals(action)) {
            LogUtils.w(TAG,
                    "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            //消息分发 转为NewIntent进行处理
            ZeusPlatform.Lifecycle.onNewIntent(getIntent());
            finish();
            return;
        }
        //不是任务栈根activity时直接关闭，防止game activity多次启动
        if (!isTaskRoot()) {
            LogUtils.w(TAG, "isTaskRoot: false");
            finish();
            return;
        }
        Intent intent = getIntent();
        // When the intent is null, extraData stays null and the next activity receives a null
        // extra.
        if (intent != null) {
            extraData = intent.getStringExtra("magic_extra_data");
        }
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The splash runs before the game activity initialises the ads, so the plugins are started
        // here; the game's later init call finds them started.
        ZeusAds.getInstance().init(this);
        // Loading starts only after the content view is set, so the container is already attached
        // when the ad fills it.
        loadSplashAd(frameLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG,"[onDestroy] ");
        try {
            // splashAd is null when onCreate returned early; any exception from destroy is printed
            // and swallowed so teardown continues.
            if (splashAd != null) {
                splashAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG,"[onPause] ");
        // Clearing here cancels an arming done by an earlier onResume, so after a pause only a
        // close or error arms the latch and the following onResume proceeds. Example: first
        // onResume arms, pause clears, the ad closes and arms again, the next onResume starts the
        // game.
        nextStepPending = false;
        if (currentPlatform == AdPlatform.XIAOMI_AD
                || currentPlatform == AdPlatform.TT_AD
                || currentPlatform == AdPlatform.HUAWEI_AD) {
            //这些平台的开屏广告在暂停后，恢复时直接进入下一个页面
            nextStepPending = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG,"[onResume] ");
        // On the first launch this only arms the latch; the handoff waits for the ad's close or
        // error.
        tryStartNext();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG,"[onStop] ");
    }

    private void startNextActivity() {
        LogUtils.d(TAG,"[startNextActivity] ");
        try {
            // The target class is looked up by name at run time; if it cannot be found or started,
            // the exception is printed and finish() is skipped, so the splash stays on screen.
            Class clazz = Class.forName("com.qk.game.MainActivity");
            Intent intent = new Intent(this, clazz);
            intent.putExtra("magic_extra_data", extraData);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
