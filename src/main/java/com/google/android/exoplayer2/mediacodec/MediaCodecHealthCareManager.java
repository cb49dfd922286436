/*
 * Process-wide singleton that watches registered MediaCodecHealthCare instances on a handler
 * thread and reports a video hang through a callback. init must run first to create the handler.
 * setType then posts a tick message whose what equals the track type, and the handler re-posts it
 * every 1000 ms while that slot stays filled. All access to the healthCares array happens under a
 * lock on that array.
 */
package com.google.android.exoplayer2.mediacodec;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.VendorC;

public enum  MediaCodecHealthCareManager {

    INSTANCE;

    public static final int CODEC_IDLE = 0;
    public static final int DEQUEUE_INPUT_BUFFER = 3;
    public static final int DRAINING_OUTPUT_BUFFER = 1;
    public static final int FEEDING_INPUT_BUFFER = 2;
    public static final int FILL_INPUT_BUFFER = 4;
    private static final long LIMIT_RENDER_ELAPSED_MS = 5000;
    public static final int QUEUE_INPUT_BUFFER = 5;
    private static final long TICK_MS = 1000;
    private static final int WHAT_TICK_BASE = 0;
    private boolean active;
    private HealthcareCallback callback;
    private HealthcareHandler handler;
    /**
     * Indexed directly by track type, so only types 0 to 2 fit. Any other type throws in setType.
     */
    final MediaCodecHealthCare[] healthCares = new MediaCodecHealthCare[3];

    public interface HealthcareCallback {
        void onVideoHang(int state, long workingTime);
    }

    public class HealthcareHandler extends Handler {
        public HealthcareHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only slot 2 is polled. Ticks for the other slots are dropped without being
            // rescheduled, so their chain ends after the first message.
            if (msg.what == 2) {
                synchronized (healthCares) {
                    if (healthCares[2] == null) {
                        return;
                    }
                    VendorC.debugLog("HealthCare TickVideo : state(%s) elapsed(%d) current bufferCount(%d - %d)", healthCares[2].getState(), healthCares[2].getElapsedRenderStartTime(), Integer.valueOf(healthCares[2].inputBufferCount), Integer.valueOf(healthCares[2].renderedOutputBufferCount));
                    int state = healthCares[2].getState();
                    // A hang means state 1, 2, 3 or 5 lasting beyond 5000 ms since the last drain.
                    // States 0 and 4 never trigger it. Example: state 1 with 5200 ms elapsed calls
                    // onVideoHang(1, about 5200). The call repeats on every tick while the
                    // condition holds.
                    if ((state == 1 || state == 2 || state == 3 || state == 5) && callback != null && healthCares[2].getElapsedRenderStartTime() > LIMIT_RENDER_ELAPSED_MS) {
                        callback.onVideoHang(healthCares[2].getState(), healthCares[2].getElapsedRenderStartTime());
                    }
                    // Rescheduling happens inside the lock, and unsetType removes pending ticks
                    // under the same lock. An empty slot returns earlier, which ends the chain.
                    handler.sendEmptyMessageDelayed(msg.what, TICK_MS);
                }
            }
        }
    }

    /**
     * Pending messages on the old handler are dropped, and existing registrations are not
     * re-posted to the new handler. Their ticks stay stopped until setType is called again. active
     * is never cleared.
     */
    public void init(Looper looper, HealthcareCallback callback) {
        HealthcareHandler healthcareHandler = this.handler;
        if (healthcareHandler != null) {
            healthcareHandler.removeCallbacksAndMessages(null);
        }
        handler = new HealthcareHandler(looper);
        this.callback = callback;
        this.active = true;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Must follow init, because handler is null before then. Removing the old tick first keeps a
     * single tick chain per slot.
     */
    public void setType(int type, MediaCodecHealthCare healthCare) {
        synchronized (healthCares) {
            if (healthCares[type] != null) {
                handler.removeMessages(WHAT_TICK_BASE + type);
            }
            healthCares[type] = healthCare;
            handler.sendEmptyMessageDelayed(type + WHAT_TICK_BASE, TICK_MS);
        }
    }

    public void unsetType(int type, MediaCodecHealthCare healthCare) {
        synchronized (healthCares) {
            if (healthCares[type] == healthCare) {
                handler.removeMessages(WHAT_TICK_BASE + type);
                healthCares[type] = null;
            }
        }
    }
}
