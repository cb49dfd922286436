/*
 * Listener action that reports the position captured at construction to onPositionChanged,
 * replacing ExoPlayer's C.TIME_UNSET marker with 0.
 */
package app.player;

import com.google.android.exoplayer2.C;

import java.util.function.Consumer;

import app.audio.PlaybackController;

public final class PositionConsumer implements Consumer {
    public final long position;

    public PositionConsumer(long position) {
        this.position = position;
    }

    @Override
    public void accept(Object o) {
        PlaybackController.PlaybackListener playbackListener = (PlaybackController.PlaybackListener) o;
        long time;
        // Only C.TIME_UNSET is replaced; every other value, including other negatives, passes
        // through unchanged.
        if (position != C.TIME_UNSET) {
            time = position;
        } else {
            time = 0;
        }

        playbackListener.onPositionChanged(time);
    }
}
