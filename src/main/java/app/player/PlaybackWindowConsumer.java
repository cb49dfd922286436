/*
 * Listener action that passes the controller's playback state from getState to onStateChanged. Of
 * its constructor arguments, only the controller is stored. accept's argument must be a
 * PlaybackController.PlaybackListener, or the cast throws ClassCastException.
 */
package app.player;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.function.Consumer;

import app.audio.PlaybackController;

public final class PlaybackWindowConsumer implements Consumer {
    public final ExoPlayerController windowRef;

    public PlaybackWindowConsumer(ExoPlayerController windowRef, TrackGroupArray argTrackGroups, TrackSelectionArray argTrackSelections) {
        this.windowRef = windowRef;
    }

    @Override
    public void accept(Object o) {
        PlaybackController.PlaybackListener playbackListener = (PlaybackController.PlaybackListener) o;
        // The controller's playback state is read at call time through windowRef.
        int state = this.windowRef.getState();
        playbackListener.onStateChanged(state);
    }
}
