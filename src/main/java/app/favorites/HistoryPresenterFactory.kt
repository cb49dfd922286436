/*
 * Supplies a grid adapter that renders every item with HistoryItemPresenter.
 */
package app.favorites

import androidx.leanback.widget.Presenter
import app.cynolio.ItemGridAdapter

class HistoryPresenterFactory : ItemGridAdapter() {
    override fun createPresenter(): Presenter = HistoryItemPresenter()
}
