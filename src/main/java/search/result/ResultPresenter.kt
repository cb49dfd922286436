package search.result

import android.view.ViewGroup
import androidx.leanback.widget.v0_2
import ui.model.HorizontalColumnPayload
import ui.model.PayloadWrapper
import ui.model.VerticalRowPayload

/**
 * Subclasses implement the three hooks below; the final overrides route every framework call to
 * them.
 */
abstract class ResultPresenter : v0_2() {
    abstract fun createContentViewHolder(parent: ViewGroup): a_2
    abstract fun bindContent(viewHolder: a_2, rowPayload: VerticalRowPayload<*>, columnPayload: HorizontalColumnPayload)
    abstract fun releaseContentViewHolder(viewHolder: a_2)

    final override fun d(parent: ViewGroup): a_2 {
        return createContentViewHolder(parent)
    }

    final override fun c(viewHolder: a_2, item: Any?) {
        // Any other item type is skipped and the holder stays unbound.
        if (item is PayloadWrapper) {
            bindContent(viewHolder, item.rowPayload, item.columnPayload)
        }
    }

    final override fun e(viewHolder: a_2) {
        releaseContentViewHolder(viewHolder)
    }
}
