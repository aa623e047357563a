/*
 * Mirrors the Activity callbacks a host activity forwards, with the same parameters as the Android
 * methods of those names; only onBackPressed returns a value.
 */
package com.zeus.core.api.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity 生命周期回调
 */
public interface IActivityLifecycle {

    /**
     * The only callback given the activity itself.
     */
    void onCreate(Activity activity);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * @return true when the back press was handled
     */
    boolean onBackPressed();
}
