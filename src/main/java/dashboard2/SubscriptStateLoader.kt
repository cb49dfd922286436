package dashboard2

import androidx.core.widget.ContentLoadingProgressBar
import binding.ProgressLayoutBinding
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class SubscriptStateLoader(
    private val flow: kotlinx.coroutines.flow.Flow<List<DashboardHostViewModel.Category2>>,
    private val host: DashboardHeaderFragment,
    private val adapter: androidx.leanback.widget.b_2,
) {

    suspend fun load() {
        // collectLatest cancels an unfinished block when a newer list arrives; this suspends until
        // the flow completes or the caller is cancelled.
        flow.collectLatest { categories ->
            val isEmpty = categories.isEmpty()
            // The binding is read on each emission rather than cached.
            val progressLayout = host.binding.progressLayout
            val contentLoadingProgressBar =
                (progressLayout as ProgressLayoutBinding).progressBar as ContentLoadingProgressBar
            // Posts the progress bar's visibility change to its UI thread
            if (isEmpty) {
                contentLoadingProgressBar.post(androidx.core.widget.d(contentLoadingProgressBar, 0))
            } else {
                contentLoadingProgressBar.post(androidx.core.widget.d(contentLoadingProgressBar, 1))
            }
            val self = adapter
            self.f(categories)
        }
    }
}
