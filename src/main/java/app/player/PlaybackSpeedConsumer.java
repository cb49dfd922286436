/*
 * Listener action built with playback parameters. accept casts its argument to
 * PlaybackController.PlaybackListener, throwing ClassCastException for any other type, and calls
 * onStarted on it.
 */
package app.player;

import com.google.android.exoplayer2.PlaybackParameters;

import java.util.function.Consumer;

import app.audio.PlaybackController;

public final class PlaybackSpeedConsumer implements Consumer {
    public final PlaybackParameters playbackParameters;

    public PlaybackSpeedConsumer(float speed, PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
    }

    @Override
    public void accept(Object o) {
        PlaybackController.PlaybackListener playbackListener = (PlaybackController.PlaybackListener) o;
        float speed = playbackParameters.speed;
        playbackListener.onStarted();
    }
}
