/*
 * Channel-change listener for the live fragment. Key events go to the fragment's channel-key
 * handler. A switch hides the number input and refreshes the channel list. The change-start and
 * changed hooks do nothing.
 */
package tv.solvinia.mol3.live.view;

import android.view.KeyEvent;
import android.view.View;

import tv.solvinia.mol3.live.channel.Channel;

@SuppressWarnings("unused")
public final class LiveKeyListener implements LiveActivity.ChannelChangeListener {
    public final LiveFragment owner;

    public LiveKeyListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        // The handler's result is returned as is, so the handler decides whether the key counts as
        // consumed.
        return LiveFragment.handleChannelKey(owner, keyEvent);
    }

    @Override
    public final void onChannelSwitched(Channel prev, Channel next) {
        LiveFragment owner = this.owner;
        if (owner.channelNumberInput.getVisibility() == View.VISIBLE) {
            owner.channelNumberInput.setVisibility(View.GONE);
        }
        // The list refreshes only when next differs from prev, and a null prev counts as
        // different. next must not be null.
        if (!next.equals(prev)) {
            owner.channelListLayout.refreshChannelList();
        }
    }

    @Override
    public void onChannelChangeStart() {
    }

    @Override
    public void onChannelChanged(Channel channel, boolean pinMatched) {
    }
}
