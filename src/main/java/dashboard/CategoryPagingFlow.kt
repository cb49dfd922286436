/*
 * A cold flow that does nothing until collected. Each collect restarts the source and routes every
 * value through a fresh CategoryPagingCollector. The downstream collector therefore receives
 * PayloadLoadedCategory items built from the given selection.
 */
package dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class CategoryPagingFlow(
    private val source: Flow<*>,
    private val option: DashboardHostViewModel.Selection.CategorySelection,
    private val viewModel: DashboardHostViewModel,
) : Flow<DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory> {
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory>) {
        source.collect(
            CategoryPagingCollector(
                downstream = collector,
                option = option,
                viewModel = viewModel,
            ),
        )
    }
}
