/*
 * Adapter that shows every item as a GridItemViewVertical with layout value 32. It also holds the
 * row models: a BaseGridItem pairs a title with its row's adapter and an optional selection
 * listener. The two subclasses add a type or a timestamp and need a GridItemSpec adapter and a
 * non-null title.
 */
package app.sports2

import android.content.Context
import android.view.View
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import tv.solvinia.mol3.sports.GridItemViewVertical

class VerticalGridItem(list: ArrayList<*>) : BaseItemAdapter(list) {

    constructor(items: List<*>) : this(ArrayList(items))

    open class BaseGridItem(
        val title: String?,
        val presenter: BaseItemAdapter,
        val actions: OnChildViewHolderSelectedListener? = null,
    ) {
        /** The row's adapter under its other name. */
        constructor(title: String?, adapter: BaseItemAdapter) : this(title, adapter, null)
    }

    class TypedGridItem(
        title: String, presenter: GridItemSpec, actions: OnChildViewHolderSelectedListener?, val type: Int
    ) : BaseGridItem(title, presenter, actions)

    /**
     * A timed row never has a selection listener.
     */
    class TimedGridItem(
        val timestamp: Long, title: String, presenter: GridItemSpec
    ) : BaseGridItem(title, presenter)

    override fun getLayoutRes() = 32

    override fun inflateItemView(context: Context): View = GridItemViewVertical(context, null, 0)
}
