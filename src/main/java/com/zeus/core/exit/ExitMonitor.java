/*
 * Schedules a repeating timer task that closes the app on the main thread when the platform
 * reports it is initialized and exiting has not been disabled. The start, stop and disable methods
 * share the static timer, task and flag. disableExit only suppresses each exit, while
 * stopExitMonitor cancels the timer and clears the flag.
 */
package com.zeus.core.exit;

import com.zeus.core.PlatformImpl;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.AppUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ExitMonitor {
    private static Timer timer;
    private static TimerTask timerTask;
    private static boolean exitDisabled;

    /**
     * A cancelled Timer can never schedule again, so both fields are nulled and the next start
     * builds fresh ones.
     */
    private static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public static void stopExitMonitor() {
        cancelTimer();
        exitDisabled = false;
    }

    public static void startExitMonitor() {
        // Cancelling first keeps repeated starts from leaving two timers running, and it leaves
        // both fields null so the checks below always create new objects.
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick rechecks both conditions, so a skipped tick leaves the timer
                    // running.
                    if (!isSdkInitialized() || isExitDisabled()) {
                        return;
                    }
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.exitApp();
                        }
                    });
                }
            };
        }
        // nextInt(8) yields 0 to 7, so the first run waits 3 to 10 seconds (a draw of 2 gives 5000
        // ms), then repeats every 60000 ms.
        int delay = new Random().nextInt(8) + 3;
        timer.schedule(timerTask, delay * 1000, 60000);
    }

    public static boolean isExitDisabled() {
        return exitDisabled;
    }

    /**
     * sdk是否已初始化
     */
    public static boolean isSdkInitialized() {
        return PlatformImpl.getInstance().isInit();
    }


    /**
     * 禁用主动退出游戏
     */
    public static void disableExit() {
        ExitMonitor.exitDisabled = true;
    }
}
