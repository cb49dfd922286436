/*
 * Switches playback to a VOD URI in two steps. Kind 0 stops the zapper's playback and posts a kind
 * 1 copy of this task to zapperListenerTarget. Kind 1, or any other non-zero kind, tells every
 * playback listener of the LiveExoPlayer about the URI and the player's current channel.
 */
package app.zapper.tasks;

import android.net.Uri;

import controller.LivePlayerController;
import app.live2.PlaybackListener;
import liveplayer.LiveExoPlayer;
import liveplayer.LivePlayerListener;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class ZapperVodTask implements Runnable {
    public final ChannelZapper.ZapperVodCallback callback;
    public final int kind;
    public final Uri uri;

    public ZapperVodTask(ChannelZapper.ZapperVodCallback callback2, Uri uri2, int kind2) {
        this.kind = kind2;
        this.callback = callback2;
        this.uri = uri2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ChannelZapper.ZapperVodCallback zapperVodCallback = this.callback;
                // stopPlayback returns before the follow-up task is posted.
                zapperVodCallback.zapper.stopPlayback(false, false, false);
                // The follow-up reuses this callback and uri, so both must still be valid when it
                // runs.
                zapperVodCallback.zapper.postCallback(zapperVodCallback.zapper.zapperListenerTarget, new ZapperVodTask(zapperVodCallback, this.uri, 1), "OnZapperListenerCallback.onVodChannel", this.uri);
                return;
            }
            default: {
                LiveExoPlayer player = ((LiveExoPlayer.ZapperHandler) this.callback.zapper.zapperListenerTarget).player;
                LivePlayerListener listener = player.listener;
                if (listener != null) {
                    // uri must be non-null here, since toString is called on it. channel is read
                    // when the task runs, so it may differ from the channel when the task was
                    // posted.
                    String uriString = this.uri.toString();
                    Channel channel = player.channel;
                    for (PlaybackListener playbackListener : ((LivePlayerController.PlayerListener) listener).controller.listeners) {
                        playbackListener.onVodChannel(uriString, channel);
                    }
                }
                return;
            }
        }
    }
}
