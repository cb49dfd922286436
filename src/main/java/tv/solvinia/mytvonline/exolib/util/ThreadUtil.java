/*
 * Static helpers for choosing the thread that runs work: one checks whether the caller is on the
 * main thread, and the other runs a Runnable at once on the handler's own thread or posts it
 * otherwise.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Utility methods for threading.
 */

public final class ThreadUtil {
    public static boolean isRunningOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void postOrRun(Handler handler, Runnable runnable) {
        postOrRun(handler, runnable, 0);
    }

    /**
     * On the handler's own thread the delay is ignored and the runnable finishes before this
     * method returns.
     */
    public static void postOrRun(Handler handler, Runnable runnable, long delayMills) {
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.postDelayed(runnable, delayMills);
        }
    }
}
