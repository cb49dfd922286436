package app.sports2

import android.content.Context
import android.view.View
import androidx.leanback.widget.p0_2
import tv.solvinia.mol3.sports.GridItemViewVertical

class VerticalGridItem(list: ArrayList<*>) : BaseItemAdapter(list) {

    /**
     * Pairs a row title with the adapter that renders its items; actions default to null.
     */
    open class BaseGridItem(
        val title: String?,
        val presenter: BaseItemAdapter,
        val actions: p0_2? = null,
    )

    /**
     * Typed rows require a GridItemSpec adapter rather than any BaseItemAdapter.
     */
    class TypedGridItem(
        title: String, presenter: GridItemSpec, actions: p0_2?, val type: Int
    ) : BaseGridItem(title, presenter, actions)

    /**
     * Timed rows never carry actions.
     */
    class TimedGridItem(
        val timestamp: Long, title: String, presenter: GridItemSpec
    ) : BaseGridItem(title, presenter)

    override fun getLayoutRes() = 32

    override fun inflateItemView(context: Context): View = GridItemViewVertical(context, null, 0)
}
