package dashboard

import h1.PagingSnapshot
import app.prefs2.PrefBackup
import androidx.paging.filter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Stream

class PagingStreamFlow(private val upstream: Flow<PagingSnapshot<Stream>>, private val viewModel: DashboardHostViewModel): Flow<PagingSnapshot<Stream>> {
    
    override suspend fun collect(collector: FlowCollector<PagingSnapshot<Stream>>) {
        upstream.collect(PagingStreamCollector(collector, viewModel))
    }
    
    class PagingStreamCollector(private val collector: FlowCollector<PagingSnapshot<Stream>>, private val viewModel: DashboardHostViewModel): FlowCollector<PagingSnapshot<Stream>> {
        
        /**
         * Rebuilds each snapshot through the lambda below.
         */
        override suspend fun emit(value: PagingSnapshot<Stream>) {
            val snapShot: PagingSnapshot<Stream> = value.filter { stream: Stream ->
                return@filter !PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked() || !stream.isFavorite
            }
            collector.emit(snapShot)
        }
    }
}
