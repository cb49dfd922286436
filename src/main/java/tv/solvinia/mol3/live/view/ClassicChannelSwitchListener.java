/*
 * Channel-change listener for the classic list fragment. On each switch it hides the fragment's
 * channel-number input and refreshes the list for one channel. Its key, change-start and changed
 * hooks do nothing.
 */
package tv.solvinia.mol3.live.view;

import android.view.KeyEvent;
import android.view.View;

import tv.solvinia.mol3.live.channel.Channel;

@SuppressWarnings("unused")
public final class ClassicChannelSwitchListener implements LiveActivity.ChannelChangeListener {
    public final LiveClassicListFragment owner;

    public ClassicChannelSwitchListener(LiveClassicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChannelSwitched(Channel prev, Channel next) {
        owner.chNumInputLayout.setVisibility(View.GONE);
        // The previous channel is used whenever it is non-null. The new channel is used only when
        // prev is null.
        LiveClassicListFragment.refreshChannel(owner, prev == null ? next : prev);
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Returning false leaves every key event unhandled by this listener.
        return false;
    }

    @Override
    public void onChannelChangeStart() {
    }

    @Override
    public void onChannelChanged(Channel channel, boolean pinMatched) {
    }
}
