/*
 * Derives the text of a provider label and the visibility of its arrow and bottom container from
 * the dashboard state and the browse screen. Server items and payload-only category and stream
 * selections are projected from one state flow. These are combined with the browse screen flow
 * into a ProviderNameSource. Because combine waits for every input's first value, nothing renders
 * until a payload category and a payload stream selection exist. Each emission picks the text from
 * the category kind, then writes only the view properties that differ.
 */
package app.dashboard.bind

import android.view.View
import binding.MoreNotificationBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import app.vod.browsehost.BrowseHostViewModel as FlexibleBrowseHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

/**
 * Suspends until all four flows complete or the caller's coroutine is cancelled.
 */
suspend fun bindProviderState(
    stateFlow: Flow<DashboardHostViewModel.UiState>,
    providerFlow: Flow<FlexibleBrowseHostViewModel.BrowseScreen>,
    binding: MoreNotificationBinding,
    fragment: DashboardContentHostFragment,
): Unit {
    val serverFlow = stateFlow
        .map { it.servers.filterIsInstance<DashboardHostViewModel.ListItem.ServerItem>() }
    val categoryFlow = stateFlow
        .map { it.categorySelection }
        .filterIsInstance<DashboardHostViewModel.Selection.CategorySelection.PayloadCategorySelection>()
        .distinctUntilChanged()
    val streamFlow = stateFlow
        .map { it.streamSelection }
        .filterIsInstance<DashboardHostViewModel.Selection.StreamSelection.PayloadStreamSelection>()
        .distinctUntilChanged()

    combine(
        serverFlow,
        categoryFlow,
        streamFlow,
        providerFlow,
    ) { servers, category, stream, browse ->
        DashboardContentHostFragment.ProviderNameSource(
            servers = servers,
            categorySelection = category,
            streamSelection = stream,
            screen = browse,
        )
    }.collectLatest { source ->
        var text: String = ""
        // An unhandled category or a failed server lookup leaves the label empty and unselected,
        // and hides the arrow.
        var visible = false

        when (val category = source.categorySelection.categoryState) {
            is DashboardHostViewModel.Category2.PayloadCategory -> {
                text = category.payload.category.title.orEmpty()
                visible = true
            }
            is DashboardHostViewModel.Category2.NamedCategory.FavoriteCategory,
            DashboardHostViewModel.Category2.NamedCategory.HistoryCategory.DEFAULT,
            -> {
                // Label with the name of the server the selected stream belongs to.
                val match = source.servers.firstOrNull { item ->
                    item.server.identifier.serverId == source.streamSelection.selection.identifier.serverId
                }
                // A stream on server 7 with no listed server 7 keeps the empty, hidden defaults.
                if (match != null) {
                    text = match.server.serverName
                    visible = true
                }
            }
            is DashboardHostViewModel.Category2.NamedCategory.RecentCategory -> {
                text = fragment.resources.getString(
                    DashboardHostViewModel.ListItem.CategoryItem.EmptyCategoryItem.titleResId,
                )
                visible = true
            }
            else -> Unit
        }

        // Properties are written only on change, skipping redundant setText and selection updates.
        binding.label.takeIf { it.text != text }?.setText(text)
        binding.label.takeIf { it.isSelected != visible }?.apply { isSelected = visible }
        binding.arrowIcon.visibility.let { currentVisibility ->
            val currentlyVisible = currentVisibility == View.VISIBLE
            // INVISIBLE counts as not visible, so an INVISIBLE arrow with visible false is left
            // INVISIBLE rather than set to GONE.
            if (currentlyVisible != visible) {
                binding.arrowIcon.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
        // This depends only on the browse screen and is assigned on every emission.
        binding.bottomContainer.visibility = if (source.screen is FlexibleBrowseHostViewModel.BrowseScreen.Content) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
