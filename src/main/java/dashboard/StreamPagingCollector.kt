/*
 * Filters each PagingData snapshot from upstream before passing it downstream. Items are removed
 * only while the adult group lock reports true.
 */
package dashboard

import androidx.paging.filter
import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import app.prefs2.PrefBackup.Settings2 as Settings
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Stream

internal class StreamPagingCollector<T>(
    private val downstream: FlowCollector<PagingData<Stream>>,
    private val viewModel: DashboardHostViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast assumes upstream emits PagingData<Stream>; any other value throws
        // ClassCastException.
        val streamSnapshot = value as PagingData<Stream>
        // Drops favorite streams while the adult group lock is active.
        val streamSnapshot2 = streamSnapshot.filter { it: Stream ->
            if (Settings.ParentLockSettings.isAdultGroupLocked() && it.isFavorite) false else true
        }
        downstream.emit(streamSnapshot2)
    }
}
