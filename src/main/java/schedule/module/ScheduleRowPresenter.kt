/*
 * Presents schedule items as ScheduleItemView cells in a ResultPresenter row.
 * createContentViewHolder wraps a new view in a plain holder. bindContent fills that view from the
 * column payload and attaches a long-click listener and a focus listener, both carrying the holder
 * and payloads. releaseContentViewHolder does nothing.
 */
package schedule.module

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.dialog3.MultiFocusListener
import search.result.ResultPresenter
import tv.solvinia.mol3.alarm.schedule.ScheduleItemView
import ui.model.HorizontalColumnPayload
import ui.model.VerticalRowPayload

class ScheduleRowPresenter(
    val longClickListener: ItemLongClickListener,
    val focusChangeListener: ItemFocusChangeListener
) : ResultPresenter() {
    /**
     * Receives long clicks routed by ScheduleLongClickListener, with the holder and payloads
     * captured at bind time.
     */
    interface ItemLongClickListener {
        fun onItemLongClick(
            holder: Presenter.ViewHolder,
            rowPayload: VerticalRowPayload<*>,
            columnPayload: HorizontalColumnPayload
        )
    }

    interface ItemFocusChangeListener {
        fun onItemFocusChanged(
            holder: Presenter.ViewHolder,
            rowPayload: VerticalRowPayload<*>,
            columnPayload: HorizontalColumnPayload,
            hasFocus: Boolean
        )
    }

    override fun createContentViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context = parent.context
        val itemView: ScheduleItemView = ScheduleItemView(context)
        return Presenter.ViewHolder(itemView)
    }

    override fun bindContent(
        holder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload<*>,
        columnPayload: HorizontalColumnPayload
    ) {
        // The cast assumes the holder came from createContentViewHolder; a holder with any other
        // view throws ClassCastException.
        val itemView = holder.view as ScheduleItemView
        itemView.bindItem(columnPayload.payload)
        // Listeners are replaced on every bind, so a recycled view reports the payloads of its
        // latest bind.
        itemView.setOnLongClickListener(
            ScheduleLongClickListener(
                this,
                holder,
                rowPayload,
                columnPayload
            )
        )
        itemView.onFocusChangeListener = MultiFocusListener(
            this, holder, rowPayload, columnPayload, 2
        )
    }

    override fun releaseContentViewHolder(holder: Presenter.ViewHolder) {
        // Nothing to release.
    }
}
