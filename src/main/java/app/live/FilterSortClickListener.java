/*
 * Handles clicks in the channel list's filter and sort dialog. A filter item toggles its selected
 * state, swaps its icon and applies the filter to the fragment, and the dialog stays open. Any
 * other item is a sort option, and its id is compared with the stored sort for the clicked group's
 * kind. When the option differs, it is saved, the channel manager re-sorts, and the list reselects
 * the current channel. Every sort click closes the dialog.
 */
package app.live;

import android.view.View;

import channel.group.FavGroup;
import channel.group.Group;
import app.dialog.list.FilterListDialogConfig;
import app.dialog.list.FilterListDialogItem;
import app.dialog.list.ListDialog;
import app.dialog.list.ListDialogItem;
import app.live2.ChannelType;
import app.live2.LiveLog;
import app.live3.ChannelManager;
import app.live3.LiveManager;
import app.mapper.DataMappers;
import app.prefs.Preferences;
import tv.solvinia.mol3.common.dialog.list.FilterItemView;
import tv.solvinia.mol3.live.view.LiveClassicListFragment;
import tv.solvinia.mol3.real3.R;

public final class FilterSortClickListener implements ListDialog.OnItemClickListener {

    public final LiveClassicListFragment owner;
    public final Group group;
    public final FilterListDialogConfig dialog;

    public FilterSortClickListener(LiveClassicListFragment owner, Group group, FilterListDialogConfig dialog) {
        this.owner = owner;
        this.group = group;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View itemView, ListDialogItem item) {
        boolean changed = false;
        if (item instanceof FilterListDialogItem) {
            FilterListDialogItem filterItem = (FilterListDialogItem) item;
            filterItem.setSelected(!filterItem.getSelected());
            // For filter items the clicked view is expected to be a FilterItemView, or this cast
            // throws.
            FilterItemView filterView = (FilterItemView) itemView;
            int iconRes = filterItem.getSelected() ? R.drawable.selectable_ic_filter_on : R.drawable.selectable_ic_filter_off;
            filterView.imageView.setImageResource(iconRes);
            // The fragment receives the new selected state, so filtering follows the icon just
            // set.
            LiveClassicListFragment.applyFilterState(owner, filterItem.getSelected());
        } else {
            LiveManager liveManager = LiveManager.Holder.INSTANCE;
            // The item id is used directly as the sort option value.
            int sortOption = item.id;
            boolean isFavGroup = group instanceof FavGroup;
            // Favourite groups and other groups keep separate stored options, under pref_fav_sort
            // and pref_sort_live, so each is compared against its own.
            if (DataMappers.getFavSortOption(isFavGroup) != sortOption) {
                changed = true;
            }
            if (changed) {
                if (isFavGroup) {
                    Preferences.setIntPref(sortOption, "pref_fav_sort");
                } else {
                    Preferences.setIntPref(sortOption, "pref_sort_live");
                }
                ChannelManager channelManager = liveManager.getChannelMgr();
                // Start time for the debug log that reports how long the sort took in
                // milliseconds.
                long startTime = System.currentTimeMillis();
                // A favourite group sorts only the favourite groups. Other groups re-sort the
                // tuner groups.
                if (isFavGroup) {
                    channelManager.getFavorites().applyStreamMode(sortOption);
                } else {
                    channelManager.getTunerStore().updateGroups(sortOption);
                }
                if (!isFavGroup) {
                    // A non-favourite sort also re-sorts the groups of every server, TV and radio.
                    channelManager.getOttServers().sortLiveInternal(sortOption, ChannelType.TV);
                    channelManager.getOttServers().sortLiveInternal(sortOption, ChannelType.RADIO);
                }
                LiveLog.debug("ChannelMgr",
                        "DEBUG_PROCESSED_TIME - sort end - " + (System.currentTimeMillis() - startTime) + "ms");
            }
            if (changed) {
                // The list is reset only when PiP can't be shown in its current mode. Either way
                // the current channel is selected again, so the list stays on it after the
                // re-sort.
                if (!liveManager.canShowPip(owner.channelListController.getMode())) {
                    owner.channelListController.reset();
                }
                owner.channelListController.selectChannel(liveManager.getLiveInfo().getCurrentChannel());
            }
            // Closes even when the chosen option equals the stored one and nothing was re-sorted.
            dialog.dismiss();
        }
    }
}
