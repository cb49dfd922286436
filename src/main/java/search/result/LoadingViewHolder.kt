/*
 * Declares a leanback list-row view holder that carries a progress bar and a title view next to
 * the row's horizontal grid, for showing a loading row.
 */
package search.result

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRowPresenter

class LoadingViewHolder(
    view: ConstraintLayout,
    hGridView: HorizontalGridView,
    presenter: ListRowPresenter,
    val progressBar: ContentLoadingProgressBar,
    val titleView: AppCompatTextView,
) : ListRowPresenter.ViewHolder(view, hGridView, presenter)
