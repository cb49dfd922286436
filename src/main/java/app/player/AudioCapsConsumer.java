/*
 * Listener action that stores the captured audio capabilities on the controller, logs the previous
 * and new values, then calls onStopped. The argument passed to accept must be a
 * PlaybackController.PlaybackListener.
 */
package app.player;

import com.google.android.exoplayer2.audio.AudioCapabilities;

import java.util.function.Consumer;

import app.audio.PlaybackController;
import app.log.AppLog;

public final class AudioCapsConsumer implements Consumer {

    public final ExoPlayerController player;

    public final AudioCapabilities capabilities;

    public AudioCapsConsumer(ExoPlayerController player, AudioCapabilities audioCapabilities) {
        this.player = player;
        this.capabilities = audioCapabilities;
    }

    @Override
    public void accept(Object o) {
        PlaybackController.PlaybackListener playbackListener = (PlaybackController.PlaybackListener) o;

        // Read before the assignment below so the log can show the old value next to the new one.
        AudioCapabilities audioCapabilities = this.player.audioCapabilities;
        ExoPlayerController exoPlayerController = this.player;
        exoPlayerController.audioCapabilities = this.capabilities;
        AppLog.INSTANCE.d("** onAudioCapabilitiesChanged prev: " + audioCapabilities + " next: " + exoPlayerController.audioCapabilities, new Object[0]);
        playbackListener.onStopped();
    }
}
