/*
 * Serves the zapper as a buffered-position getter and a sink overflow listener. get reports the
 * data player's buffered content position, and overflow may schedule a live player rebuild on the
 * worker handler.
 */
package app.zapper.tasks;

import tv.solvinia.mytvonline.exolib.source.OnSinkOverflow;
import tv.solvinia.mytvonline.exolib.util.HandlerCourier;
import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class ZapperSinkOverflowListener implements HandlerCourier.Getter, OnSinkOverflow {
    public final ChannelZapper zapper;

    public ZapperSinkOverflowListener(ChannelZapper zapper2) {
        this.zapper = zapper2;
    }

    @Override
    public final Object get() {
        // Boxed to Long because the getter returns Object.
        return Long.valueOf(this.zapper.dataPlayer.getContentBufferedPosition());
    }

    @Override
    public final void overflow() {
        ChannelZapper channelZapper = this.zapper;
        // Acts only when livePlayerSourceFrom is 1, a channel change is pending and livePlayer
        // reports playback state 2; otherwise the overflow is ignored. Clearing channelChanged
        // before posting stops further overflows from queuing more rebuilds until ZapperAction
        // sets the flag again.
        boolean shouldPlay = (channelZapper.livePlayerSourceFrom == 1) & channelZapper.channelChanged;
        if (shouldPlay && channelZapper.livePlayer.getPlaybackState() == 2) {
            channelZapper.channelChanged = false;
            channelZapper.workerHandler.post(new ZapperAction(channelZapper, 3));
        }
    }
}
