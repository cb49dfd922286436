/*
 * Binds history entries, which are plain strings, into HistoryItemView cells of a leanback grid.
 */
package app.favorites

import android.content.Context
import android.view.View
import androidx.leanback.widget.Presenter
import app.cynolio.BaseGridItemPresenter
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.cynolio.dialog.HistoryItemView

class HistoryItemPresenter : BaseGridItemPresenter() {
    override fun createView(context: Context): View = HistoryItemView(context)

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        (viewHolder.view as BaseGridItemView).setItem(item)

        val view = viewHolder.view as HistoryItemView
        view.textView.text = item as String
        // Opacity and horizontal offset are reset so that a reused view always starts fully
        // visible at its resting place.
        view.alpha = 1f
        view.translationX = 0f
    }
}
