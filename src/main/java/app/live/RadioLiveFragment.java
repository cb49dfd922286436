/*
 * Live screen for radio channels, built on LiveFragment. Whenever live playback starts, it hides
 * and clears the favourite and record controls. The left-panel action shows only the channel info
 * panel, while the right panel and screen-on events do nothing. On a channel change it checks that
 * the channel's stream type matches the live info's before presenting it.
 */
package app.live;

import channel.group.Group;
import app.screen.Logger2;
import app.live3.LiveManager;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.view.LiveFragment;

public class RadioLiveFragment extends LiveFragment implements FavoriteChannelDao {

    @Override
    public void showRightPanel() {
    }

    @Override
    public void startLive(Channel channel, Group group) {
        super.startLive(channel, group);
        Logger2.logInfo("LiveFragmentRadio", "onStart");
        // 8 is View.GONE, which hides both buttons and removes them from layout.
        this.buttonContainer.buttonLayout.favoriteButton.setVisibility(8);
        this.buttonContainer.buttonLayout.recordButton.setVisibility(8);
        // Resets the favourite, recording and record-status flags, so the container shows none of
        // them after the super start.
        this.buttonContainer.setFavoriteChannel(false);
        this.buttonContainer.setNowChannelRec(false);
        this.buttonContainer.setRecStatus(false);
    }

    @Override
    public void showLeftPanel() {
        LiveManager liveManager = LiveManager.Holder.INSTANCE;
        Channel currentChannel = liveManager.getLiveInfo().getCurrentChannel();
        // The info container is attached to the button container before it is filled and shown.
        this.buttonContainer.attachInfoContainer(this.infoContainer);
        this.infoContainer.showChannel(getContext(), currentChannel, liveManager.getLiveInfo().getCurrentGroup());
        showInfoLayout(true);
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.logInfo("LiveFragmentRadio", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logInfo("LiveFragmentRadio", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.logInfo("LiveFragmentRadio", "onStop");
    }

    @Override
    public void onChannelChanged(Channel channel, Group group, Channel pxpChannel) {
        super.onChannelChanged(channel, group, pxpChannel);
        Logger2.logInfo("LiveFragmentRadio", "onMainChannelStartRequested - channel : " + channel + ", group item : " + group);
        LiveManager liveManager = LiveManager.Holder.INSTANCE;
        // Throws on any stream type mismatch. For example, live type 2 and channel type 1 stop the
        // channel before it is presented.
        if (liveManager.getLiveInfo().getStreamType() != channel.uid.streamType) {
            throw new IllegalStateException("mismatch service type live:" + liveManager.getLiveInfo().getStreamType() + ", change:" + channel.uid.streamType);
        }
        presentChannel(group, channel, 0, true);
    }
}
