/*
 * Adds the recent-category filter on top of InstanceFilterFlow, so collectors get only payload
 * categories that are not recent.
 */
package dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory

/**
 * Streams payload categories whose category is not the recent category.
 */
internal class StreamStateFlow(private val upstream: InstanceFilterFlow) : Flow<LoadedCategory.PayloadLoadedCategory> {
    override suspend fun collect(collector: FlowCollector<LoadedCategory.PayloadLoadedCategory>) {
        // Each collect starts a new upstream collection with its own filter collector.
        upstream.collect(StreamStateFilterCollector(collector))
    }
}
