/*
 * Shows the header's categories and a loading indicator. Each collected list toggles the progress
 * bar and then replaces the adapter contents.
 */
package dashboard2

import androidx.core.widget.ContentLoadingProgressBar
import binding.ProgressLayoutBinding
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class SubscriptStateLoader(
    private val flow: kotlinx.coroutines.flow.Flow<List<DashboardHostViewModel.Category2>>,
    private val host: DashboardHeaderFragment,
    private val adapter: androidx.leanback.widget.ArrayObjectAdapter,
) {

    suspend fun load() {
        flow.collectLatest { categories ->
            val isEmpty = categories.isEmpty()
            val progressLayout = host.binding.progressLayout
            val contentLoadingProgressBar =
                progressLayout.progressBar
            // The progress bar posts its visibility change to its UI thread
            if (isEmpty) {
                contentLoadingProgressBar.show()
            } else {
                contentLoadingProgressBar.hide()
            }
            val self = adapter
            // The adapter is updated even for an empty list, which clears any earlier categories.
            // The null callback means no diffing is done.
            self.setItems(categories, null)
        }
    }
}
