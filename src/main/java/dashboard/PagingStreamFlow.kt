/*
 * Filters each paging snapshot of streams before passing it on. While the adult group lock is on,
 * favorite streams are dropped; while it is off, every stream passes.
 */
package dashboard

import androidx.paging.PagingData
import app.prefs2.PrefBackup
import androidx.paging.filter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Stream

class PagingStreamFlow(private val upstream: Flow<PagingData<Stream>>, private val viewModel: DashboardHostViewModel): Flow<PagingData<Stream>> {
    
    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        upstream.collect(PagingStreamCollector(collector, viewModel))
    }
    
    class PagingStreamCollector(private val collector: FlowCollector<PagingData<Stream>>, private val viewModel: DashboardHostViewModel): FlowCollector<PagingData<Stream>> {
        
        override suspend fun emit(value: PagingData<Stream>) {
            // PagingData.filter applies this test lazily as items load, so the lock setting is
            // read per item rather than once per snapshot.
            val snapShot: PagingData<Stream> = value.filter { stream: Stream ->
                return@filter !PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked() || !stream.isFavorite
            }
            collector.emit(snapShot)
        }
    }
}
