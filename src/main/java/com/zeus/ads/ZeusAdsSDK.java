/*
 * Process-wide ads SDK singleton that holds the Application and the application Context, starts
 * and stops the background task executor together with ad parameter loading and plugin setup, and
 * lets callers post work to that executor or to the main thread. The mInit flag makes a repeated
 * init call only refresh the context and a repeated destroy call do nothing, and init must run
 * before destroy has any effect.
 */
package com.zeus.ads;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.params.AdParamsManager;
import com.zeus.ads.plugin.PluginManager;
import com.zeus.ads.thread.TaskExecutor;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;

/**
 * 广告SDK
 */
public final class ZeusAdsSDK {

    private static final String TAG = ZeusAdsSDK.class.getName();
    /**
     * Created lazily in getInstance, with double-checked locking on LOCK.
     */
    private static ZeusAdsSDK sInstance;
    private static final Object LOCK = new Object();
    private Application mApplication;
    private Context mContext;
    private boolean mInit = false;
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private ZeusAdsSDK(){}

    public static ZeusAdsSDK getInstance(){
        if (sInstance == null){
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ZeusAdsSDK();
                }
            }
        }
        return sInstance;
    }

    public void setApplication(Application application){
        if (application != null) {
            this.mApplication = application;
        }
    }

    public void init(Context context){
        LogUtils.d(TAG, "[Zeus ads sdk init] v4.0.0");
        //设置上下文对象
        this.mContext = context.getApplicationContext();
        // The executor thread is started before ad parameters load and plugins initialise.
        if(!mInit){
            mInit = true;
            //初始化任务执行器
            TaskExecutor.getInstance().startThread();
            //加载广告参数
            AdParamsManager.loadAdsParams(context);
            //初始化插件
            PluginManager.init(context);
        }
    }

    public void destroy(){
        if(mInit){
            // Plugins are torn down before the executor thread stops, the reverse of the init
            // order.
            mInit = false;
            //销毁插件
            PluginManager.destroy();
            //销毁任务执行器
            TaskExecutor.getInstance().stopThread();
        }
    }

    public void post(Runnable runnable) {
        if (runnable != null) {
            TaskExecutor.getInstance().post(runnable);
        }
    }

    public void post(Runnable runnable, long delayMillis) {
        TaskExecutor.getInstance().postDelayed(runnable, delayMillis);
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        return mContext;
    }

    public void runOnMainThread(Runnable r) {
        //在主线程执行操作
        if (mMainThreadHandler != null) {
            mMainThreadHandler.post(r);
        }
    }

    public void runOnMainThread(Runnable r, long delayMillis) {
        //在主线程执行操作
        if (mMainThreadHandler != null) {
            mMainThreadHandler.postDelayed(r, delayMillis);
        }
    }

    public float getPayAmount() {
        // Divides the core SDK amount by 100 as a float; for example, 1999 becomes 19.99.
        float payAmount = ZeusSDK.getInstance().getPayAmount() / 100.0F;
        LogUtils.d(TAG, "[pay amount] " + payAmount);
        return payAmount;
    }

}
