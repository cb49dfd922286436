/*
 * Listener action whose kind, fixed at construction, picks the call: 0 reports the controller's
 * playback rate through onPlaybackRateChanged, and every other value calls onCompleted. accept's
 * argument must be a PlaybackController.PlaybackListener.
 */
package app.player;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.function.Consumer;

import app.audio.PlaybackController;

public final class MixedActionConsumer implements Consumer {
    public final int kind;
    public final ExoPlayerController player;

    public MixedActionConsumer(ExoPlayerController player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0:
                PlaybackController.PlaybackListener playbackListener1 = (PlaybackController.PlaybackListener) o;
                // The rate is read when accept runs, so it reflects the controller at notification
                // time, not at construction.
                double playbackRate = player.getPlaybackRate();
                playbackListener1.onPlaybackRateChanged(playbackRate);
                return;
            default:
                PlaybackController.PlaybackListener playbackListener2 = (PlaybackController.PlaybackListener) o;
                TrackSelectionArray trackSelectionArray = player.trackSelections;
                playbackListener2.onCompleted();
                return;
        }
    }
}
