package tv.solvinia.mytvonline.exolib.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * Runs one task at a time on a looper. start replaces any task not yet done; execute returns false
 * when the task could not be done yet, and it is tried again after retryDelayMs until done or
 * cancelled.
 */
public abstract class DelayedExecutor {

    public final long retryDelayMs;
    public final Handler handler;

    @Nullable
    private Object pending;

    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            Object task;
            synchronized (DelayedExecutor.this) {
                task = pending;
            }
            if (task == null) return;
            boolean done = execute(task);
            synchronized (DelayedExecutor.this) {
                if (pending != task) return;
                if (done) {
                    pending = null;
                } else {
                    handler.postDelayed(this, retryDelayMs);
                }
            }
        }
    };

    public DelayedExecutor(long retryDelayMs, Looper looper) {
        this.retryDelayMs = retryDelayMs;
        this.handler = new Handler(looper);
    }

    /** Does the task; false to be called again later with the same task. */
    public abstract boolean execute(Object task);

    public synchronized void start(Object task) {
        handler.removeCallbacks(runner);
        pending = task;
        handler.post(runner);
    }

    public synchronized void cancel() {
        handler.removeCallbacks(runner);
        pending = null;
    }
}
