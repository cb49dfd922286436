/*
 * Listener action that calls onSizeChanged with the index fixed at construction and the
 * controller's playbackState. The state is read when accept runs, not when the action is built.
 */
package app.player;

import java.util.function.Consumer;

import app.audio.PlaybackController;

public final class IndexValueConsumer implements Consumer {
    public final ExoPlayerController player;
    public final int index;

    public IndexValueConsumer(ExoPlayerController player, int index) {
        this.player = player;
        this.index = index;
    }

    @Override
    public void accept(Object o) {
        PlaybackController.PlaybackListener playbackListener = (PlaybackController.PlaybackListener) o;
        int state = player.playbackState.get();
        playbackListener.onSizeChanged(index, state);
    }
}
