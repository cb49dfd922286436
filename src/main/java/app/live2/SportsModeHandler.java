/*
 * Polls the live player's buffer strength once a second on its looper and, once it reaches 1,
 * posts a task that enables sports mode through the listener's fragment. startCheck starts the
 * loop and arms a self-renewing hard-limit message, and stop clears every message and resets
 * state. A pending cool-down message holds the loop back, and a separate message polls until the
 * PTS buffer is ready.
 */
package app.live2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.live3.LiveManager;
import app.screen.Logger2;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.view.LiveFragmentTv;
import tv.solvinia.mol3.live.view.SportsModeEnableTask;

public final class SportsModeHandler extends Handler {

    private static final String TAG = "SportsModeHandler";

    /* Message */
    private static final int MSG_CHECK = 0x1000;
    /**
     * While this is pending, MSG_CHECK keeps rescheduling instead of enabling sports mode; when it
     * fires, it restarts checking.
     */
    private static final int MSG_COOL_DOWN = 0x2000;
    private static final int MSG_HARD_LIMIT = 0x3000;
    private static final int MSG_PTS_BUFFER_CHECK = 0x10000;

    /* Delay */
    private static final long CHECK_INTERVAL_MILLIS = 1000;            // 1 sec
    private static final long HARD_LIMIT_MILLIS = Integer.MAX_VALUE;  // 24.8 days

    /* Callback listener */
    public interface SportsModeListener {
    }

    /**
     * Must be a LiveFragmentTv.SportsModeCallback whenever non-null, since handleMessage casts it;
     * while null, checks run but never enable sports mode.
     */
    public SportsModeListener listener;
    /**
     * Current channel
     */
    public Channel currentChannel;

    /**
     * Last buffer strength
     */
    public int lastBufferStrength;

    /**
     * Checks run since the last clear; sports mode is offered only after at least one.
     */
    public int checkCount;

    public SportsModeHandler(final Looper looper) {
        super(looper);
    }

    public void startCheck(final Channel channel) {
        Logger2.logInfo(TAG, "startCheck");

        // Re-arming the hard limit on every call marks the handler active, and MSG_COOL_DOWN
        // restarts checks only while it is pending.
        removeMessages(MSG_HARD_LIMIT);
        sendEmptyMessageDelayed(MSG_HARD_LIMIT, HARD_LIMIT_MILLIS);

        // channel must be non-null; a pending cool-down survives only when the channel equals
        // currentChannel.
        if (!channel.equals(currentChannel)) {
            removeMessages(MSG_COOL_DOWN);
        }

        if (hasMessages(MSG_COOL_DOWN)) {
            Logger2.logInfo(TAG, "startCheck - now cool down");
        } else if (!hasMessages(MSG_CHECK)) {
            sendEmptyMessage(MSG_CHECK);
        } else {
            Logger2.logInfo(TAG, "startCheck - already checking");
        }
    }

    public void stop() {
        Logger2.logInfo(TAG, "stop");
        // Drops every pending message, including the hard limit, so the check loop, cool-down and
        // PTS polling all end.
        removeCallbacksAndMessages(null);

        currentChannel = null;
        lastBufferStrength = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK:
                if (listener != null) {
                    ((LiveFragmentTv.SportsModeCallback) listener).outer.onSportsModeCheck();
                    // Without a listener the previous strength is reused, which after stop() is 0
                    // and keeps the loop waiting.
                    lastBufferStrength = LiveManager.Companion.getLivePlayer().getBufferStrength();
                }
                Logger2.logInfo(TAG, "MSG_CHECK - mLastBufferStrength: " + lastBufferStrength);

                // Example: strength 0 reschedules in 1000 ms; strength 3 with no cool-down posts
                // the enable task and sends no further MSG_CHECK, ending the loop.
                if (lastBufferStrength < 1 || hasMessages(MSG_COOL_DOWN)) {
                    sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MILLIS);
                } else {
                    if (listener != null) {
                        LiveFragmentTv.SportsModeCallback callback = (LiveFragmentTv.SportsModeCallback) listener;
                        callback.outer.messageHandler.post(new SportsModeEnableTask(callback));
                    }
                }
                break;
            case MSG_COOL_DOWN:
                Logger2.logInfo(TAG, "MSG_COOL_DOWN - start check");
                if (hasMessages(MSG_HARD_LIMIT)) {
                    sendEmptyMessage(MSG_CHECK);
                }
                break;
            case MSG_HARD_LIMIT:
                sendEmptyMessageDelayed(MSG_HARD_LIMIT, HARD_LIMIT_MILLIS);
                break;
            case MSG_PTS_BUFFER_CHECK:
                Logger2.logInfo(TAG, "MSG_PTS_BUFFER_CHECK - getLastPtsDiffTime: " + LiveManager.Companion.getSportModeController().getLastPtsDiffTime());
                // Polls every 100 ms while the last PTS difference exceeds 4000; at 4000 or below
                // it signals readiness once and stops polling.
                if(LiveManager.Companion.getSportModeController().getLastPtsDiffTime() > 4000) {
                    sendEmptyMessageDelayed(MSG_PTS_BUFFER_CHECK, 100);
                } else {
                    LiveManager.Companion.getSportModeController().onPtsBufferReady();
                }
                break;
        }
    }
}
