/*
 * Runs one callback after a delay on a Handler tied to the looper of the thread that created the
 * object. Each setup replaces any pending callback, and cancel stops a pending one from firing.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public final class TimeBomb {

    public boolean cancelled;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (TimeBomb.this) {
                if (cancelled) {
                    return;
                }

                TimeBomb.Callback callback = (TimeBomb.Callback) msg.obj;
                callback.fire();

                cancelled = false;
            }
        }
    };

    public void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public void setup(int delay, Callback callback) {
        cancel();
        cancelled = false;
        // Message code 1 carries the callback as obj, and cancel removes pending messages by that
        // same code.
        handler.sendMessageDelayed(handler.obtainMessage(1, callback), delay);
    }

    public interface Callback {
        void fire();
    }
}
