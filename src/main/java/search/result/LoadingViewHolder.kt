package search.result

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.l0

/**
 * Row holder that also keeps references to its progress bar and title view.
 */
class LoadingViewHolder(
    view: ConstraintLayout,
    hGridView: HorizontalGridView,
    presenter: l0,
    val progressBar: ContentLoadingProgressBar,
    val titleView: AppCompatTextView,
) : l0.e_2(view, hGridView)
