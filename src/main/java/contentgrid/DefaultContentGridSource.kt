/*
 * Shows a Group's channels in one adapter that lives as long as the source. loadChannels fills it
 * and clear empties it. countChannels and isOttGroup read the GridItem without touching the
 * adapter.
 */
package contentgrid

import activity.GridItem
import android.content.Context
import android.view.View
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import app.cynolio.BaseGridItemPresenter
import app.cynolio.ItemGridAdapter
import channel.group.Group
import channel.group.VisibleGroup
import tv.solvinia.mol3.register.commongrid.ContentGridItemViewTv

open class DefaultContentGridSource : ContentGridSource {

    override val isSelectable: Boolean = true

    private val adapter: ContentGridAdapter = ContentGridAdapter()

    /**
     * Returns the same adapter on every call, so later loads update the grid already bound to it.
     */
    override fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return adapter
    }

    override fun clear() {
        adapter.run {
            items.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Wraps each channel in ContentGridDataTv, replaces the adapter items and returns the new
     * count; an item that is not a Group returns 0 and leaves the current items shown.
     */
    override suspend fun loadChannels(gridItem: GridItem): Int {
        if (gridItem.item is Group) {
            val contentItems = mutableListOf<ContentGridDataTv>()
            (gridItem.item as Group).channels.forEach {
                contentItems.add(ContentGridDataTv(it))
            }

            return adapter.run {
                setItems(contentItems)
                notifyDataSetChanged()
                itemCount
            }
        }

        return 0
    }

    /**
     * A Group item reports its VisibleGroup isHidden flag; any other item gives false.
     */
    override fun isOttGroup(gridItem: GridItem): Boolean {
        return if (gridItem.item is Group) {
            (gridItem.item as VisibleGroup).isHidden
        } else {
            false
        }
    }

    override suspend fun countChannels(gridItem: GridItem): Int {
        return if (gridItem.item is Group) {
            (gridItem.item as Group).channels.size
        } else {
            0
        }
    }

    /**
     * Each cell is drawn by a ContentGridItemViewTv created through this presenter.
     */
    class ContentGridAdapter : ItemGridAdapter() {

        override fun createPresenter(): Presenter {
            return ContentGridItemPresenter()
        }

        class ContentGridItemPresenter : BaseGridItemPresenter() {

            override fun createView(context: Context): View {
                return ContentGridItemViewTv(context)
            }
        }
    }
}
