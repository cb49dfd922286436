/*
 * Removes history for a stream when the remove button of a resume dialog is chosen, then syncs the
 * history channel for the stream's content type. The work runs in a coroutine on the fragment's
 * lifecycle scope, on Dispatchers.Default. The deletionPending flag picks between two removals:
 * all history rows of the stream's content type through the DAO, with focus moved to the browse
 * header, or only this stream's history through StreamRemoveHistoryJob.
 */
package dashboard.content

import androidx.lifecycle.lifecycleScope
import app.content.ContentType2
import app.filter.StreamRemoveHistoryJob
import app.quavebex.TvSeriesHistoryChannel
import app.quavebex.VodHistoryChannel
import app.resume.ResumeOptions
import app.vod.browsehost.BrowseHostViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream

internal class HistoryRemoveListener(
    val fragment: DashboardContentFragment,
    val stream: Stream
) : ResumeOptions.Listener2 {

    /**
     * Plain selections are ignored; only onOptionSelected acts on the dialog.
     */
    override fun onSelected(id: Int) {
        // do nothing
    }

    override fun onOptionSelected(id: Int, deletionPending: Boolean) {
        // 924 is the id of the dialog's remove button
        if (id == 924) {
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                if (deletionPending) {
                    val key = stream.identifier.contentType()
                    // The delete is keyed by the content type's code, not by this stream, so every
                    // history row stored under that type code is removed.
                    fragment.dashboardHostViewModel.repository.vodDatabase.historyDao()
                        .deleteByVodType(key.typeCode())

                    // Focus goes to the header, since the rows being shown were just deleted.
                    fragment.contentViewModel
                        .actionHandler(BrowseHostViewModel.BrowseAction.Focus(BrowseHostViewModel.BrowseScreen.Header))
                } else {
                    withContext(Dispatchers.Default) {
                        StreamRemoveHistoryJob(stream).removeHistory()
                    }
                }

                // The sync comes after the removal in both branches, so each channel is synced
                // from the updated history.
                when (stream.identifier.contentType()) {
                    is ContentType2.MovieContent -> {
                        VodHistoryChannel.sync(null)
                    }

                    is ContentType2.EmptyContent2 -> {
                        TvSeriesHistoryChannel.sync(null)
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }
}
