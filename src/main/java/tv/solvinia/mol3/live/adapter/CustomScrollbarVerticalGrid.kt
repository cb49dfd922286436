/*
 * Wraps an inflated LiveVerticalGridView and ScrollbarLayout and keeps the scrollbar in step with
 * the grid. Adapter data changes and size changes recompute the scrollbar from the item count and
 * the grid height. Selection changes move the bar to the selected position. The data observer and
 * the selection listener are registered on attach and removed on detach, and focus given to this
 * frame is passed on to the grid.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.live.list.BasePresenter
import app.live.list.ChannelListPresenter
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import app.util.AppHelpers

class CustomScrollbarVerticalGrid : FrameLayout {

  /**
   * Looked up lazily, so the first access, in the constructor after inflation, finds the inflated
   * children.
   */
  private val gridViewLazy = lazy { findViewById<LiveVerticalGridView>(R.id.vertical_grid) }

  private val scrollbarLayoutLazy = lazy { findViewById<ScrollbarLayout>(R.id.layout_scrollbar) }

  val gridView: LiveVerticalGridView by gridViewLazy

  private val scrollbarLayout: ScrollbarLayout by scrollbarLayoutLazy

  private val dataObserver = object : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
      AppHelpers.logDebug(TAG, "onChanged")
      // Until the grid has a height, onSizeChanged does the first update instead.
      if (gridView.height > 0) {
        updateScrollbar(gridView.height)
      }
    }
  }

  private val scrollListener = object : OnChildViewHolderSelectedListener() {
    override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
      if (position != RecyclerView.NO_POSITION) {
        scrollbarLayout.scrollToPosition(position, true)
      }
    }
  }

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    LayoutInflater.from(context).inflate(R.layout.layout_custom_scrollbar_vertical_grid, this)

    gridView.setVerticalSpacing(resources.getDimension(R.dimen.live_classic_vertical_space).toInt())
    gridView.setItemCountPerPage(DEFAULT_PAGE_COUNT)
    gridView.adapter = ChannelGridAdapter(context)

    setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus) gridView.requestFocus()
    }
  }

  /**
   * The frame reports focus only through the grid, which matches the focus forwarding set up in
   * the constructor.
   */
  override fun hasFocus(): Boolean {
    return gridView.hasFocus()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The adapter is set in the constructor, so it is non-null here unless it is later replaced
    // with null.
    gridView.adapter!!.registerAdapterDataObserver(dataObserver)
    gridView.addOnChildViewHolderSelectedListener(scrollListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    gridView.adapter?.run {
      unregisterAdapterDataObserver(dataObserver)
    }
    gridView.removeOnChildViewHolderSelectedListener(scrollListener)
  }

  override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
    // The screen size is read only for the log line.
    val screenSize = Point().also { display.getSize(it) }

    AppHelpers.logDebug(TAG, "onSizeChanged - h: $height, y:${screenSize.y}, old height: $oldHeight")

    // For example, going from 0 to 600 shows and updates the bar, and 600 to 800 hides it. Going
    // from 800 to 600 shows and updates it again. An unchanged height, or a first size of 0,
    // leaves the bar as it is.
    when {
      // Height grew: hide scrollbar
      (0 < oldHeight) && (oldHeight < height) -> {
        scrollbarLayout.visibility = INVISIBLE
      }

      // First sized: show and update scrollbar
      (oldHeight == 0) && height > 0 -> {
        scrollbarLayout.visibility = VISIBLE
        updateScrollbar(height)
      }

      // Height shrank: show and update scrollbar
      oldHeight > 0 && (height < oldHeight) -> {
        scrollbarLayout.visibility = VISIBLE
        updateScrollbar(height)
      }
    }
  }

  fun updateScrollbar(gridHeight: Int) {
    val totalCount = gridView.adapter!!.itemCount
    scrollbarLayout.updateScrollbar(totalCount, gridHeight)

    // After a resize the bar jumps to the grid's current selection with the flag false, whereas
    // the selection listener passes true.
    scrollbarLayout.scrollToPosition(gridView.selectedPosition, false)
  }

  class ChannelGridAdapter(context: Context) : ChannelListAdapter(context) {
    override fun createRowView(viewGroup: ViewGroup, type: Int): BasePresenter {
      return ChannelGridViewHolder(viewGroup)
    }

    class ChannelGridViewHolder(viewGroup: ViewGroup) :
      ChannelListPresenter(viewGroup) {

      override fun resolveChannel(item: Any): Channel {
        // Each item must be a ChannelListItem; anything else throws ClassCastException.
        return (item as ChannelListAdapter.ChannelListItem).channel
      }

      override fun createItemView(context: Context): ChannelListItemView {
        return LiveClassicItemView(context, null)
      }
    }
  }

  companion object {
    private const val TAG = "CustomScrollbarVerticalGrid"
    /**
     * Number of rows per page handed to the grid.
     */
    internal const val DEFAULT_PAGE_COUNT = 11
    const val DEFAULT_INDEX = 0
  }
}
