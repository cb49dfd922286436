package contentgrid

import activity.GridItem
import androidx.recyclerview.widget.RecyclerView

/**
 * Feeds a content grid: one adapter plus channel loading and counting per GridItem.
 */
interface ContentGridSource {
    val isSelectable: Boolean

    fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>

    fun clear()

    // Load channels and return the count in the group
    suspend fun loadChannels(gridItem: GridItem): Int

    fun isOttGroup(gridItem: GridItem): Boolean

    suspend fun countChannels(gridItem: GridItem): Int
}
