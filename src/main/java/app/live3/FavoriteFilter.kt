/*
 * A predicate that, for items passing show, also collects them in needShow and records each item's
 * favorite group once in changedFavGroups.
 */
package app.live3

import channel.group.FavGroup
import java.util.function.Predicate

class FavoriteFilter(
    val show: Function1<FavoriteChannelManager.FavChannelItem, Boolean>,
    val needShow: ArrayList<FavoriteChannelManager.FavChannelItem>,
    val owner: FavoriteChannelManager,
    val changedFavGroups: ArrayList<FavGroup>
) : Predicate<FavoriteChannelManager.FavChannelItem> {
    override fun test(t: FavoriteChannelManager.FavChannelItem): Boolean {
        val result: Boolean = show.invoke(t)
        if (result) {
            // Added before the group lookup, so the item stays in needShow even if the lookup
            // throws.
            needShow.add(t)
            val group = owner.findGroup(t.groupUid)
            // A passing item whose group owner cannot find throws IllegalArgumentException.
            if (group != null) {
                if (!changedFavGroups.contains(group)) {
                    changedFavGroups.add(group)
                }
            } else {
                throw IllegalArgumentException("Required value was null.")
            }
        }

        return result
    }
}
