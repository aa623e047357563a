/*
 * Fans out Activity lifecycle callbacks to a list of registered IActivityLifecycle listeners. One
 * lazily created instance holds the list, and addActivityLifecycleListener fills it. Each callback
 * method walks the list in insertion order and passes its arguments through unchanged.
 * onBackPressed is the only callback that returns a value, and the first listener to return true
 * decides it.
 */
package com.zeus.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.core.api.lifecycle.IActivityLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity 生命周期监听管理：把游戏 Activity 的回调（经 ZeusPlatform.Lifecycle 与 PlatformImpl.init）
 * 转发给所有已添加的监听，按添加顺序。
 */
public class ActivityLifecycleManager implements IActivityLifecycle {

    private static final Object LOCK = new Object();

    /**
     * Created on the first getInstance call. The second null check inside the LOCK block keeps two
     * concurrent first calls from each building an instance.
     */
    private static ActivityLifecycleManager instance;

    /**
     * Listeners may be added while a callback is being dispatched.
     */
    private final List<IActivityLifecycle> listeners = new CopyOnWriteArrayList<>();

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ActivityLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener, or one already in the list by equals, is ignored, so each listener gets
     * each callback once per dispatch.
     */
    public void addActivityLifecycleListener(IActivityLifecycle listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // The for-each over a CopyOnWriteArrayList walks a snapshot, so a listener added during
        // this loop is first called on the next callback. An exception thrown by a listener
        // propagates and skips the listeners after it; the same holds for every dispatch method
        // below.
        for (IActivityLifecycle listener : listeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onStart() {
        for (IActivityLifecycle listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onRestart() {
        for (IActivityLifecycle listener : listeners) {
            listener.onRestart();
        }
    }

    @Override
    public void onResume() {
        for (IActivityLifecycle listener : listeners) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        for (IActivityLifecycle listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        for (IActivityLifecycle listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (IActivityLifecycle listener : listeners) {
            listener.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IActivityLifecycle listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityLifecycle listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityLifecycle listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityLifecycle listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Stops at the first listener that handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        // The result is false when the list is empty or every listener returns false.
        for (IActivityLifecycle listener : listeners) {
            if (listener.onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
