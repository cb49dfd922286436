/*
 * Handles a PIN check result for one channel and group. It reports the result to the change
 * listener, stores it in the live manager and switches to the channel only when the PIN matched.
 */
package tv.solvinia.mol3.live.view;

import app.dialog3.PinEntryDialogFragment;
import app.live3.LiveManager;
import app.util.AppHelpers;

import channel.group.Group;

import tv.solvinia.mol3.live.channel.Channel;

public final class PinDismissListener implements PinEntryDialogFragment.PinResultListener {
    public final LiveActivity.ChannelChangeListener listener;
    public final Channel channel;
    public final Group group;

    public PinDismissListener(Channel channel, Group group,
                              LiveActivity.ChannelChangeListener listener) {
        this.listener = listener;
        this.channel = channel;
        this.group = group;
    }

    @Override
    public final void onPinChecked(boolean pinMatched) {
        AppHelpers.logDebug("LiveActivity", "onDismiss - pinMatched: " + pinMatched);

        Channel channel = this.channel;
        LiveActivity.ChannelChangeListener listener = this.listener;

        // The listener is optional. A null one is skipped, but the result is still stored.
        if (listener != null) {
            listener.onChannelChanged(channel, pinMatched);
        }
        LiveManager manager = LiveManager.InstanceHolder.INSTANCE;

        // The result is recorded for the channel whether or not it matched, and before any channel
        // change.
        manager.setLockPinResult(channel, pinMatched);
        if (pinMatched) {
            manager.changeChannel(channel, group);
        }

    }
}
