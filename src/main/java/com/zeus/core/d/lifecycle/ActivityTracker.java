/*
 * Tracks, through lifecycle callbacks registered on the Application, which activities exist and
 * which are currently between resume and stop, keyed by each activity's hashCode. Existing
 * activities are held by weak references so tracking never keeps one alive, and entries leave on
 * destroy. exitApp walks that map, finishes each live activity that is not already finishing or
 * destroyed, and empties it. hasResumedActivity reports whether any resumed id remains. Activities
 * created before register is called are not seen.
 */
package com.zeus.core.d.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.zeus.core.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity 追踪器，跟踪 Activity 生命周期（App 退出时用到）。
 */
public class ActivityTracker {

    private static final String TAG = "com.zeus.core.d.a.a";
    /**
     * Hash codes of activities that reached onResumed and have not yet stopped or been destroyed.
     * The contains guard on add keeps each id in the list at most once, so a single remove clears
     * it.
     */
    private static List<Integer> resumedActivityIds = new ArrayList<>();
    /**
     * Weak references let an activity be collected even if its destroy callback never arrives; a
     * cleared reference yields null in exitApp and the entry is simply dropped.
     */
    private static Map<Integer, WeakReference<Activity>> activityRefs = new HashMap<>();

    /**
     * 注册监听
     *
     * @param application {@link Application}
     */
    public static void register(Application application) {
        // Android invokes these callbacks on the main thread; the static collections have no
        // locking. Calling register twice adds a second set of callbacks, and the contains checks
        // keep the ids from being stored twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.d(TAG, "[onActivityCreated] " + activity);
                // Only the first reference per hash code is kept; a later activity with an equal
                // hash code does not replace it.
                if (!activityRefs.containsKey(activity.hashCode())) {
                    activityRefs.put(activity.hashCode(), new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.d(TAG, "[onActivityStarted] " + activity);
            }


            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.d(TAG, "[onActivityResumed] " + activity);
                if (!resumedActivityIds.contains(activity.hashCode())) {
                    resumedActivityIds.add(activity.hashCode());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d(TAG, "[onActivityPaused] " + activity);
            }


            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.d(TAG, "[onActivityStopped] " + activity);
                // The cast to Integer selects List.remove(Object); the int overload would treat
                // the hash code as an index.
                resumedActivityIds.remove((Integer) activity.hashCode());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.d(TAG, "[onActivitySaveInstanceState] " + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.d(TAG, "[onActivityDestroyed] " + activity);
                // Also removed here so an activity destroyed without a stop callback does not stay
                // counted as resumed.
                resumedActivityIds.remove((Integer) activity.hashCode());
                activityRefs.remove(activity.hashCode());
            }
        });
    }

    /**
     * Uses an explicit Iterator so each entry can be removed during the walk without
     * ConcurrentModificationException. If an exception escapes, it is swallowed and the entries
     * not yet visited stay in the map. resumedActivityIds is left alone; its ids leave through the
     * stop and destroy callbacks that finish leads to.
     */
    public static void exitApp() {
        int count = activityRefs.size();
        try {
            if (count > 0) {
                LogUtils.d(TAG, "[exitApp] " + activityRefs.size());
                Iterator<Map.Entry<Integer, WeakReference<Activity>>> iterator = activityRefs.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, WeakReference<Activity>> entry = iterator.next();
                    WeakReference<Activity> ref = entry.getValue();
                    if (null != ref) {
                        Activity activity = ref.get();
                        // Activity.isDestroyed exists only from API 17, so older devices check
                        // isFinishing alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
                                activity.finish();
                            }
                        } else {
                            if (null != activity && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                    // Every visited entry is removed, whether its activity was finished, already
                    // finishing, or its reference was cleared.
                    iterator.remove();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 判断当前是否存在栈顶 Activity
     *
     * @return true - 存在 / false 不存在
     */
    public static boolean hasResumedActivity() {
        // For example, A resumes, B resumes, then A stops: the list holds only B's id and this
        // returns true.
        return resumedActivityIds.size() > 0;
    }

}
