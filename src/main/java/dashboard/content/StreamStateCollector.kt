package dashboard.content

import app.di.BaseActivity
import androidx.leanback.paging.PagingDataAdapter as PagingObjectAdapter
import callback.ItemClickListener
import com.google.firebase.SharedCallback
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream

/**
 * Resolves paging data updates for the currently loaded category.
 *
 * When the category is not loaded yet, a PIN dialog is shown on a [BaseActivity];
 * otherwise the category's paging data is submitted to the adapter.
 */
internal class StreamStateCollector(
    private val fragment: DashboardContentFragment,
    private val streams: PagingObjectAdapter<Stream>,
) : suspend (LoadedCategory.PayloadLoadedCategory) -> Unit {
    override suspend fun invoke(loadedCategory: LoadedCategory.PayloadLoadedCategory) {
        // Display mode is set before the load check, so it follows the category even when only the
        // PIN dialog appears.
        fragment.displayMode = loadedCategory.breadcrumb.categoryState
        if (!loadedCategory.visibility.value) {
            // With as?, a host that is not a BaseActivity gets no dialog and no data submitted.
            val activity = fragment.requireActivity() as? BaseActivity
            activity?.showPinDialog(
                activity.window.decorView,
                ItemClickListener(activity, fragment, loadedCategory, streams, 8),
                SharedCallback(14),
                2
            )
        } else {
            streams.submitData(fragment.toPagingData(loadedCategory))
        }
    }
}
