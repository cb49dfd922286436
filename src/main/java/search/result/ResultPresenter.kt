/*
 * Maps leanback's Presenter lifecycle onto payload hooks: the final create, bind and unbind
 * overrides forward to the abstract methods, so subclasses only build, fill and release their
 * views.
 */
package search.result

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import ui.model.HorizontalColumnPayload
import ui.model.PayloadWrapper
import ui.model.VerticalRowPayload

abstract class ResultPresenter : Presenter() {
    abstract fun createContentViewHolder(parent: ViewGroup): ViewHolder
    abstract fun bindContent(viewHolder: ViewHolder, rowPayload: VerticalRowPayload<*>, columnPayload: HorizontalColumnPayload)
    abstract fun releaseContentViewHolder(viewHolder: ViewHolder)

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return createContentViewHolder(parent)
    }

    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items that are not a PayloadWrapper, null included, are skipped, leaving whatever the
        // view holder showed before.
        if (item is PayloadWrapper) {
            bindContent(viewHolder, item.rowPayload, item.columnPayload)
        }
    }

    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        releaseContentViewHolder(viewHolder)
    }
}
