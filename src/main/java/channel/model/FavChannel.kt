/*
 * Base for favourite entries: type 1, never selectable, numbers 0/-1, unlocked; only
 * DisappearedFavChannel reports visible.
 */
package channel.model

import tv.solvinia.mol3.live.channel.Channel

abstract class FavChannel(uid: Channel.Uid, name: String) : Channel(uid, name, 0, -1, false) {
    final override val channelType = 1
    final override val isSelectable = false

    override val isVisible: Boolean
        get() = this is DisappearedFavChannel
}
