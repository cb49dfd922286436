/*
 * Forwards a long click on a schedule item to the presenter's ItemLongClickListener, together with
 * the holder and the row and column payloads it was bound with.
 */
package schedule.module

import android.view.View
import androidx.leanback.widget.Presenter
import ui.model.HorizontalColumnPayload
import ui.model.VerticalRowPayload

class ScheduleLongClickListener(
    val presenter: ScheduleRowPresenter,
    val holder: Presenter.ViewHolder,
    val rowPayload: VerticalRowPayload<*>,
    val columnPayload: HorizontalColumnPayload
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        presenter.longClickListener.onItemLongClick(holder, rowPayload, columnPayload)
        // Returning true consumes the long click.
        return true
    }
}
