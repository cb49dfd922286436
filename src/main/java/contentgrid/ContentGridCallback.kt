/*
 * Receives grid content changes; every method has an empty default, so implementers override only
 * the events they need.
 */
package contentgrid

import app.fragment.hilt.Checkable
import sports.contract.ScoreboardSource

interface ContentGridCallback {

    fun onItemsAdded(itemList: ArrayList<Checkable>, show: Boolean) {}

    fun onSectionChanged(newSection: ScoreboardSource, scrollToNewSection: Boolean) {}

    fun onItemChanged(item: Checkable, scrollToItem: Boolean) {}

    fun onItemsMoved(
        fromSection: ScoreboardSource,
        toSection: ScoreboardSource,
        fromPosition: Int,
        toPosition: Int,
    ) {}
}
