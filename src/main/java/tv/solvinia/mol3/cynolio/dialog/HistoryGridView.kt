/*
 * Keeps a vertical grid of history strings sized to its item count: a full data change, a finished
 * add or remove animation and attaching to a window each recompute the height. The grid creates
 * its own adapter and registers its observer on it at construction, so callers change the list
 * through historyAdapter and the height follows.
 */
package tv.solvinia.mol3.cynolio.dialog

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.favorites.HistoryPresenterFactory
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.real3.R

class HistoryGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : BaseVerticalGridView(context, attrs, defStyle) {

    val historyAdapter: HistoryPresenterFactory = HistoryPresenterFactory()

    /**
     * Reads the string at the grid's current selected position; the adapter items must be strings
     * or the cast throws.
     */
    val selectedItem: String
        get() = historyAdapter.items[selectedPosition] as String

    val observer: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateHeight()
        }
    }

    init {
        adapter = historyAdapter
        historyAdapter.registerAdapterDataObserver(observer)
        // Item-level add and remove notifications do not reach onChanged, so the finished
        // animations resize the grid as well.
        itemAnimator = object : DefaultItemAnimator() {
            override fun onRemoveFinished(item: RecyclerView.ViewHolder) {
                updateHeight()
            }

            override fun onAddFinished(item: RecyclerView.ViewHolder) {
                updateHeight()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateHeight()
    }

    // Resizes the list so that it exactly fits its items
    fun updateHeight() {
        // With five items and an item height of 60 px the height becomes 300 px; an empty adapter
        // gives a height of 0.
        layoutParams.height =
            resources.getDimensionPixelSize(R.dimen.fav_edit_ch_item_height) * historyAdapter.itemCount
        invalidate()
    }
}
