package app.dashboard.bind

import app.filter.FilterOption
import app.stream.repository.FilterPayloadLambda
import kotlinx.coroutines.r0_2
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class FilterPayloadLoader(
    private val fragment: DashboardContentHostFragment,
    private val filterItem: DashboardHostViewModel.OptionState,
    private val payload: FilterOption.KeyedOption.GroupOption,
) {

    suspend fun load(): Any? {
        val vm = fragment.hostViewModel
        // Throws ClassCastException unless the breadcrumb is a Menu, so call this only while a
        // menu breadcrumb is current.
        val menuKey = (filterItem.breadcrumb as DashboardHostViewModel.Breadcrumb.Menu).current.menu.key
        // Returns whatever FilterPayloadLambda produces, run under the r0_2.d context.
        return withContext(r0_2.d, FilterPayloadLambda(menuKey, vm.repository, payload))
    }
}
