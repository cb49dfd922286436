package app.dashboard.bind

import app.filter.FilterOption
import app.stream.repository.FilterPayloadLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class FilterPayloadLoader(
    private val fragment: DashboardContentHostFragment,
    private val filterItem: DashboardHostViewModel.OptionState,
    private val payload: FilterOption.KeyedOption.GroupOption,
) : suspend (CoroutineScope) -> List<FilterOption.KeyedOption.FilterPayload> {

    /** Runs [load] as a withContext block; the values of the group as a list. */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): List<FilterOption.KeyedOption.FilterPayload> =
        load() as List<FilterOption.KeyedOption.FilterPayload>

    suspend fun load(): Any? {
        val vm = fragment.hostViewModel
        // Throws ClassCastException unless the breadcrumb is a PayloadCategory, so call this only
        // while a payload category is current.
        val menuKey = (filterItem.breadcrumb as DashboardHostViewModel.Category2.PayloadCategory).payload.category.identifier
        // Returns whatever FilterPayloadLambda produces, run under the Dispatchers.IO context.
        return withContext(Dispatchers.IO, FilterPayloadLambda(menuKey, vm.repository, payload))
    }
}
