/*
 * Receives audio capability changes and sends them to the controller as a message with code 934
 * and the capabilities as its object, instead of acting inside the callback.
 */
package app.player;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;

public final class AudioCapsForwarder implements AudioCapabilitiesReceiver.Listener {
    public final ExoPlayerController player;

    public AudioCapsForwarder(ExoPlayerController player) {
        this.player = player;
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        player.obtainMessage(934, audioCapabilities).sendToTarget();
    }
}
