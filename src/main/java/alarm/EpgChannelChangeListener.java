/*
 * Reacts to channel switches from the live screen by hiding the owner fragment's channel-number
 * input and refreshing its empty view for the channel now shown; the other callbacks do nothing
 * and key events are never consumed.
 */
package alarm;

import android.view.KeyEvent;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.view.LiveActivity;

public final class EpgChannelChangeListener implements LiveActivity.ChannelChangeListener {

    public final EpgGridFragment owner;

    public EpgChannelChangeListener(EpgGridFragment epgGridFragment) {
        this.owner = epgGridFragment;
    }

    @Override
    public final void onChannelSwitched(Channel newChannel, Channel currentChannel) {
        EpgGridFragment fragment = this.owner;
        // 8 is View.GONE.
        fragment.channelNumberInput.setVisibility(8);
        // When no new channel is given, the empty view is refreshed for currentChannel instead.
        if (newChannel == null) {
            newChannel = currentChannel;
        }
        fragment.updateEmptyView(newChannel);
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onChannelChangeStart() {
    }

    @Override
    public void onChannelChanged(Channel channel, boolean pinMatched) {
    }
}
