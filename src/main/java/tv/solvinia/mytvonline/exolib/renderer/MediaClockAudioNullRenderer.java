/*
 * Takes the audio track without decoding it, using NullRenderer's discard loop, and acts as the
 * player's MediaClock. The position therefore advances with time from the given Clock rather than
 * from audio output. The clock runs between onStarted and onStopped, is stopped again on disable,
 * and jumps to the new position on each reset. Enable and disable are reported to the audio event
 * listener with the shared decoder counters.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.StandaloneMediaClock;

/**
 * Null renderer that takes the audio track and is also the player's media clock, run from the
 * given clock while the renderer is started. Used where the data player must keep its own time.
 */
public class MediaClockAudioNullRenderer extends NullRenderer implements MediaClock {

    private final StandaloneMediaClock mediaClock;
    private final AudioRendererEventListener.EventDispatcher audioEventDispatcher;

    public MediaClockAudioNullRenderer(@Nullable Handler eventHandler,
                                       @Nullable AudioRendererEventListener eventListener,
                                       Clock clock) {
        // The protected constructor leaves the video dispatcher null, so only the audio events
        // below are sent.
        super(C.TRACK_TYPE_AUDIO);
        this.mediaClock = new StandaloneMediaClock(clock);
        this.audioEventDispatcher = new AudioRendererEventListener.EventDispatcher(eventHandler, eventListener);
    }

    @Override
    public String getName() {
        return "MediaClockAudioNullRenderer";
    }

    @Override
    public MediaClock getMediaClock() {
        // Returning itself makes this renderer the player's media clock while it is enabled.
        return this;
    }

    @Override
    protected void onEnabled(boolean joining, boolean mayRenderStartOfStream) {
        audioEventDispatcher.enabled(decoderCounters);
    }

    @Override
    protected void onDisabled() {
        mediaClock.stop();
        audioEventDispatcher.disabled(decoderCounters);
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
        // super clears the held sample and the end flag, so discarding starts again from the new
        // position.
        super.onPositionReset(positionUs, joining);
        mediaClock.resetPosition(positionUs);
    }

    @Override
    protected void onStarted() {
        mediaClock.start();
    }

    @Override
    protected void onStopped() {
        mediaClock.stop();
    }

    @Override
    public long getPositionUs() {
        return mediaClock.getPositionUs();
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        // Speed changes apply to the standalone clock, so at a speed of 2.0 the position advances
        // twice as fast as the Clock.
        mediaClock.setPlaybackParameters(playbackParameters);
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return mediaClock.getPlaybackParameters();
    }
}
