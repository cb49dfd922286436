package app.live3

import channel.group.FavGroup
import tv.solvinia.mol3.live.channel.Channel

/**
 * For forEachMatchingChannel: keeps each removed channel as hidden in its favorite group, so it
 * can be shown again, and collects the groups that changed. Neither list gets an entry twice.
 */
class CollectChangedGroupsAction(
    private val changedGroups: ArrayList<FavGroup>,
    private val favorites: FavoriteChannelManager,
) : (FavGroup, Channel) -> Unit {
    override fun invoke(group: FavGroup, channel: Channel) {
        val hidden = FavoriteChannelManager.FavChannelItem(channel, group.uid)
        if (!favorites.hiddenChannels.contains(hidden)) {
            favorites.hiddenChannels.add(hidden)
        }
        if (!changedGroups.contains(group)) {
            changedGroups.add(group)
        }
    }
}
