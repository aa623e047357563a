/*
 * Lets a listener override only the activity events it needs, inheriting empty bodies for the
 * rest.
 */
package com.zeus.core.api.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * No-op implementation of IActivityLifecycle; onBackPressed reports the press as not handled.
 */
public class ActivityLifecycleAdapter implements IActivityLifecycle {

    /**
     * Only onCreate receives the activity, so a subclass needing it in later events must keep its
     * own reference.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * A subclass that ignores the back key keeps this default and so never reports the press as
     * consumed.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
