/*
 * Builds the dashboard's category list and emits it as one value. The list starts with a titled
 * header and the favorite, history and recent entries. Next come the visible pinned groups,
 * ordered by ItemComparator. Then each server gets a titled header followed by its visible
 * unpinned groups. Both repository calls use the view model's streamType.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import dashboard.ItemComparator
import mapper.CategoryWrapper
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.NamedCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.NamedCategory.FavoriteCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.NamedCategory.HistoryCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.NamedCategory.RecentCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.TitledCategory
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.PayloadCategory

suspend fun DashboardHostViewModel.categoriesFlow(collector: FlowCollector<List<Category2>>) {
    collector.apply {
        val streamGroups = repository.getCategories(streamType, null)
        val list: MutableList<Category2> = mutableListOf()

        list.add(TitledCategory(titleResId = R.string.my_groups))
        list.addAll(listOf(FavoriteCategory, HistoryCategory, RecentCategory))

        streamGroups
            .filter { it.isPinned && it.isVisible }
            .sortedWith(ItemComparator<CategoryWrapper>())
            .map { Category2.PayloadCategory.PinnedCategory(it) }
            .also { if (it.isNotEmpty()) list.addAll(it) }

        // Pinned groups appear only in the pinned block above, never again under their server.
        streamGroups
            .filter { !it.isPinned && it.isVisible }
            .map { PayloadCategory.NormalCategory(it) }
            .also { all ->
                val servers = repository.getServers(streamType)

                // Servers keep the order returned by getServers, and an unpinned group whose
                // serverId matches no server is left out of the list entirely.
                servers.forEach { server ->
                    val targets = all.filter {
                        it.payload.category.identifier.serverId == server.identifier.serverId
                    }

                    list.add(TitledCategory(server = server, title = server.serverName))

                    // A server without groups still gets its header plus a DummyCategory: with
                    // servers A and B where only A has groups, the list gets header A, A's groups,
                    // header B, then dummy B.
                    if (targets.isNotEmpty()) list.addAll(targets)
                    else list.add(NamedCategory.DummyCategory(server))
                }
            }

        emit(list)
    }
}
