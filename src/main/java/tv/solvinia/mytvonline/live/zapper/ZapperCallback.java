/*
 * Marker object from LoadControlSelector that carries a reference to its ChannelZapper.
 */
package tv.solvinia.mytvonline.live.zapper;

import media.player.LoadControlSelector;

public final class ZapperCallback extends LoadControlSelector.Marker {

    public final ChannelZapper zapper;

    public ZapperCallback(ChannelZapper zapper) {
        this.zapper = zapper;
    }
}
