/*
 * Adapts a TimeBomb.Callback to one of two targets chosen by a type code. Type 0 treats the target
 * as an auto-detect media source listener and forwards the firing to its static handler. Any other
 * type treats the target as a ChannelZapper player listener and reports a playback failure on it.
 * The target is held as Object, so a type that doesn't match the target's real class fails with a
 * ClassCastException when fire() runs.
 */
package solvinia.tasks;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;

import java.io.IOException;

import tv.solvinia.mytvonline.exolib.source.SolviniaLiveMediaSourceFactory;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.TimeBomb;
import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class TimeBombCallback implements TimeBomb.Callback {
    // Selects which action fire() runs on the target
    public final int type;
    public final Object target;

    public TimeBombCallback(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void fire() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                SolviniaLiveMediaSourceFactory.AutoDetectMediaSourceEventListener.onTimeBombFired((SolviniaLiveMediaSourceFactory.AutoDetectMediaSourceEventListener) obj);
                return;
            default:
                ChannelZapper.PlayerEventListener playerEventListener = (ChannelZapper.PlayerEventListener) obj;
                // Throws NullPointerException on a null target, before any warning is logged.
                playerEventListener.getClass();
                Logger l = ChannelZapper.LOGGER;
                l.w("Data throw onPlayerError because long time stopped even enough buffers!");
                // With no player attached, only a warning is logged and no failure is reported.
                if (playerEventListener.player != null) {
                    // Builds a source-type exception around an empty IOException with fixed error
                    // code 1003, then hands it to the listener together with its own player.
                    ExoPlaybackException e = PlaybackException.createForSource(new IOException(), 1003);
                    playerEventListener.onPlayerFailed(playerEventListener.player, e);
                    return;
                } else {
                    l.w("Long time stopped, but player is null");
                    return;
                }
        }
    }
}
