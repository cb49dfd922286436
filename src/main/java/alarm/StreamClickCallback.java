/*
 * Holds a channel, a programme and its name for a catch-up request and, once the PIN dialog
 * reports a correct PIN, records the PIN result for the channel with the live manager and launches
 * catch-up playback of that single programme.
 */
package alarm;

import app.dialog3.PinEntryDialogFragment;
import app.live3.LiveManager;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.vod.ui.StreamActivity;

public final class StreamClickCallback implements PinEntryDialogFragment.PinResultListener {

    public final Channel channel;
    public final Epg epg;

    public final EpgGridFragment owner;
    public final String extra;

    public StreamClickCallback(EpgGridFragment epgGridFragment, Channel channel, Epg epg, String epgName) {
        this.owner = epgGridFragment;
        this.channel = channel;
        this.epg = epg;
        this.extra = epgName;
    }

    public final void onPinChecked(boolean pinChecked) {
        // A failed check does nothing; on success the PIN result is recorded before playback is
        // launched.
        if (pinChecked) {
            LiveManager.InstanceHolder.INSTANCE.setLockPinResult(this.channel, true);
            // requireContext throws IllegalStateException if the owner fragment is no longer
            // attached.
            StreamActivity.getLauncher().launchCatchup(this.owner.requireContext(), this.epg, this.extra, this.channel.name,
                    java.util.Collections.singletonList(this.epg), false);
        }
    }
}
