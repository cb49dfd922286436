/*
 * Predicate that tests whether a watchlist or history entry belongs to one of the given groups,
 * and collects into a caller-owned list what it saw, so one filter pass both selects and records.
 */
package watchlist

import app.history.HistoryChannelInfo
import java.util.ArrayList
import java.util.function.Predicate

/**
 * groupUids is searched with contains, so its elements must equal the key or group object under
 * test; removed is shared with the caller and filled as a side effect.
 */
internal class GroupRemovalFilter(
    private val groupUids: ArrayList<*>,
    private val removed: ArrayList<Any?>,
    private val mode: Int
) : Predicate<Any> {

    override fun test(item: Any): Boolean {
        when (mode) {
            0 -> {
                item as WatchlistItem
                // Mode 0 matches on the channel uid's key form and records each matching watchlist
                // item itself.
                return (groupUids.contains(item.channelData.uid.toKey())).also {
                    if (it) {
                        removed.add(item)
                    }
                }
            }
            1 -> {
                item as HistoryChannelInfo
                // Other modes test the history entry's group object directly and record the
                // group's string form only if not already present, so each group appears once.
                return (groupUids.contains(item.group)).also { removableItem ->
                    if (!removed.contains(item.group.toString())) {
                        removed.add(
                            item.group.toString()
                        )
                    }
                }
            }
            else -> {
                item as HistoryChannelInfo
                return (groupUids.contains(item.group)).also {
                    if (!removed.contains(item.group.toString())) {
                        removed.add(item.group.toString())
                    }
                }
            }
        }
    }
}
