/*
 * Updates the selected content grid item: binds the stream when one is given, then sets page alpha
 * on the dim holder's previous and next rows.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import dashboard.content.ContentGridAdapter
import dashboard.content.DashboardContentPresenter

import tv.solvinia.stream.model.Stream

internal suspend fun collectPresenterSelection(
    presenter: DashboardContentPresenter.ViewHolder,
    stream: Stream?,
    fragment: DashboardContentFragment,
    presenterView: ContentGridAdapter,
) {
    if (stream != null) presenter.bind(stream, true)
    // A row index of -1 means there is no such row, so that row is skipped.
    fragment.dimHolder.prevRowIndex
        .takeIf { it != -1 }
        ?.let { presenterView.setPageAlpha(it, true) }
    fragment.dimHolder.nextRowIndex
        .takeIf { it != -1 }
        ?.let { presenterView.setPageAlpha(it, false) }
}
