/*
 * After a 100 ms pause, asks the fragment's current helper to count channels when coming from
 * setup, or to load them otherwise. It then selects the first content row if possible and shows
 * the no-channels view only when the count is zero or less.
 */
package app.fragment.hilt

import android.view.View
import activity.GridItem
import contentgrid.ContentGridSource
import kotlinx.coroutines.delay

internal class ChannelCountCheck(
    private val fromSetup: Boolean,
    private val fragment: GroupSetupFragment,
    private val item: GridItem
) {
    suspend fun run() {
        delay(100L)

        val g: ContentGridSource = fragment.currentHelper
         var count = if(!fromSetup){
            g.loadChannels(item)
        }else {
            g.countChannels(item)
        }

        if (count > 0) {
            if (fragment.currentHelper.isSelectable) {
                fragment.contentGrid.setSelectedPosition(0)
            }
            fragment.noChannelsView.visibility = View.GONE
        } else {
            fragment.noChannelsView.visibility = View.VISIBLE
        }
    }

}
