/*
 * Listener action that calls onPlayingChanged with the flag fixed at construction; accept's
 * argument must be a PlaybackController.PlaybackListener.
 */
package app.player;

import java.util.function.Consumer;

import app.audio.PlaybackController;

public final class BooleanConsumer implements Consumer {
    public final boolean value;

    public BooleanConsumer(boolean value) {
        this.value = value;
    }

    @Override
    public void accept(Object o) {
        PlaybackController.PlaybackListener playbackListener = (PlaybackController.PlaybackListener) o;
        playbackListener.onPlayingChanged(value);
    }
}
