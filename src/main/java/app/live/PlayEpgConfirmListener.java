/*
 * PIN result handler for playing a programme from EpgSingleDialog. On a correct PIN it records the
 * channel's lock as passed in the live manager, then asks the dialog to play the programme. A
 * wrong PIN does nothing.
 */
package app.live;

import app.dialog3.PinEntryDialogFragment;
import app.live3.LiveManager;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;

public final class PlayEpgConfirmListener implements PinEntryDialogFragment.PinResultListener {

    public final EpgSingleDialog owner;
    public final Channel channel;
    public final Epg epg;

    public PlayEpgConfirmListener(EpgSingleDialog owner, Channel channel, Epg epg) {
        this.owner = owner;
        this.channel = channel;
        this.epg = epg;
    }

    @Override
    public void onPinChecked(boolean result) {
        if (result) {
            LiveManager liveManager = LiveManager.Holder.INSTANCE;
            Channel channel = this.channel;
            liveManager.setLockPinResult(channel, true);
            owner.playProgram(channel, epg);
        }
    }
}
