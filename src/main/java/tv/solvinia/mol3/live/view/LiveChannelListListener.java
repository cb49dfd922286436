/*
 * Connects the live fragment's channel list to its events. A reset sets the left guide icons and
 * hides the list presenter. A picked channel is played, or for a NoFavChannel entry the filter is
 * cleared. A group move during number entry restarts a delayed channel change. A list change
 * updates the empty view and group name and may ask for a PIN before reloading the group.
 */
package tv.solvinia.mol3.live.view;

import app.dialog3.PinEntryDialogFragment;
import app.live2.LivePrefs;

import channel.group.Group;
import channel.model.NoFavChannel;

import tv.solvinia.mol3.live.channel.Channel;

@SuppressWarnings("unused")
public final class LiveChannelListListener implements LiveChannelListPolicy.ChannelListListener {
    public final LiveFragment owner;

    public LiveChannelListListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onReset() {
        LiveChannelListLayout channelList = this.owner.channelListLayout;
        // The favourite filter icon shows only when the current group is filterable and the
        // favourites-only filter is on. The left guide always shows.
        boolean showFavFilter = channelList.presenter.currentGroup().isCustom()
                && LivePrefs.SortPrefs.INSTANCE.isOnlyFavoriteFilter();
        LiveChannelListGuideLayout guideLayout = channelList.guideLayout;
        guideLayout.setLeftFilterVisible(showFavFilter);
        guideLayout.setLeftGuideVisible(true);
        // The presenter is hidden only after both guide icons have been set.
        channelList.presenter.hide(true);
    }

    @Override
    public final void onLiveItemChanged(Channel channel, Group group) {
        // A NoFavChannel entry is never played; selecting it resets the channel filter instead.
        if (channel instanceof NoFavChannel) {
            this.owner.channelListLayout.resetChannelFilter();
        } else {
            this.owner.handleChannelClick(channel, group);
        }
    }

    @Override
    public final void onGroupItemChanged(Group group, Channel channel) {
        LiveFragment owner = this.owner;
        // This acts only while the channel-number input is shown. The activity's pending change is
        // cancelled first, and then a delayed change to this channel and group is queued.
        if (owner.channelNumberInput.isShown()) {
            owner.getLiveActivity().cancelChannelChange();
            owner.changeChannelDelayed(channel, group);
        }
    }

    @Override
    public final void onChannelListChanged(Group group, boolean showPinDialog,
                                           boolean isGroupChanged) {
        LiveFragment owner = this.owner;
        // The empty view shows only when the list is empty and no PIN is needed.
        owner.channelListLayout.emptyView.updateForGroup(group, !showPinDialog && isGroupChanged);
        owner.channelListLayout.setGroupName(group.getName());
        // The group name is set before the PIN dialog opens, so it shows whatever the PIN result.
        if (showPinDialog) {
            owner.getLiveActivity().showPinDialog(owner.getView(),
                    new PinEntryDialogFragment.PinResultListener() {
                        @Override
                        public final void onPinChecked(boolean pinMatched) {
                            // A wrong PIN leaves the group as loaded. Only a match reloads it
                            // through the presenter.
                            if (pinMatched) {
                                owner.channelListLayout.presenter.reloadCurrentGroup();
                            }
                        }
                    }, null, 2);
        }
    }
}
