/*
 * Keeps two copies of a group's channel rows: originalChannels is the full set given to
 * setChannelList, and visibleChannels is what the list shows. The favourite filter narrows
 * visibleChannels to channels with favourite groups. When nothing is left, a single placeholder
 * row is shown instead. restoreChannels rebuilds the visible rows from the full set. Holders are
 * tracked from bind to recycle so the currently bound rows can be reached.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Objects;

import app.live2.LivePrefs;

import app.live.list.BasePresenter;

import app.prefs.Preferences;

import app.screen.Logger2;

import channel.group.Group;

import channel.model.NoFavChannel;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.real3.R;

public abstract class ChannelListAdapter extends ItemAdapter {
    /**
     * A holder is added on each bind, and one entry is removed when that holder is recycled.
     */
    public final ArrayList<ItemViewHolder> viewHolders;
    public final ChannelList originalChannels;
    /**
     * Not final, because restoreChannels swaps in a fresh copy. extractFavorites and
     * setChannelList instead edit it in place.
     */
    public ChannelList visibleChannels;
    /**
     * Placeholder row with number "0", selectable and not selected, wrapping a NoFavChannel that
     * carries the no-favourites text. It is shown when filtering leaves no rows.
     */
    public final ChannelListItem noFavoritesItem;

    public Group group;

    /** The rows shown (visibleChannels). */
    public final ChannelList getChannels() {
        return visibleChannels;
    }

    /** The group whose channels are listed (group). */
    public final Group getGroupOfChannelList() {
        return group;
    }

    /** Holders currently bound (viewHolders). */
    public final ArrayList<ItemViewHolder> getMBoundHolders() {
        return viewHolders;
    }

    public ChannelListAdapter(Context context) {
        originalChannels = new ChannelList();
        visibleChannels = new ChannelList();
        viewHolders = new ArrayList<>();
        noFavoritesItem = new ChannelListItem(
                new NoFavChannel(context.getString(R.string.no_favorites)),
                String.valueOf(0),
                true,
                false);
    }

    @Override
    public final Object itemAt(int position) {
        return visibleChannels.list.get(position);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int viewType) {
        viewHolders.add(holder);
        super.onBindViewHolder(holder, viewType);
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        BasePresenter presenter = holder.rowView;
        presenter.onUnbindViewHolder(presenter.getViewHolder());
        viewHolders.remove(holder);
    }

    /**
     * Stores the choice and recomputes the rows, then refreshes the whole list. Enabling filters
     * the rows currently visible. Disabling rebuilds them from originalChannels.
     */
    public final void enableFavoriteFilter(boolean enable) {
        Logger2.logInfo("ChannelListAdapter", "enableFavFilter: " + enable);
        Preferences.setBooleanPref("pref_only_favorite_filter", enable);

        if (enable) {
            extractFavorites();
        } else {
            restoreChannels();
        }

        notifyDataSetChanged();
    }

    public final void extractFavorites() {
        // The copy is needed because newChannels is the same object as visibleChannels and is
        // cleared next. Without it the loop would walk an empty list.
        ArrayList<ChannelListItem> oldList = new ArrayList<>(visibleChannels.list);
        ChannelList newChannels = visibleChannels;
        newChannels.list.clear();

        // Keeps only rows whose channel has favourite groups. For example, 5 rows with 2
        // favourites leave 2 rows, and 0 favourites leave just noFavoritesItem.
        for (int i = 0; i < oldList.size(); i++) {
            if (oldList.get(i).channel.hasFavGroups()) {
                newChannels.add(oldList.get(i));
            }
        }

        Logger2.logInfo("ChannelListAdapter", "extractFavorites - old extracted size:" + oldList.size()
                + ", new extracted size:" + newChannels.size());

        if (newChannels.list.isEmpty()) {
            newChannels.add(noFavoritesItem);
        }
    }

    @Override
    public final int getItemCount() {
        // A null visibleChannels counts as an empty list.
        return (visibleChannels == null) ? 0 : visibleChannels.size();
    }

    public final void restoreChannels() {
        // Starts from a fresh copy so that later filtering cannot shrink originalChannels. The
        // filter is reapplied only for custom groups while the stored preference reports it on.
        visibleChannels = new ChannelList(originalChannels);
        boolean filter = group.isCustom() && LivePrefs.SortPrefs.INSTANCE.isOnlyFavoriteFilter();
        Logger2.logInfo("ChannelListAdapter", "restoreChannels - isFavoriteFiltered: " + filter);
        if (filter) {
            extractFavorites();
        }
    }

    public final void setChannelList(Group group, ArrayList<ChannelListItem> items) {
        this.group = group;
        // Both lists are cleared and the group is stored before the input is checked. A null or
        // empty list therefore leaves an empty display for the new group.
        originalChannels.list.clear();
        visibleChannels.list.clear();

        if ((items == null) || items.isEmpty()) {
            return;
        }

        // The items go into two separate ArrayLists, so filtering the visible one leaves the
        // original intact.
        originalChannels.list.addAll(items);
        visibleChannels.list.addAll(items);

        boolean filter = this.group.isCustom() && LivePrefs.SortPrefs.INSTANCE.isOnlyFavoriteFilter();
        if (filter) {
            extractFavorites();
        }

        Logger2.logInfo(
                "ChannelListAdapter",
                "setChannelList - original size: " + items.size() + ", extracted size: " + visibleChannels.size());
    }

    /**
     * Wraps an ArrayList of rows. Equality and hash follow the list contents. Because
     * ChannelListItem does not override equals, two lists are equal only when they hold the same
     * item objects in the same order.
     */
    public static final class ChannelList {
        public final ArrayList<ChannelListItem> list;

        public ChannelList() {
            this.list = new ArrayList<>();
        }

        /** The rows (list). */
        public final ArrayList<ChannelListItem> getItems() {
            return list;
        }

        /**
         * Shallow copy: the new list holds the same ChannelListItem objects, so a change to an
         * item is seen through both.
         */
        public ChannelList(ChannelList original) {
            this.list = new ArrayList<>(original.list);
        }

        public final void add(ChannelListItem item) {
            list.add(item);
        }

        /**
         * Linear scan comparing each row's channel with equals. It returns the first match, or -1
         * when absent.
         */
        public final int indexOf(Channel channel) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).channel.equals(channel)) {
                    return i;
                }
            }

            return -1;
        }

        public final int size() {
            return list.size();
        }

        @Override
        public final boolean equals(final Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ChannelList)) {
                return false;
            } else {
                final ChannelList channelListData = (ChannelList) o;
                return Objects.equals(list, channelListData.list);
            }
        }

        @Override
        public final int hashCode() {
            return Objects.hash(list);
        }

        @Override
        public final String toString() {
            return "ChannelListData{list}";
        }
    }

    /**
     * One row: a channel with its display number and selection flags. Only channel, number and
     * selected can be changed after construction.
     */
    public static final class ChannelListItem {
        public Channel channel;
        public String number;
        public final boolean selectable;
        public boolean selected;

        public ChannelListItem(Channel channel, String number, boolean selectable, boolean selected) {
            this.channel = channel;
            this.number = number;
            this.selectable = selectable;
            this.selected = selected;
        }

        @Override
        public final String toString() {
            return "ChannelListData{" + "channel=" + channel + ", number='" + number + '\'' + '}';
        }
    }
}
