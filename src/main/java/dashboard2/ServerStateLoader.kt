/*
 * Keeps a leanback adapter in sync with the server list, replacing its contents with each list
 * collected.
 */
package dashboard2

import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class ServerStateLoader(
    private val flow: kotlinx.coroutines.flow.Flow<List<DashboardHostViewModel.ListItem>>,
    private val adapter: androidx.leanback.widget.ArrayObjectAdapter,
) {

    suspend fun load() {
        flow.collectLatest { servers ->
            val serverAdapter = adapter
            // A null diff callback makes setItems replace all items instead of applying a computed
            // diff.
            serverAdapter.setItems(servers, null)
        }
    }
}
