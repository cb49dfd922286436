/*
 * Sends each unsupported MIME type report to the controller as a message with code 933 and the
 * MIME string as its object.
 */
package app.player;

import app.player2.UnsupportedAudioFilter;

public final class MessageRelay implements UnsupportedAudioFilter.UnsupportedMimeListener {
    public final ExoPlayerController player;

    public MessageRelay(ExoPlayerController player) {
        this.player = player;
    }

    @Override
    public void onUnsupportedMime(String mime) {
        player.obtainMessage(933, mime).sendToTarget();
    }
}
